/*
 * Encodes and decodes the ampersand-separated KEY=value format used for
 * MessageFormats.BANK_INTERNATIONAL. The builders map an internal MESSAGE_NBR to an outgoing
 * CODMSG and list its items in a fixed order. parseMessage splits an incoming string into a
 * Hashtable and copies the items that its CODMSG calls for into a fresh BankSer. All methods are
 * static, and the private constructor prevents instances.
 */
package com.bravoro.airersbni.common;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class InternationalBankMessage 
{

	static Logger Log = Logger.getLogger(InternationalBankMessage.class);
	private static String KV_SEPERATOR = "=";
	private static String ITEM_SEPERATOR = "&";

	private InternationalBankMessage()
	{}
	
	/**
	 * Only MESSAGE_NBR 010 and 012 produce items, sent as CODMSG 12 and 14; any other number
	 * returns an empty string.
	 */
	public static String buildRequest(BankSer request)
	{
		StringBuffer strBuff = new StringBuffer(512);
		if("010".equals(request.MESSAGE_NBR))
		{
			append(strBuff,"CODMSG","12");
			append(strBuff,"NUMTRAN",request.CARRIER_TRANS_ID);
			append(strBuff,"NUMTAR",request.CARD_OR_ACCT_NBR);
			append(strBuff,"EMISOR",request.CARD_ISSUER_NAME);
			append(strBuff,"VALOR",request.REQUEST_AMT);
			append(strBuff,"TIPOCTA",request.ACCT_TYPE);
			append(strBuff,"TELEFONO",request.PHONE_NBR);
			append(strBuff,"CLAVE",request.SEC_CODE);
			append(strBuff,"CANAL",request.CHANNEL);
		}
		else if("012".equals(request.MESSAGE_NBR))
		{
			append(strBuff,"CODMSG","14");
			append(strBuff,"NUMTRAN",request.CARRIER_TRANS_ID);
			append(strBuff,"NUMAUT", request.BANK_TRANS_NBR);
			append(strBuff,"NUMREF",request.NETWORK_ID);
			append(strBuff,"VALOR",request.REQUEST_AMT);
			append(strBuff,"TELEFONO",request.PHONE_NBR);
		}
		return strBuff.toString();
	}
	
	/**
	 * Only 002 and 004 produce items, sent as CODMSG 23 and 24; any other number returns an empty
	 * string.
	 */
	public static String buildResponse(BankSer response)
	{
		StringBuffer strBuff = new StringBuffer(512);
		if("002".equals(response.MESSAGE_NBR))
		{
			append(strBuff,"CODMSG","23");
			append(strBuff,"RETORNO",response.ERROR_CODE);
			append(strBuff,"RETMSG",response.ERROR_MSG);
			append(strBuff,"NUMACT",response.PIN_NBR);
			append(strBuff,"NUMNV",response.SALENOTE);
			append(strBuff,"VALORN",response.TOTAL_AMOUNT);
			append(strBuff,"VALORICE",response.TAX_ICA);
			append(strBuff,"VALORIVA",response.TAX_IVA);
			append(strBuff,"NUMSERIE",response.CARRIER_TRANS_ID);
			append(strBuff,"EXPIRACION",response.EXP_DATE);
		}
		else if("004".equals(response.MESSAGE_NBR))
		{
			append(strBuff,"CODMSG","24");
			append(strBuff,"RETORNO",response.ERROR_CODE);
			append(strBuff,"RETMSG",response.ERROR_MSG);
			append(strBuff,"NUMTRAN",response.BANK_TRANS_NBR);
		}
		return strBuff.toString();
	}
	
	/**
	 * Puts '&' before every item except the first, so a fresh buffer begins with a key. A null
	 * value is appended as the text null.
	 */
	private static void append(StringBuffer strBuff,String key,String value) {
		  try
		  {
			  if (strBuff != null && strBuff.length()>0)
			  {
				  strBuff.append(ITEM_SEPERATOR);
			  }
			  strBuff.append(key);
			  strBuff.append(KV_SEPERATOR);
			  strBuff.append(value);
		  }
		  catch(Exception exp)
		  {
			Log.error(Utilities.getStackTraceAsString(exp) +  "\n" +
		      "BNIInterface::BNIMessage.append (String key, String value)");
		  }
		}
	
	/**
	 * The returned MESSAGE_NBR holds the external CODMSG, such as 12, not an internal number like
	 * 010. If an expected key is missing, get returns null and toString throws; the exception is
	 * logged and the partly filled BankSer is still returned. If CODMSG itself is missing,
	 * MESSAGE_FORMAT_CODE is never set.
	 */
	public static BankSer parseMessage(String message)
	{
		BankSer bankSer = new BankSer();
		Hashtable ht = null; 
		try
		{
			ht = getBnkIntKeyValues(message);
			bankSer.MESSAGE_NBR = ht.get("CODMSG").toString();
			bankSer.MESSAGE_FORMAT_CODE = MessageFormats.BANK_INTERNATIONAL;
			// Codes 12 and 14 carry reply fields, and 23 and 24 carry incoming request fields; any
			// other code sets only the message number and format.
			if(bankSer.MESSAGE_NBR.equals("12") || bankSer.MESSAGE_NBR.equals("14"))
			{
				bankSer.ERROR_CODE = ht.get("RETORNO").toString();
				bankSer.ERROR_MSG = ht.get("RETMSG").toString();
				bankSer.CARRIER_TRANS_ID = ht.get("NUMTRAN").toString();
				bankSer.AUTH_NBR=ht.get("NUMAUT").toString();
				bankSer.NETWORK_ID=ht.get("NUMREF").toString();
			}
			else if(bankSer.MESSAGE_NBR.equals("23"))
			{
				bankSer.BANK_TRANS_NBR = ht.get("NUMTRAN").toString();
				bankSer.REQUEST_AMT = ht.get("VALOR").toString();
				bankSer.CHANNEL = ht.get("CANAL").toString();
			}
			else if(bankSer.MESSAGE_NBR.equals("24"))
			{
				bankSer.BANK_TRANS_NBR = ht.get("NUMTRAN").toString();
				bankSer.REQUEST_AMT = ht.get("VALOR").toString();
				bankSer.PHONE_NBR = ht.get("TELEFONO").toString();
				bankSer.CHANNEL = ht.get("CANAL").toString();
			}
					
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"BNIInterface::BNIMessage.parseMessage(String message)");
		}
		
		return bankSer;
		
	}
	
	
	/**
	 * Splits on '&' and keeps each token that contains '=', with the key running up to the first
	 * '='. Other tokens are skipped, and a repeated key keeps its last value.
	 */
	private static Hashtable getBnkIntKeyValues(String message) 
	{
	
		Hashtable ht = new Hashtable();
		try {
			StringTokenizer strTok = new StringTokenizer(message, String.valueOf(ITEM_SEPERATOR));
			String key = "";
			String value = "";
			String token = "";
			while (strTok.hasMoreTokens()) 
			{
				token = strTok.nextToken();
				if (token.indexOf(KV_SEPERATOR) != -1) {
					key = token.substring(0, token.indexOf(KV_SEPERATOR));
					value = token.substring(token.indexOf(KV_SEPERATOR) + 1,
							token.length());
					ht.put(key, value);
				}
			}
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"BNIInterface::BNIMessage.parseBNIMessage()");
		}
		return ht;
	}
}
