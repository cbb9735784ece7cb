/*
 * Answers a balance enquiry. The source account is authenticated first, and
 * IVRUtil.getAccountBalance is called only when authentication returns "00". The lookup's status
 * code chooses the balance, flag and error code, and the response always carries five items and
 * the "26" headers. setRequestValues must be called before processRequest.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class IVR2526GetAccountBalanceMessage
{	
	static Logger Log = Logger.getLogger(IVR2526GetAccountBalanceMessage.class);
	private IVRMessage ivrRequest = null;
	private IVRMessage ivrResponse = null;

	/**
	 * Initiates the IVR Request to this handler
	 * @param ivrRequest
	 */
	public void setRequestValues(IVRMessage ivrRequest)
	{
		this.ivrRequest = ivrRequest;
		ivrResponse = new IVRMessage("",2);
	}

	/**
	 * Handles the request and once the response message is made 
	 * returns it
	 * @return the account balance response message
	 */

	public IVRMessage processRequest()
	{
		try
		{
			String balance = "";
			String errorCode="43";
			String successFlag = "F";
			String srcAcctType = ivrRequest.getValue("SOURCEACCTTYPE");
			String srcAcctNumb = ivrRequest.getValue("SOURCEACCTNO");
			String srcAcctPwd = ivrRequest.getValue("SOURCEACCTPASSCODE");

			// The default "43" is overwritten at once by the authentication result.
			errorCode = IVRUtil.authenticateUser(srcAcctType, srcAcctNumb, srcAcctPwd);
			
			Log.debug("IVR2526::After Authentication, errorCode : "+errorCode);
			if(errorCode.equalsIgnoreCase("00"))
			{
				String returnVal [] = IVRUtil.getAccountBalance(srcAcctType,srcAcctNumb);
				Log.debug("returnVal : "+returnVal);
				
				// A null or empty result sets the balance to "0.00" while errorCode stays "00" and
				// the flag stays "F".
				if (returnVal != null && returnVal.length > 0)
				{
					// Status "00" means element 1 holds the balance, which is passed through
					// unformatted.
					if (returnVal[0] != null && returnVal[0].equals("00"))
					{
						balance = returnVal[1];
						successFlag = "S";
						errorCode="00";

					}
					else if ( returnVal[0]!=null && returnVal[0].equals("36") )
					{
						balance = "0.00";
						errorCode="36";
					}
					else
					{
						errorCode="43";
					}

				}else{
					balance="0.00";
				}
			}
			else
			{		
				// Any authentication code other than "00" is reported as "63"; for example, "58"
				// becomes "63".
				errorCode="63";
			}
			Log.debug("IVR2526::After getAccountBalance, balance : "+balance);
			
			ivrResponse.appendItem("SUCCESSFLAG",successFlag);
			ivrResponse.appendItem("ERRORCODE",errorCode);
			ivrResponse.appendItem("SOURCEACCTTYPE",srcAcctType);
			ivrResponse.appendItem("SOURCEACCTNO",srcAcctNumb);
			ivrResponse.appendItem("SOURCEACCTBAL",balance);
			ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"26");
		}
		catch(Exception exp)
		{
			// On an exception the response is reset to the unknown-error form with the same "26"
			// type.
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"26");
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" +
					"IVRInterface::IVR2526GetAccountBalanceMessage .processRequest()");
		}
		return ivrResponse;
	}
}
