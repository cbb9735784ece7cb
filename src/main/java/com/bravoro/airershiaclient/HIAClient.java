package com.bravoro.airershiaclient;

import com.bravoro.common.Utilities;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.utilities.InfoLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public class HIAClient
{
	static Logger Log =  Logger.getLogger(HIAClient.class);
	/**
	 * Key in a phone series table whose value is prepended when no other key in that table matches
	 * the number.
	 */
	public static String GEN ="GEN";
	/**
	 * This is a constructor - Purposely made private for preventing instantiation.  
	 */
	private HIAClient()
	{		
	}
	/**
	 * Updates the replenishment amount and days of the subscriber
	 * @param subId - Phone number with prefixes. 
	 * @param amt
	 * @param rechDays
	 * @return boolean - Success returns true.
	 */
	public static boolean updateReplenishmentAmount(String subId, float amt, int rechDays)
	{
		boolean retValue = false;
		String errorCode = "";
		Hashtable responseHt = null;
		try
		{
			// The number is sent as given, without getMappedPhoneNumber(). A null response from
			// sendMessage() throws on get() and ends as false.
			HIAMessage hiaMsg = new HIAMessage(subId, "M");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("RECH_DAYS", String.valueOf(rechDays));
			hiaMsg.setParam("RECH_VALUE", HIAUtil.getValidData(amt));
			responseHt = sendMessage(hiaMsg.getMessage());
			errorCode = (String)responseHt.get("ERROR");
			if("0".equals(errorCode))
				retValue = true;
			else
			{
				Log.debug("Error message received from hia server.");
			}
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.updateReplenishmentAmount(String, flat)\n"+exp);
		}
		return retValue;
	}
	
	/**
	 * Adds the given amount to the balance of the subscriber.
	 * @param subId - Phone number with prefixes. 
	 * @param amt
	 * @param expDays
	 * @return boolean - Success returns true
	 */
	public static boolean updateBalance(String subId, float amt, int expDays)
	{
		String errorCode = "";
		Hashtable responseHt = null;
		boolean retValue = false;
		try
		{
			// An unmapped number returns false at once, without contacting the server.
			String tempStr = getMappedPhoneNumber(subId);	
			if(tempStr == null || tempStr.length() == 0)
				return false;
			else
				subId = tempStr;
			HIAMessage hiaMsg = new HIAMessage(subId, "M");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("ADD_CRDIT", HIAUtil.getValidData(amt));			
			// Only a positive amount also sets STATE to "2" and extends expiry by expDays. For
			// zero or a negative amount only the credit change is sent.
			if(amt>0)
			{
				hiaMsg.setParam("STATE", "2");
			   	hiaMsg.setParam("EXTEND_EXP_OFFSET", expDays+"");	
			}
			responseHt = sendMessage(hiaMsg.getMessage());
			
			if(responseHt != null && responseHt.get("ERROR") != null)
			errorCode = (String)responseHt.get("ERROR");
			if("0".equals(errorCode))
				retValue = true;
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.updateBalance(String, flat)\n"+exp);
		}
		return retValue;
	}
	
	/**
	 * Returns the current state of the phone number
	 * @param subId - Phone number with prefixes. 
	 * @return String - Current State of the phone. Returns blank string "" on error or unmapped number 
	 */
	public static String getSubscriberStatus(String subId)
	{
		// Returns "" for an unmapped number, a non-zero error code or an exception.
		String status = "";
		String errorCode = "";
		Hashtable responseHt = null;
		try
		{
			Log.debug("Came into HIAClient getSubscriberStatus "+subId);
			String tempStr = getMappedPhoneNumber(subId);	
			if(tempStr == null || tempStr.length() == 0)
				return "";
			else
				subId = tempStr;
			HIAMessage hiaMsg = new HIAMessage(subId, "R");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("STATE", ""); 
			hiaMsg.setParam("FROM_DATE", InfoLoader.TOMMOROWDATE); 
			responseHt = sendMessage(hiaMsg.getMessage());
			errorCode = (String)responseHt.get("ERROR");
			Log.debug("Came into HIAClient errorCode "+errorCode);
			if("0".equals(errorCode))
			{
				status = (String)responseHt.get("STATE");
				// The server may return the state under "P03" instead of "STATE", so both keys are
				// accepted.
				if (status == null)
					status = (String)responseHt.get("P03");    
			}	
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.getSubscriberStatus(String)\n"+exp);
		}
		return status;
	}
	
	/**
	 * Returns the current hlr pin of the phone number
	 * @param subId - Phone number with prefixes. 
	 * @return String - Current hlr pin of the subscriber 
	 */
	public static String getPin(String subId)
	{
		String errorCode = "";
		String passcode = "";
		Hashtable responseHt = null;
		try
		{
			String tempStr = getMappedPhoneNumber(subId);	
			if(tempStr == null || tempStr.length() == 0)
				return "";
			else
				subId = tempStr;
			HIAMessage hiaMsg = new HIAMessage(subId, "R");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("PIN", ""); 
			hiaMsg.setParam("FROM_DATE", InfoLoader.TOMMOROWDATE); 
			responseHt = sendMessage(hiaMsg.getMessage());
			errorCode = (String)responseHt.get("ERROR");
			if("0".equals(errorCode))
			{
				passcode = (String)responseHt.get("PIN");    
				if (passcode == null)
					passcode = (String)responseHt.get("P08");    
			}	
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.getPin(String)\n"+exp);
		}
		return passcode;
	}
	
	/**
	 * Sets the given hlr pin to the phone number
	 * @param subId - Phone number with prefixes. 
	 * @param password - hlr pin.
	 * @return boolean - Success returns true
	 */
	public static boolean setPin(String subId, String password)
	{
		String errorCode = "";
		Hashtable responseHt = null;
		boolean retValue = false;
		try
		{		
			// As in setSubscriberStatus(), subId is sent unmapped.
			HIAMessage hiaMsg = new HIAMessage(subId, "M");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("PIN", password);
			responseHt = sendMessage(hiaMsg.getMessage());
			errorCode = (String)responseHt.get("ERROR");
			if("0".equals(errorCode))
				retValue = true;
				
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.setPin(String)\n"+exp);
		}
		return retValue;
	}
	
	/**
	 * Sets the given state to the phone number. 
	 * @param subId - Phone number with prefixes. 
	 * @param status - state of the subscriber.
	 * @return boolean - Success returns true
	 */
	public static boolean setSubscriberStatus(String subId, String status)
	{
		String errorCode = "";
		Hashtable responseHt = null;
		boolean retValue = false;
		try
		{
			HIAMessage hiaMsg = new HIAMessage(subId, "M");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("STATE", HIAUtil.getHIAString(status));
			
			responseHt = sendMessage(hiaMsg.getMessage());
			errorCode = (String)responseHt.get("ERROR");
			if("0".equals(errorCode))
				retValue = true;
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.setSubscriberStatus(String, String)\n"+exp);
		}
		return retValue;
	}
	
	/**
	 * Returns all the details of the subscriber
	 * @param subId - Phone number with prefixes. 
	 * @return Hashtable - Details of the Subscriber; empty if the server reports an error.
	 */
	public static Hashtable getSubscriberDetails(String subId)
	{
		String errorCode = "";
		Hashtable responseHt = null;
		try
		{
			String tempStr = getMappedPhoneNumber(subId);	
			// Returns null for an unmapped number or an exception, including a null response, but
			// an empty table for a non-zero error code. Callers must handle both.
			if(tempStr == null || tempStr.length() == 0)
				return responseHt;
			else
				subId = tempStr;
			HIAMessage hiaMsg = new HIAMessage(subId, "R");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("ADDRESS_1", ""); 
			hiaMsg.setParam("ADDRESS_2", ""); 
			hiaMsg.setParam("ADDRESS_3", ""); 
			hiaMsg.setParam("ADDRESS_4", ""); 
			hiaMsg.setParam("BALANCE", ""); 
			hiaMsg.setParam("NAME_FIRST", "");    
			hiaMsg.setParam("NAME_LAST", "");    
			hiaMsg.setParam("ZIP_CODE", "");
			hiaMsg.setParam("PIN", "");    
			hiaMsg.setParam("STATE", ""); 
			hiaMsg.setParam("DATE_CREATE", "");
			hiaMsg.setParam("FROM_DATE", InfoLoader.TOMMOROWDATE);
			responseHt = sendMessage(hiaMsg.getMessage());
			errorCode = (String)responseHt.get("ERROR");
			if(!"0".equals(errorCode))
				responseHt = new Hashtable();
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.getSubscriberDetails(String)\n"+exp);
		}
		return responseHt;
	}
	
	/**
	 * Returns the current account balance of the phone number
	 * @param subId - Phone number with prefixes. 
	 * @return String - Current Balance of the phone
	 */
	public static String getAccountBalance(String subId)
	{
		// Stays null on a non-zero error code or an exception, while an unmapped number returns
		// "".
		String balanceStr = null;
		String errorCode = "";
		Hashtable responseHt = null;
		try
		{
			String tempStr = getMappedPhoneNumber(subId);	
			if(tempStr == null || tempStr.length() == 0)
				return "";
			else
				subId = tempStr;
			HIAMessage hiaMsg = new HIAMessage(subId, "R");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("BALANCE", ""); 
			hiaMsg.setParam("FROM_DATE", InfoLoader.TOMMOROWDATE);
			responseHt = sendMessage(hiaMsg.getMessage());
			errorCode = (String)responseHt.get("ERROR");
			
			if("0".equals(errorCode))
			{
				balanceStr = (String)responseHt.get("BALANCE");
				if (balanceStr == null)
					balanceStr = (String)responseHt.get("P04");
			}
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.getAccountBalance(String)\n"+exp);
		}
		return balanceStr;
	}
		
	/**
	 * Returns the all the mentioned attributes of the subscriber. 
	 * @param subId - Phone number with prefixes. 
	 * @param keys - attributes to fetch.
	 * @return Hashtable - Details of the Subscriber
	 */
	public static Hashtable getValuesOf(String subId, String[] keys)
	{ 
		Hashtable responseHt = null;
		try
		{	
			Log.debug("getValuesOf == ");
			String tempStr = getMappedPhoneNumber(subId);	
			if(tempStr == null || tempStr.length() == 0)
				return responseHt;
			else
				subId = tempStr;
			// Mapping runs before the keys check, and null keys return null. The response is
			// returned whatever its ERROR value, so callers must check "ERROR" themselves.
			if(keys == null)
				return null;
			HIAMessage hiaMsg = new HIAMessage(subId, "R");	
			hiaMsg.setParam("SERVICE", "PPS");
			hiaMsg.setParam("FROM_DATE", InfoLoader.TOMMOROWDATE);
			for(int index = 0; index<keys.length; index++)
				hiaMsg.setParam(keys[index], ""); 
			responseHt = sendMessage(hiaMsg.getMessage());
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.getValuesOf(String , String[])\n"+exp);
		}
		return responseHt;
	}
	
	/**
	 * Private method used by all the public methods. This method sends and gets the responses. 
	 * Responsible for sending the request message by HIAConnector. 
	 * Returns the parsed reponce from the HIAResponseHandler.
	 * @param message String
	 * @return the parsed response given by HIA Server in hastable
	 */
	private static Hashtable sendMessage(String message)
	{
		String response = "";
		// Stays null when sending or parsing throws. Callers' get() then throws and they fall back
		// to their failure value.
		Hashtable responseHt = null;
		try
		{
			Log.debug("Came into HIAClient sendMessage ");
			response = 	HIAConnector.getInstance().sendRequest(message);
			Log.debug("After HIAClient sendRequest ");
			responseHt = HIAResponseHandler.parseResponse(response);
		}
		catch(Exception exp)
		{
			Log.error("Exception in airershiaclient.HIAClient.sendMessage(String)\n"+exp);
		}
		return responseHt;
	}
	 
	/**
	 * Maps the phone number using the configured prefixes and phone series. 
	 * @param phoneNumber String
	 * @return the mapped phone number, or "" if no phone series matches or on error
	 */
	public static String getMappedPhoneNumber(String phoneNumber)
	{
		try
		{
			String tempStr = "";
			// A null number, or one of two characters or fewer after trimming, is returned
			// unchanged.
			if(phoneNumber != null && phoneNumber.trim().length()>2)
			{ 
				Log.debug("HIAClient: Getting phone series hashtable ... ");
				
				ArrayList prefixAL= new ArrayList();
				prefixAL=InfoLoader.loadGetPrefixesAL();
				Log.debug("HIAClient: before enumeration... ");

				if(prefixAL!=null && prefixAL.size()>0)
				{
					// The first listed prefix the number starts with is stripped and becomes the
					// series key, so list order decides between overlapping prefixes. If none
					// matches, tempStr stays empty and that empty key is looked up.
					for(int indx=0;indx<prefixAL.size();indx++)
					{
						AirManageDetails prefixesObj = (AirManageDetails)prefixAL.get(indx);
						tempStr = prefixesObj.SERIES_NUMBER;
						
						if(!phoneNumber.startsWith(tempStr))
							tempStr = "";
						else
						{
							phoneNumber = phoneNumber.substring(tempStr.length());							
							break; 
						}
					}
				}
				Log.debug("HIAClient: tempStr: " + tempStr);
				Log.debug("HIAClient: phoneNumber: " + phoneNumber);
				
				// Without a table for the key the result is "", which callers treat as unmapped.
				if(InfoLoader.phoneSeriesHt == null || !InfoLoader.phoneSeriesHt.containsKey(tempStr))
					return "";
				Hashtable tempHt = (Hashtable)InfoLoader.phoneSeriesHt.get(tempStr);
				Map.Entry[] mapEntries = Utilities.sortHashtableKeys(tempHt);
				boolean isMapped = false;
				String key = "", value = "";
				if(mapEntries != null)
					for(int i=mapEntries.length-1; i>=0; i--)
					{
						key=(String)mapEntries[i].getKey();
						value=(String)mapEntries[i].getValue();
						if(phoneNumber.startsWith(key))
						{
							isMapped = true;
							phoneNumber =  value + phoneNumber;
							break;
						}
					}
				// If no key matched and there is no GEN entry, the number is returned with only
				// its prefix stripped.
				if(!isMapped && tempHt.containsKey(GEN))
					phoneNumber = (String)tempHt.get(GEN) + phoneNumber;
			}
		}
		catch(Exception ex)
		{
			// Any exception gives "", the same result as an unmapped number.
			Log.error("\t\tException in HIAClient of getMappedPhoneNumber()======> " + Utilities.getStackTraceAsString(ex));
			return "";
		}
		Log.debug("\t\tphoneNumber=====> " + phoneNumber);
		return phoneNumber;
	}
}
