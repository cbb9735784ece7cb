package com.bravoro.atminterface.replenishment;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

/**
*
* <pre>
* <B>ATM24Reverse</B>   The class is responsible handling the requests received from the ATM.
*
*/

public class ATM24Reverse {

	/**
	 * ATM code 24 handler: reverses a PIN transaction identified by NUMTRAN.
	 */
	static Logger Log = Logger.getLogger(ATM24Reverse.class);

	/** The <i>atmRequest</i> member variable represents the incoming request message
	from the ATM and the <i>atmResponse</i> represents the outgoing transaction
	response to the ATM*/

	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;

	public ATM24Reverse() {
	}

	/** The method <i>setRequestValues()</i> is used to set the incoming request message
	and create an instance for the outgoing transaction response message*/  	

	public void setRequestValues(ATMMessage atmRequest) {

		this.atmRequest = atmRequest;
		this.atmResponse = new ATMMessage("", 2);

	}

	/**
	The method <i>processRequest()</i> is used to process the 24 (Reversing transaction)
	request message received from the ATM. */

	public ATMMessage processRequest() {

		String errorMsg = "", phoneNbr = "";
		String finInstRefNbr = "", cancelResult = "999";
		String amount = "";

		try {

			/**
			check for the phone number and also check for incoming values in the request
			*/

			phoneNbr = atmRequest.getValue("TELEFONO");

			// "NONE" means no phone. A non-empty phone must be exactly SUB_NUMBER_LENGTH long
			// after trimming or the result is "001", while an empty phone is accepted.
			if(phoneNbr.equalsIgnoreCase("NONE")) phoneNbr="";
			else if(phoneNbr.trim().length() != SystemVariables.SUB_NUMBER_LENGTH && phoneNbr.trim().length() != 0) {
				cancelResult = "001";
				errorMsg = ATMReturnMessage.getReturnMessage(cancelResult);	            
			}

			amount = atmRequest.getValue("VALOR");

			// An empty errorMsg means the phone check passed. The amount is only checked in that
			// case.
			if(errorMsg.trim().length() == 0) {

			/**
			check for the incoming amount
			*/

				if((Double.parseDouble(amount)) < 0) {
					// Only negative amounts are rejected, so zero passes. A non-numeric amount
					// throws and ends in the catch with "999".
					cancelResult = "011";
	    			errorMsg = ATMReturnMessage.getReturnMessage(cancelResult);
				}

				else {

					finInstRefNbr = atmRequest.getValue("NUMTRAN");

					// The cancel result code is sent to the ATM unchanged.
					cancelResult = ATMUtil.cancelPinTransaction(finInstRefNbr, phoneNbr, ATMConstants.BANK_ID, "", "", amount);

					errorMsg = ATMReturnMessage.getReturnMessage(cancelResult);

				}

			}

			atmResponse.appendItem("CODMSG", "24"); 			
			atmResponse.appendItem("RETORNO", cancelResult); 			
			atmResponse.appendItem("RETMSG", errorMsg); 						
			// NUMTRAN stays empty unless the cancel step was reached.
			atmResponse.appendItem("NUMTRAN", finInstRefNbr);			

		}
		catch(Exception exp) {

			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + 
			"ATMInterface::ATM24Reverse.processRequest()");

			cancelResult = "999";
			// The response is rebuilt from scratch so items appended before the failure are
			// dropped.
			this.atmResponse = new ATMMessage("", 2);
			atmResponse.appendItem("CODMSG", "24");
			atmResponse.appendItem("RETORNO", cancelResult);
			atmResponse.appendItem("RETMSG", ATMReturnMessage.getReturnMessage(cancelResult));
			atmResponse.appendItem("NUMTRAN", finInstRefNbr);

		}

		/**
		return the response back to the caller
		*/

		return this.atmResponse;

	}	

}
