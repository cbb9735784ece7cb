package com.bravoro.airersbni.authorization;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import org.apache.log4j.Logger;

public class BNI03Echo
{
	static Logger Log = Logger.getLogger(BNI03Echo.class);
	BankSer request = new BankSer();
	

    
	/**
	 * This method builds the BankSer object for BNI3 -Echo Transactions (Admin)
	 * @param btranNo
	 * @param ctrnNo
	 * @param netWid
	 * @return object of bankSer
	 */

	public BankSer buildRequest(String btranNo,String ctrnNo,String netWid)
	{


		try
		{
			// Message 003 is the echo. Only the bank and carrier ids and the network are set, so
			// each call overwrites just these fields of the request.
			request.MESSAGE_NBR   = "003";
			request.BANK_TRANS_NBR = btranNo;
			request.CARRIER_TRANS_ID = ctrnNo;
			request.NETWORK_ID    = netWid;


		}
		catch (Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n"+
				"BNIInterface::BNI11DebitAccountAuthorization.buildRequest(.......)");

		}

		return request;
	}

}
