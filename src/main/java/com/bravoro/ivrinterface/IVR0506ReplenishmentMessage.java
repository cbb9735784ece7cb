/*
 * Handles one IVR replenishment request: it either activates a PIN the caller already holds or
 * buys a new PIN with a stored or newly entered payment method, and builds a reply holding a
 * success flag, a two-digit error code and PIN details. setRequestValues must run before
 * processRequest, because it stores the request and creates the response that processRequest
 * fills. processRequest reads request fields, calls IVRUtil for subscriber checks, activation,
 * payment lookup and purchase, maps the returned status strings to codes, then sets headers from
 * the request's channel and message ids. Any exception swaps the reply for a generic error reply
 * that carries the same ids.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.objects.CreditCardInfoSer;
import com.bravoro.utilities.InfoLoader;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class IVR0506ReplenishmentMessage {
    static Logger Log = Logger.getLogger(IVR0506ReplenishmentMessage.class);

    /**
     * Request to read from and reply to build; both stay null until setRequestValues runs, and
     * processRequest dereferences both.
     */
    private IVRMessage ivrRequest = null;
    private IVRMessage ivrResponse = null;

    public IVR0506ReplenishmentMessage() {
    }

    /**
     * Each call replaces the reply with a fresh IVRMessage, so every request starts from an empty
     * response.
     */
    public void setRequestValues(IVRMessage ivrRequest) {
        this.ivrRequest = ivrRequest;
        this.ivrResponse = new IVRMessage("", 2);
    }

    /**
     * Returns the reply built from the stored request; it never throws on bad input, since
     * failures inside the try end as an error reply.
     */
    public IVRMessage processRequest() {

        String message      = "";
        String subNo = "";
        String subId = "";
        String cardType = "";
        String payType = "";
        String cardNumber = "";
        String fullName = "";
        String secCode = "";
        String expDate = "";
        String accountNo = "";
        String messageId = "";
        String activation = "";
        String denomId = "";
        String denomVal = "";
        String storedPaymentFlag = "";
        // Defaults stand for success; each failing branch below overwrites both values, and a
        // branch that sets nothing leaves S and 00.
        String successFlag = "S";
        String errorMsg = "00";
        String pinNumber = "";
        boolean isPinPurchased   = false;
        String bankName = "";
        String routingNumber = "";

        String dbPin = "";
        String taxRuc = "";
        String acctType = "";

        try {
            subId = ivrRequest.getValue("SUBNO");
            messageId = ivrRequest.getValue("MESSAGEID");
            activation = ivrRequest.getValue("PINACTIVATION");
            taxRuc = ivrRequest.getValue("TAXRUC");
            acctType = ivrRequest.getValue("ACCOUNTTYPE");
            // The request's account type is converted through IVRUtil; a stored debit card in the
            // purchase path later overwrites it with the card's own value.
            acctType = IVRUtil.getAirERSAcctType(acctType);

            // PINACTIVATION equal to exactly Y selects activation; null or any other value selects
            // a new purchase.
            if(activation != null && activation.equals("Y")) {
                String retVal[] = IVRUtil.validateSubscriber(ivrRequest.getValue("SUBNO"));
                if(retVal[0].equalsIgnoreCase("SUCCESS")) {
                    pinNumber = ivrRequest.getValue("PINNO") ;
                    String pinStatus = "";
                    if(pinNumber != null && pinNumber.trim().length() > 0) {
                        pinStatus = IVRUtil.activatePin(pinNumber,subId,subId);
                        // activatePin returns either a bare status word or a '#'-separated record;
                        // only bare words are mapped to error codes, and a word not listed keeps S
                        // and 00.
                        if(pinStatus.indexOf("#") == -1) {
                            if( pinStatus.equalsIgnoreCase("PIN_NOT_FOUND") || pinStatus.equalsIgnoreCase("INVALID_PIN_NUMBER") ) {
                                successFlag = "F";
                                errorMsg = "49";
                            } else if( pinStatus.equalsIgnoreCase("FAILED") ) {
                                successFlag = "F";
                                errorMsg = "43";
                            } else if(pinStatus.equalsIgnoreCase("PIN_ALREADY_ACTIVATED")) {
                                successFlag = "F";
                                errorMsg = "50";
                            }

                        }
                    } else {
                        // A missing or blank PINNO is recorded as a reject and answered with code
                        // 49, just like an unknown PIN.
                        IVRUtil.insertRejectreason(subId,"","","","","","","","","E-294","","Pin Number not entered");
                        successFlag = "F";
                        errorMsg = "49";
                    }
                    ivrResponse.appendItem("SUCCESSFLAG",successFlag);
                    ivrResponse.appendItem("ERRORCODE",errorMsg);

                    // Record tokens are read by position: 0 subscriber, 1 PIN, 2 amount, 3 charge,
                    // 4 promotion, 5 balance, 6 transaction id. StringTokenizer drops empty
                    // fields, so "a##b" yields two tokens and shifts later positions; fewer than
                    // seven tokens throws and ends in the error reply.
                    if(pinStatus != null && pinStatus.indexOf("#") >= 1) {
                        StringTokenizer strTok = new StringTokenizer(pinStatus,"#");
                        Vector vecPin = new Vector();
                        while(strTok.hasMoreTokens()) {
                            vecPin.add(strTok.nextToken());
                        }

                        ivrResponse.appendItem("SUBNO", (String) vecPin.get(0));
                        ivrResponse.appendItem("DENOMVAL", IVRUtil.getIVRAmountWithDecimalPoint((String) vecPin.get(2)));
                        ivrResponse.appendItem("PINNO", (String) vecPin.get(1));
                        ivrResponse.appendItem("PROMOTIONAMT", (String) vecPin.get(4));
                        ivrResponse.appendItem("CHARGEAMT", (String) vecPin.get(3));
                        ivrResponse.appendItem("TRANSID", (String) vecPin.get(6));
                        ivrResponse.appendItem("ACCTBAL", (String) vecPin.get(5));
                    }
                    else {
                        ivrResponse.appendItem("SUBNO", "");
                        ivrResponse.appendItem("DENOMVAL", "0.0");
                        ivrResponse.appendItem("PINNO", "");
                        ivrResponse.appendItem("PROMOTIONAMT", "");
                        ivrResponse.appendItem("CHARGEAMT", "");
                        ivrResponse.appendItem("TRANSID", "");
                        ivrResponse.appendItem("ACCTBAL", "");
                    }
                } else {
                    errorMsg = "21";
                    ivrResponse.appendItem("SUCCESSFLAG","F");
                    ivrResponse.appendItem("ERRORCODE",errorMsg);
                }
            } else {
                Vector vecPin = null;
                // DENOMVAL must parse as a double; a missing or non-numeric value throws and
                // produces the generic error reply.
                denomId = IVRUtil.getDenominationId(Double.parseDouble(ivrRequest.getValue("DENOMVAL")));
                denomVal = ivrRequest.getValue("DENOMVAL");
                storedPaymentFlag = ivrRequest.getValue("STOREDPAYMENTFLAG");
                // A missing STOREDPAYMENTFLAG becomes empty, so only Y (any case) selects a stored
                // payment method.
                storedPaymentFlag = (storedPaymentFlag == null) ? "" : storedPaymentFlag;
                if(storedPaymentFlag.equalsIgnoreCase("Y")) {
                    payType = ivrRequest.getValue("STOREDPAYTYPE");
                    payType = (payType == null) ? "" : payType.trim();
                    // Payment type 3 uses no card details, so all card fields are left empty.
                    if(payType.equals("3")) {
                        accountNo = "";
                        cardType = "";
                        expDate = "";
                        fullName = "";
                        secCode = "";
                    } else if(payType.equals("4")) {
                        Vector subDCInfoVt = IVRUtil.viewDebitCardInfo(subId);
                        if(subDCInfoVt != null && subDCInfoVt.size() > 0) {
                            int subDCInfoVtSize = subDCInfoVt.size();
                            // Every card marked as the current account overwrites the fields, so
                            // when several are flagged the last one in the list wins.
                            for(int index=0; index < subDCInfoVtSize; index++) {
                                CreditCardInfoSer debitCardSer = new CreditCardInfoSer();
                                debitCardSer = (CreditCardInfoSer) subDCInfoVt.elementAt(index);
                                if(debitCardSer.CURRENT_ACCOUNT_FLAG.equalsIgnoreCase("Y")) {
                                    String year = "", month = "";

                                    accountNo = debitCardSer.DEBIT_CARD_NUMB;
                                    cardType = debitCardSer.DEBIT_CARD_TYPE_CODE;

                                    // Without a supplied tax id and for card types other than 6,
                                    // the last four digits of the card number serve as the tax id;
                                    // for "1234567890" it becomes "7890".
                                    if(accountNo != null && accountNo.trim().length() > 5 && !cardType.equals("6") && (taxRuc == null || taxRuc.trim().length() == 0)) {
                                        taxRuc = accountNo.substring(accountNo.length() - 4);
                                    }

                                    expDate = debitCardSer.EXPIRE_DATE;

                                    fullName = debitCardSer.CARD_HOLDER_NAME;
                                    secCode = debitCardSer.VERIFICATION_CODE;

                                    dbPin = debitCardSer.DEBIT_CARD_PIN_NUMB;
                                    acctType = debitCardSer.ACCOUNT_TYPE;
                                    routingNumber = debitCardSer.BANK_ROUTING_NUMB;
                                }
                            }
                        }
                    } else if(payType.equals("5")) {
                        Vector subDDInfoVt = IVRUtil.getDirectDebitInfo(subId, null, "Y");
                        if(subDDInfoVt != null && subDDInfoVt.size() > 0) {
                            int subDDInfoVtSize = subDDInfoVt.size();
                            // No flag is checked here, so each entry overwrites the previous one
                            // and the last entry's bank details are used.
                            for(int index=0; index < subDDInfoVtSize; index++) {
                                CreditCardInfoSer debitSer = new CreditCardInfoSer();
                                debitSer = (CreditCardInfoSer) subDDInfoVt.elementAt(index);
                                accountNo = debitSer.BANK_ACCOUNT_NUMB;
                                fullName = debitSer.CARD_HOLDER_NAME;
                                routingNumber = debitSer.BANK_ROUTING_NUMB;
                                secCode = debitSer.VERIFICATION_CODE;
                                cardType = "";
                            }
                        }
                    }
                }
                else {
                    cardType = ivrRequest.getValue("NEWCARDTYPE");
                    payType = ivrRequest.getValue("NEWPAYTYPE");
                    accountNo = ivrRequest.getValue("NEWACCOUNTNO");
                    fullName = ivrRequest.getValue("FULLNAME");
                    // The entered NEWSECCODE is carried in dbPin, which is the value passed to
                    // purchasePin.
                    dbPin = ivrRequest.getValue("NEWSECCODE");

                    expDate = ivrRequest.getValue("NEWEXPDATE");
                }
                String pinMessage = "";
                String cardTypeDetails = "";

                // Reorder the expiry date from month-first to year-first (MMYY -> YYMM)
                if(expDate != null && expDate.trim().length() > 0) {
                    String year = "", month = "";
                    // Four characters: "0527" gives year "27" and month "05", so "2705". Five
                    // characters skip the separator: "05/27" also becomes "2705". Other lengths
                    // pass through unchanged.
                    if(expDate.trim().length() == 4) {
                        year = expDate.substring(2);
                        month = expDate.substring(0,2);
                        expDate = year + month;
                    } else if(expDate.trim().length() == 5) {
                        year = expDate.substring(3);
                        month = expDate.substring(0,2);
                        expDate = year + month;
                    }
                }

                if(!IVRUtil.isValidPaymentType(payType)) {
                    successFlag = "F";
                    errorMsg = "37";
                } else if(payType.equals("3") && InfoLoader.htEchoMsg != null && ((String) InfoLoader.htEchoMsg.get("ECHO")).equalsIgnoreCase("N")) {
                    Log.error("IVR Sending Back Datfast Down "+payType+"--"+subId+"--"+denomVal+"--"+"****"+"--"+denomId+"--"+"****"+" -- "+"****"+" -- "+acctType+" -- "+taxRuc);
                    successFlag = "F";
                    errorMsg = "41";
                } else if((payType.equals("4") && IVRUtil.isValidDebitCard(accountNo,cardType)) || payType.equals("5") || IVRUtil.isValidCreditCardNumber(accountNo,cardType)) {
                    if(!payType.equals("5"))
                        cardTypeDetails = InfoLoader.htCardTypes.get(cardType).toString();
                    Log.error("Sending to PurchasePin ");

                    // For one card-type description the tax id must pass isNumber, otherwise the
                    // request is rejected with code 23 and logged with the tax id in the account
                    // slot.
                    if(cardTypeDetails.equals("Banco del Pichincha") && !isNumber(taxRuc)) {
                        successFlag = "F";
                        errorMsg = "23";
                        IVRUtil.insertRejectreason(subId, "", cardType, taxRuc, payType, "", denomVal, "1", "12", "E-008", denomVal, "Invalid Tax or Card Number, The account number failed in basic validation.");
                    } else {
                        // The pay type is translated through IVRUtil.paymentTypes; the returned
                        // table holds the status under "D" and, on DONE, the '#'-separated PIN
                        // record under "B".
                        Hashtable pinPaymentHt = IVRUtil.purchasePin((String) IVRUtil.paymentTypes.get(payType), cardType, cardTypeDetails, subId,
                                denomVal, accountNo, denomId, expDate, dbPin, acctType, taxRuc);
                        if(pinPaymentHt != null) {
                            pinMessage = (String) pinPaymentHt.get("D");
                            if(pinMessage != null) {
                                if(pinMessage.equals("DONE")) {
                                    String pinDetails = (String) pinPaymentHt.get("B");
                                    StringTokenizer strTok = new StringTokenizer(pinDetails,"#");
                                    vecPin = new Vector();
                                    while(strTok.hasMoreTokens()) {
                                        vecPin.add(strTok.nextToken());
                                    }
                                    successFlag = "S";
                                    errorMsg = "00";
                                }
                                else if(pinMessage.equalsIgnoreCase("NOT A PREPAID_CUSTOMER")) {
                                    successFlag = "F";
                                    errorMsg = "38";
                                } else if(pinMessage.equalsIgnoreCase("INVALID_SUBSCRIBER")) {
                                    successFlag = "F";
                                    errorMsg = "21";
                                } else if(pinMessage.equalsIgnoreCase("NO_AVAILABLE_PINS")) {
                                    successFlag = "F";
                                    errorMsg = "42";
                                } else if(pinMessage.toUpperCase().indexOf("FRAUD") != -1) {
                                    successFlag = "F";
                                    errorMsg = "39";
                                } else if(pinMessage.toUpperCase().indexOf("FINACIAL") != -1) {
                                    successFlag = "F";
                                    errorMsg = "40";
                                } else if(pinMessage.equalsIgnoreCase("NoResponse")) {
                                    successFlag = "F";
                                    errorMsg = "41";
                                } else if(pinMessage.equalsIgnoreCase("AIR_ERS_ERROR")) {
                                    successFlag = "F";
                                    errorMsg = "43";
                                } else {
                                    successFlag = "F";
                                    errorMsg = "40";
                                }
                            } else {
                                // A null status or a null result table is answered with code 43.
                                successFlag = "F";
                                errorMsg = "43";
                            }
                        } else {
                            successFlag = "F";
                            errorMsg = "43";
                        }
                    }
                } else {
                    successFlag = "F";
                    errorMsg = "23";
                    // Failed number validation is recorded as a reject with the account number and
                    // answered with code 23.
                    IVRUtil.insertRejectreason(subId, "", cardType, accountNo, payType, "", denomVal, "1", "12", "E-008", denomVal, "Invalid Tax or Card Number, The account number failed in basic validation.");
                }
                ivrResponse.appendItem("SUCCESSFLAG", successFlag);
                ivrResponse.appendItem("ERRORCODE", errorMsg);
                ivrResponse.appendItem("SUBNO", ivrRequest.getValue("SUBNO"));
                ivrResponse.appendItem("DENOMVAL", IVRUtil.getIVRAmountWithDecimalPoint(ivrRequest.getValue("DENOMVAL")));
                // PIN fields are appended only after a DONE purchase; failures send the flag,
                // code, subscriber and amount alone. The record uses the same token positions as
                // activation and needs at least seven tokens.
                if(vecPin != null) {
                    ivrResponse.appendItem("PINNO", vecPin.get(1).toString());
                    ivrResponse.appendItem("PROMOTIONAMT", vecPin.get(4).toString());
                    ivrResponse.appendItem("CHARGEAMT", vecPin.get(3).toString());
                    ivrResponse.appendItem("TRANSID", vecPin.get(6).toString());
                    ivrResponse.appendItem("ACCTBAL", vecPin.get(5).toString());
                }
            }
            // Headers come last so they go on the fully built reply, reusing the request's channel
            // and message ids.
            ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),
                                      ivrRequest.getValue("MESSAGEID"),
                                      "6");
        } catch(Exception exp) {
            // On any exception the reply goes to resetWithUnknownErrorMessage with the same ids
            // and "6" in place of setHeaders.
            ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),
                                                        ivrRequest.getValue("MESSAGEID"),
                                                        "6");
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVR0506ReplenishmentMessage.processRequest()");
        }
        Log.debug("Message Befor Writing into Socket "+ivrResponse.getMessage());
        return ivrResponse;
    }
    /**
     * Accepts exactly ten characters that Long.parseLong accepts, so "0987654321" and "+123456789"
     * pass, while null, nine digits or "12345abcde" fail.
     */
    public boolean isNumber(String taxId){
        boolean result = true;
        if(taxId != null && taxId.length()==10){
             try{
                 Long.parseLong(taxId);
            }catch(Exception e){
                Log.error("Not a valid taxId"+e.toString());
                result = false;
            }
        }else{
            result = false;
        }
        return result;
    }
}
