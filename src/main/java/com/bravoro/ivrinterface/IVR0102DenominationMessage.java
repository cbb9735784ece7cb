/*
 * Builds the reply to a denomination list request. setRequestValues must run first: it stores the
 * request and creates the empty response. processRequest then reads the shared
 * InfoLoader.denominationEntries array and appends a success flag and an error code. When entries
 * exist, it also appends one DENOMVAL item per entry other than key "99", plus their count.
 * Headers are copied from the request's CHANNELID and MESSAGEID with type "2", and any exception
 * replaces the response with an unknown-error message.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.objects.PinSer;
import com.bravoro.utilities.InfoLoader;

import java.util.Map;

import org.apache.log4j.Logger;

/**
Class IVR0102DenominationMessage.
*/
public class IVR0102DenominationMessage {
	
	static Logger Log = Logger.getLogger(IVR0102DenominationMessage.classIVR0102DenominationMessage == null ? (classIVR0102DenominationMessage = classForName("com.bravoro.ivrinterface.IVR0102DenominationMessage")) : IVR0102DenominationMessage.classIVR0102DenominationMessage);
	private com.bravoro.ivrinterface.IVRMessage ivrRequest = null;
	private com.bravoro.ivrinterface.IVRMessage ivrResponse = null;
	
	public void setRequestValues (IVRMessage msg) 
	{
		ivrRequest = msg;
		// A fresh response for each request, so items from an earlier call do not carry over.
		ivrResponse = new IVRMessage ("",2);
	}
	
	/**
		Builds the response listing the available denomination values.
		@return IVRMessage  
	*/
	public IVRMessage processRequest () {
		int denomCount = 0;
		String chargeAmount = "0.00";
		try {
			Map.Entry[] entries = InfoLoader.denominationEntries;
			/* code for Success Flag and Error Code */
			ivrResponse.appendItem("SUCCESSFLAG","S");
			// A null array gives ERRORCODE "43", an empty one gives "32" and a non-empty one gives
			// "00"; SUCCESSFLAG is "S" in every case.
			if (entries == null) {
				ivrResponse.appendItem("ERRORCODE","43");	
			}
			else if (entries.length != 0)
			{
				ivrResponse.appendItem("ERRORCODE","00");
				PinSer pinSer = null;

				/* code for actual Denomination values */
				int entrySize = entries.length;
				IVRMessage ivrMsgDenomVal = new IVRMessage("",2);
				// For example, keys "10", "20" and "99" yield two DENOMVAL items and TOTALNOOFDEN
				// "2".
				for (int tmpIdx = 0; tmpIdx < entrySize ; tmpIdx++) { 
					if (!((String)entries[tmpIdx].getKey()).equals("99")) // skips denomination key 99
					{
						chargeAmount   = ((String)entries[tmpIdx].getValue());
						// The stored value string is converted by
						// IVRUtil.getIVRAmountWithDecimalPoint before it is appended.
						ivrMsgDenomVal.appendItem("DENOMVAL",IVRUtil.getIVRAmountWithDecimalPoint(chargeAmount));
						denomCount++;
					}
				}

				ivrResponse.appendItem("TOTALNOOFDEN",denomCount+"");
				// The nested list of values goes after the count item.
				ivrResponse.appendItem(ivrMsgDenomVal);
			}
			else {
				ivrResponse.appendItem("ERRORCODE","32");
			}
			// Headers are set only on the non-exception path; the catch rebuilds the message with
			// the same channel and message ids.
			ivrResponse.setHeaders(ivrRequest.getValue ("CHANNELID"),ivrRequest.getValue ("MESSAGEID"),"2");
		}
		catch(Exception exp) {
			ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue ("CHANNELID"),ivrRequest.getValue ("MESSAGEID"),"2");
			Log.error(Utilities.getStackTraceAsString(exp) +"\n"+ "IVRInterface::IVR0102DenominationMessage.processRequest()");
		}
		Log.debug ("ivrResponse 0102" + ivrResponse.getMessage());
		return ivrResponse;
	}
	
	static Class classIVR0102DenominationMessage;
	
	static Class classForName (String s) {
		try {
			return Class.forName (s);
		}
		catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError (classnotfoundexception.getMessage ());
		}
	}
}
