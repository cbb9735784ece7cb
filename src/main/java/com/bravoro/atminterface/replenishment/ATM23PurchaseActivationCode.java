package com.bravoro.atminterface.replenishment;

import com.bravoro.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
*
* <pre>
* <B>ATM23PurchaseActivationCode</B>   The class is responsible handling the requests received from the ATM.
*
*/

public class ATM23PurchaseActivationCode {

	/**
	 * ATM code 23 handler: buys an activation code (PIN) for the requested denomination and
	 * returns it with taxes, serial, expiry and card number.
	 */
	static Logger Log = Logger.getLogger(ATM23PurchaseActivationCode.class);

	/** The <i>atmRequest</i> member variable represents the incoming request message
	from the ATM and the <i>atmResponse</i> represents the outgoing transaction
	response to the ATM*/

	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;

	public ATM23PurchaseActivationCode() {
	}

	/** The method <i>setRequestValues()</i> is used to set the incoming request message
	and create an instance for the outgoing transaction response message*/  	

	public void setRequestValues(ATMMessage atmRequest) {

		this.atmRequest = atmRequest;
		// A fresh response is made on every call, and processRequest only appends to it. Calling
		// processRequest twice without this call appends every item a second time.
		this.atmResponse = new ATMMessage("", 2);

	}

	/**
	The method <i>processRequest()</i> is used to process the 23 (Purchase activation code
	transaction) request message received from the ATM. */

