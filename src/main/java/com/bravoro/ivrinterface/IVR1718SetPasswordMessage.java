/*
 * Handles an IVR password request for a subscriber account. Request type 1 changes the password
 * through IVRUtil.changePassword, type 2 checks the old one through IVRUtil.authenticateUser, and
 * each outcome is written as a success flag and an error code. setRequestValues supplies the
 * request and a fresh response before processRequest runs. Failures become an unknown-error reply
 * of type 18.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class IVR1718SetPasswordMessage
{
	static Logger Log = Logger.getLogger(IVR1718SetPasswordMessage.class);
	private IVRMessage ivrRequest = null;
	private IVRMessage ivrResponse = null;

	public IVR1718SetPasswordMessage()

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
			String subId = "";
			String oldPwd = "";
			String newPwd = "";

			String accType = ivrRequest.getValue("ACCOUNTTYPE");
			String reqType = ivrRequest.getValue("REQUESTTYPE");
			subId = ivrRequest.getValue("SUBNO");
			oldPwd = ivrRequest.getValue("OLDPWD");
			newPwd = ivrRequest.getValue("NEWPWD");

			// request type "1" changes the password, "2" validates it

			if(reqType != null && reqType.equals("1"))
			{
				Log.error("IVRSETPWDMESSAGE::REQUEST_TYPE_PWD_CHANGE");

				/*
					Change the password
				*/

				if(IVRUtil.changePassword(newPwd,oldPwd,subId,accType))
				{
					ivrResponse.appendItem("SUCCESSFLAG","S");
					ivrResponse.appendItem("ERRORCODE","00");
				}
				else
				{
					ivrResponse.appendItem("SUCCESSFLAG","F");
					ivrResponse.appendItem("ERRORCODE","63");
				}
			}
			else if(reqType != null && reqType.equals("2"))
			{
				Log.error("IVRSETPWDMESSAGE::REQUEST_TYPE_PWD_VALIDATE");

				/*
				 * Validate the current password
				 */

				String retVal = IVRUtil.authenticateUser(accType,subId,oldPwd);

				Log.error("IVRSETPWDMESSAGE::" + "retVal::" +  retVal);

				// Codes 00 and 63 from authenticateUser are passed through unchanged, and any
				// other value becomes 43. A null result would throw here and fall into the catch.
				if(retVal.equalsIgnoreCase("00"))
				{
					ivrResponse.appendItem("SUCCESSFLAG","S");
					ivrResponse.appendItem("ERRORCODE","00");
				}
				else if(retVal.equalsIgnoreCase("63"))
				{
					ivrResponse.appendItem("SUCCESSFLAG","F");
					ivrResponse.appendItem("ERRORCODE","63");
				}
				else
				{
					ivrResponse.appendItem("SUCCESSFLAG","F");
					ivrResponse.appendItem("ERRORCODE","43");
				}
			}

			// A request type other than 1 or 2, or a missing one, still gets headers but no
			// SUCCESSFLAG or ERRORCODE items.
			ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"18");
		}//end: try
		catch(Exception exp )
		{
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"18");
			Log.error(Utilities.getStackTraceAsString(exp)+ "\n" + "IVRInterface::IVR1718SetPasswordMessage.processRequest()");
		}
		return ivrResponse;
	}
}
