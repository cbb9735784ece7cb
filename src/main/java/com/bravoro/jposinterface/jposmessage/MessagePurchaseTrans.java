/*
 * Builds an ISO 8583 financial request (MTI 0200) with jPOS from a Vector of purchase values and a
 * terminal ID. The static getPurchaseTransMessage creates an instance and calls
 * createPurchaseTransMessage. That method reads fixed Vector positions and gets processing codes,
 * network and merchant IDs and the day's serial number from InfoLoader's shared static tables.
 * Amounts pass through formatNumber, which turns them into digit strings with the decimal point
 * removed. getField54 combines the extra amounts into a hex string using checkLength and
 * addNumber. Any failure is logged and gives null instead of an exception.
 */
package com.bravoro.jposinterface.jposmessage;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;
import com.bravoro.utilities.cryptotrial;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jpos.core.VolatileSequencer;
import org.jpos.iso.ISODate;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOUtil;

public class MessagePurchaseTrans {

    static Logger Log = Logger.getLogger(MessagePurchaseTrans.class);

    /**
     * This is used to set the predetermined values and
     * additional requested values into the ISO message
     *
     */
    private ISOMsg createPurchaseTransMessage(Vector purchaseTransVector, String terminalID) throws ISOException {

        // Declared before the try so the catch can replace it with null; callers get either a
        // fully populated message or null.
        ISOMsg purchaseTransMessage = new ISOMsg();
        try {

            String messageTypeId = "0200";
            String bitMap = "0000000";
            String primaryAccountNumber = (String) purchaseTransVector.get(0);
            String processingCode = "";
            String debitCardPinNumber = "";

            String todaysSerialNumber = "";
            todaysSerialNumber = InfoLoader.jposIncValueofToday;
            // A missing day counter falls back to "0", so the padding below gives "000000".
            todaysSerialNumber = (todaysSerialNumber == null) ? "0" : todaysSerialNumber;

            // if there are less than 6 digits, then left pad with zeros.
            int length = todaysSerialNumber.length();
            String temp = "";
            // Left pads to six characters, e.g. "42" has length 2, so four zeros are added to give
            // "000042"; values of six or more characters are kept as they are, not cut.
            for (int i = 0; i < 6 - length; i++) {
                temp += "0";
            }
            todaysSerialNumber = temp + todaysSerialNumber;

            // Get the POS Transaction Type
            String paymentType = (String) purchaseTransVector.get(10);
            paymentType = (paymentType == null) ? "" : paymentType;
            // Only the exact string "3" picks the "PC" code; null was turned into "" above, so a
            // missing type takes the debit branch and reads the PIN from index 14.
            if (paymentType.equals("3")) { // payment type 3 indicates credit
                processingCode = (String) InfoLoader.htDebitTrans.get("PC");
            } else {//otherwise it is a debit transaction
                processingCode = (String)InfoLoader.htDebitTrans.get("PD");
                debitCardPinNumber = (String) purchaseTransVector.get(14);
            }
            //Get transaction amount
            String transactionAmount = (String) purchaseTransVector.get(5);
            //Get the system trace audit number
            String systemTraceAuditNumber = (String) purchaseTransVector.get(13);
            String localTransactionTime = "23";
            String localTransactionDate = "0606";
            //get expiry date
            String expirationDate = (String) purchaseTransVector.get(3); //gets expiration date from Purchase Transaction vector
            //get Pos Entry Mode
            String posEntryMode = "012";
            //get the debit card PIN
            String dcPin = (String) purchaseTransVector.get(14);

            //get the tax amount field 54
            String taxAmt = (String)purchaseTransVector.get(15);
            // A tax of "0" makes getField54 skip the tax entry, and since the other amounts passed
            // are all "0", field 54 is then left out.
            taxAmt = (taxAmt == null)?"0":taxAmt;
            //get the networkInternationalId and merchantId
            String networkInternationalId = (String)InfoLoader.hashCCDATA.get("NID");
            // This check runs after the Vector reads, so a Vector that is too short throws first
            // and is caught below; a null terminal ID returns null without logging.
            if (terminalID == null) {

                return null;
            }

            String merchantID = (String)InfoLoader.hashCCDATA.get("MID");
            networkInternationalId = (networkInternationalId == null)?"":networkInternationalId;
            terminalID = (terminalID == null)?"":terminalID;
            merchantID = (merchantID == null)?"":merchantID;
            // A missing trace number becomes "0" for field 11.
            systemTraceAuditNumber = (systemTraceAuditNumber == null)?"0":systemTraceAuditNumber;

            String posConditionCode = "00";
            String trackIIData = "";

            String pinBlock = "";
            String additionalAmount = "10";
            String activeLotNumber = "12";
            String privateField4 = "000";

            Date d = new Date();
            VolatileSequencer rnd = new VolatileSequencer();
            purchaseTransMessage.setMTI(messageTypeId);
            // Only the last four PAN digits reach the log; amount, trace number and expiry are
            // logged as they are.
            Log.debug	("primaryAccountNumber" + maskAccountNumber(primaryAccountNumber));
            Log.debug("Amount" +transactionAmount +" sysTraceAuditNum" + systemTraceAuditNumber + " expDt" + expirationDate);
            Log.debug("taxAmt" + taxAmt + " LotNum" + todaysSerialNumber);


            purchaseTransMessage.set(new ISOField(2, primaryAccountNumber));
            purchaseTransMessage.set(new ISOField(3, processingCode));
            // Field 4 holds the amount with the point removed, e.g. "12.5" becomes "1250"; a
            // non-numeric amount throws NumberFormatException, which the catch turns into a null
            // message.
            purchaseTransMessage.set(new ISOField(4, formatNumber(transactionAmount,2)));
            purchaseTransMessage.set(new ISOField(11, systemTraceAuditNumber));
            // Fields 12 and 13 both come from the same Date instance, so time and date describe
            // one moment.
            purchaseTransMessage.set(new ISOField(12, ISODate.getTime(d)));
            purchaseTransMessage.set(new ISOField(13, ISODate.getDate(d)));
            purchaseTransMessage.set(new ISOField(14, expirationDate));
            purchaseTransMessage.set(new ISOField(22, posEntryMode));
            purchaseTransMessage.set(new ISOField(24, networkInternationalId));
            purchaseTransMessage.set(new ISOField(25, posConditionCode));
            purchaseTransMessage.set(new ISOField(41, terminalID));
            purchaseTransMessage.set(new ISOField(42, merchantID));
// Used only by the debit branch below.
String algo = (String)InfoLoader.htAlgo.get("D");
            // Set Pin Block for Debit Trans
            if (!paymentType.equals("3")) {
                // For debit, the PIN from Vector index 14 is encrypted and the resulting bytes are
                // stored as binary field 52.
                cryptotrial encripter = new cryptotrial();
                byte[] cipByte = encripter.encryptData(algo, "REPLACE_WITH_PIN_KEY_24C", dcPin);
                purchaseTransMessage.set(52, cipByte);

                encripter.decryptData(algo, "REPLACE_WITH_PIN_KEY_24C", cipByte);
            }

            // setting field 54
            String Field54 = getField54(taxAmt, "0", "0", "0", "0", "0");
            // getField54 returns "" when every amount is "0", so the field is left out rather than
            // set empty; the hex text is converted to raw bytes.
            if (Field54 != null && Field54.trim().length() > 0) {
                purchaseTransMessage.set(54, ISOUtil.hex2byte(Field54));
            }
            // Field 60 carries the six-character day serial padded above.
            purchaseTransMessage.set(new ISOField(60, todaysSerialNumber));
            purchaseTransMessage.set(new ISOField(63, privateField4));

        } catch (Exception e) {
            Log.error("Exception in MessagePurchaseTrans:createPurchaseTransMessage(Vector purchaseTransVector)=>" + Utilities.getStackTraceAsString(e));
            // Any failure, such as a missing Vector index or a bad number, throws away the partly
            // built message.
            purchaseTransMessage = null;
        }

        return purchaseTransMessage;
    }

