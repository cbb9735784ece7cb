package com.bravoro.jposinterface.jposmessage;

import com.bravoro.utilities.InfoLoader;

import java.util.Date;
import java.util.Vector;

import org.jpos.core.VolatileSequencer;
import org.jpos.iso.ISOBasePackager;
import org.jpos.iso.ISODate;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOUtil;
import org.jpos.iso.packager.ISO87BPackager;

/**
 * Builds a cancellation message by copying fields from the two messages stored for a settlement
 * transaction. These are fetched as hex through DBLogger and unpacked with ISO87BPackager.
 */
public class CancellationMessage {

    /**
     * The logger's class is looked up by name once and cached in cancellationMessageClass.
     */
    static org.apache.log4j.Logger Log = org.apache.log4j.Logger.getLogger(CancellationMessage.cancellationMessageClass == null ? cancellationMessageClass = loadClass("com.bravoro.jposinterface.jposmessage.CancellationMessage") : CancellationMessage.cancellationMessageClass);

    /**
     * Reads vector index 10, index 13 and, for payment type "3", index 14. If the stored incoming
     * message yields no authorization number, the returned ISOMsg is empty, with no MTI and no
     * fields. On any exception the error is logged and the message built so far is returned, not
     * null.
     */
    private ISOMsg createCancelMessage(Vector cancellationVector) throws ISOException {

		ISOMsg cancelMessage = new ISOMsg();

		try {

			/********** Message Identifier. **************/
			String messageTypeId = "0400";


			String bitMap         = "0000000";
			String debitCardPinNumber = "";
			// Index 13 is the settlement transaction ID that keys both stored messages.
			String settlementTransID 	= (String)cancellationVector.get(13);
			/**********************************************************************************************/
			String todaysSerialNumber = "";
			todaysSerialNumber = InfoLoader.jposIncValueofToday;
			todaysSerialNumber = todaysSerialNumber  == null ? "0" : todaysSerialNumber;
			int len = todaysSerialNumber.length();
			String str  = "";
			for(int i = 0; i < 6 - len;i ++){
				str += "0";
			}
			todaysSerialNumber  = str + todaysSerialNumber;

			/**********************************************************************************************/
			/*******************filed-2  Pan************************************/
			String primaryAccountNumber   ;
			/*******************filed-3  Proceeding Code************************/
			String processingCode ;

			String paymentType 	= (String)cancellationVector.get(10);
			paymentType			= (paymentType == null ?"":paymentType);
			/*******************filed-52  Pin Block**************************/

			if (paymentType.equals("3")) {
				processingCode = (String)InfoLoader.htDebitTrans.get("PC");
				debitCardPinNumber = (String)cancellationVector.get(14);
			}else {

				processingCode = (String)InfoLoader.htDebitTrans.get("PD");
				debitCardPinNumber = "";

			}

			// cancelISOMsg is unpacked from the "InComming" record and resISOMsg from the
			// "OutGoing" record. Later fields come from one or the other as marked on each read.
			String hexCancelMessage  = com.bravoro.jposinterface.jposutility.DBLogger.getTransactionCLOB(settlementTransID,"InComming");
			String hexOriginalMessage  = com.bravoro.jposinterface.jposutility.DBLogger.getTransactionCLOB(settlementTransID,"OutGoing");
			// A missing incoming record is treated as an empty hex string.
			hexCancelMessage = hexCancelMessage  == null ? "":hexCancelMessage;
	        ISO87BPackager packager = new ISO87BPackager();
			ISOMsg cancelISOMsg = new ISOMsg ();
	        cancelISOMsg.setPackager(packager);
			cancelISOMsg.unpack (ISOUtil.hex2byte(hexCancelMessage));
			// Prints the unpacked message with card fields removed.
			dumpProtected(cancelISOMsg);
			ISOMsg resISOMsg = new ISOMsg ();
	        resISOMsg.setPackager(packager);
			resISOMsg.unpack (ISOUtil.hex2byte(hexOriginalMessage));
			dumpProtected(resISOMsg);
			primaryAccountNumber 	= resISOMsg.getString(2);
			// The processing code from the outgoing message replaces the one chosen above from the
			// payment type.
			processingCode = resISOMsg.getString(3);
			/*******************filed-4  Transaction Amount*******************************/
			String transactionAmount = cancelISOMsg.getString(4);;

			/*******************filed-11  System Trace Audit Number***/
			String systemTraceAuditNumber  = cancelISOMsg.getString(11);

			/*******************filed-12  Local Transition time*****************************************/
			/*******************filed-13  Local Transition Date**************************/

			/*******************filed-14  Expiry Date**********************************/
			String expirationDate  = resISOMsg.getString(14);



			/*******************filed-22  POS_ENTRY_MODE**********************************/
			String posEntryMode	= resISOMsg.getString(22);
			/*******************filed-24  Network International Id****************************/
			String networkInternationalId = cancelISOMsg.getString(24);

			/*******************filed-25  POS_CONDITION_CODE********************************/
			String posConditionCode = resISOMsg.getString(25);



			/*******************filed-35  Track 2 Data***************************************/
			String trackIIData      		= "";
			/*******************filed-37  Retrival Reference Number***********************************/
			String retrievalRefNumber   = "";
			/*******************filed-38  Authorization Number***********************************/
			String authorizationNumber    = "";
			// The retrieval reference and authorization number are copied only when field 39 of
			// the incoming message is "00". Otherwise both stay empty, and the message is left
			// unpopulated.
			if(cancelISOMsg.getString(39)!= null && cancelISOMsg.getString(39).equals("00")){
				retrievalRefNumber = cancelISOMsg.getString(37);
				authorizationNumber = cancelISOMsg.getString(38);
			}

			/*******************filed-41  Terminal Id ************************************************/
			String terminalID = cancelISOMsg.getString(41);

			/*******************filed-42  Merchant Id ***********************************************/
			String merchantID =resISOMsg.getString(42);


			/*******************filed-54  Additional Amount **********************************************/
			String additionalAmount = "";

			/*******************filed-60  Active Lot Number **********************************************/
			String activeLotNumber = resISOMsg.getString(60);

			/*******************filed-63  Private Use Field**********************************************/
			String privateField4 = resISOMsg.getString(63);


			// Null fields from either stored message become empty strings, so every ISOField below
			// gets a non-null value.
			primaryAccountNumber 		= (primaryAccountNumber 		== null ? "":primaryAccountNumber		);
			processingCode 					= (processingCode 					== null ? "":processingCode					);
			transactionAmount 			= (transactionAmount 				== null ? "":transactionAmount	 		);
			systemTraceAuditNumber 	= (systemTraceAuditNumber		== null ? "":systemTraceAuditNumber	);
			expirationDate 					= (expirationDate 					== null ? "":expirationDate					);
			posEntryMode 						= (posEntryMode 						== null ? "":posEntryMode						);
			networkInternationalId 	=	(networkInternationalId 	== null ? "":networkInternationalId	);
			posConditionCode				= (posConditionCode					== null ? "":posConditionCode				);
			trackIIData								= (trackIIData 							== null ? "":trackIIData 						);
			retrievalRefNumber			= (retrievalRefNumber				== null ? "":retrievalRefNumber			);
			authorizationNumber			= (authorizationNumber			== null ? "":authorizationNumber		);
			terminalID							 	= (terminalID       						== null ? "":terminalID       	);
			merchantID							=	(merchantID		          	== null ? "":merchantID				);
			additionalAmount        =	(additionalAmount       == null ? "":additionalAmount	);
			activeLotNumber					=	(activeLotNumber	        == null ? "":activeLotNumber	);
			privateField4						= (privateField4						== null ? "":privateField4						);
			/************************** Variable Declaration Ends **********************************/

			if(authorizationNumber!=null && authorizationNumber.trim().length()>0) {
			// Reached only with a non-blank authorization number. Time and date are taken fresh
			// from the current clock rather than copied from the stored messages.
			Date d = new Date();
			VolatileSequencer volatileSequencer = new VolatileSequencer();
			/************************ Message Populating Starts ***************************************/
			cancelMessage.setMTI(messageTypeId);
			cancelMessage.set( new ISOField( 2    , primaryAccountNumber));
			cancelMessage.set( new ISOField( 3    , processingCode));
			// The amount is copied exactly as stored in the incoming message, with no rounding or
			// padding.
			cancelMessage.set( new ISOField( 4    , transactionAmount));
			cancelMessage.set( new ISOField( 11   , systemTraceAuditNumber));
			cancelMessage.set( new ISOField( 12   , ISODate.getTime(d)));
			cancelMessage.set( new ISOField( 13   , ISODate.getDate(d)));
			cancelMessage.set( new ISOField( 14   , expirationDate));
			cancelMessage.set( new ISOField( 22   , posEntryMode));
			cancelMessage.set( new ISOField( 24   , networkInternationalId));
			cancelMessage.set( new ISOField( 25   , posConditionCode));
			cancelMessage.set( new ISOField( 37   , retrievalRefNumber));
			cancelMessage.set( new ISOField( 38   , authorizationNumber));
			cancelMessage.set( new ISOField( 41   , terminalID));
			cancelMessage.set( new ISOField( 42   , merchantID));
			cancelMessage.set( new ISOField( 60   , activeLotNumber));
			cancelMessage.set( new ISOField( 63   , privateField4));


			/************************** Message Populating complete  *******************************/
			}
			return cancelMessage;
		} catch (Exception e) {
			Log.error("Exception in CancellationMessage:createCancelMessage(Vector cancellationVector)=>"+com.bravoro.common.Utilities.getStackTraceAsString(e));
		}
		return cancelMessage;
	}





	public static ISOMsg getCancellationMessage(Vector cancelVector) {
		ISOMsg cancellationMessage = null;
		try {
			CancellationMessage cancelMessage = new CancellationMessage();
			cancellationMessage = cancelMessage.createCancelMessage(cancelVector);
		} catch (Exception exp) {
			Log.error("Exception in CancellationMessage:getCancellationMessage(Vector cancelVector)=>"+com.bravoro.common.Utilities.getStackTraceAsString(exp));
		}
		return cancellationMessage;
	}

    /**
     * Unsets card fields 2, 14, 35, 45 and 52 on a clone, not on msg itself, then dumps the clone
     * to standard output with the "--> " prefix.
     */
    private static void dumpProtected(ISOMsg msg) {
        ISOMsg copy = (ISOMsg) msg.clone();
        int[] cardFields = {2, 14, 35, 45, 52};
        for (int i = 0; i < cardFields.length; i++)
            copy.unset(cardFields[i]);
        copy.dump(System.out, "--> ");
    }

    static Class cancellationMessageClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so it can be called from a
     * static field initialiser.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
