package com.bravoro.airersbni.authorization;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import org.apache.log4j.Logger;

public class BNI10CreditAndDebitCardAuthorization
{
	static Logger Log = Logger.getLogger(BNI10CreditAndDebitCardAuthorization.class);
	/**
	 * Each builder instance holds one request object, and every buildRequest call fills and
	 * returns that same object, so use a fresh instance for each message.
	 */
	BankSer request = new BankSer();

	/**
	 * This method builds the BankSer object for BNI10- Credit Card & Debit Card Authorization
	 * @param ctrnNo
	 * @param transDate
	 * @param netWid
	 * @param crdTyp
	 * @param crdNum
	 * @param expDte
	 * @param issNme
	 * @param secCde
	 * @param accTyp
	 * @param telNum
	 * @param reqAmt
	 * @param taxRucNbr
	 * @return object of bankSer
	 */

	public BankSer buildRequest(String ctrnNo,String transDate,String netWid,String crdTyp,
		String crdNum,String expDte,String issNme,String secCde,String accTyp,
		String telNum,String reqAmt, String taxRucNbr)
	{

		try
		{
			request.MESSAGE_NBR     = "010";
			request.CARRIER_TRANS_ID  = ctrnNo;
			request.TRANSACTION_DATETIME  = transDate;
			request.NETWORK_ID      = netWid;
			request.CARD_TYPE       = crdTyp;
			request.CARD_OR_ACCT_NBR  = crdNum;
			request.EXP_DATE      = expDte;
			request.CARD_ISSUER_NAME  = issNme;
			request.SEC_CODE            = secCde;
			request.ACCT_TYPE        = accTyp;
			request.PHONE_NBR        = telNum;
			request.REQUEST_AMT      = reqAmt;
			// N marks a new authorization. BNI12 sets R for reversals, and sendRequest checks this
			// field for that value.
			request.TRANSACTION_TYPE = "N";
			
			request.TAX_ID             = taxRucNbr;

		}
		catch (Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n"+
				"BNIInterface::BNI10CreditAndDebitCardAuthorization.buildRequest(.......)");

		}

		return request;
	}

}
