package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

/**
 * Acknowledges an end request with a fixed success reply under code 26. It reads nothing from the
 * request except the channel and message ids for the headers.
 */
public class IVR2526EndMessage
{	
	static Logger Log = Logger.getLogger(IVR2526EndMessage.class);
	private IVRMessage ivrRequest = null;
	private IVRMessage ivrResponse = null;

	/**
	 * Initiates the IVR Request to this handler
	 * @param ivrRequest
	 */
	public void setRequestValues(IVRMessage ivrRequest)
	{
		this.ivrRequest = ivrRequest;		
		// A new response per request keeps earlier items out of this reply.
		ivrResponse = new IVRMessage("",2);
	}

	/**
	 * Handles the request and once the response message is made 
	 * returns it
	 * @return the end response message
	 */
	public IVRMessage processRequest()
	{
		try
		{
			ivrResponse.appendItem("SUCCESSFLAG","S");
			ivrResponse.appendItem("ERRORCODE","00");
			ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"26");
		}
		catch(Exception exp)
		{
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"26");
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" +
								"IVRInterface::IVR2526EndMessage.processRequest()");
		}
		return ivrResponse;
	}	
}
