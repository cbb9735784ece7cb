/*
 * Builds a 0200 request ISOMsg for a credit transaction from a vector of payment details and
 * configuration tables loaded by InfoLoader. getCreditTransMessage creates an instance and calls
 * createCreditTransMessage. That method reads fixed vector positions, picks the processing code
 * and optional PIN field from the payment type, and fills the numbered fields. Amounts pass
 * through formatNumber, and the tax amount is packed into field 54 by getField54 using
 * checkLength, addBlanksOrZeros and addNumber. Any exception while building is logged and makes
 * the result null.
 */
package com.bravoro.jposinterface.jposmessage;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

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

public class MessagePurchaseCTrans
{

    static Logger Log = Logger.getLogger(MessagePurchaseCTrans.class);

    public MessagePurchaseCTrans()
    {
    }

    private ISOMsg createCreditTransMessage(Vector purchaseTransVector)
        throws ISOException
    {
        ISOMsg purchaseTransMessage = new ISOMsg();
        try
        {
            String messageTypeId = "0200";
            @SuppressWarnings("unused")
			String bitMap = "0000000";
            // Vector positions used are 0 account number, 3 expiry, 5 amount, 10 payment type, 13
            // trace number, 14 PIN for non-type-3 payments and 15 tax. A shorter vector throws,
            // and the method returns null.
            String primaryAccountNumber = (String)purchaseTransVector.get(0);
            String processingCode = "";
            String debitCardPinNumber = "";
            String todaysSerialNumber = "";
            todaysSerialNumber = InfoLoader.jposIncValueofToday;
            todaysSerialNumber = todaysSerialNumber != null ? todaysSerialNumber : "0";
            // Left-pad the serial number with zeros to six digits
            int length = todaysSerialNumber.length();
            String temp = "";
            // Example: today's value 42 gives 000042. A value already six or more characters long
            // is left as it is.
            for(int i = 0; i < 6 - length; i++)
                temp = (new StringBuffer()).append(temp).append("0").toString();

            todaysSerialNumber = (new StringBuffer()).append(temp).append(todaysSerialNumber).toString();
            String paymentType = (String)purchaseTransVector.get(10);
            paymentType = paymentType != null ? paymentType : "";
            // Type 3 takes the RC processing code and sends no PIN. Every other type, including an
            // empty or missing one, takes RDD and reads the PIN from index 14.
            if(paymentType.equals("3"))
            {
                processingCode = (String)InfoLoader.htCreditTrans.get("RC");
            } else
            {
                processingCode = (String)InfoLoader.htCreditTrans.get("RDD");
                debitCardPinNumber = (String)purchaseTransVector.get(14);
            }
            String transactionAmount = (String)purchaseTransVector.get(5);
            String systemTraceAuditNumber = (String)purchaseTransVector.get(13);
            String localTransactionTime = "23";
            String localTransactionDate = "0606";
            String expirationDate = (String)purchaseTransVector.get(3);
            String posEntryMode = "012";
            String taxAmt = (String)purchaseTransVector.get(15);
            // A missing tax becomes 0, which getField54 treats as no entry.
            taxAmt = taxAmt != null ? taxAmt : "0";
            String networkInternationalId = (String)InfoLoader.hashCCDATA.get("NID");
            String terminalID = (String)InfoLoader.hashCCDATA.get("TID");
            String merchantID = (String)InfoLoader.hashCCDATA.get("MID");
            networkInternationalId = networkInternationalId != null ? networkInternationalId : "";
            terminalID = terminalID != null ? terminalID : "";
            merchantID = merchantID != null ? merchantID : "";
            systemTraceAuditNumber = systemTraceAuditNumber != null ? systemTraceAuditNumber : "0";
            String posConditionCode = "00";
            @SuppressWarnings("unused")
			String trackIIData = "";
            @SuppressWarnings("unused")
			String pinBlock = "";
            String privateField4 = "000";
            Date d = new Date();
            new VolatileSequencer();
            purchaseTransMessage.setMTI(messageTypeId);
            purchaseTransMessage.set(new ISOField(2, primaryAccountNumber));
            purchaseTransMessage.set(new ISOField(3, processingCode));
            // formatNumber throws on a null or non-numeric amount, which sends control to the
            // catch and gives a null result.
            purchaseTransMessage.set(new ISOField(4, formatNumber(transactionAmount, 2)));
            purchaseTransMessage.set(new ISOField(11, systemTraceAuditNumber));
            purchaseTransMessage.set(new ISOField(12, ISODate.getTime(d)));
            purchaseTransMessage.set(new ISOField(13, ISODate.getDate(d)));
            purchaseTransMessage.set(new ISOField(14, expirationDate));
            purchaseTransMessage.set(new ISOField(22, posEntryMode));
            purchaseTransMessage.set(new ISOField(24, networkInternationalId));
            purchaseTransMessage.set(new ISOField(25, posConditionCode));
            purchaseTransMessage.set(new ISOField(41, terminalID));
            purchaseTransMessage.set(new ISOField(42, merchantID));
            Log.debug((new StringBuffer()).append("MessagePurchaseCTrans:debitCardPinNumber  ").append("****").toString());
            if(!paymentType.equals("3"))
            {
                Log.debug((new StringBuffer()).append("MessagePurchaseCTrans:paymentType  ").append(paymentType).toString());
                // Field 52 carries four zeros followed by the PIN, stored as the string's bytes in
                // the platform default charset.
                purchaseTransMessage.set(52, (new StringBuffer()).append("0000").append(debitCardPinNumber).toString().getBytes());
            }
            String Field54 = getField54(taxAmt, "0", "0", "0", "0", "0");
            Log.debug((new StringBuffer()).append("MessagePurchaseCTrans:Field54  ==>").append(Field54).toString());
            // getField54 returns an empty string when every amount is 0, so field 54 is left out
            // rather than sent empty.
            if(Field54 != null && Field54.trim().length() > 0)
                purchaseTransMessage.set(54, Field54);
            purchaseTransMessage.set(new ISOField(60, todaysSerialNumber));
            purchaseTransMessage.set(new ISOField(63, privateField4));
        }
        catch(Exception e)
        {
            Log.error((new StringBuffer()).append("Exception in MessagePurchaseCTrans:createCreditTransMessage(Vector purchaseTransVector) =>").append(Utilities.getStackTraceAsString(e)).toString());
            // Drops the partly built message, so callers get null instead of a message with some
            // fields missing.
            purchaseTransMessage = null;
        }
        return purchaseTransMessage;
    }

