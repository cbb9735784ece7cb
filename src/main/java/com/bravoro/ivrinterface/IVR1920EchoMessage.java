/*
 * Answers an IVR echo request with a fixed success reply: flag S, code 00 and message type 20,
 * reusing the request's channel and message ID. Apart from those two values, the request is not
 * read.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class IVR1920EchoMessage
{
	static Logger Log = Logger.getLogger(IVR1920EchoMessage.class);
	private IVRMessage ivrRequest = null;
	private IVRMessage ivrResponse = null;

	public IVR1920EchoMessage()

	{

	}

	public void setRequestValues(IVRMessage ivrRequest)
	{
		this.ivrRequest = ivrRequest;
		this.ivrResponse = new IVRMessage("",2);
	}

	public IVRMessage processRequest()

	{
		try

		{
			String message = "";
			String methodName = "IVRServerConn.sendDenominationResponse(Hashtable)";

			ivrResponse.appendItem("SUCCESSFLAG","S");
			ivrResponse.appendItem("ERRORCODE","00");
			// Channel and message ID are copied from the request, so the reply carries the same
			// identifiers as the call it answers.
			ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"20");

		}//end: try
		catch(Exception exp )
		{
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"20");
			Log.error(Utilities.getStackTraceAsString(exp)+ "\n" + "IVRInterface::IVR1920EchoMessage.processRequest()");
		}
		return ivrResponse;
	}//end function processRequest
}//end: of class
