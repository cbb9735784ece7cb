package com.bravoro.airersbni.authorization;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import org.apache.log4j.Logger;

public class BNI12Reversal {
    static Logger Log = Logger.getLogger(BNI12Reversal.class);
    BankSer request = new BankSer();
    
    /**
     * This method builds the BankSer object for BNI12- Reversal
     * @param netwId
     * @param btranNo
     * @param ctrnNo
     * @param reqAmt
     * @param telNum
     * @param prudoId
     * @return object of bankSer
     */

    public BankSer buildRequest(String netwId,String btranNo,String ctrnNo,String reqAmt,String telNum,String prudoId) {
        try {
            // Message 012 is the reversal. Unlike the authorizations, it carries both the bank and
            // the carrier transaction numbers.
            request.MESSAGE_NBR = "012";
            request.NETWORK_ID = netwId;
            request.BANK_TRANS_NBR      = btranNo;
            request.CARRIER_TRANS_ID    = ctrnNo;
            request.REQUEST_AMT         = reqAmt;
            request.PHONE_NBR           = telNum;
            // With R, sendRequest skips TRANS_CODE padding, so the SEQ_TRX_ID set below from
            // prudoId goes out unchanged.
            request.TRANSACTION_TYPE    = "R";
            request.SEQ_TRX_ID          = prudoId;
            
            
        } catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"+
            "BNIInterface::BNI12Reversal.buildRequest(.......)");
            
        }
        
        return request;
    }
}
