/*
 * Handles an account-to-account transfer request and fills a fixed-layout response. processRequest
 * first checks that all six account and amount fields are present, rejects transfers to the same
 * account, and rejects amounts outside the SystemVariables bounds. It then verifies the source
 * holder (distributor lookup or subscriber check, followed by authenticateUser) and validates the
 * destination subscriber before calling IVRUtil.transferAmount. Every non-"00" outcome is written
 * as a rejection record, and the response always carries the same ten items plus the "24" headers.
 * setRequestValues must be called first, because it supplies the request and a fresh response
 * object.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * This class handles the Account Transfer requests and responds to IVR server callout
 **/
public class IVR2324TransferAccountMessage
{	
	static Logger Log = Logger.getLogger(IVR2324TransferAccountMessage.class);
	/**
	 * Holds the text stored with the rejection record; only some rejection paths assign it, and
	 * nothing here clears it between requests.
	 */
	String rejectReason ="";
	private IVRMessage ivrRequest = null;
	private IVRMessage ivrResponse = null;

	/**
	 * Initiates the IVR Request to this handler
	 * @param ivrRequest
	 */
	public void setRequestValues(IVRMessage ivrRequest)
	{
		System.out.println("request values are steed");
		this.ivrRequest = ivrRequest;
		// Each call replaces the response, so items appended by an earlier request on this
		// instance do not carry over.
		ivrResponse = new IVRMessage("",2);
	}

