/*
 * Answers an IVR account-balance request. setRequestValues must run first to store the request and
 * create the empty response. processRequest then validates SUBNO through IVRUtil and fetches the
 * balance only for a valid subscriber. It appends SUCCESSFLAG, ERRORCODE, SUBNO and ACCTBAL before
 * setting headers with 10, and any exception swaps in the unknown-error message.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class IVR0910AccountBalanceMessage {
  static Logger Log = org.apache.log4j.Logger.getLogger(IVR0910AccountBalanceMessage.class);
  private IVRMessage ivrRequest = null;
  private IVRMessage ivrResponse = null;

  public IVR0910AccountBalanceMessage() {
  }

  public void setRequestValues(IVRMessage ivrRequest) {
    this.ivrRequest = ivrRequest;
    ivrResponse = new IVRMessage("", 2);
  }

  public IVRMessage processRequest() {
    try {
      String subId = "", acctBal = "0.0", errorMsg = "", successFlag = "";

      //get the Subscriber and call utility and check the validity of the subscriber. if valid subscriber call utility to get balance
      subId = ivrRequest.getValue("SUBNO");
      String[] retVal = IVRUtil.validateSubscriber(subId);

      if (retVal[0].equalsIgnoreCase("SUCCESS")) {
        // The balance is taken from the second element only when the first is 00. A null or empty
        // array, or any other first element, gives F, 36 and a balance of 0.0.
        String accntVal[] = IVRUtil.getAccountBalance("1", subId);
        if (accntVal != null && accntVal.length > 0) {
          if (accntVal[0] != null && accntVal[0].equals("00")) {
            acctBal = accntVal[1];
            successFlag = "S";
            errorMsg = "00";
          }
          else {
            successFlag = "F";
            acctBal = "0.0";
            errorMsg = "36";
          }
        }
        else {
          successFlag = "F";
          acctBal = "0.0";
          errorMsg = "36";
        }
      }
      else {
        successFlag = "F";
        acctBal = "0.0";
        // A subscriber not validated as SUCCESS gets 21 and a 0.0 balance without any balance
        // lookup.
        errorMsg = "21";
      }

      ivrResponse.appendItem("SUCCESSFLAG", successFlag);
      ivrResponse.appendItem("ERRORCODE", errorMsg);

      ivrResponse.appendItem("SUBNO", ivrRequest.getValue("SUBNO"));
      ivrResponse.appendItem("ACCTBAL", acctBal);
      ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"), ivrRequest.getValue("MESSAGEID"), "10");
    }
    catch (Exception exp) {
      // Exceptions, including one from the validation or balance lookup, leave the reply as the
      // unknown-error message carrying the request's ids and 10.
      ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"), ivrRequest.getValue("MESSAGEID"), "10");
      Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVR0910AccountBalanceMessage.processRequest()");
    }
    return ivrResponse;
  }
}
