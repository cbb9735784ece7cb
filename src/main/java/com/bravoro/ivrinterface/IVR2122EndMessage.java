/*
 * Answers an IVR end request with a fixed success reply, flag S and code 00, under message type 26
 * with the request's channel and message ID. Only a failure while building it yields the
 * unknown-error reply.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class IVR2122EndMessage
{
	static Logger Log = Logger.getLogger(IVR2122EndMessage.class);
	private IVRMessage ivrRequest = null;
	private IVRMessage ivrResponse = null;

	public IVR2122EndMessage()
	{
	}

	/**
	 * Must be called before processRequest, which reads CHANNELID and MESSAGEID from the stored
	 * request.
	 */
	public void setRequestValues(IVRMessage ivrRequest)
	{
		this.ivrRequest = ivrRequest;
		this.ivrResponse = new IVRMessage("",2);
	}

	public IVRMessage processRequest()
	{
		try
		{
			ivrResponse.appendItem("SUCCESSFLAG","S");
			ivrResponse.appendItem("ERRORCODE","00");
			ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"26");

        }//end: try
        catch(Exception exp )
        {
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"26");
			Log.error(Utilities.getStackTraceAsString(exp)+ "\n" + "IVRInterface::IVR2122EndMessage.processRequest()");
		}

		return ivrResponse;
	}
}
