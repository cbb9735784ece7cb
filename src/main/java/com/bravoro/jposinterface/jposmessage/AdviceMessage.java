/*
 * Builds a jPOS ISOMsg with MTI 0220 from a positional Vector of transaction strings plus the
 * network, terminal and merchant IDs held in InfoLoader.hashCCDATA. The static getAdviceMessage
 * creates an instance and calls the private createAdviceMessage. That method reads vector slots 0,
 * 3, 5 and 10, fills fields 2 through 63 (many with empty strings or fixed values) and returns the
 * message. Any exception while building, such as a short vector or a non-numeric amount, is logged
 * and turns the result into null, so callers must check for null.
 */
package com.bravoro.jposinterface.jposmessage;

import com.bravoro.utilities.InfoLoader;

import java.util.Date;
import java.util.Vector;

import org.jpos.core.VolatileSequencer;
import org.jpos.iso.ISODate;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;

/**
 * Title: AdviceMessage.java
 * Description: <p>
 * create advice message based on passed vector
 */
public class AdviceMessage {

    /**
     * The logger is keyed on the class object, which is looked up once by name through loadClass
     * and cached in adviceMessageClass; a failed lookup surfaces as NoClassDefFoundError while the
     * class is being initialised.
     */
    static org.apache.log4j.Logger Log = org.apache.log4j.Logger.getLogger(AdviceMessage.adviceMessageClass == null ? adviceMessageClass = loadClass("com.bravoro.jposinterface.jposmessage.AdviceMessage") : AdviceMessage.adviceMessageClass);

