/*
 * Builds a jPOS ISOMsg with MTI 0400 for a cancellation from a positional Vector, a
 * caller-supplied terminal ID and values in InfoLoader: the daily serial counter, processing codes
 * in htDebitTrans, and network and merchant IDs in hashCCDATA. The static getCancelISOMessage
 * creates an instance and calls createCancelMessage. That method reads vector slots 0, 3, 5, 8,
 * 10, 12 and 13, plus 14 for payment type "3". It zero-pads the lot number and amount, prints a
 * masked summary line to standard output, then fills fields 2 through 63. Any exception is logged
 * and yields null.
 */
package com.bravoro.jposinterface.jposmessage;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

import org.jpos.core.VolatileSequencer;
import org.jpos.iso.ISODate;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;

public class CancelISOMessage {

    /**
     * The logger is keyed on the class object, resolved once by name through loadClass and cached
     * in cancelISOMessageClass.
     */
    static org.apache.log4j.Logger Log = org.apache.log4j.Logger.getLogger(CancelISOMessage.cancelISOMessageClass == null ? cancelISOMessageClass = loadClass("com.bravoro.jposinterface.jposmessage.CancelISOMessage") : CancelISOMessage.cancelISOMessageClass);

    /**
     * The vector needs at least 14 elements because index 13 is always read, and 15 when the
     * payment type is "3"; a shorter vector or a non-String entry throws and is caught below,
     * producing null.
     */
    private ISOMsg createCancelMessage(Vector cancellationVector,String terminalID) throws ISOException {

		ISOMsg cancelMessage = new ISOMsg();

		try {
			String messageTypeId = "0400";

		    String bitMap = "0000000";
			/************************ Variable Declaration Starts***************************************/
			/* today's serial number, left-padded with zeroes to 6 digits */
			String todaysSerialNumber = "";
			todaysSerialNumber = InfoLoader.jposIncValueofToday;
			// A missing counter becomes "0", and the loop then left-pads to six characters, so
			// "42" gains four zeroes to become "000042"; a value already six or more characters
			// long is left unchanged.
			todaysSerialNumber = todaysSerialNumber  == null ? "0" : todaysSerialNumber;
			int serialLen = todaysSerialNumber.length();
			String serialZeroes = "";
			for(int i = 0; i < 6 - serialLen; i++)
				serialZeroes = serialZeroes+"0";
			todaysSerialNumber = serialZeroes + todaysSerialNumber;
			/*******************filed-2  Pan************************************/
			String primaryAccountNumber   = (String)cancellationVector.get(0);
			/*******************filed-3  Proceeding Code************************/
			String processingCode = "";
			String paymentType 	= (String)cancellationVector.get(10);
			paymentType			= (paymentType == null ?"":paymentType);
			/*******************filed-52  Pin Block**************************/
			String debitCardPinNumber = "";
			// Payment type "3" takes processing code "PC" from htDebitTrans and a PIN value from
			// slot 14; every other type, including null, uses "PD" with an empty PIN.
			if (paymentType.equals("3")) {
				processingCode = (String)InfoLoader.htDebitTrans.get("PC");
				debitCardPinNumber = (String)cancellationVector.get(14);
			}else {

				processingCode = (String)InfoLoader.htDebitTrans.get("PD");
				debitCardPinNumber = "";
			}

			/*******************filed-4  Transaction Amount***********************/
			String transactionAmount         	= (String)cancellationVector.get(5);;

			/*******************filed-11  System Trace Audit Number***/
			String systemTraceAuditNumber  = (String)cancellationVector.get(13);

			/*******************filed-12  Local Transition time*****************************************/
			/*******************filed-13  Local Transition Date**************************/

			/*******************filed-14  Expiry Date*******************************/
			String expirationDate  = (String)cancellationVector.get(3);

			/*******************filed-22  POS_ENTRY_MODE*****************************/
			String posEntryMode	= "012";

			/*******************filed-24  Network International Id********************/
			String networkInternationalId  = (String)InfoLoader.hashCCDATA.get("NID");;

			/*******************filed-25  POS_CONDITION_CODE*************************************/
			String posConditionCode      = "00";

			/*******************filed-35  Track 2 Data*******************************/
			String trackIIData      		= "";
			/*******************filed-37  Retrival Reference Number***********************************/
			String retrievalRefNumber      = "";

			/*******************filed-38  Authorization Number****************************************/
			String authorizationNumber     = (String)cancellationVector.get(8);

			/*******************filed-41  Terminal Id *****************************************/

			/*******************filed-42  Merchant Id ****************************************/
			String  merchantID  = (String)InfoLoader.hashCCDATA.get("MID");

			/*******************filed-54  Additional Amount*****************************/
			String additionalAmount = "";
			/*******************filed-60  Active Lot Number **************************************/
			/*******************filed-63  Private Field 4********************************/
			String contactType        = "000";
			// The lot number defaults to the padded daily serial and is replaced by slot 12 only
			// when that slot holds non-blank text, padded to six characters the same way (so "7"
			// becomes "000007"); padding counts the untrimmed length, so surrounding spaces are
			// kept.
			String activeLotNumber = todaysSerialNumber;
			if((String)cancellationVector.get(12)!=null&&((String)cancellationVector.get(12)).trim().length()>0){
				activeLotNumber = (String)cancellationVector.get(12);
				int len= activeLotNumber.length();
				String zeroes="";
				for(int i=0;i<6-len;i++)
					zeroes = zeroes+"0";
				activeLotNumber = zeroes + activeLotNumber;
			}
			// The amount is first passed through Utilities.getValidAmount with "2", then
			// left-padded with zeroes to twelve characters; for example, a four-character result
			// such as "12.5" gains eight zeroes.
			transactionAmount = 	Utilities.getValidAmount(transactionAmount,"2");
			int len= transactionAmount.length();
			String zeroes="";
			for(int i=0;i<12-len;i++)
				zeroes = zeroes+"0";
			transactionAmount = zeroes + transactionAmount;
			// Diagnostic line printed to standard output; the PAN is passed through maskPan and
			// the |4| slot always prints a fixed "****".
			System.out.println(authorizationNumber+" |0| "+maskPan(primaryAccountNumber)+" |1| "+processingCode+" |2| "+transactionAmount+" |3| "+systemTraceAuditNumber+" |4| ****"+" |5| "+posEntryMode+" |6| "+networkInternationalId+" |7| "+posConditionCode+" |8| "+retrievalRefNumber+" |9| "+authorizationNumber+" |10| "+terminalID+" |11| "+merchantID);

			Date d = new Date();
			VolatileSequencer volatileSequencer = new VolatileSequencer();
			/************************ Message Populating Starts ***************************************/
			cancelMessage.setMTI(messageTypeId);
			cancelMessage.set( new ISOField( 2    , primaryAccountNumber));
			cancelMessage.set( new ISOField( 3    , processingCode));
			// formatNumber parses the padded string as a BigDecimal, so the leading zeroes drop
			// out again: "0000000012.5" becomes 12.50 and then "1250".
			cancelMessage.set( new ISOField( 4    , formatNumber(transactionAmount,2)));
			cancelMessage.set( new ISOField( 11   , systemTraceAuditNumber));
			cancelMessage.set( new ISOField( 12   , ISODate.getTime(d)));
			cancelMessage.set( new ISOField( 13   , ISODate.getDate(d)));
			cancelMessage.set( new ISOField( 14   , expirationDate));
			cancelMessage.set( new ISOField( 22   , posEntryMode));
			cancelMessage.set( new ISOField( 24   , networkInternationalId));
			cancelMessage.set( new ISOField( 25   , posConditionCode));
			cancelMessage.set( new ISOField( 38   , authorizationNumber));
			cancelMessage.set( new ISOField( 41   , terminalID));
			cancelMessage.set( new ISOField( 42   , merchantID));
			cancelMessage.set( new ISOField( 60   , activeLotNumber));
			cancelMessage.set( new ISOField( 63   , contactType));


			/************************** Message Populating complete  *******************************/

			return cancelMessage;
		} catch (Exception e) {
			// Any failure is logged with its stack trace, and null is returned rather than a
			// partly filled message.
			Log.error("Exception in CancelISOMessage:createCancelMessage(Vector cancellationVector)=>"+com.bravoro.common.Utilities.getStackTraceAsString(e));
			cancelMessage = null;
		}
		return cancelMessage;
	}



