package com.bravoro.atminterface.replenishment;

import com.bravoro.common.Utilities;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
*
* <pre>
* <B>ATMReturnMessage</B>   The class is responsible for storing the all the return messages
* and provide methods for loading them into memory and returing the error message
* for the given error code.
*
*/

public class ATMReturnMessage {

	/**
	 * Codes are three-digit strings compared exactly, so "0" does not match "000".
	 */
	static Logger Log = Logger.getLogger(ATMReturnMessage.class);

	/** A hashtable to store the return messages */

	private static Hashtable returnMsgHt = new Hashtable();

	/** Alpha-numeric codes for all constants*/

  	public static final String	SUCCESS = "000"; 	
	public static final String PHONE_NOT_EXIST = "001"; 	
		
	public static final String	INACTIVE_PHONE = "002";
		
	public static final String DUPLICATE_TRANSACTION = "010";
	
	public static final String INCORRECT_VALUE = "011";

	public static final String	TRANS_NOT_EXIST_FOR_REVERSING = "020"; 	
	
	public static final String	TRANS_PREVIOUSLY_REVESED = "021";	

	public static final String	MNTS_ALREADY_CONSUMED_CANNOT_BE_REVERSED = "022";	

	public static final String	GENERAL_ERROR_INCORRECT_MESSAGE = "998";	

	public static final String	GENERAL_ERROR_SYSTEM_NOT_AVAILABLE = "999"; 	
	
	
	public ATMReturnMessage() {
	}	

	/**
	The method <i>loadReturnMessages()</i> is used to load the return 
	messages into the hashtable.
	*/

	public static void loadReturnMessages() {

		// The table is static and empty until this runs, so it must be loaded before any request
		// is handled. Calling it again only overwrites the same entries.
		try {

 	   		returnMsgHt.put(SUCCESS, "Exito");		
	   		returnMsgHt.put(PHONE_NOT_EXIST, "Tel\u00e9fono no existe");		
	   		returnMsgHt.put(INACTIVE_PHONE, "Tel\u00e9fono inactivo");
	   		
	   		returnMsgHt.put(DUPLICATE_TRANSACTION, "Transacci\u00f3n duplicada");	   		
	   		returnMsgHt.put(INCORRECT_VALUE, "Valor incorrecto");	   		

		
	   		returnMsgHt.put(TRANS_NOT_EXIST_FOR_REVERSING, "Transacci\u00f3n no existe para reversar");	   			   		
	   		returnMsgHt.put(TRANS_PREVIOUSLY_REVESED, "Transacci\u00f3n reversada anteriormente");	   			   		
	   		returnMsgHt.put(MNTS_ALREADY_CONSUMED_CANNOT_BE_REVERSED, "Minutos ya consumidos, no se puede reversar");	   			   		

	   		returnMsgHt.put(GENERAL_ERROR_INCORRECT_MESSAGE, "Error general. Mensaje incorrecto");	   		
	   		returnMsgHt.put(GENERAL_ERROR_SYSTEM_NOT_AVAILABLE, "Error general. Sistema no disponible");	   		

		}
		catch(Exception exp) 	{

			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + 
			"ATMInterface::ATMReturnMessage.loadReturnMessages()");

		}

	}

	/**
	The method <i>getReturnMessage()</i> is used to return the mapped error 
	description for the error code passed on.
	*/

	public static String getReturnMessage(String messageId) 
	{
		// Returns null for an unknown code or before loading. ATM24Reverse calls trim() on the
		// result, which fails on null.
		return (String) returnMsgHt.get(messageId);
	}


}