    /**
     * Static entry point: uses a new instance on each call and returns null on any failure or when
     * the terminal ID is null.
     */
    public static ISOMsg getPurchaseTransMessage(Vector purchaseTransVector, String terminalID) {

        ISOMsg purchaseTransMessage = null;
        try {
            MessagePurchaseTrans messagePurchaseTrans = new MessagePurchaseTrans();
            purchaseTransMessage = messagePurchaseTrans.createPurchaseTransMessage(purchaseTransVector, terminalID);
        } catch (Exception exp) {
            Log.error("Exception in MessagePurchaseTrans:getPurchaseTransMessage(Vector purchaseTransVector)=>" + Utilities.getStackTraceAsString(exp));

        }
        return purchaseTransMessage;
    }

    // Shows only the last four digits of the account number in logs.
    private static String maskAccountNumber(String accountNumber) {
        if (accountNumber == null || accountNumber.length() <= 4) {
            return "****";
        }
        return "****" + accountNumber.substring(accountNumber.length() - 4);
    }

    /**
     * Adds "subString" to "header" "number" times, at the end when
     * mode is "APPEND", otherwise at the front.
     * ("re",2,"0","APPEND") -> will result in "re00"
     * ("re",2,"0","PREPEND") -> will result in "00re"
     * ("re",2," ","APPEND") -> will result in "re  "
     *
     */
    public String addBlanksOrZeros(String header, int number, String subString, String mode) {
        // A zero or negative count skips the loop and returns header unchanged; a null mode throws
        // NullPointerException only when number is positive.
        for (int i = 0; i < number; i++) {
            if (mode.equalsIgnoreCase("APPEND")) {
                header += subString;
            } else { //"PREPEND"
                header = subString + header;
            }
        }
        return header;
    }


