/*
 * Builds the reply listing a subscriber's stored payment methods. After setRequestValues stores
 * the request and a fresh response, processRequest reads SUBNO. It then gathers credit cards,
 * debit cards and direct-debit accounts from IVRUtil, in that order. For each method it appends a
 * PAYMENTTYPE of "3", "4" or "5", a card type where one exists and the tail of the account number.
 * All items are indexed by one running 1-based counter shared across the three lists. The final
 * count chooses ERRORCODE "47" for none or "00" otherwise, headers come from the request with type
 * "4", and exceptions produce an unknown-error response.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.objects.CreditCardInfoSer;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
Class IVR0304GetStoredPaymentmethodMessage.
*/
public class IVR0304GetStoredPaymentmethodMessage {
	
	/**
	<b>Log</b> Logger
	*/
	static Logger Log = Logger.getLogger(IVR0304GetStoredPaymentmethodMessage.classIVR0304GetStoredPaymentmethodMessage == null ? (classIVR0304GetStoredPaymentmethodMessage = classForName("com.bravoro.ivrinterface.IVR0304GetStoredPaymentmethodMessage")) : IVR0304GetStoredPaymentmethodMessage.classIVR0304GetStoredPaymentmethodMessage);
	private com.bravoro.ivrinterface.IVRMessage ivrRequest = null;
	private com.bravoro.ivrinterface.IVRMessage ivrResponse = null;
	
	public void setRequestValues (IVRMessage msg) 
	{
		ivrRequest = msg;
		ivrResponse = new IVRMessage ("",2);
	}
	
