/*
 * Answers an echo (message 003) with code 000, copying the identifiers and replacing nulls with
 * "". It also records when a message was last received from BNI.
 */
package com.bravoro.airersbni.replenishment;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;
import com.bravoro.utilities.InfoLoader;

import org.apache.log4j.Logger;

public class BNI03Echo
{
	static Logger Log = Logger.getLogger(BNI03Echo.class);
	private BankSer	request = null;
	private BankSer response = new BankSer();

	public BNI03Echo()
	{
	}

	public void setRequestValues(BankSer req)
	{
		request = req;
	}

	public BankSer processRequest()
	{
		try
		{
			// The time is stored in whole minutes since the epoch, because the milliseconds are
			// divided by 60000.
			InfoLoader.BNI_LAST_MESSAGE_RECEIVED = System.currentTimeMillis()/60000;
			String authPin = "";

			response.IS_PRUDO_MSG = request.IS_PRUDO_MSG;
			response.MESSAGE_NBR = "003";
			response.BANK_TRANS_NBR = (request.BANK_TRANS_NBR == null) ? "" : request.BANK_TRANS_NBR;
			response.CARRIER_TRANS_ID = (request.CARRIER_TRANS_ID == null) ? "" : request.CARRIER_TRANS_ID;
			response.NETWORK_ID = (request.NETWORK_ID == null) ? "" : request.NETWORK_ID;
			response.ERROR_CODE = "000";

		} catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNI03Echo.processRequest()");
		}
		return response;
	}

}