    public static ISOMsg getCreditTransMessage(Vector purchaseTransVector)
    {
        ISOMsg purchaseTransMessage = null;
        try
        {
            MessagePurchaseCTrans messagePurchaseTrans = new MessagePurchaseCTrans();
            purchaseTransMessage = messagePurchaseTrans.createCreditTransMessage(purchaseTransVector);
        }
        catch(Exception exp)
        {
            Log.error((new StringBuffer()).append("Exception in MessagePurchaseCTrans:getCreditTransMessage(Vector purchaseTransVector)=>").append(Utilities.getStackTraceAsString(exp)).toString());
        }
        return purchaseTransMessage;
    }

    /**
     * Adds subString number times, at the end when mode is APPEND in any case and otherwise at the
     * front. A zero or negative count returns header unchanged.
     */
    public String addBlanksOrZeros(String header, int number, String subString, String mode)
    {
        for(int i = 0; i < number; i++)
            if(mode.equalsIgnoreCase("APPEND"))
                header = (new StringBuffer()).append(header).append(subString).toString();
            else
                header = (new StringBuffer()).append(subString).append(header).toString();

        return header;
    }

    public String checkLength(String message, int actualLength, String subString, String mode)
    {
        // Only pads. A message longer than actualLength gives a negative count and comes back
        // unchanged, not cut.
        if(message.length() != actualLength)
            message = addBlanksOrZeros(message, actualLength - message.length(), subString, mode);
        return message;
    }

    // Puts the given digit in front of every character of the message
    public String addNumber(String message, String number)
    {
        String tempMessage = "";
        // Example: message 12 with number 3 gives 3132. An empty message gives an empty string.
        for(int i = 0; i < message.length(); i++)
        {
            char c = message.charAt(i);
            tempMessage = (new StringBuffer()).append(tempMessage).append(number).append(c).toString();
        }

        return tempMessage;
    }