	/**
		Builds the response listing the subscriber's stored payment methods.
		@return IVRMessage  
	*/
	public IVRMessage processRequest () {
		int paymentCount = 0;
		String accountNo = "";
		String subscriberId = "";
		try {
				// SUBNO is echoed first; when it is absent the block below is skipped, and the
				// response carries only that item.
				subscriberId = ivrRequest.getValue("SUBNO");
				ivrResponse.appendItem("SUBNO",subscriberId);
				if (subscriberId != null) {
					IVRMessage ivrMsgPaymentMethods = new IVRMessage("",2);	
					// credit card info
					ArrayList subCCInfoAl = IVRUtil.getCreditCardInfo(subscriberId);
					System.out.println("No of cresit cards = "+subCCInfoAl.size());
					if (subCCInfoAl != null && subCCInfoAl.size() > 0) {
						String desc		    = "";
						int subCCInfoAlSize = subCCInfoAl.size ();
						for(int tmpIdx=0;tmpIdx<subCCInfoAlSize ;tmpIdx++) {
							CreditCardInfoSer creditSer = new CreditCardInfoSer();
							creditSer = (CreditCardInfoSer)subCCInfoAl.get(tmpIdx);
							// Only the last four characters are sent, for example
							// "4111111111111111" becomes "1111"; a credit card number of four or
							// fewer characters becomes "", while debit and bank numbers that short
							// are sent whole.
							accountNo = creditSer.CREDIT_CARD_NUMB.length ()>4?(creditSer.CREDIT_CARD_NUMB.substring (creditSer.CREDIT_CARD_NUMB.length ()-4,creditSer.CREDIT_CARD_NUMB.length ())):("");
							// The index continues across lists: with two credit cards, the first
							// debit card is numbered 3.
							ivrMsgPaymentMethods.appendItem("PAYMENTTYPE","3",paymentCount+1);
							ivrMsgPaymentMethods.appendItem("CARDTYPE",creditSer.CREDIT_CARD_TYPE_CODE,paymentCount+1);
							ivrMsgPaymentMethods.appendItem("ACCOUNTNO",accountNo,paymentCount+1);
							paymentCount++;
						}
					}
					Vector subDCInfoVt = IVRUtil.viewDebitCardInfo(subscriberId);
					System.out.println("No of debit cards = "+subDCInfoVt.size());
					if (subDCInfoVt != null && subDCInfoVt.size () > 0) {
						accountNo = "";
						int subDCInfoVtSize = subDCInfoVt.size ();
						for(int tmpIdx=0;tmpIdx<subDCInfoVtSize ;tmpIdx++) {
							CreditCardInfoSer debitCardSer = new CreditCardInfoSer();
							debitCardSer = (CreditCardInfoSer)subDCInfoVt.elementAt(tmpIdx);
							accountNo = debitCardSer.DEBIT_CARD_NUMB.length ()>4?(debitCardSer.DEBIT_CARD_NUMB.substring (debitCardSer.DEBIT_CARD_NUMB.length ()-4,debitCardSer.DEBIT_CARD_NUMB.length ())):(debitCardSer.DEBIT_CARD_NUMB);
							ivrMsgPaymentMethods.appendItem("PAYMENTTYPE","4",paymentCount+1);
							ivrMsgPaymentMethods.appendItem("CARDTYPE",debitCardSer.DEBIT_CARD_TYPE_CODE,paymentCount+1);
							ivrMsgPaymentMethods.appendItem("ACCOUNTNO",accountNo,paymentCount+1);
							paymentCount++;
						}
					}
					//Direct Debit info
					Vector subDDInfoVt = IVRUtil.getDirectDebitInfo(subscriberId,null,null);
					System.out.println("No of  direct debit  = "+ subDDInfoVt.size());
					if (subDDInfoVt != null && subDDInfoVt.size () > 0) {
						accountNo = "";
						int subDDInfoVtSize = subDDInfoVt.size ();
						for(int tmpIdx=0;tmpIdx<subDDInfoVtSize ;tmpIdx++) {
							CreditCardInfoSer debitSer = new CreditCardInfoSer();
							debitSer = (CreditCardInfoSer)subDDInfoVt.elementAt(tmpIdx);
							accountNo = debitSer.BANK_ACCOUNT_NUMB.length ()>4?(debitSer.BANK_ACCOUNT_NUMB.substring (debitSer.BANK_ACCOUNT_NUMB.length ()-4,debitSer.BANK_ACCOUNT_NUMB.length ())):(debitSer.BANK_ACCOUNT_NUMB);
							// Direct-debit entries carry no CARDTYPE item, only the type and the
							// account tail.
							ivrMsgPaymentMethods.appendItem("PAYMENTTYPE","5",paymentCount+1);
							ivrMsgPaymentMethods.appendItem("ACCOUNTNO",accountNo,paymentCount+1);
							paymentCount++;
						}
					}

					// SUCCESSFLAG is "S" in both branches; only ERRORCODE tells an empty result
					// ("47") from a non-empty one ("00").
					if (paymentCount == 0) {
						ivrResponse.appendItem("SUCCESSFLAG","S");
						ivrResponse.appendItem("ERRORCODE","47");
					}
					else {
						ivrResponse.appendItem("SUCCESSFLAG","S");
						ivrResponse.appendItem("ERRORCODE","00");
					}
					// The count precedes the nested list, matching the layout of the denomination
					// reply.
					ivrResponse.appendItem("TOTALNOOFPAYMETHODS",paymentCount+"");
					ivrResponse.appendItem(ivrMsgPaymentMethods);
					ivrResponse.setHeaders(ivrRequest.getValue ("CHANNELID"),ivrRequest.getValue ("MESSAGEID"),"4");
				}
		}
		catch(Exception exp) {
			// Replaces whatever was appended so far with an unknown-error message of type "4",
			// keeping the request's channel and message ids.
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue ("CHANNELID"),ivrRequest.getValue ("MESSAGEID"),"4");
			Log.error(Utilities.getStackTraceAsString(exp) +"\n"+ "IVRInteface::IVR0304GetStoredPaymentmethodMessage.processRequest()");
		}
		Log.debug ("ivrResponse 0304" + ivrResponse.getMessage());
		return ivrResponse;
	}
	
	static Class classIVR0304GetStoredPaymentmethodMessage;
	
	static Class classForName (String s) {
		try {
			return Class.forName (s);
		}
		catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError (classnotfoundexception.getMessage ());
		}
	}
}
