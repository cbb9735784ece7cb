/*
 * Static helpers for the BNI connection code: URL encoding, lookup of connection settings in
 * BNIConstants.dcdHt, transaction-log writes through InterfaceUtil, and a process-wide reply
 * table. Listener threads put parsed replies into the table with setMessage. Request threads poll
 * it with getMessage until their key appears or the wait limit runs out. Apart from getBoolean,
 * each method catches its own exceptions and logs them, returning an empty string, null or nothing
 * instead of throwing.
 */
package com.bravoro.airersbni.authorization;

import com.bravoro.airersbni.common.BNIConstants;
import com.bravoro.common.Utilities;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.objects.BankSer;
import com.bravoro.objects.PaymentSer;
import com.bravoro.utilities.InfoLoader;
import com.bravoro.utilities.InterfaceUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class BNIUtil {
	static Logger Log = Logger.getLogger( BNIUtil.class );			
	/**
	 * Reply table keyed by transaction id. Because it is a Hashtable, each put from a listener and
	 * each remove from a waiting caller is synchronized. Hashtable rejects a null key or value, so
	 * setMessage logs and drops a reply whose id is null.
	 */
	private static Hashtable msgHt 	= new Hashtable();
	public static Hashtable bniPayTypeIds = new Hashtable();
	
	static {
		bniPayTypeIds.put("4", "01");
		bniPayTypeIds.put("3", "02");
	}

	BNIUtil() {		
	}

	public static String getURLEncodedString(String message) {
		String retStr = "";
		try {				
			// Uses the platform default charset. A null message or a failure returns an empty
			// string.
			retStr = URLEncoder.encode(message);
		}
		catch(Exception ex) {
			Log.error("\t\tException in getURLEncodedString of BNIUtil"+Utilities.getStackTraceAsString(ex));
		}
		return retStr;
	}
	
	public static String getURLDecodedString(String message) {
		String retStr = "";
		try {				
			// Decodes with the platform default charset; malformed input or null yields an empty
			// string.
			retStr = URLDecoder.decode(message);
		}
		catch(Exception ex) {
			Log.error("\t\tException in getURLDecodedString of BNIUtil"+Utilities.getStackTraceAsString(ex));
		}
		return retStr;
	}

	public static String getBoolean(boolean booleanValue) {
		if(booleanValue)
			return "S";
		else
			return "F";
	}

	public static void setMessage(String ctrnNo, BankSer bankSer) {
		try	{				
			Log.debug("\t\tctrnNo=====> "+ctrnNo);
			msgHt.put(ctrnNo, bankSer);
			Log.debug("\t\tmsgHt in setMessage()=====> "+msgHt);
		}
		catch(Exception e) {
			Log.error(Utilities.getStackTraceAsString(e)+"\nBNIInterface::BNIUtil setMessage(String reqId, BNIMessage bniMessage).");
		}
	}
	public static BankSer getMessage(String key) {
		BankSer bankSer = null;
		try	{
			Log.debug("\t\tkey=====> "+key);
			// Polls every 10 ms, up to PREPAID_RESPONSE_MAX_WAIT_TIME*100 times. For example, a
			// wait time of 30 gives 3000 polls, about 30 seconds plus scheduling delay. A zero or
			// negative value returns null at once.
			int cnt = InfoLoader.PREPAID_RESPONSE_MAX_WAIT_TIME*100;

			for(int index=0;index<cnt;index++)  {
				Thread.sleep(10);
				// remove both reads and clears the entry, so each stored reply reaches at most one
				// caller.
				bankSer = (BankSer) msgHt.remove(key);
				if(bankSer!=null) {
					break;
				}
			}	
			// Clears an entry that may have arrived between the last poll and the timeout.
			msgHt.remove(key);
			Log.debug("\t\tmsgHt in getMessage()=====> "+msgHt);
			return bankSer;
		}
		catch(Exception exp) {
			// An interrupted sleep ends the wait here, and the method returns null.
			Log.error(Utilities.getStackTraceAsString(exp)+"\nBNIInterface::BNIAuthorizationInterface getMessage(String key).");
		}
		return bankSer;
	}
	/**
	 * Scans the settings for an entry with this exact port and address, connection type "A" and
	 * this distributor, compared without regard to case. It returns the first match in enumeration
	 * order, or null when nothing matches, the table is null, or the scan throws.
	 */
	public static AirManageDetails getDetails(String ipAddress, String port, String distributorId) {
		AirManageDetails obj			= null;
		try {
			if(BNIConstants.dcdHt!=null) {
				Enumeration keyEnum = BNIConstants.dcdHt.keys();
				while(keyEnum.hasMoreElements()) {
					String key = (String)keyEnum.nextElement();
					obj = (AirManageDetails)BNIConstants.dcdHt.get(key);
					if(port.equals(obj.PORTNBR) && ipAddress.equals(obj.CONNECTION_ADDRESS) 
							&& "A".equalsIgnoreCase(obj.CONNECTION_TYPE)
							&& distributorId.equalsIgnoreCase(obj.DISTRIBUTOR_ID)) {
						return obj;
					}
				}
			}
		}
		catch(Exception exp) {		
			Log.error(Utilities.getStackTraceAsString(exp)+"\nin finally at BNIInterface::BNIUtil.getDetails(String, String)");
		}
		return null;
	}
	/**
	 * Matches only connection type "A" and the distributor. When several entries qualify, which
	 * one comes back depends on Hashtable enumeration order.
	 */
	public static AirManageDetails getDetails(String distributorId) {
		AirManageDetails obj			= null;
		try {
			if(BNIConstants.dcdHt!=null) {
				Enumeration keyEnum = BNIConstants.dcdHt.keys();
				while(keyEnum.hasMoreElements()) {
					String key = (String)keyEnum.nextElement();
					obj = (AirManageDetails)BNIConstants.dcdHt.get(key);
                
					if("A".equalsIgnoreCase(obj.CONNECTION_TYPE)
							&& distributorId.equalsIgnoreCase(obj.DISTRIBUTOR_ID)) {
						return obj;
					}
				}
			}
		}
		catch(Exception exp) {		
			Log.error(Utilities.getStackTraceAsString(exp)+"\nin finally at BNIInterface::BNIUtil.getDetails(String, String)");
		}
		return null;
	}

	public static void postRequestToTransactionLogs(String transId, String transDate, String issuer, String subId, String distributorId, String message) {
		try {
			System.out.println("Inserting data into Transaction Log***************************");
			// Builds a log row with an empty replenishment channel and the request text, then
			// hands it to InterfaceUtil to store.
			PaymentSer pSer 					= new PaymentSer();
			pSer.TRANSACTION_ID 				= transId;
			pSer.TRANSACTION_DATETIME			= transDate;	
			pSer.REPLENISHMENT_CHANNEL_ID		= ""; 
			pSer.BANK_NAME						= issuer;		
			pSer.DISTRIBUTOR_ID					= distributorId;
			pSer.REQUEST_MESSAGE				= message;
			InterfaceUtil.setPaymentTransactionLogs(pSer);
		}
		catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATMUtil.postRequestToTransactionLogs()");
		}
	}

	/**
	 * flag is "Y" or "N", which the listener chooses from the reply's success code.
	 */
	public static void updateResponseToTransactionLogs(long transId, String respMsg, String flag) {
		try {
			System.out.println("Updating data into Transaction Log***************************");
			InterfaceUtil.resetPaymentTransactionLogs(transId, respMsg, flag);
		}
		catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATMUtil.updateResponseToTransactionLogs()");
		}
	}

	/**
	 * Removes the log row for this id through InterfaceUtil; a failure is only logged.
	 */
	public static void deleteRecordFromTransactionLogs(long transId) {
		try {
			System.out.println("Deleting data into Transaction Log***************************");
			InterfaceUtil.unsetPaymentTransactionLogs(transId);
		}
		catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATMUtil.deleteRecordFromTransactionLogs()");
		}
	}
}
