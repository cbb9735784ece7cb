/*
 * Builds the reply to a message-21 request that checks a phone number and an amount. The caller
 * first passes the parsed request to setRequestValues, which also creates the empty response, and
 * then calls processRequest. processRequest reduces the phone, denomination and spending-limit
 * checks to a status word and maps that word to a three-digit return code. It then appends the
 * code, its message and fields echoed from the request to the response.
 */
package com.bravoro.atminterface.replenishment;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class ATM21ValidateTelephone {
    static Logger Log = Logger.getLogger(ATM21ValidateTelephone.class);

    private String  firstName = "";
    private String  lastName = "";
    private ATMMessage atmRequest = null;
    private ATMMessage atmResponse = null;

    public void setRequestValues(ATMMessage atmRequest){
           this.atmRequest = atmRequest;
           // Creates a fresh response for each request. processRequest appends to it, so running
           // processRequest twice on one setup appends a second set of items.
           this.atmResponse = new ATMMessage( "" , 2 );
    }

    public ATMMessage processRequest(){
           try{
               String name = "";
               String errorMsg = "";
               String errorCode = "";

               //Get the Incoming ATM Request Parameters for this request from atmRequest object
               String phoneNumber   = atmRequest.getValue("TELEFONO");     //Tag to fetch Phone Number
               // A null TELEFONO value makes the NONE comparison below throw; the catch then
               // returns the response with no items.
               String denomValue    = atmRequest.getValue("VALOR");        //Tag to fetch Amount
               String retVal = "";

               //A phone number of NONE skips the subscriber validation
               if(phoneNumber.equalsIgnoreCase("NONE"))
               {
                   // Blanking the number here also keeps TELEFONO out of the reply and skips the
                   // spending-limit check below.
                   phoneNumber = "";
                   retVal = "SUCCESS";
                   name = "";
               }
               else if (phoneNumber.length() != SystemVariables.SUB_NUMBER_LENGTH)	{
                   retVal = "NOT_A_VALID_SUBSCRIBER";
                   name = "";
                }
               else{ //validate the Subscriber

                   // Slot 0 holds the status word and slot 1 holds the customer name used for
                   // NOMCLI.
                   String []validateResult = ATMUtil.validateSubscriber(phoneNumber);
                   retVal = validateResult[0];
                   name   = validateResult[1];
              }

              if (retVal.equals("SUCCESS")) {

                 // A missing amount becomes the empty string before validation, so a null is never
                 // passed on.
                 denomValue = (denomValue == null)?"":denomValue;

                 errorCode= ATMUtil.validateDenomination(denomValue);
                 System.out.println("Error Msg "+errorCode+"--"+denomValue);
                 errorMsg = ATMReturnMessage.getReturnMessage(errorCode);

                 // Only "000" counts as a valid amount. For example, a code of "011" from the
                 // validator turns retVal into INVALID_AMOUNT.
                 if(errorCode.trim().equals("000"))
                 {
                     retVal = "SUCCESS";
                 }
                 else
                 {
                     retVal = "INVALID_AMOUNT";
                 }
              }

              if (retVal.equalsIgnoreCase("SUCCESS")) {
                  // An empty number can only come from the NONE path, which succeeds without the
                  // spending-limit check.
                  if(phoneNumber.trim().length() == 0) {
                    errorCode = "000";
                    errorMsg = ATMReturnMessage.getReturnMessage("000");
                  }
                  else if (phoneNumber.trim().length() > 0 && ATMUtil.checkSpendingLimits(phoneNumber,denomValue)) {
                    errorCode = "000";
                    errorMsg = ATMReturnMessage.getReturnMessage("000");
                  }
                  else{
                	    // Going over the spending limit is reported with the same 998 code as an
                	    // unrecognised status.
                	    errorCode = "998";
	                    errorMsg  = ATMReturnMessage.getReturnMessage("998");
                  }
               }
              else if (retVal.equalsIgnoreCase("NOT_A_VALID_SUBSCRIBER")) {
                   errorCode = "001";
                   errorMsg = ATMReturnMessage.getReturnMessage("001");

                }
              else if (retVal.equalsIgnoreCase("INVALID_AMOUNT")) {
                   errorCode = "011";
                   errorMsg = ATMReturnMessage.getReturnMessage("011");

                }
              else{
            	    errorCode = "998";
                    errorMsg  = ATMReturnMessage.getReturnMessage("998");
              }


              // Items are appended in a fixed order: CODMSG, RETORNO, RETMSG and NUMTRAN, then the
              // optional TELEFONO and NOMCLI.
              atmResponse.appendItem("CODMSG","21"); //Response Message Code and Tag
              atmResponse.appendItem("RETORNO",errorCode);  //ATM Return Code
	          atmResponse.appendItem("RETMSG", errorMsg);   //ATM Return Message
            // NUMTRAN is copied from the request so the caller can match the reply to its request.
            atmResponse.appendItem("NUMTRAN",atmRequest.getValue("NUMTRAN"));

              if(phoneNumber.trim().length()>0)
            	  atmResponse.appendItem("TELEFONO",phoneNumber); //Phone Number had to be send even in case of failure
              if(name.trim().length()>0)
            	  atmResponse.appendItem("NOMCLI",name); //Name
              if(!retVal.equalsIgnoreCase("000"))
              {
                  atmResponse.addCloseTag();
              }
            }
  	        catch(Exception exp){
             // On any exception, the partly built response is still returned, so the caller may
             // get some items without a close tag.
             Log.error( Utilities.getStackTraceAsString(exp) + "\n" +
                        "ATMInterface::ATM21ValidateTelephone.processRequest()");
            }
            return atmResponse;

        }

}