    // Builds field 54: length prefix, entry count, then one tagged entry per non-zero amount
    private String getField54(String tax, String ser, String gra, String inte, String auth, String fsm)
    {
        String retString = "";
        int count = 0;
        // An amount is skipped only when it equals the string 0 exactly, so 0.00 still produces an
        // entry. Example with tax 1.5 and the rest 0: if formatNumber returns 150, checkLength
        // pads it to 000000000150 and addNumber makes 24 characters. The tag 3112 brings this part
        // to 28 characters.
        if(tax != null && !tax.equals("0"))
        {
            retString = (new StringBuffer()).append(retString).append("3112").toString();
            retString = (new StringBuffer()).append(retString).append(addNumber(checkLength(formatNumber(tax, 2), 12, "0", "PREPEND"), "3")).toString();
            count++;
        }
        if(ser != null && !ser.equals("0"))
        {
            retString = (new StringBuffer()).append(retString).append("3212").toString();
            retString = (new StringBuffer()).append(retString).append(addNumber(checkLength(formatNumber(ser, 2), 12, "0", "PREPEND"), "3")).toString();
            count++;
        }
        if(gra != null && !gra.equals("0"))
        {
            retString = (new StringBuffer()).append(retString).append("3312").toString();
            retString = (new StringBuffer()).append(retString).append(addNumber(checkLength(formatNumber(gra, 2), 12, "0", "PREPEND"), "3")).toString();
            count++;
        }
        if(inte != null && !inte.equals("0"))
        {
            retString = (new StringBuffer()).append(retString).append("3412").toString();
            retString = (new StringBuffer()).append(retString).append(addNumber(checkLength(formatNumber(inte, 2), 12, "0", "PREPEND"), "3")).toString();
            count++;
        }
        if(auth != null && !auth.equals("0"))
        {
            // The fifth amount uses tag 3506 and is padded to 6 characters instead of 12, so its
            // entry is 12 characters after addNumber.
            retString = (new StringBuffer()).append(retString).append("3506").toString();
            retString = (new StringBuffer()).append(retString).append(addNumber(checkLength(formatNumber(auth, 2), 6, "0", "PREPEND"), "3")).toString();
            count++;
        }
        if(fsm != null && !fsm.equals("0"))
        {
            retString = (new StringBuffer()).append(retString).append("3612").toString();
            retString = (new StringBuffer()).append(retString).append(addNumber(checkLength(formatNumber(fsm, 2), 12, "0", "PREPEND"), "3")).toString();
            count++;
        }
        // The entry count goes through addNumber too, so one entry gives 31. In the example this
        // brings the string to 30 characters.
        retString = (new StringBuffer()).append(addNumber((new StringBuffer()).append(count).append("").toString(), "3")).append(retString).toString();
        // The length prefix is half the character count, zero-padded to four digits. Thirty
        // characters give 0015, so the example ends as 0015, 31, 3112 and then the 24-character
        // amount.
        retString = (new StringBuffer()).append(checkLength((new StringBuffer()).append(retString.length() / 2).append("").toString(), 4, "0", "PREPEND")).append(retString).toString();
        // The prefix is built even with no entries, so this reset is what makes an all-zero call
        // return an empty string.
        if(count == 0)
            retString = "";
        return retString;
    }

    /**
     * Parses with BigDecimal and rounds to the given decimals with mode 4, half-up, so 2.345 gives
     * 2.35 and 12.5 gives 12.50. The result then goes to Utilities.replace with '.' and an empty
     * string. A null or non-numeric input throws.
     */
    public String formatNumber(String dollarAmount, int decimals)
    {
        NumberFormat nF = NumberFormat.getInstance();
        nF.setMinimumFractionDigits(decimals);
        nF.setMaximumFractionDigits(decimals);
        BigDecimal bdAmount = new BigDecimal(dollarAmount);
        bdAmount = bdAmount.setScale(decimals, 4);
        return Utilities.replace(bdAmount.toString(), '.', "");
    }
}