    /**
     * Pads message to actualLength, e.g. ("150",6,"0","PREPEND") gives "000150"; a longer message
     * gives a negative count, so it comes back unchanged rather than cut.
     */
    public String checkLength(String message, int actualLength, String subString, String mode) {
        if (message.length() != actualLength) {
            message = addBlanksOrZeros(message, actualLength - message.length(), subString, mode);
        }
        return message;
    }

    /**
     * Puts number before each character, e.g. addNumber("150","3") gives "313530", which read as
     * hex is the ASCII bytes of the digits "150".
     */
    public String addNumber(String message, String number) {
        String tempMessage = "";
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            tempMessage += number + c;
        }
        return tempMessage;
    }


    /**
     * Builds field 54 as hex text. Each non-zero amount adds a four-character tag followed by its
     * zero-padded digits in ASCII hex, and the entry count in ASCII hex goes in front. For tax
     * "1.50": "150" is padded to "000000000150" and becomes "303030303030303030313530", and with
     * tag "3112" and count prefix "31" the result is "313112303030303030303030313530".
     */
    private String getField54(String tax, String ser, String gra, String inte, String auth, String fsm) {
        String retString = "";
        int count = 0;
        if (tax != null && !tax.equals("0")) {
            // Commas are removed from tax only, so "1,234.50" parses; the other amounts must
            // already be plain numbers.
            tax = Utilities.replace(tax, ',', "");
            retString += "3112";
            retString += addNumber(checkLength(formatNumber(tax, 2), 12, "0", "PREPEND"), "3");
            count++;
        }
        if (ser != null && !ser.equals("0")) {
            retString += "3212";
            retString += addNumber(checkLength(formatNumber(ser, 2), 12, "0", "PREPEND"), "3");
            count++;
        }
        if (gra != null && !gra.equals("0")) {
            retString += "3312";
            retString += addNumber(checkLength(formatNumber(gra, 2), 12, "0", "PREPEND"), "3");
            count++;
        }
        if (inte != null && !inte.equals("0")) {
            retString += "3412";
            retString += addNumber(checkLength(formatNumber(inte, 2), 12, "0", "PREPEND"), "3");
            count++;
        }
        if (auth != null && !auth.equals("0")) {
            // This amount is padded to 6 digits, unlike the 12 used by the others.
            retString += "3506";
            retString += addNumber(checkLength(formatNumber(auth, 2), 6, "0", "PREPEND"), "3");
            count++;
        }
        if (fsm != null && !fsm.equals("0")) {
            retString += "3612";
            retString += addNumber(checkLength(formatNumber(fsm, 2), 12, "0", "PREPEND"), "3");
            count++;
        }
        // The count is at most 6, so its ASCII hex is always two characters, e.g. "31" for one
        // entry.
        retString = addNumber("" + count, "3") + retString;

        // With no entries only the prefix "30" would remain, so the result is cleared and the
        // caller leaves field 54 out.
        if (count == 0) {
            retString = "";
        }
        return retString;
    }

    /**
     * Rounds half-up to the given number of decimals and drops the point, e.g. ("12.345",2) gives
     * "12.35" and then "1235"; a null amount throws NullPointerException and a non-numeric one
     * throws NumberFormatException.
     */
    public String formatNumber(String dollarAmount, int decimals) {
        NumberFormat nF = NumberFormat.getInstance();
        nF.setMinimumFractionDigits(decimals);
        nF.setMaximumFractionDigits(decimals);

        BigDecimal bdAmount = new BigDecimal(dollarAmount);
        bdAmount = bdAmount.setScale(decimals, BigDecimal.ROUND_HALF_UP);

        return Utilities.replace(bdAmount.toString(), '.', "");

    }
}
