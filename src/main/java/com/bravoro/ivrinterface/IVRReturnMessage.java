/*
 * Maps the two-digit result codes carried in IVR replies to their text names. The codes are public
 * String constants. loadReturnMessages fills a shared static Hashtable from those constants, and
 * getReturnMessage looks a code up in that table. Loading has to run before any lookup, or every
 * lookup returns null.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class IVRReturnMessage
{
    static Logger Log = Logger.getLogger(IVRReturnMessage.class);
    private static Hashtable returnMsgHt = new Hashtable();

    /**
     * Codes are matched as exact strings, so the leading zero of 00 matters. No constant uses 01
     * to 19 or 30.
     */
    public static final String NO_ERROR                         = "00";
    public static final String INVALID_MESSAGE_NUMBER           = "20";
    public static final String INVALID_SUBSCRIBERID             = "21";
    public static final String INVALID_DENOMINATION_VALUE       = "22";
    public static final String INVALID_CARD_NUMBER              = "23";
    public static final String INVALID_AMOUNT                   = "24";
    public static final String INVALID_CARD_TYPE                = "25";
    public static final String INVALID_EXPIRY_DATE              = "26";
    public static final String INVALID_THRESHOLD_VALUE          = "27";
    public static final String INVALID_FREQUENCY_VALUE          = "28";
    public static final String INVALID_DATE                     = "29";
    public static final String NO_DATA_FOUND                    = "31";
    public static final String NO_PIN_DENOMINATIONS_AVAILABLE   = "32";
    /**
     * IVRMessageHandler.validateRequest puts this code in the ERRORCODE field of every validation
     * failure, which getReturnMessage turns into INSUFFICIENT_DATA.
     */
    public static final String INSUFFICIENT_DATA                = "33";
    public static final String WRONG_OLD_PASSWORD               = "34";
    public static final String PAYMENT_CREATION_FAILED          = "35";
    public static final String ACCOUNT_BALANCE_FAILED           = "36";
    public static final String INVALID_PAYMENT_TYPE             = "37";
    public static final String NOT_A_PREPAID_SUBSCRIBER         = "38";
    public static final String REJECTED_BY_FRAUD_MANAGEMENT     = "39";
    public static final String REJECTED_BY_FINANCIAL_INSTITUTION = "40";
    public static final String NO_RESPONSE_FROM_FINANCIAL_INSTITUTION = "41";
    public static final String PINS_NOT_AVAILABLE               = "42";
    public static final String OTHER                            = "43";
	public static final String INVALID_PAYMENT_ID               = "44";
	public static final String SET_AUTO_REPLENISHMENT_FAILED    = "45";
	public static final String PAYMENT_DETAILS_ALREADY_EXISTS   = "46";
	public static final String PAYMENT_DETAILS_NOT_FOUND        = "47";
	public static final String TO_MANY_TRANSACTIONS				= "48";
	public static final String PIN_NOT_FOUND					= "49";
	public static final String PIN_ALREADY_ACTIVATED			= "50";
	public static final String AUTHENTICATION_FAILED			= "51";

    /**
     * Load the Return Messages.
     */
    public static void loadReturnMessages()
    {
        try
        {
    	    // Calling this again repeats the same puts with the same keys, so existing values are
    	    // overwritten and the table keeps its 32 entries.
    	    returnMsgHt.put(NO_ERROR, "SUCCESS");
    	    returnMsgHt.put(INVALID_MESSAGE_NUMBER, "INVALID_MESSAGE_NUMBER");
    	    returnMsgHt.put(INVALID_SUBSCRIBERID, "INVALID_SUBSCRIBERID");
    	    returnMsgHt.put(INVALID_DENOMINATION_VALUE, "INVALID_DENOMINATION_VALUE");
    	    returnMsgHt.put(INVALID_CARD_NUMBER, "INVALID_CARD_NUMBER");
    	    returnMsgHt.put(INVALID_AMOUNT, "INVALID_AMOUNT");
    	    returnMsgHt.put(INVALID_CARD_TYPE, "INVALID_CARD_TYPE");
    	    returnMsgHt.put(INVALID_EXPIRY_DATE, "INVALID_EXPIRY_DATE");
    	    returnMsgHt.put(INVALID_THRESHOLD_VALUE, "INVALID_THRESHOLD_VALUE");
    	    returnMsgHt.put(INVALID_FREQUENCY_VALUE, "INVALID_FREQUENCY_VALUE");
    	    returnMsgHt.put(INVALID_DATE, "INVALID_DATE");
    	    returnMsgHt.put(NO_DATA_FOUND, "NO_DATA_FOUND");
    	    returnMsgHt.put(NO_PIN_DENOMINATIONS_AVAILABLE, "NO_PIN_DENOMINATIONS_AVAILABLE");
    	    returnMsgHt.put(INSUFFICIENT_DATA, "INSUFFICIENT_DATA");
    	    returnMsgHt.put(WRONG_OLD_PASSWORD, "WRONG_OLD_PASSWORD");
    	    returnMsgHt.put(PAYMENT_CREATION_FAILED, "PAYMENT_CREATION_FAILED");
    	    returnMsgHt.put(ACCOUNT_BALANCE_FAILED, "ACCOUNT_BALANCE_FAILED");
    	    returnMsgHt.put(INVALID_PAYMENT_TYPE, "INVALID_PAYMENT_TYPE");
    	    returnMsgHt.put(NOT_A_PREPAID_SUBSCRIBER, "NOT_A_PREPAID_SUBSCRIBER");
    	    returnMsgHt.put(REJECTED_BY_FRAUD_MANAGEMENT, "REJECTED_BY_FRAUD_MANAGEMENT");
    	    returnMsgHt.put(REJECTED_BY_FINANCIAL_INSTITUTION, "REJECTED_BY_FINANCIAL_INSTITUTION");
			returnMsgHt.put(NO_RESPONSE_FROM_FINANCIAL_INSTITUTION, "NO_RESPONSE_FROM_FINANCIAL_INSTITUTION");
			returnMsgHt.put(PINS_NOT_AVAILABLE, "PINS_NOT_AVAILABLE");
			// Codes 43, 44 and 45 all map to UNKNOWN ERROR, so the text alone cannot tell them
			// apart.
			returnMsgHt.put(OTHER, "UNKNOWN ERROR");
			returnMsgHt.put(INVALID_PAYMENT_ID, "UNKNOWN ERROR");
			returnMsgHt.put(SET_AUTO_REPLENISHMENT_FAILED, "UNKNOWN ERROR");
			returnMsgHt.put(PAYMENT_DETAILS_ALREADY_EXISTS, "PAYMENT_DETAILS_ALREADY_EXISTS");
			returnMsgHt.put(PAYMENT_DETAILS_NOT_FOUND, "PAYMENT_DETAILS_NOT_FOUND");
			// The text is TOO_MANY_TRANSACTIONS, spelled differently from the constant name
			// TO_MANY_TRANSACTIONS.
			returnMsgHt.put(TO_MANY_TRANSACTIONS, "TOO_MANY_TRANSACTIONS");
			returnMsgHt.put(PIN_NOT_FOUND, "PIN_NOT_FOUND");
			returnMsgHt.put(PIN_ALREADY_ACTIVATED, "PIN_ALREADY_ACTIVATED");
			returnMsgHt.put(AUTHENTICATION_FAILED, "AUTHENTICATION_FAILED");

        }
        catch (Exception exp)
        {
            // A failure is only logged, and the entries put before it stay in the table.
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRReturnMessage.loadReturnMessages()");
        }
    }

    /**
     * getReturnMessage()
     * @return String
     */
    public static String getReturnMessage(String messageId)
    {
    	// Returns null for a code with no entry or when loadReturnMessages has not run, and
    	// Hashtable.get throws NullPointerException for a null messageId. For example, 33 gives
    	// INSUFFICIENT_DATA.
    	return (String)returnMsgHt.get(messageId);
    }

}
