/*
 * Answers an enquiry (message 001) by checking the phone number and then the requested amount, and
 * reports the outcome as a three-digit error code. The phone number must be empty or exactly
 * SystemVariables.SUB_NUMBER_LENGTH characters long after trimming. A number of that length is
 * checked with BNIUtil.validateSubscriber. The amount is checked only if the phone step gave 000.
 * setRequestValues must be called before processRequest.
 */
package com.bravoro.airersbni.replenishment;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import org.apache.log4j.Logger;

public class BNI01Enquiry
{
    static Logger Log = Logger.getLogger(BNI01Enquiry.class);
	/**
	 * Filled by setRequestValues. The response object is created once per instance and filled in
	 * place, so each instance serves one request.
	 */
	private BankSer	request = null;
	private BankSer response = new BankSer();

	/**
	* Constructor of the class. Builds a new empty object
	**/
	public BNI01Enquiry()
	{
	}

        /**
	*	Sets request values
	*	@param	req		A BankSer object that holds the request data
	*/
	public void setRequestValues(BankSer req)
	{
		request = req;
	}

        /**
	*	Processes the request with the specified values
	*	@return  a BankSer object that holds the response
	**/
	public BankSer processRequest()
	{
		try
		{
			String errCode = "099";

					if(request.PHONE_NBR == null) request.PHONE_NBR = "";

					int len = request.PHONE_NBR.trim().length();

					if((len != 0)&&(len != SystemVariables.SUB_NUMBER_LENGTH))
					{
						errCode = "002";
					} else if(len == SystemVariables.SUB_NUMBER_LENGTH)
					{
						// The untrimmed stored number is passed on. Only element 0 of the result
						// is read: SUCCESS maps to 000, NOT_A_VALID_SUBSCRIBER to 002, and
						// anything else, including null, to 099.
						String[] arrSuscriberInfoResult = BNIUtil.validateSubscriber(request.PHONE_NBR);
						String validateResult = arrSuscriberInfoResult[0];
						if(validateResult == null) validateResult = "";
						if (validateResult.equals("SUCCESS"))
						{
							errCode = "000";
						} else if (validateResult.equals("NOT_A_VALID_SUBSCRIBER"))
						{
							errCode = "002";
						} else
						{
							errCode = "099";
						}
					} else
					{
						// A blank number is stored as "" and treated as a pass, so only the amount
						// decides the result.
						request.PHONE_NBR = "";
						errCode = "000";
					}

					if(errCode.equals("000"))
					{
						if(request.REQUEST_AMT == null) request.REQUEST_AMT = "";
						// BNIUtil's code replaces 000, so an amount failure is reported even for a
						// valid subscriber.
						errCode = BNIUtil.validateDenomination(request.REQUEST_AMT);
					}

					response.IS_PRUDO_MSG = request.IS_PRUDO_MSG;
					response.MESSAGE_NBR =  "001";
					response.BANK_TRANS_NBR = request.BANK_TRANS_NBR;
					response.NETWORK_ID = request.NETWORK_ID;
					response.ERROR_CODE = errCode;

		} catch(Exception exp)
		{
			// After a failure, such as a null request, the response keeps only the fields already
			// set.
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNI01Enquiry.processRequest()");
		}

		return response;
	}

}
