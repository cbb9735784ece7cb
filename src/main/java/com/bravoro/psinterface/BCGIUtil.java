/*
 * Static helpers for the BCGI interface: a random request reference key, ASCII encoding of text,
 * error logging through log4j, and a lookup from a field's position to its name. getFieldName
 * chooses among the BCGIParameters constants by header flag, then message ID, then 1-based field
 * number, and returns the name with spaces in place of underscores. The lazily created Random is
 * the only mutable state, and the class has only a private constructor.
 */
package com.bravoro.psinterface;

import java.util.Random;

import org.apache.log4j.Logger;

public class BCGIUtil
{
	static Logger Log = Logger.getLogger(BCGIUtil.class);
	
	/**
	 * Exclusive upper bound for genReqRefKey, so keys fall between 0 and 1,999,999,999.
	 */
	static private int n = 2000000000;
	private static Random rand = null;

	private BCGIUtil()
	{
	}
	
	/**
	 * Creates the shared Random on the first call and reuses it afterwards, so every later key
	 * comes from the same sequence.
	 */
	public static int genReqRefKey()
	{
		try
		{
			if(rand == null)
			{
    			rand = new Random();
			}
		}
		catch(Exception exp)
		{
			cWrite(exp, "BCGIUtil", "Ctor");
		}
		
		return (rand.nextInt(n));
	}
    
	/**
	 * Has an empty body, so calls to it do nothing.
	 */
	public static void writeLog(Exception exp, String message)
	{
	}

	/**
	 * Logs only the method and class names at error level; the exception argument is not written,
	 * so its message and stack trace do not appear in the log.
	 */
	public static void cWrite(Exception exp, String className, String method)
	{
		Log.error("Exception found in " + method + " in class " + className);
	}
	
	/**
	 * Also has an empty body, so calling it has no effect.
	 */
	public static void logErrorMessage()
	{
	}
	
	/**
	 * Encodes with the JVM's "ASCII" charset. If encoding throws, including on a null message, the
	 * failure is logged and a two-byte array of zeros is returned instead.
	 */
	public static byte[] getASCIIByteStream(String message)
	{
		try
		{
    		return (message.getBytes("ASCII"));
    	}
		catch(Exception exp)
		{
			cWrite(exp, "BCGIUtil", "getASCIIByteStream(String)");
		}

		return (new byte[2]);
	}

