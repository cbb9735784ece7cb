/*
 * Builds an ISO 8583 reversal (MTI 0400) with jPOS from a Vector of the original transaction's
 * values. getReverseMessage creates an instance and calls createReverseMessage. That method reads
 * the same Vector positions as the purchase message and picks a fixed processing code from the
 * payment type. It takes the network, terminal and merchant IDs from InfoLoader.hashCCDATA and
 * pads the day serial to six characters. Errors are logged and give null.
 */
package com.bravoro.jposinterface.jposmessage;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jpos.core.VolatileSequencer;
import org.jpos.iso.ISODate;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;

public class ReverseMessage {

    static Logger Log = Logger.getLogger(ReverseMessage.class);

	private ISOMsg createReverseMessage( Vector reverseVector ) throws ISOException {

		// Declared outside the try so the catch can set it to null; unlike the purchase message,
		// this one sets no fields 52 or 54.
		ISOMsg reverseMessage = new ISOMsg();
		try {
            String messageTypeId         = "0400";
            String bitMap                =  "0000000";
			String primaryAccountNumber  = (String)reverseVector.get(0);
			String systemTraceAuditNumber = (String)reverseVector.get(13);


			String todaysSerialNumber = "";
			todaysSerialNumber        = InfoLoader.jposIncValueofToday;
            // A missing counter becomes "0" and is padded to "000000" below.
            todaysSerialNumber        = (todaysSerialNumber == null)?"0":todaysSerialNumber;

            // if there are less than 6 digits, then left pad with zeros.
            int    length = todaysSerialNumber.length();
            String temp   = "";
            // Adds one zero for each character short of six, e.g. "7" becomes "000007"; longer
            // values are kept as they are.
            for (int i = 0; i < 6 - length; i++) {
				temp += "0";
            }
            todaysSerialNumber = temp + todaysSerialNumber;

			String processingCode        = "";
			// Get the POS Transaction Type
			String paymentType           = (String)reverseVector.get(10);
			paymentType                  = (paymentType == null)?"":paymentType;
			// Only "3" picks the credit code; a null or any other type gets the debit code.
			if ( paymentType.equals("3") ) { // payment type 3 indicates credit
				processingCode              = "003000";
			} else	{ //otherwise it is a debit transaction
				processingCode              = "002000";
			}
			//Get transaction amount
			String transactionAmount     = (String)reverseVector.get(5);
			String localTransactionTime  = "23";
			String localTransactionDate  = "21";
			String expirationDate        = (String) reverseVector.get(3); //gets expiration date from the reversal vector
			//get Pos Entry Mode
			String posEntryMode          = "23";
			//get the networkInternationId, merchantId and terminalID
			String networkInternationalId = (String) InfoLoader.hashCCDATA.get("NID");
			// The terminal ID comes from the shared table, not from a parameter, and a missing
			// value is not replaced with an empty string here.
			String terminalID             = (String) InfoLoader.hashCCDATA.get("TID");
			String merchantID             = (String) InfoLoader.hashCCDATA.get("MID") ;
			//get the PosConditionCode
			String posConditionCode = "23";

			String trackIIData = "";

			String pinBlock = "";
			String additionalAmount = "10";

			String privateField4   = "000";
			Date d = new Date();
			VolatileSequencer rnd = new VolatileSequencer();

			reverseMessage.setMTI (messageTypeId);
			reverseMessage.set(new ISOField(2,  primaryAccountNumber));
			reverseMessage.set(new ISOField(3,  processingCode));
			// Rounds half-up to two decimals and removes the point, so "12.5" becomes "1250"; a
			// null or non-numeric amount throws, and the catch then returns null.
			reverseMessage.set(new ISOField(4,  Utilities.replace(new java.math.BigDecimal(transactionAmount).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toString(), '.', "")));
			reverseMessage.set(new ISOField(11, systemTraceAuditNumber   ));
			// Time and date come from one Date, so fields 12 and 13 match.
			reverseMessage.set(new ISOField(12, ISODate.getTime(d)));
			reverseMessage.set(new ISOField(13, ISODate.getDate(d)));
			reverseMessage.set(new ISOField(14, expirationDate));
			reverseMessage.set(new ISOField(22, posEntryMode));
			reverseMessage.set(new ISOField(24, networkInternationalId));
			reverseMessage.set(new ISOField(25, posConditionCode));
			reverseMessage.set(new ISOField(41, terminalID));
			reverseMessage.set(new ISOField(42, merchantID));
			reverseMessage.set(new ISOField(60, todaysSerialNumber));
			reverseMessage.set(new ISOField(63, privateField4 ));

		} catch ( Exception e ) {

			Log.error("Exception in ReverseMessage:createReverseMessage(Vector reverseVector)=>" + Utilities.getStackTraceAsString(e));
			// Throws away any partly filled message so callers see null instead.
			reverseMessage = null;

		}

		return reverseMessage;

	}

	/**
	 * Static entry point that catches any exception and returns null when the message cannot be
	 * built.
	 */
	public static ISOMsg getReverseMessage( Vector reverseVector ) {

		ISOMsg reversalMessage = null;
		try {
			ReverseMessage reverseMessage = new ReverseMessage();
			reversalMessage = reverseMessage.createReverseMessage( reverseVector );
		} catch ( Exception exp ) {

			Log.error("Exception in ReverseMessage:getReverseMessage(Vector reverseVector)=>" + Utilities.getStackTraceAsString(exp));
		}
		return reversalMessage;
	}
}
