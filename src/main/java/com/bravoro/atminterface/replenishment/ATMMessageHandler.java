package com.bravoro.atminterface.replenishment;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

/**
*
* <pre>
* <B>ATMMessageHandler</B>   The class is the interface between the ATM requests and
* airERS. This class is responsible for calling the individual transactions
* related files based on the messagecode.
*
*/

public class ATMMessageHandler {

	static Logger Log = Logger.getLogger(ATMMessageHandler.class);

	/** The default constructor for the class*/

	public ATMMessageHandler() {
	}

	/**
	The method <i>sendRequest(byte[] request)</i> is the interface method that
	gets the incoming request from the requestor (i.e. the ATM)
	*/	

	public ATMMessage sendRequest(byte[] request) {

		ATMMessage atmMessage = null;		
		ATMMessage response = null;

		try {

			/**
				The request from the ATM is decoded by the following methods. The decoding
				must be done using the opposite encoding order.
			*/

			String decryptedStr = new String(ATMUtil.decrypt(request));//decode
			// Decoding reverses the sender's order: decrypt first, then URL-decode. new String
			// uses the platform default charset.
			String decodedStr = ATMUtil.getURLDecodedString(decryptedStr);

			System.out.println("received message "+decodedStr);

			atmMessage = new ATMMessage(decodedStr, 1);

			// Message codes other than 21, 22, 23, 24 and 30 leave response null, and the caller
			// receives null.
			response = null;

			/**
			Based on the message the objects are created and used
			*/

			if(atmMessage.getMsgCode().equals("21")) {//telephone number validation

				ATM21ValidateTelephone atm21ValidateTelephone = new ATM21ValidateTelephone();		
				atm21ValidateTelephone.setRequestValues(atmMessage);		
				response = atm21ValidateTelephone.processRequest();
	
			}
			else if(atmMessage.getMsgCode().equals("22")) {//activate minutes transation

				ATM22AccreditationMinutes atm22AccreditationMinutes = new ATM22AccreditationMinutes();		
				atm22AccreditationMinutes.setRequestValues(atmMessage);		
				response = atm22AccreditationMinutes.processRequest();
			}
			else if(atmMessage.getMsgCode().equals("23")) {//purchase pin transaction

				ATM23PurchaseActivationCode atm23PurchaseActivationCode = new ATM23PurchaseActivationCode();		
				atm23PurchaseActivationCode.setRequestValues(atmMessage);		
				response = atm23PurchaseActivationCode.processRequest();

			}
			else if(atmMessage.getMsgCode().equals("24")) {//cancel pin transaction

				ATM24Reverse atm24Reverse = new ATM24Reverse();		
				atm24Reverse.setRequestValues(atmMessage);		
				response = atm24Reverse.processRequest();
	  
			}
			else if(atmMessage.getMsgCode().equals("30")) {//admin transaction to maintain the keep a live message

				// The request is passed along but not kept by the code 30 handler.
				ATM30AdminTransaction atm30AdminTransaction = new ATM30AdminTransaction();		
				atm30AdminTransaction.setRequestValues(atmMessage);		
				response = atm30AdminTransaction.processRequest();
	        
			}

		}
		catch(Exception exp) {

			// On any failure null is returned, including failures during decrypting or parsing.
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + 
			"ATMInterface::ATMMessageHandler.sendRequest (String request)");

		}

		// Logs the response's toString, or "null".
		Log.debug("Encoded Response : " + response);

		return response;

	}

}