	/**
	 * Returns the name of a field from its 1-based position. Header positions ignore messageID,
	 * while body positions depend on it. Any combination not listed, such as message IDs 40 to 46
	 * or an unknown ID, gives an empty string. Example: isHeader false, messageID 2 and
	 * fieldNumber 7 select HOME_CARRIER_ID and return "HOME CARRIER ID".
	 */
	public static String getFieldName(boolean isHeader, 
									  int fieldNumber,
                                      short messageID)
	{
		String fieldName = "";
		try
		{
			if (isHeader) //HEADER
			{
				if (fieldNumber == 1)
					fieldName = BCGIParameters.SYSTEM_ID; 
				else if (fieldNumber == 2)
					fieldName = BCGIParameters.MESSAGE_ID; 
				else if (fieldNumber == 3)
					fieldName = BCGIParameters.KEY;
				else if (fieldNumber == 4)
					fieldName = BCGIParameters.KEY_TYPE;
				else if (fieldNumber == 5)
					fieldName = BCGIParameters.CLIENT_DATA;
				else
					fieldName = "";
			}
			else
			{
				// Each branch below lists one message's body layout in field order; message 23 is
				// the longest, with 22 fields.
				if (messageID == 1)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.LANGUAGE; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.PASSCODE; 
					else if (fieldNumber == 3)
						fieldName = BCGIParameters.OPERATOR_ID;
				}
				else if (messageID == 2)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.RATE_PLAN; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.ACCOUNT_BALANCE; 
					else if (fieldNumber == 3)
						fieldName = BCGIParameters.DAYS; 
					else if (fieldNumber == 4)
						fieldName = BCGIParameters.LANGUAGE; 
					else if (fieldNumber == 5)
						fieldName = BCGIParameters.PASSCODE; 
					else if (fieldNumber == 6)
						fieldName = BCGIParameters.AGENT; 
					else if (fieldNumber == 7)
						fieldName = BCGIParameters.HOME_CARRIER_ID;
					else if (fieldNumber == 8)
						fieldName = BCGIParameters.OPERATOR_ID;
				}
				else if (messageID == 3)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.NOTE; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.NOTE_TYPE; 
					else if (fieldNumber == 3)
						fieldName = BCGIParameters.OPERATOR_ID; 
					else if (fieldNumber == 4)
						fieldName = BCGIParameters.OPERATOR_NAME;
				}
				else if (messageID == 10)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.DEBIT_CARD_ID; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.OPERATOR_ID; 
				}
				else if (messageID == 11)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.PAYMENT_AMOUNT; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.ADD_OR_SUBTRACT; 
					else if (fieldNumber == 3)
						fieldName = BCGIParameters.OPERATOR_ID;
				}
				else if (messageID == 20)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.DAYS; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.ADD_OR_SUBTRACT; 
					else if (fieldNumber == 3)
						fieldName = BCGIParameters.OPERATOR_ID;
				}
				else if (messageID == 21)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.DEBIT_CARD_STATUS; 
				}
				else if (messageID == 22)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.SUBSCRIBER_ID; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.OPERATOR_ID; 
				}
				else if (messageID == 23)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.SSN; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.REGISTRATION; 
					else if (fieldNumber == 3)
						fieldName = BCGIParameters.TITLE; 
					else if (fieldNumber == 4)
						fieldName = BCGIParameters.FIRST_NAME; 
					else if (fieldNumber == 5)
						fieldName = BCGIParameters.LAST_NAME; 
					else if (fieldNumber == 6)
						fieldName = BCGIParameters.MIDDLE_NAME; 
					else if (fieldNumber == 7)
						fieldName = BCGIParameters.BIRTH_DATE; 
					else if (fieldNumber == 8)
						fieldName = BCGIParameters.MAIDEN_NAME; 
					else if (fieldNumber == 9)
						fieldName = BCGIParameters.SEX; 
					else if (fieldNumber == 10)
						fieldName = BCGIParameters.ADDRESS1; 
					else if (fieldNumber == 11)
						fieldName = BCGIParameters.ADDRESS2; 
					else if (fieldNumber == 12)
						fieldName = BCGIParameters.ADDRESS3; 
					else if (fieldNumber == 13)
						fieldName = BCGIParameters.CITY; 
					else if (fieldNumber == 14)
						fieldName = BCGIParameters.STATE; 
					else if (fieldNumber == 15)
						fieldName = BCGIParameters.COUNTRY; 
					else if (fieldNumber == 16)
						fieldName = BCGIParameters.ZIP1; 
					else if (fieldNumber == 17)
						fieldName = BCGIParameters.ZIP2; 
					else if (fieldNumber == 18)
						fieldName = BCGIParameters.HOME_PHONE; 
					else if (fieldNumber == 19)
						fieldName = BCGIParameters.WORK_PHONE; 
					else if (fieldNumber == 20)
						fieldName = BCGIParameters.FAX; 
					else if (fieldNumber == 21)
						fieldName = BCGIParameters.EMAIL; 
					else if (fieldNumber == 22)
						fieldName = BCGIParameters.ESN;
				}
				else if (messageID == 24)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.RATE_PLAN; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.OPERATOR_ID;
				}
				else if (messageID == 30)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.OPERATOR_ID;
				}
				else if (messageID == 31)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.OPERATOR_ID;
				}
				else if (messageID == 32)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.OPERATOR_ID;

				}
				else if (messageID == 40)
				{
				}
				else if (messageID == 41)
				{
				}
				else if (messageID == 42)
				{
				}
				else if (messageID == 43)
				{
				}
				else if (messageID == 44)
				{
				}
				else if (messageID == 45)
				{
				}
				else if (messageID == 46)
				{
				}
				else if (messageID == 47)
				{
					// Messages 47 and 48 share this same three-field layout.
					if (fieldNumber == 1)
						fieldName = BCGIParameters.START_DATE; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.START_TIME; 
					else if (fieldNumber == 3)
						fieldName = BCGIParameters.END_DATE; 
				}
				else if (messageID == 48)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.START_DATE; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.START_TIME; 
					else if (fieldNumber == 3)
						fieldName = BCGIParameters.END_DATE; 
				}
				else if (messageID == 71)
				{
					if (fieldNumber == 1)
						fieldName = BCGIParameters.ADDING_NUMBER; 
					else if (fieldNumber == 2)
						fieldName = BCGIParameters.OPERATOR_ID;
				}
			}
		}
		catch(Exception exp)
		{
			cWrite(exp, "BCGIUtil", "public static String getFieldName(boolean, int, short)");
		}

		// Turns each underscore into a space; the empty string for an unmatched field comes back
		// unchanged.
		return fieldName.replace('_', ' ');
	}			
	
}