	/**
	 * Public entry point; it does not throw and returns null whenever the message could not be
	 * built.
	 */
	public static ISOMsg getCancelISOMessage(Vector cancelVector,String terminalID) {
		ISOMsg cancellationMessage = null;
		try {
			CancelISOMessage cancelMessage = new CancelISOMessage();
			cancellationMessage = cancelMessage.createCancelMessage(cancelVector,terminalID);
		} catch (Exception exp) {
			Log.error("Exception in CancelISOMessage:getCancelISOMessage(Vector cancelVector)=>"+com.bravoro.common.Utilities.getStackTraceAsString(exp));
		}
		return cancellationMessage;
	}



	/**
	 * formatNumber.
	 * @param dollarAmount amount as a decimal string
	 * @param decimals number of decimal places
	 * @return String
	 *
	 * Rounds the amount half-up to the given number of decimals and removes the decimal point.
	 */

	public String formatNumber(String dollarAmount,int decimals)	{

		NumberFormat nF= NumberFormat.getInstance();
		nF.setMinimumFractionDigits(decimals);
		nF.setMaximumFractionDigits(decimals);
		BigDecimal bdAmount = new BigDecimal(dollarAmount);
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so "1.005" with two decimals becomes 1.01,
		// which the replace below turns into "101"; a null or non-numeric amount throws from the
		// BigDecimal constructor.
		bdAmount = bdAmount.setScale(decimals,4);
		return com.bravoro.common.Utilities.replace(
				bdAmount.toString(), '.', "");

	}

    /**
     * Keeps only the last four characters behind a fixed prefix, so "1234567890123456" prints as
     * "****3456"; a null value or one of four or fewer characters prints only "****".
     */
    private static String maskPan(String pan) {
        if (pan == null || pan.length() <= 4)
            return "****";
        return "****" + pan.substring(pan.length() - 4);
    }

    static Class cancelISOMessageClass;

    /**
     * Resolves the class by name for the logger initialisation, rethrowing ClassNotFoundException
     * as NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
