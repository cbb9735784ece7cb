/*
 * Handles an IVR request that either sets or removes a subscriber's auto-replenishment. The caller
 * must invoke setRequestValues before processRequest, because that call stores the request and
 * creates the response that processRequest fills and returns. If SAVEREQUEST is "N", the existing
 * setup of the requested replenishment type is deleted. Otherwise the payment details come from
 * one of two places: a stored credit card, debit card or direct debit matched by the last four
 * digits, or new payment fields in the request. These details are packed into a PrePaidSer,
 * submitted through IVRUtil, and the result string is mapped to an error code. The response always
 * ends with SUCCESSFLAG, ERRORCODE and headers, unless an exception replaces it with the
 * unknown-error message.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.objects.CreditCardInfoSer;
import com.bravoro.objects.PrePaidSer;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class IVR1112SetAutoreplenishmentMessage{

    static Logger Log=Logger.getLogger(IVR1112SetAutoreplenishmentMessage.class);
    
    //Preparing the response message
    private IVRMessage ivrRequest = null;
    /**
     * Both fields stay null until setRequestValues runs, so setRequestValues must be called before
     * processRequest.
     */
    private IVRMessage ivrResponse = null;

    public IVR1112SetAutoreplenishmentMessage()
    {

    }

    public void setRequestValues(IVRMessage ivrInMessage)
    {
        ivrRequest = ivrInMessage;
        // A fresh response is built on every call, so items appended by an earlier processRequest
        // never carry over into the next reply.
        ivrResponse  = new IVRMessage("",2);

    }
    public IVRMessage processRequest()
    {
        String  subNo               = "";
        String  noOfReplenishment   = "";
        String  denomVal            = "";
        String  freq                = "";
        String  nearZeroThresh      = "";
        String  denomId             = "";
        String  cardType            = "";
        String  accNo               = "";
        String  payName             = "";
        String  secCode             = "";
        String  expDate             = "";
        String  fullName            = "";
        String  autoReplenish       = "";
        String  paymethodid         = "";
        // These defaults survive when no branch overwrites them. For example, a save whose result
        // string matches none of the listed outcomes returns error 43 with flag F.
        String  errorCode           = "43";
        String  successFlag         = "F";
        String  saveRequest         = "";
        String  bankname            = "";
        String  routingNumber       = "";
        String  accounttype         = "";
        String  replType            = "";
        String  taxRuc              = "";
        String  storedAccNo         = "";
        //flag to denote Stored Payment details exits or not
        boolean isPaymentExits      = false;

        try
        {
            String day = ivrRequest.getValue("DAY");/*1.Auto Replenishment Day */
            // Only the exact, case-sensitive value "N" selects the delete path. Any other value,
            // including null, goes to the save path and is later stored as AUTO_TOP_UP_FLAG.
            saveRequest = ivrRequest.getValue("SAVEREQUEST");/*"Y - set automapall replenishment to ntable, else delete existing records" */
            taxRuc = ivrRequest.getValue("TAXRUC");

            //Reading values from request object,either added by user to request or stored or both
            subNo  = ivrRequest.getValue("SUBNO");/* "SUBNO" */ 
            denomVal                = ivrRequest.getValue("DENOMVAL");/* "DENOMVAL" */    
            // A blank denomination becomes "0.0" so that parseDouble below does not throw. As a
            // result, the denomination test in the save condition always passes.
            if(denomVal==null ||denomVal.trim().length() ==0 )
                denomVal ="0.0";   
            freq                    = ivrRequest.getValue("FREQUENCY");/* "FREQUENCY" */ 
            nearZeroThresh          = ivrRequest.getValue("THRESHOLDVAL");/* "THRESHOLDVAL" */ 
            // A non-numeric DENOMVAL throws NumberFormatException here, and the catch block turns
            // it into the unknown-error response.
            denomId                 = IVRUtil.getDenominationId(Double.parseDouble(denomVal));

            //Get flag reading for if the user wants to use a stored payment method or not
            String useStoredPayment = ivrRequest.getValue("STOREDPAYMENTFLAG"); 
            
            // A missing or blank flag counts as "N", which means the new payment fields from the
            // request are used.
            if(useStoredPayment == null || useStoredPayment.trim().length()==0 )
                useStoredPayment = "N";

             autoReplenish = ivrRequest.getValue("AUTOREPLENISH"); /* indicates regular auto replenish | One off replenish*/ 
             // "Y" in any case gives a regular replenishment ("R"). Anything else, including null,
             // gives a one-off replenishment ("O"). The type also restricts which setup a delete
             // removes.
             if("Y".equalsIgnoreCase(autoReplenish))
                         replType = "R";
             else
                replType = "O";    
                 
            // subNo null checking
            if(subNo != null && subNo.trim().length() > 0 )
            {
                Log.debug("saveRequest " + saveRequest);
                if("N".equals(saveRequest))
                {                
                     Log.debug("############# Delete Request ############# ");
                    // delete request
                    if(IVRUtil.unsetAutoReplenishmentDetails(subNo, day, replType))
                    {
                        Log.debug("ARDBG - #101");
                        errorCode = "00";// set error code 00 - Success
                        successFlag = "S";
                    } 
                    else
                    {
                        Log.debug("ARDBG - #102");
                        errorCode = "45";// Set error code 45 - Failed
                        successFlag = "F";
                    }
                } 
                else if( denomVal!=null  && denomVal.trim().length()>0   && ( (replType.equals("R")  && freq!=null && freq.trim().length()>0 && nearZeroThresh!=null && nearZeroThresh.trim().length()>0 )  || (replType.equals("O")  && day!=null && day.trim().length()>0 ) ) )
                {
                    Log.debug("############# Save Request ############# ");
                    //if we are asked to use Stored Payment Method
                   
                    if(useStoredPayment != null && useStoredPayment.equalsIgnoreCase("Y"))
                    {
                        payName = ivrRequest.getValue("STOREDPAYTYPE");/* "PAYMENTTYPE" */
                        cardType = ivrRequest.getValue("STOREDCARDTYPE");
                        storedAccNo = ivrRequest.getValue("STOREDACCOUNTNO");
                        if(payName ==null)
                            payName="";
                        payName=payName.trim();

                        //if the stored payment type is a credit card
                        if(payName.equals("3"))
                        {

                            // The subscriber's credit cards are scanned in order, and the first
                            // one whose type code and last four digits match is used. For example,
                            // a stored number "4111111111111111" matches STOREDACCOUNTNO "1111".
                            ArrayList subCCInfoAl = IVRUtil.viewCreditCardInfo(subNo);
                            Log.debug("The no of  credit cards exists is  " + subCCInfoAl.size());
                            if(subCCInfoAl != null && subCCInfoAl.size()>0)
                            {
                                int subCCInfoAlSize = subCCInfoAl.size();
                                for(int i = 0; i< subCCInfoAlSize; i++)
                                {
                                    CreditCardInfoSer creditSer = new CreditCardInfoSer();
                                    creditSer = (CreditCardInfoSer)subCCInfoAl.get(i);

                                    accNo = creditSer.CREDIT_CARD_NUMB;
                                    accNo = accNo.trim();
                                    Log.debug("The stored accno is  storedAccNo = " + storedAccNo);
                                    // Only the last four digits go into the log. The rest of the
                                    // number is replaced by asterisks.
                                    Log.debug("The retrived accno is  accountNo = " + "****" + (accNo.length() > 4 ? accNo.substring(accNo.length()-4) : ""));
                                    Log.debug("The stored card type  is  cardType = " + creditSer.CREDIT_CARD_TYPE_CODE);
                                    Log.debug("The card type  is  cardType = " + cardType);
                                    //if the stored credit card type and and the last 4 digits of the stored credit card number are matching those sent by the user
                                    if(cardType.equals(creditSer.CREDIT_CARD_TYPE_CODE) && storedAccNo.equals(accNo.substring(accNo.length()-4)) )
                                    {
                                        expDate =  creditSer.EXPIRE_DATE;
                                        bankname = creditSer.ISSUED_BANKNAME;
                                        fullName = creditSer.CARD_HOLDER_NAME;
                                        secCode = creditSer.CREDIT_CARD_PIN_NUMB;

                                        isPaymentExits = true;
                                        Log.debug("credit card is OK");
                                        break;
                                    }
                                }

                            }
                            else
                            {
                                // With no cards on file, the account number is cleared and the
                                // request ends with error 47.
                                accNo = "";
                            }

                        }
                        // if the stored payment type is a debit card
                        else if(payName.equals("4"))
                        {
                            // Debit cards must also have CURRENT_ACCOUNT_FLAG set to Y. A matching
                            // debit card also supplies the account type and routing number. Unlike
                            // the credit card path, the number is not trimmed before its last four
                            // digits are compared.
                            Vector subDCInfoVt = IVRUtil.viewDebitCardInfo(subNo);
                            Log.debug("The no of  debit cards exists is  " + subDCInfoVt.size());
                            if(subDCInfoVt != null && subDCInfoVt.size()>0)
                            {
                                int subDCInfoVtSize = subDCInfoVt.size();
                                for(int i = 0; i< subDCInfoVtSize; i++)
                                {                                        
                                    CreditCardInfoSer debitCardSer = new CreditCardInfoSer();
                                    debitCardSer = (CreditCardInfoSer)subDCInfoVt.elementAt(i);

                                    accNo = debitCardSer.DEBIT_CARD_NUMB;
                                    //current account flag must be Y, and card type and last 4 digits must match those sent by the user
                                    if((debitCardSer.CURRENT_ACCOUNT_FLAG.equalsIgnoreCase("Y")) && (cardType.equals(debitCardSer.DEBIT_CARD_TYPE_CODE)) && storedAccNo.equals(accNo.substring(accNo.length()-4)))
                                    {
                                        expDate =  debitCardSer.EXPIRE_DATE;
                                        bankname = debitCardSer.ISSUED_BANKNAME;
                                        fullName = debitCardSer.CARD_HOLDER_NAME;
                                        secCode = debitCardSer.DEBIT_CARD_PIN_NUMB;
                                        accounttype = debitCardSer.ACCOUNT_TYPE;
                                        routingNumber = debitCardSer.BANK_ROUTING_NUMB;
                                        isPaymentExits  = true;
                                        Log.debug("debit card is OK");
                                        break;
                                    }
                                }

                            }

                        } 
                        //if the stored payment type is a direct debit
                        else if(payName.equals("5"))
                        {
                            // Direct debits are matched on the last four digits of the bank
                            // account only, with no card type check. They carry no security code.
                            Vector subDDInfoVt = IVRUtil.getDirectDebitInfo(subNo, null, "Y");
                            Log.debug("The no of direct debits exists is  " + subDDInfoVt.size());
                            if(subDDInfoVt != null && subDDInfoVt.size()>0)
                            {
                                int subDDInfoVtSize = subDDInfoVt.size();
                                for(int i = 0; i< subDDInfoVtSize; i++)
                                {
                                    CreditCardInfoSer debitSer = new CreditCardInfoSer();
                                    debitSer = (CreditCardInfoSer)subDDInfoVt.elementAt(i);
                                    accNo = debitSer.BANK_ACCOUNT_NUMB;
                                    accNo = accNo.trim();
                                    Log.debug("The stored accno is  storedAccNo = " + storedAccNo);
                                    Log.debug("The retrived accno is  accountNo = " + "****" + (accNo.length() > 4 ? accNo.substring(accNo.length()-4) : ""));
                                    //if a stored direct debit of this subscriber ends with
                                    //the last 4 digits entered by the user
                                    if(storedAccNo.equals(accNo.substring(accNo.length()-4))) 
                                    {
                                        fullName = debitSer.CARD_HOLDER_NAME;
                                        bankname = debitSer.ISSUED_BANKNAME;
                                        routingNumber = debitSer.BANK_ROUTING_NUMB;
                                        secCode = "";
                                        isPaymentExits = true;
                                        Log.debug("direct debit is OK");
                                        break;

                                    }
                                    Log.debug("bankName  = "  + bankname);
                                    Log.debug("routingNumber  = "  + routingNumber);
                                }
                            }

                        }
                    }
                    else
                    {
                        Log.debug("ARDBG - #109");
                        // New payment details are accepted as sent, so isPaymentExits is set
                        // without any lookup. The account type is converted through
                        // getAirERSAcctType before use.
                        cardType                        = ivrRequest.getValue("NEWCARDTYPE");                       
                        payName                         = ivrRequest.getValue("NEWPAYTYPE");
                        accounttype                     = ivrRequest.getValue("ACCOUNTTYPE");
                        accounttype                     = IVRUtil.getAirERSAcctType(accounttype);
                        accNo                           = ivrRequest.getValue("NEWACCOUNTNO");
                        secCode                         = ivrRequest.getValue("NEWSECCODE");
                        expDate                         = ivrRequest.getValue("NEWEXPDATE");
                        fullName                        = ivrRequest.getValue("FULLNAME");
                        isPaymentExits = true;                     
                    }
                    Log.debug("ARDBG - #110");

                     //if we can find the necessary stored paymentdetails for this subno
                     //and using which they want to save autoreplenishment details                                                             
                    if(isPaymentExits)
                    {
                        //update the subscriber's Tax RUC when one is supplied
                        if(taxRuc != null && taxRuc.trim().length() > 0)
                        {
                            // This update runs before the card check and the submission, so it is
                            // issued even when those later fail.
                            IVRUtil.updateTAXRUC(subNo, taxRuc);
                        }


                        PrePaidSer prepaidSer = new PrePaidSer();
                        //building the auto replenishment request for this SUBNO with the new details
                        prepaidSer.CUSTOMER_ID = subNo.trim();                      
                        prepaidSer.NEAR_ZERO_THRESHOLD = nearZeroThresh;                            
                        prepaidSer.AUTO_TOP_UP_MAX_FREQ = freq;
                        // The limit field receives the denomination id rather than the amount. The
                        // amount itself goes into TOTAL_AMOUNT below.
                        prepaidSer.TOP_UP_MAX_LIMIT = denomId;                        
                        prepaidSer.STORED_PAYMENT_FLAG =  useStoredPayment;                        
                        prepaidSer.CARD_TYPE =  cardType;

                        // For card type 6 with an empty account number, the Tax RUC takes the
                        // account number's place.
                        if((cardType.equals("6")) && (accNo != null && accNo.trim().length()==0) )
                        {
                            accNo = taxRuc;
                        }
                        //for card type 6 without a stored payment the Tax RUC is used as the card or account number
                        if ( cardType.equals("6") && useStoredPayment.equalsIgnoreCase("N") )
                        {
                            // With stored payment "N", card type 6 always sends the Tax RUC. With
                            // stored payment "Y", the accNo set above is sent instead, and this
                            // may itself be the Tax RUC.
                            prepaidSer.CARD_OR_ACCT_NO = taxRuc;
                        }
                        else
                        {
                            prepaidSer.CARD_OR_ACCT_NO = accNo.trim();
                        }

                        prepaidSer.ACCOUNT_TYPE = accounttype.trim();
                        // The payment id is looked up in IVRUtil.paymentTypes using the pay type
                        // code (3, 4, 5 or the new pay type).
                        prepaidSer.PAYMENT_ID = (String)IVRUtil.paymentTypes.get(payName);
                        prepaidSer.FULL_NAME    = fullName;
                        prepaidSer.SEC_CODE = secCode;
                        prepaidSer.EXP_DATE = expDate;
                        // On this path saveRequest is never "N", because "N" went to the delete
                        // branch.
                        prepaidSer.AUTO_TOP_UP_FLAG = saveRequest;
                        prepaidSer.CUSTOMER_TYPE = "1";/*PRE*/
                        prepaidSer.COMMENTS = "Updated through IVR";
                        prepaidSer.REPLENISHMENT_TYPE = replType;
                        prepaidSer.AUTO_TOPUP_START_DAY = day;
                        prepaidSer.VERIFICATION_CODE = secCode;
                        prepaidSer.BANK_ROUTING_NUMB = routingNumber;
                        prepaidSer.REPLENISHMENT_CHANNEL_ID =  "12";/*IVR*/
                        prepaidSer.TOTAL_AMOUNT = IVRUtil.getIVRAmountWithDecimalPoint(denomVal);

                        String resultStr = "";
                        boolean isValidCard = true;

                        //validate the card number
                        if (payName.equals("3") && useStoredPayment.equalsIgnoreCase("N"))
                        {
                            isValidCard = IVRUtil.isValidCreditCardNumber(accNo,cardType);
                        }
                        Log.debug("Card is valid isValidCard  = " + isValidCard);
                        if(isValidCard)
                        {
                            resultStr = IVRUtil.setAutoReplenishmentRequest(prepaidSer);
                            resultStr = resultStr.trim();
                        }
                        else
                            resultStr = "INVALID_CARD_NUMBER";

                        Log.debug("resultStr " + resultStr);

                        // resultStr - if the operation is successful
                        if(resultStr.equalsIgnoreCase("SUCCESS"))
                        {                        
                            successFlag = "S";// set Success Flag
                            errorCode = "00";// set error code 00 - Success
                        }
                        else if(resultStr.equals("INVALID_PAYMENT_ID"))
                        {
                            errorCode = "44";// Invalid Payment Detail Id
                        }// resultStr - if the operation is not  successful
                        else if(resultStr.equals("SET_AUTO_REPLENISHMENT_FAILED"))
                        {
                            errorCode = "45";// Set error code 45 - Failed
                        }
                        else if(resultStr.equals("PAYMENT_DETAILS_ALREADY_EXISTS"))
                        {
                            errorCode = "46";// Set error code 46 - Payment Already Exists
                        }
                        else if(resultStr.equals("INVALID_CARD_NUMBER"))
                        {
                            errorCode = "23";// Set error code 23 - Invalid card number
                        }
                        else if(resultStr.equals("PAYMENT_DETAILS_NOT_FOUND"))
                        {
                            errorCode = "47";// Set error code 47 - Payment Details not found
                        }
                    }
                    else
                    {
                        // The stored payment lookup found no matching entry for this subscriber.
                        Log.debug("Paymewnt Details Not foubnd47");
                        errorCode = "47";// Set error code 47 - Payment Details not found
                    }
                }
                else
                { 
                    Log.debug("Insufficient Data");
                    // The subscriber number is present, but the fields required for the chosen
                    // replenishment type are blank.
                    errorCode = "33";// 33 - Insufficient data
                }
            } 
            else
            { 
                Log.debug("ARDBG - #121");

                successFlag = "F";// fail Flag
                errorCode = "33";// 33 - Insufficient data
            }
            Log.debug("ARDBG - #122");
            // SUCCESSFLAG and ERRORCODE are appended in this order, and the headers copy the
            // request's channel and message ids with "12".
            ivrResponse.appendItem("SUCCESSFLAG",successFlag);
            ivrResponse.appendItem("ERRORCODE",errorCode);
            ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"12");
            Log.debug("ARDBG - #123");                    
        }catch(Exception exp){            
            // Any exception discards the flag and code built so far and replaces the response with
            // the unknown-error message, using the same headers.
            ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"12");
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVR1112SetAutoreplenishmentMessage.processRequest()");
        }// Catch Block
        return ivrResponse;
    }
}
// End of Class