    /**
     * The vector must hold String values at index 0 (PAN), 3 (expiry), 5 (amount) and 10 (payment
     * type), so it needs at least 11 elements; a shorter vector or a non-String entry throws, and
     * the catch below turns that into a null result.
     */
    private ISOMsg createAdviceMessage(Vector adviceVector)throws ISOException{
	ISOMsg adviceMessage = new ISOMsg();
	try{
		/********* Message Identifier. **************/
		String messageTypeId = "0220";
		String bitMap = "0000000";
		/********** Variable Declaration Starts *****************/
		/*******************filed-2  Pan************************/
		String primaryAccountNumber = (String)adviceVector.get(0);
		/*******************filed-3  Proceeding Code************************/
		String processingCode = "";
		String paymentType 	= (String)adviceVector.get(10);
		// A null payment type is treated as empty so the equals call cannot throw; any value other
		// than "3", including null, gets processing code 009000.
		paymentType			= (paymentType == null ?"":paymentType);
		if (paymentType.equals("3"))
			processingCode = "000000";
		else
			processingCode = "009000";
		/*******************filed-4  Transaction Amount***********************/
		String transactionAmount = (String)adviceVector.get(5);
		/*******************filed-11  System Trace Audit Number**************************/
		String systemTraceAuditNumber = "";
		/*******************filed-12  Local Transition time**************************/
		String localTransactionTime = "";
		/*******************filed-13  Local Transition Date**************************/
		String localTransactionDate 	= "";
		/*******************filed-14  Expiry Date*******************************/
		String expirationDate = (String)adviceVector.get(3);
		/*******************filed-22  POS_ENTRY_MODE************************************/
		String posEntryMode	= "";
		/*******************filed-24  Network International Id***************************/
		String networkInternationalId = (String)InfoLoader.hashCCDATA.get("NID");
		/*******************filed-41/42  Terminal Id / Merchant Id *************************/
		String  terminalID 	= (String)InfoLoader.hashCCDATA.get("TID");
		String  merchantID  	= (String)InfoLoader.hashCCDATA.get("MID");
		/*******************filed-25  POS_CONDITION_CODE*************************************/
		String posConditionCode = "23";
		/*******************filed-35  Track 2 Data ****************************************/
		String trackIIData = "";
		/*******************filed-37  Retrival Reference Number*****************************/
		String retrievalRefNumber = "";
		/*******************filed-38  Authorization Number*********************************/
		String authorizationNumber = "";
		/*******************filed-52  Pin Block    *****************************************/
		String pinBlock                     = "11101101";
		/*******************filed-54  Additional Amount *************************************/
		String additionalAmount 			= "";
		/*******************filed-60  Active Lot Number **********************************/
		String activeLotNumber              = "";
		/*******************filed-63  Private Field *************************************/
		String privateField4               = "";
		/************************** Variable Declaration Ends **********************************/
		Date d = new Date();
		VolatileSequencer volatileSequencer = new VolatileSequencer();
		/************************ Message Populating Starts ***************************************/
		adviceMessage.setMTI			  (messageTypeId);
		adviceMessage.set( new ISOField( 2    , primaryAccountNumber));
		adviceMessage.set( new ISOField( 3    , processingCode));
		// The amount string is parsed as a BigDecimal, rounded half-up to two places and has its
		// '.' replaced by an empty string, so "12.345" becomes 12.35 and then "1235"; a null or
		// non-numeric amount throws here and the whole message becomes null.
		adviceMessage.set( new ISOField( 4    , com.bravoro.common.Utilities.replace(new java.math.BigDecimal(transactionAmount).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toString(), '.', "")));
		adviceMessage.set( new ISOField( 11   , systemTraceAuditNumber));
		// Fields 12 and 13 are both formatted from the single Date captured above, so time and
		// date describe the same instant.
		adviceMessage.set( new ISOField( 12   , ISODate.getTime(d)));
		adviceMessage.set( new ISOField( 13   , ISODate.getDate(d)));
		adviceMessage.set( new ISOField( 14   , expirationDate));
		adviceMessage.set( new ISOField( 22   , posEntryMode));
		adviceMessage.set( new ISOField( 24   , networkInternationalId));
		adviceMessage.set( new ISOField( 25   , posConditionCode));
		adviceMessage.set( new ISOField( 35   , trackIIData));
		adviceMessage.set( new ISOField( 37   , retrievalRefNumber));
		adviceMessage.set( new ISOField( 38   , authorizationNumber));
		adviceMessage.set( new ISOField( 41   , terminalID));
		adviceMessage.set( new ISOField( 42   , merchantID));
		// Field 52 is set from the raw bytes of the fixed string through the byte-array overload
		// rather than as a string ISOField.
		adviceMessage.set( 52, pinBlock.getBytes());
		adviceMessage.set( new ISOField( 54   , additionalAmount));
		adviceMessage.set( new ISOField( 60   , activeLotNumber));
		adviceMessage.set( new ISOField( 63   , privateField4));
		/************************** Message Populating complete  *******************************/
	}catch(Exception e){
		// Any failure, including an ISOException from a set call, is logged with its stack trace,
		// and null is returned instead of a partly filled message.
		Log.error("Exception in AdviceMessage:createAdviceMessage(Vector adviceVector)=>"+com.bravoro.common.Utilities.getStackTraceAsString(e));
		adviceMessage = null;
	}
		return adviceMessage;
	}

	/**
	 * Public entry point; it does not throw and returns null whenever the message could not be
	 * built.
	 */
	public static ISOMsg getAdviceMessage(Vector adviceVector){
		ISOMsg adviceISOMessage = null;
		try{
			AdviceMessage adviceMessage = new AdviceMessage();
			adviceISOMessage = adviceMessage.createAdviceMessage(adviceVector);

		}catch(Exception exp){
			Log.error("Exception in AdviceMessage:getAdviceMessage(Vector adviceVector)=>"+com.bravoro.common.Utilities.getStackTraceAsString(exp));
		}
		return  adviceISOMessage;
	}
/************************************** Helpers **********************************************/
	static Class adviceMessageClass;

	/**
	 * Resolves the class by name for the logger initialisation; ClassNotFoundException is rethrown
	 * as NoClassDefFoundError, an Error that callers are not forced to catch.
	 */
	static Class loadClass(String className) {
		try {
		   return Class.forName(className);
		} catch (ClassNotFoundException notFound){
		    throw new NoClassDefFoundError(notFound.getMessage());

		}
   }
}