	/**
	 * Handles the request and once the response message is made 
	 * returns it
	 * @return the account transfer response message
	 */
	public IVRMessage processRequest()	
	{
        try
        {
            System.out.println("In process request values are steed");
            char successFlag = 'F';
            // These defaults are what a failed transfer reports: an empty TRANSID and zero
            // balances.
            String transId = "", destAccountBal="0.0", sourceAccountBal="0.0";
            // "43" stays as the result when the source type is neither "1" nor "3", because then
            // neither lookup branch runs.
            String errorCode = "43", chkStatus ="";
            String channelId = ivrRequest.getValue("CHANNELID");
            String messageId = ivrRequest.getValue("MESSAGEID");
            String messageno = ivrRequest.getValue("MESSAGENO");
            String sourceAccType = ivrRequest.getValue("SOURCEACCTTYPE");
            String sourceAccNo = ivrRequest.getValue("SOURCEACCTNO");
            String sourceAccPassCode = ivrRequest.getValue("SOURCEACCTPASSCODE");
            String destAccType = ivrRequest.getValue("DESTACCTTYPE");
            String destAccNo = ivrRequest.getValue("DESTACCTNO");
            String tranferAmt = ivrRequest.getValue("TRANSFERAMOUNT");

            System.out.println("\tsourceAccType=1=====> " + sourceAccType);
            System.out.println("\tdestAccType=1=====> " + destAccType);

            // A null or whitespace-only value in any of the six fields gives error "33" without
            // any lookup.
            if (sourceAccType!=null && sourceAccType.trim().length()>0 
                    && sourceAccNo!=null && sourceAccNo.trim().length()>0
                    && sourceAccPassCode!=null && sourceAccPassCode.trim().length()>0
                    && tranferAmt!=null && tranferAmt.trim().length()>0
                    && destAccType!=null && destAccType.trim().length()>0
                    && destAccNo!=null && destAccNo.trim().length()>0)
            {
                // Type and number are both compared case-insensitively, so type "1" with number
                // "A12" against type "1" with "a12" counts as the same account.
                if (sourceAccType.equalsIgnoreCase(destAccType) && sourceAccNo.equalsIgnoreCase(destAccNo))
                {
                    //	Error corresponding to a transfer to the own account
                    errorCode = "62";
                    rejectReason = "Cannot transfer amount to own account";
                }
                else{
                    //check if amount is 0, negative or outside the allowed range
                    if (Double.parseDouble(tranferAmt) <= 0 || Double.parseDouble(tranferAmt) < SystemVariables.MIN_AMOUNT || Double.parseDouble(tranferAmt) > SystemVariables.MAX_AMOUNT)
                    {
                        //	Error corresponding to "Invalid Amount."
                        errorCode = "60";
                        rejectReason ="Invalid transfer amount";
                    }
                    else
                    {
                        // The amount is normalised here, before authentication, so the transfer
                        // call and any later rejection record use the converted value; earlier
                        // rejections record the raw request value.
                        tranferAmt = IVRUtil.getIVRAmountWithDecimalPoint(tranferAmt);
                        	
                        //	Authenticate Source Account Holder
                        System.out.println("IVR2324::9011");

                        System.out.println("\tauthenticate sourceAccType======> " + sourceAccType);

                        /**
                         * If the "role" is distributor ie. "role" ==3, "SOURCEACCTNO" will be distributor login.
                         */
                        if(sourceAccType.equalsIgnoreCase("3"))
                        {
                            // For distributors the request carries a login, and element 0 of the
                            // result is a status code.
                            String []strArray = IVRUtil.getDistrbutorIdentity(sourceAccNo);
                            if(strArray != null && "00".equalsIgnoreCase(strArray[0]))
                            {
                                errorCode = "00";
                                // Replaces the login with the identity from element 1, so
                                // authentication, the transfer and the rejection record all use
                                // it.
                                sourceAccNo = strArray[1];
                            }
                            else
                            {
                                // A failed lookup's status becomes the error code and is later
                                // mapped by the authentication-failure branch.
                                errorCode = strArray[0];
                            }
                        }
                        else if(sourceAccType.equalsIgnoreCase("1"))
                        {
                            String []retVal = IVRUtil.validateSubscriber(sourceAccNo);
                            // Only "SUCCESS" in element 0 counts as a valid source subscriber.
                            if(retVal[0] != null && retVal[0].equalsIgnoreCase("SUCCESS"))
                            {
                                errorCode = "00";
                            }
                            else
                            {
                                errorCode = "58";
                                rejectReason = "Invalid Source Account Type";
                            }
                        }
                        // Password authentication runs only after the account lookup succeeded;
                        // otherwise the lookup's code is kept.
                        if(errorCode.equalsIgnoreCase("00"))
                        {
                            errorCode = IVRUtil.authenticateUser(sourceAccType, sourceAccNo, sourceAccPassCode);
                        }
                        System.out.println("Authentication Status Source Account: "+errorCode);
                        // Example: source type "2" keeps "43", skips authentication, and is turned
                        // into "63" by the else branch below.
                        if(errorCode.equalsIgnoreCase("00"))
                        {
                            // check validity of the destination account
                            String []retVal = null;
                            // The destination is always checked as a subscriber, whatever
                            // destAccType says.
                            retVal = IVRUtil.validateSubscriber(destAccNo);
                            if(retVal[0] != null && retVal[0].equalsIgnoreCase("SUCCESS"))
                            {
                                errorCode = "00";
                            }
                            else
                            {
                                errorCode = "59";
                            }
                            if(errorCode.equalsIgnoreCase("00"))
                            {					
                                // Both account types are translated through IVRUtil.loginTypes
                                // before the transfer call.
                                Hashtable ht = IVRUtil.transferAmount((IVRUtil.loginTypes.get(sourceAccType)).toString(),sourceAccNo,tranferAmt,(IVRUtil.loginTypes.get(destAccType)).toString(),destAccNo);
                                System.out.println("The hash table returned from Bean  "+ ht);

                                // Balances and the transaction id are read only on "SUCCESS"; any
                                // other result keeps the defaults.
                                if (ht != null && ht.get("RESULT").equals("SUCCESS"))
                                {
                                    sourceAccountBal = (String)ht.get("SOURCEACCTBAL");
                                    destAccountBal = (String)ht.get("DESTACCTBAL");
                                    successFlag='S';
                                    errorCode="00";
                                    transId = (String)ht.get("TRANSACTIONID");
                                }
                                else
                                {
                                    // Named results are mapped to numeric codes below; a result
                                    // not listed is passed through unchanged as the error code.
                                    errorCode = (String)ht.get("RESULT") ;
                                    rejectReason = (String)ht.get("rejectReason");
                                    if(errorCode.equals("UNKNOWN_ERROR"))
                                    {
                                        errorCode="43";
                                    }
                                    else if (errorCode.equals("INSUFFICIENT_FUNDS"))
                                    {
                                        errorCode="61";
                                    }
                                    else if(errorCode.equals("TRNSACTION_REJECTED"))
                                    {
                                        errorCode="62";
                                    }
                                    else if(errorCode.equals("DESTINATION_ACCOUNT_DOESNT_EXIST"))
                                    {
                                        errorCode="59";
                                    }
                                    else if(errorCode.equals("SOURCE_ACCOUNT_DOESNT_EXIST"))
                                    {
                                        errorCode="58";
                                    }
                                    else if(errorCode.equals("REJECTED_BY_FRAUD_MANAGEMENT"))
                                    {
                                        errorCode="39";
                                    }
                                }
                            }
                            else
                            {
                                errorCode = "59";
                            }
                        }else{


                            rejectReason = "User authentication failed or Inactive User.";
                            // Example: "AUTHENTICATION_FAILED" becomes "63", "58" stays "58", and
                            // any unlisted code such as "43" also becomes "63".
                            if(errorCode.equals("AUTHENTICATION_FAILED") || errorCode.equals("63"))
                            {
                                errorCode="63";
                            }
                            else if(errorCode.equals("SOURCE_ACCOUNT_DOESNT_EXIST") || errorCode.equals("58"))
                            {
                                errorCode="58";
                            }
                            else if(errorCode.equals("TRNSACTION_REJECTED"))
                            {
                                errorCode="62";
                            }
                            else if(errorCode.equals("59"))
                            {
                                errorCode="59";
                            }
                            else
                            {
                                errorCode="63";
                            }
                        }
                    }
                }
            }
            else
            {
                //	Error corresponding to missing request parameters
                errorCode = "33";
                rejectReason = "In sufficient data received in the request";
            }
            // record the rejected transfer
            if(!errorCode.equalsIgnoreCase("00"))
            {
                String tempDistId="";
                // The distributor identity is recorded only for type "3" sources; for other types
                // that argument is left empty.
                if(sourceAccType!=null && sourceAccType.equals("3"))
                {
                    tempDistId = sourceAccNo;
                }				
                IVRUtil.insertRejectreason(destAccNo,tempDistId,"","","","","",(String)IVRUtil.loginTypes.get(destAccType),"12",errorCode,tranferAmt,rejectReason);
            }
            // These items are appended on every path that reaches here, so a rejected request gets
            // the same layout as a successful one.
            ivrResponse.appendItem("SUCCESSFLAG",String.valueOf(successFlag));
            ivrResponse.appendItem("ERRORCODE",errorCode);
            ivrResponse.appendItem("SOURCEACCTTYPE",sourceAccType);
            ivrResponse.appendItem("SOURCEACCTNO",sourceAccNo);
            ivrResponse.appendItem("DESTACCTTYPE",destAccType);
            ivrResponse.appendItem("DESTACCTNO",destAccNo);
            ivrResponse.appendItem("TRANSFERAMOUNT",IVRUtil.getIVRAmountWithDecimalPoint(tranferAmt));
            ivrResponse.appendItem("TRANSID",transId);
            ivrResponse.appendItem("SOURCEACCTBAL",IVRUtil.getIVRAmountWithDecimalPoint(sourceAccountBal));
            ivrResponse.appendItem("DESTACCTBAL",IVRUtil.getIVRAmountWithDecimalPoint(destAccountBal));
            // "24" is the response message type written into the headers together with the
            // request's channel and message ids.
            ivrResponse.setHeaders(channelId,messageId,"24");

        }
        catch(Exception exp)
        {
            // Any exception replaces whatever was appended with the unknown-error response, using
            // the same "24" type.
            ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"24");	
            Log.error(Utilities.getStackTraceAsString(exp)+ "\n" +
                        "IVRInterface::IVR2324TransferAccountMessage.processRequest()");
        }
        return ivrResponse;
	}
}
