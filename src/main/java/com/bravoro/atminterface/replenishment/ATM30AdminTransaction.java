package com.bravoro.atminterface.replenishment;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import org.apache.log4j.Logger;

/**
*
* <pre>
* <B>ATM30AdminTransaction</B>   The class is responsible handling the requests received from the ATM.
*
*/

public class ATM30AdminTransaction {

	/**
	 * ATM code 30 handler: a keep-alive that records when a message last arrived and always
	 * answers success.
	 */
	static Logger Log = Logger.getLogger(ATM30AdminTransaction.class);

	/** The <i>atmRequest</i> member variable represents the incoming request message
	from the ATM and the <i>atmResponse</i> represents the outgoing transaction
	response to the ATM*/

	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;

	public ATM30AdminTransaction() {
	}

	/** The method <i>setRequestValues()</i> creates an instance for the outgoing
	transaction response message; the incoming request is not kept*/  	

	public void setRequestValues(ATMMessage atmRequest) {
		// The request is not stored, since processRequest reads nothing from it.
		this.atmResponse = new ATMMessage("", 2);
	}

	/**
	The method <i>processRequest()</i> is used to process the 30 (Admin transaction)
	request message received from the ATM. */

	public ATMMessage processRequest() {

		try {

                        // InfoLoader.ATM_LAST_MESSAGE_RECEIVED is static and shared by every
                        // handler. Integer division truncates, so 125000 ms gives 2.
                        System.out.println("ATM - Before setting InfoLoader.ATM_LAST_MESSAGE_RECEIVED : "+InfoLoader.ATM_LAST_MESSAGE_RECEIVED);

                        // time of the last message received, in minutes
                        InfoLoader.ATM_LAST_MESSAGE_RECEIVED = System.currentTimeMillis()/60000;

                        System.out.println("ATM - After setting InfoLoader.ATM_LAST_MESSAGE_RECEIVED : "+InfoLoader.ATM_LAST_MESSAGE_RECEIVED);

			// No check is made, so the answer is always "000".
			atmResponse.appendItem("CODMSG", "30"); 			
			atmResponse.appendItem("RETORNO", "000"); 	

			String errorMsg = ATMReturnMessage.getReturnMessage("000");

			atmResponse.appendItem("RETMSG", errorMsg); 			

		}
		catch(Exception exp) {

			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + 
			"ATMInterface::ATM30AdminTransaction.processRequest()");

		}

		/**
		return the response back to the caller
		*/

		return this.atmResponse;

	}	

}
