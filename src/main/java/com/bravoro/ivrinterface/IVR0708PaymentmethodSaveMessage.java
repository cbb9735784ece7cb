/*
 * Handles an IVR request to save or remove a subscriber's payment method and builds the reply.
 * setRequestValues stores the request and creates an empty response, so it must run before
 * processRequest. processRequest checks SUBNO through IVRUtil, then branches on SAVEREQUEST and
 * NEWPAYTYPE to IVRUtil save or unset calls. It fills the response with a flag, an error code,
 * SUBNO and the last four characters of the account, and any exception turns the reply into the
 * unknown-error message.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class IVR0708PaymentmethodSaveMessage {
  static Logger Log = org.apache.log4j.Logger.getLogger(IVR0708PaymentmethodSaveMessage.class);
  private IVRMessage ivrRequest = null;
  private IVRMessage ivrResponse = null;

  public IVR0708PaymentmethodSaveMessage() {
  }

  public void setRequestValues(IVRMessage ivrRequest) {
    this.ivrRequest = ivrRequest;
    ivrResponse = new IVRMessage("", 2);
  }

  public IVRMessage processRequest() {
    // successFlag starts as F and errorCode as 43, and only the branches below overwrite them. So
    // a Y request whose NEWPAYTYPE is not 3, 4 or 5 is answered F with 43, and so is an N request
    // whose unset result is neither SUCCESS nor NO_DATA_FOUND.
    String acctType = "", taxRuc = "", errorCode = "43", bankName = "", successFlag = "F", saveRequest = "", routingNumber = "";
    String paymentTypeId = "", newacctNum = "", year = "", month = "";

    try {
      saveRequest = ivrRequest.getValue("SAVEREQUEST");
      taxRuc = ivrRequest.getValue("TAXRUC");
      acctType = ivrRequest.getValue("ACCOUNTTYPE");

      newacctNum = ivrRequest.getValue("NEWACCOUNTNO");

      // The mapped account type is used only by the debit-card save.
      acctType = IVRUtil.getAirERSAcctType(acctType);
      String[] retVal = IVRUtil.validateSubscriber(ivrRequest.getValue("SUBNO"));
      String subValid = retVal[0];
      subValid = (subValid == null) ? "" : subValid;

      Log.debug("subValid 0708 : " + subValid + "Subscriber Id : " + ivrRequest.getValue("SUBNO"));

      // A subscriber whose validation result is not SUCCESS skips every save or unset and is
      // answered with 21.
      if (retVal[0].equalsIgnoreCase("SUCCESS")) {
        paymentTypeId = ivrRequest.getValue("NEWPAYTYPE");

        //Check saveRequest if saveRequest == N then unset payment method from the subscriber.
        //else if saveRequest == Y then save the payment method
        if ("N".equalsIgnoreCase(saveRequest)) {
          //unset Payment method
          String tempStr = IVRUtil.unsetPaymentMethod(ivrRequest.getValue("SUBNO"), ivrRequest.getValue("NEWACCOUNTNO"), paymentTypeId);
          // NO_DATA_FOUND from the unset call gives 47; any other non-SUCCESS result keeps the
          // default 43.
          if (tempStr.equalsIgnoreCase("SUCCESS")) {
            errorCode = "00";
            successFlag = "S";
          }
          else if (tempStr.equalsIgnoreCase("NO_DATA_FOUND")) {
            errorCode = "47";
          }
        }

        else if ("Y".equalsIgnoreCase(saveRequest)) {
          //save Payment Method
          if (taxRuc != null && taxRuc.trim().length() > 0) {
            // A non-blank TAXRUC is written to the subscriber before the payment type is checked,
            // so it is stored even when the save that follows fails or the type is unknown.
            IVRUtil.updateTAXRUC(ivrRequest.getValue("SUBNO"), taxRuc);
          }
          Log.debug("validating  paymentIds ");
          //paymentType id 3 : credit card, 4 : debit card, 5 : direct debit
          if (paymentTypeId.equals("3")) {
            Log.debug("credit card");
            String expDate = ivrRequest.getValue("NEWEXPDATE");
            // Expiry is normalised to MM/YY: a four-character value such as 0927 becomes 09/27,
            // and a five-character one such as 09/27 takes characters 0-1 and 3-4 and stays 09/27;
            // any other length is passed through unchanged.
            if (expDate.trim().length() == 4) {
              year = expDate.substring(2);
              month = expDate.substring(0, 2);
              expDate = month + "/" + year;
            }
            else if (expDate.trim().length() == 5) {
              year = expDate.substring(3);
              month = expDate.substring(0, 2);
              expDate = month + "/" + year;
            }
            Log.debug("credit card validation  ACCNO " + maskAccountNumber(ivrRequest.getValue("NEWACCOUNTNO")));
            Log.debug("credit card validation  ACCTYPE " + ivrRequest.getValue("NEWCARDTYPE"));

            // A card number that fails the check against NEWCARDTYPE gives 23 and nothing is
            // saved; a save that returns false gives 35.
            if (IVRUtil.isValidCreditCardNumber(ivrRequest.getValue("NEWACCOUNTNO"), ivrRequest.getValue("NEWCARDTYPE"))) {
              //call the utility method to save Credit card info. here..
              Log.debug("Credit card ");
              if (IVRUtil.saveCreditCardInfo(ivrRequest.getValue("SUBNO"), ivrRequest.getValue("NEWACCOUNTNO"), ivrRequest.getValue("NEWCARDTYPE"), expDate, ivrRequest.getValue("FULLNAME"), ivrRequest.getValue("NEWSECCODE")) == true) {
                successFlag = "S";
                errorCode = "00";
              }
              else {
                errorCode = "35";
              }
            }
            else {
              errorCode = "23";
            }
          }
          else if (paymentTypeId.equals("4")) {
            Log.debug("debit card");
            // A debit card needs a non-blank NEWSECCODE; without one the reply is 33 and nothing
            // is saved.
            if (ivrRequest.getValue("NEWSECCODE") != null && ivrRequest.getValue("NEWSECCODE").trim().length() != 0) {
              // When NEWACCOUNTNO is blank, the TAXRUC value is used as the debit account number.
              if (newacctNum != null && newacctNum.trim().length() == 0) {
                newacctNum = taxRuc;
              }
              String expDate = ivrRequest.getValue("NEWEXPDATE");
              // Same MM/YY normalisation as for credit cards.
              if (expDate.trim().length() == 4) {
                year = expDate.substring(2);
                month = expDate.substring(0, 2);
                expDate = month + "/" + year;
              }
              else if (expDate.trim().length() == 5) {
                year = expDate.substring(3);
                month = expDate.substring(0, 2);
                expDate = month + "/" + year;
              }

              //call the utility method to save Debit card info. here..
              if (IVRUtil.saveDebitCardInfo(ivrRequest.getValue("SUBNO"), (newacctNum != null && newacctNum.trim().length() != 0) ? newacctNum : taxRuc, ivrRequest.getValue("NEWCARDTYPE"),
                                            expDate, ivrRequest.getValue("FULLNAME"), ivrRequest.getValue("NEWSECCODE"), acctType)) {
                successFlag = "S";
                errorCode = "00";
                Log.debug("\t\tSucess :Creation of Debit Card details=====> " + errorCode);
              }
              else {
                errorCode = "35";
                Log.debug("\t\telse block Creation of Debit Card details=====> " + errorCode);
              }

              Log.debug("\t\tCreation of Debit Card details=====> " + errorCode);
            }
            else {
              errorCode = "33";
            }
          }
          else if (paymentTypeId.equals("5")) {
            Log.debug("direct debit");
            //call the utility method to save Direct Debit info. here..
            if (IVRUtil.saveDirectDebitInfo(ivrRequest.getValue("SUBNO"), ivrRequest.getValue("NEWACCOUNTNO"), ivrRequest.getValue("FULLNAME"), "") == true) {
              successFlag = "S";
              errorCode = "00";
            }
            else {
              errorCode = "35";
            }
          }
        }
        else {
          // Any SAVEREQUEST other than Y or N, compared case-insensitively, is answered with 33.
          errorCode = "33";
        }
      }
      else {
        errorCode = "21";
      }
      ivrResponse.appendItem("SUCCESSFLAG", successFlag);
      ivrResponse.appendItem("ERRORCODE", errorCode);
      ivrResponse.appendItem("SUBNO", ivrRequest.getValue("SUBNO"));
      // Only the last four characters of the account are returned. They come from NEWACCOUNTNO
      // when it is non-blank, otherwise from TAXRUC, and a TAXRUC shorter than four is returned
      // whole, so a TAXRUC of 12 comes back as 12.
      if (ivrRequest.getValue("NEWACCOUNTNO") != null && ivrRequest.getValue("NEWACCOUNTNO").trim().length() != 0) {
        ivrResponse.appendItem("ACCOUNTNO", ivrRequest.getValue("NEWACCOUNTNO").substring(ivrRequest.getValue("NEWACCOUNTNO").length() - 4));
      }
      else
        ivrResponse.appendItem("ACCOUNTNO", taxRuc == null ? "" : taxRuc.substring(Math.max(0, taxRuc.length() - 4)));

      // Headers are set after the items, echoing CHANNELID and MESSAGEID from the request with 8
      // as the third value.
      ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"), ivrRequest.getValue("MESSAGEID"), "8");
    }
    catch (Exception exp) {
      // Any exception from the IVRUtil calls or the request reads ends here. The response is
      // passed to resetWithUnknownErrorMessage with the same ids and 8, and the stack trace is
      // logged.
      ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"), ivrRequest.getValue("MESSAGEID"), "8");
      Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVR0708PaymentmethodSaveMessage.processRequest()");
    }
    Log.debug("ivrResponse 0708" + ivrResponse.getMessage());
    return ivrResponse;
  }

  // Keeps only the last four characters so full card numbers stay out of the logs
  private static String maskAccountNumber(String accountNo) {
    // Null values and values of four or fewer characters come back unchanged, while 1234567890
    // becomes ****7890.
    if (accountNo == null || accountNo.length() <= 4) {
      return accountNo;
    }
    return "****" + accountNo.substring(accountNo.length() - 4);
  }
}
