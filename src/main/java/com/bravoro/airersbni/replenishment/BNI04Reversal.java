/*
 * Reverses a PIN sale (message 004) through BNIUtil.cancelPinTransaction, after checking that the
 * phone number is empty or exactly SUB_NUMBER_LENGTH characters long. The result code from the
 * cancellation is returned in a 004 response together with the request's identifiers and amount.
 */
package com.bravoro.airersbni.replenishment;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import org.apache.log4j.Logger;

public class BNI04Reversal
{
	static Logger Log = Logger.getLogger(BNI04Reversal.class);
	private BankSer	request = null;
	private BankSer response = new BankSer();

	public BNI04Reversal()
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
			String errCode = "099";

					if( request.PHONE_NBR == null)
					{
						request.PHONE_NBR = "";
					}
					int len = request.PHONE_NBR.trim().length();

					if((len != 0)&&(len != SystemVariables.SUB_NUMBER_LENGTH))
					{
						// A wrong-length number gives 002, and the cancellation is then skipped.
						errCode = "002";
					}else if(len == SystemVariables.SUB_NUMBER_LENGTH)
					{
						request.PHONE_NBR = request.PHONE_NBR;
					} else
					{
						// A blank number is cleared to "", so the cancellation runs without a
						// subscriber.
						request.PHONE_NBR = "";
					}

					boolean isServipagos = request.IS_SERVIPAGOS_MSG;

					Log.debug("isServipagos ==> " + isServipagos);

					if(isServipagos)
					{
						// As in replenishment, Servipagos reversals use the network key
						// SERVIPAGOS.
						request.NETWORK_ID = "SERVIPAGOS";
					}

					if(!errCode.equals("002"))
						errCode = BNIUtil.cancelPinTransaction(request.BANK_TRANS_NBR, request.PHONE_NBR, request.NETWORK_ID, request.NETWORK_ID, request.CARRIER_TRANS_ID, request.REQUEST_AMT);
					Log.debug("cancelResult ==> " + errCode);

					// A null or blank result from the cancellation is reported as 099.
					if(errCode == null || errCode.trim().length() == 0)
					{
						errCode = "099";
					}

					response.IS_PRUDO_MSG = request.IS_PRUDO_MSG;
					response.IS_SERVIPAGOS_MSG = request.IS_SERVIPAGOS_MSG;

					response.MESSAGE_NBR = "004";
					response.BANK_TRANS_NBR = request.BANK_TRANS_NBR;
					response.CARRIER_TRANS_ID = request.CARRIER_TRANS_ID;
					response.REQUEST_AMT = request.REQUEST_AMT;
					response.ERROR_CODE = errCode;
					response.MESSAGE_FORMAT_CODE = request.MESSAGE_FORMAT_CODE;

					if(request.IS_SERVIPAGOS_MSG)
					{
						// Servipagos replies carry code XC.
						response.REPLY_MESSAGE_CODE = "XC";
					}

		} catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNI04Reversal.processRequest()");
		}

		return response;
	}


}
