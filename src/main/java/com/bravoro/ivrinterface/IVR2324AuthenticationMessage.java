package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

/**
 * This class will handle authentication related requests
 **/
public class IVR2324AuthenticationMessage
{	
	static Logger Log = Logger.getLogger(IVR2324AuthenticationMessage.class);
	private IVRMessage ivrRequest = null;
	private IVRMessage ivrResponse = null;

	/**
	 * Initiates the IVR Request to this handler
	 * @param ivrRequest
	 */
	public void setRequestValues(IVRMessage ivrRequest)
	{
		this.ivrRequest = ivrRequest;
		// A new response is built on each call, so the items from an earlier request are not
		// carried into this one.
		ivrResponse = new IVRMessage("",2);
	}

	/**
	 * Handles the request and once the response message is made 
	 * returns it
	 * @return the authentication response message
	 */
	public IVRMessage processRequest()
	{
		try
		{
			String temp = "";

			// authenticate the subscriber and append the result to ivrResponse
			temp = IVRUtil.authenticateSubscriber(ivrRequest.getValue("SUBNO"), ivrRequest.getValue("PWSD"));
			// Only "DONE", in any letter case, counts as success. Null or any other result replies
			// F with error code 63.
			if(temp!=null && temp.equalsIgnoreCase("DONE"))
			{
				ivrResponse.appendItem("SUCCESSFLAG","S");
				ivrResponse.appendItem("ERRORCODE","00");
			}
			else
			{
				ivrResponse.appendItem("SUCCESSFLAG","F");
				ivrResponse.appendItem("ERRORCODE","63");
			}
			// Headers are set after the items. Code 28 is also used by the catch below, so both
			// paths reply under the same code.
			ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"28");
		}
		catch(Exception exp)
		{
			// Any exception replaces the reply with the unknown-error message, which still echoes
			// the request's channel and message ids.
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"28");
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" +
								"IVRInterface::IVR2324AuthenticationMessage.processRequest()");
		}	
		return ivrResponse;
	}
}
