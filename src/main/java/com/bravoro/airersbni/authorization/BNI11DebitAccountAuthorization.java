package com.bravoro.airersbni.authorization;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import org.apache.log4j.Logger;

public class BNI11DebitAccountAuthorization
{
	static Logger Log = Logger.getLogger(BNI11DebitAccountAuthorization.class);
	BankSer request = new BankSer();
	
	/**
	 * This method builds the BankSer object for BNI11- Debit Account Authorization
	 * @param ctrnNo
	 * @param transDate
	 * @param netWid
	 * @param accNum
	 * @param rouNum
	 * @param reqAmt
	 * @param telNum
	 * @param taxRucNbr
	 * @return object of bankSer
	 */

	public BankSer buildRequest(String ctrnNo,String transDate,String netWid,String accNum,
		String rouNum,String reqAmt,String telNum, String taxRucNbr)
	{
		try
		{
			// Message 011 is the debit account authorization. The account number goes into
			// CARD_OR_ACCT_NBR, the field BNI10 uses for card numbers.
			request.MESSAGE_NBR      = "011";
			request.CARRIER_TRANS_ID  = ctrnNo;
			request.TRANSACTION_DATETIME  = transDate;
			request.NETWORK_ID      = netWid;
			request.CARD_OR_ACCT_NBR= accNum;
			request.ROUTING_NBR     = rouNum;
			request.REQUEST_AMT     = reqAmt;
			request.PHONE_NBR       = telNum;
			// N marks a new authorization, so under format 1014 sendRequest pads TRANS_CODE and
			// sends it as SEQ_TRX_ID.
			request.TRANSACTION_TYPE= "N";
			request.TAX_ID            = taxRucNbr;

		}
		catch (Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n"+
				"BNIInterface::BNI11DebitAccountAuthorization.buildRequest(.......)");

		}

		return request;
		
		
	}

}