	public ATMMessage processRequest() {

		try {

			int denomId = 1;
			String errorMsg = "", errorCode = "";

			//get the message parameter values from the request		

			String atmTransId         = atmRequest.getValue("NUMTRAN");
			String subscriberId       = "";
			String distributorId      = ATMConstants.BANK_ID;
			String denomValue         = atmRequest.getValue("VALOR");
			String airERSTransNbr     = "";
			String pinNumber          = "";
			String numNv              = "";
			String valueICE           = "0.0";
			String valueIVA           = "0.0";
			String cardNumber         = "";
			String expiryDate         = "";
			String totalAmt           = "0.0";
			String retMsg 						= "";				

			StringTokenizer strTok = null;

			Hashtable purchasePinResultHt = null;
			Hashtable taxHt               = new Hashtable();

			// The returned code decides the flow. "000" goes on to the purchase, "011" is sent
			// back as is, and any other code becomes "999".
			String retVal = ATMUtil.validateDenomination(denomValue);

			if(retVal.equalsIgnoreCase("000"))
			{
				 purchasePinResultHt = ATMUtil.purchasePin(subscriberId, distributorId, denomValue, atmTransId);

				 // Key "D" holds the status. Only "DONE" is a success, "NOT_A_VALID_SUBSCRIBER"
				 // maps to "001", and anything else maps to "999".
				 retMsg = (String)purchasePinResultHt.get("D");

				if(retMsg.equals("DONE")) {

					errorCode = "000";

					// retVal now holds the '#'-separated purchase record from key "B", not a
					// validation code.
					retVal = (String)purchasePinResultHt.get("B");

					if(purchasePinResultHt.get("ATMBELL") != null) {
					   numNv = (String) purchasePinResultHt.get("ATMBELL");
					}

					taxHt = (Hashtable)purchasePinResultHt.get("TAX");

					//get the values from the tax hashtable based on the key

					Enumeration enumTax = taxHt.keys();
					String key = "";

					while (enumTax.hasMoreElements()) {

						key = (String) enumTax.nextElement();

						// Keys are matched case-insensitively by substring, with ICE tested before
						// IVA. If several keys match, the last one seen in the Hashtable's
						// unordered enumeration wins.
						if(key.toUpperCase().indexOf("ICE") != -1)
							valueICE = (String) taxHt.get(key);

						else if(key.toUpperCase().indexOf("IVA") != -1)
							valueIVA = (String) taxHt.get(key);

					}

					/**
					handling null values and default to zero if values are not returned.
					*/

					strTok = new StringTokenizer(retVal, "#");

					// Fields are read by position: 2 is the PIN, 3 the total, 7 the serial, 9 the
					// expiry and 10 the card number. StringTokenizer drops empty fields, so an
					// empty field shifts every later position.
					if(strTok.hasMoreTokens())    strTok.nextToken();//skip 1

					if(strTok.hasMoreTokens())    pinNumber = strTok.nextToken();

					if(strTok.hasMoreTokens())
					{
						totalAmt = strTok.nextToken();

						// A blank total becomes "0.0" so the parseDouble below does not throw.
						totalAmt = (totalAmt == null || totalAmt.trim().length() == 0) ? "0.0":totalAmt;

					}
					if(strTok.hasMoreTokens())    strTok.nextToken();//skip 4
					if(strTok.hasMoreTokens())    strTok.nextToken();//skip 5
					if(strTok.hasMoreTokens())    strTok.nextToken();//skip 6

					if(strTok.hasMoreTokens())    airERSTransNbr = strTok.nextToken();

					if(strTok.hasMoreTokens())    strTok.nextToken();//skip 8

					if(strTok.hasMoreTokens())
					{
						expiryDate = strTok.nextToken();//expiry date

						System.out.println("Expiry Dtae " +expiryDate);
						
						// The expiry comes in as dd/MM/yyyy and goes out as yyyy-MM-dd. A parse
						// failure throws, and the catch below returns the response without its
						// items.
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						Date dt = sdf.parse(expiryDate);
						TimeZone tz = TimeZone.getDefault();
						expiryDate = String.valueOf(Utilities.getTodaysDate(tz, "yyyy-MM-dd", dt));						

					}

					if(strTok.hasMoreTokens())    cardNumber = strTok.nextToken();

					/**
					calculate the total amount
					*/

					totalAmt = (Double.parseDouble(totalAmt) - Double.parseDouble((String) taxHt.get("TOTAL_TAX")))+"";

					// VALORN is the total minus TOTAL_TAX, for example 10.0 - 1.2 = 8.8. A missing
					// TOTAL_TAX makes parseDouble throw.
					totalAmt = Utilities.getValidAmount(totalAmt,"4");

				}
				else if (retMsg.equals("NOT_A_VALID_SUBSCRIBER"))
				{

					errorCode = "001";

				}
				else
				{

					errorCode = "999";

				}				

			}

			else if(retVal.equalsIgnoreCase("011"))
			{
				errorCode = "011";

			}
			else
			{
				errorCode = "999";

			}

			/** used to get the error message(i.e. description) for the error message
			code*/

			errorMsg = ATMReturnMessage.getReturnMessage(errorCode);

			/**
			fill the values into the response
			*/

			atmResponse.appendItem("CODMSG", "23"); 					
			// Every field is sent even on error paths, carrying its default of "" or "0.0".
			atmResponse.appendItem("RETORNO", errorCode); 		
			atmResponse.appendItem("RETMSG", errorMsg); 			
			atmResponse.appendItem("NUMTRAN", atmRequest.getValue("NUMTRAN")); 				
			atmResponse.appendItem("NUMNV", numNv); 							
			atmResponse.appendItem("VALORN", totalAmt); 							
			atmResponse.appendItem("VALORICE", valueICE); 			
			atmResponse.appendItem("VALORIVA", valueIVA); 			
			atmResponse.appendItem("NUMSERIE", airERSTransNbr); 	
			atmResponse.appendItem("EXPIRACION", expiryDate); 	
			atmResponse.appendItem("NUMACT", pinNumber); 				
			atmResponse.addCloseTag();

		}
		catch(Exception exp) {

			// The returned response holds only the items appended before the failure, possibly
			// none.
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + 
			"ATMInterface::ATM23PurchaseActivationCode.processRequest()");

		}

		/**
		return the response back to the caller
		*/

		return this.atmResponse;

	}	

}
