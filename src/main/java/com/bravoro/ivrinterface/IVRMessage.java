/*
 * Holds an IVR message both as a semicolon-separated KEY=VALUE string and as a Hashtable of the
 * same pairs, and builds and parses such strings. An instance is either parsed from a received
 * string, or grown with appendItem and then framed with setHeaders, which prepends length and id
 * headers. The static buildMessage methods render a Hashtable through a semicolon-separated list
 * of names, expanding LOOP…ENDLOOP sections once per TOTALCOUNT, and add length headers.
 * parseMessage takes the fourth item's value as the message number and picks a parser that tags
 * repeated groups with -1, -2 and so on.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class IVRMessage {
	/**
	 * Most failures in this class are caught and logged or dropped, so callers get partial results
	 * rather than exceptions.
	 */
	static Logger Log = Logger.getLogger(IVRMessage.class);
	/**
	 * Wire form of the message; appendItem keeps it in step with messageHt, but resetItem changes
	 * only this string.
	 */
	private String ivrMessage = "";
	/**
	 * Only the two-argument constructor creates this table; after the no-argument constructor it
	 * stays null.
	 */
	private Hashtable messageHt = null;
	/**
	 * Set when messageType is 1; a messageType of 2 sets isResponse, and any other value sets
	 * neither.
	 */
	private boolean isRequest = false;
	private boolean isResponse = false;

	public IVRMessage() {
	}

	public IVRMessage(String ivrMessage, int messageType) {
		try {
			this.ivrMessage = ivrMessage;
			this.messageHt = new Hashtable();
			if (messageType == 1)
				isRequest = true;
			else if (messageType == 2)
				isResponse = true;
			// Parsing runs after the fields are set; a failure is logged and keeps the pairs
			// already read.
			parseIVRMessage();
		} catch (Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRMessage-Ctor()");
		}
	}

	public String getMsgCode() {
		// Returns null when the key is absent, unlike getValue, which returns "".
		return (String) messageHt.get("MESSAGENO");
	}

	public String getMessage() {
		return ivrMessage;
	}

	public Hashtable getIVRMessageHash() {
		return messageHt;
	}

	public void reset() {
		ivrMessage = "";
		messageHt.clear();
	}

	public String getValue(String paramName) {
		if (messageHt.containsKey(paramName))
			return (String) messageHt.get(paramName);
		else
			return "";
	}

	/**
	 * The table gets the indexed key (AMOUNT and 0 give AMOUNT0), the form buildMessageLoop looks
	 * up, while the string gets the plain key; the result is always true.
	 */
	public boolean appendItem(String key, String value, int index) {
		try {
			setItem(key + index, value);
			append(key, value);
		} catch (Exception exp) {
		}
		return true;
	}

	public boolean appendItem(IVRMessage ivrMessageObj) {
		try {
			// A blank message is skipped; otherwise its pairs overwrite same-named keys here, and
			// if this string was empty the result starts with ';', which the tokenizers ignore.
			if (ivrMessageObj.getMessage().trim().length() > 0) {
				ivrMessage = ivrMessage + ';' + ivrMessageObj.getMessage();
				messageHt.putAll(ivrMessageObj.getIVRMessageHash());
			}
		} catch (Exception exp) {
		}
		return true;
	}

	public boolean appendItem(String key, String value) {
		try {
			// setItem and append catch and log their own failures.
			setItem(key, value);
			append(key, value);
		} catch (Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRMessage.appendItem (String key, String value)");
			return false;
		}
		return true;
	}

	public void setItem(String key, String value) {
		try {
			// Keys and values are trimmed; a null key or value throws inside the try and is only
			// logged.
			messageHt.put(key.trim(), value.trim());
		} catch (Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRMessage.setItem (String key, String value)");
		}
	}

	private void append(String key, String value) {
		try {
			// Adds a separator only when there is already an item, so no leading ';'.
			if (ivrMessage != null && ivrMessage.trim().length() > 0)
				ivrMessage = ivrMessage + ';';
			ivrMessage = ivrMessage + key + '=' + value;

		} catch (Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRMessage.append (String key, String value)");
		}
	}

	/**
	 * Appends the terminator ";$", then prepends the headers in reverse, so the final order is
	 * LENOFMSG, CHANNELID, MESSAGEID, MESSAGENO, LENOFPAYLOAD, body; call it once, after all body
	 * items, since the lengths are taken from the current string.
	 */
	public boolean setHeaders(String channelId, String messageId, String messageNbr) {
		try {
			channelId = (channelId == null) ? "" : channelId;
			ivrMessage = ivrMessage + ";$";
			// Example: body "A=1" becomes "A=1;$", so the payload length is 5, counting the
			// terminator but no header.
			String payloadLength = ivrMessage.length() + "";

			ivrMessage = "LENOFPAYLOAD=" + payloadLength + ';' + ivrMessage;
			setItem("LENOFPAYLOAD", payloadLength);

			ivrMessage = "MESSAGENO=" + messageNbr + ';' + ivrMessage;
			setItem("MESSAGENO", messageNbr);

			ivrMessage = "MESSAGEID=" + messageId + ';' + ivrMessage;
			setItem("MESSAGEID", messageId);

			ivrMessage = "CHANNELID=" + channelId + ';' + ivrMessage;
			setItem("CHANNELID", channelId);

			// 8 + 2 covers the name plus '=' and ';', and the 5 below covers the five-digit value,
			// so the value equals the final total length: a 40-character string gives 55 and ends
			// up 55 long.
			String msgLength = (ivrMessage.length() + "LENOFMSG".length() + 2) + ""; // 2 for '=' and ';' of LENOFMSG, value length added below
			msgLength = Integer.parseInt(msgLength) + 5 + "";
			msgLength = "00000" + (msgLength + "");
			// Zero-pads to exactly five characters, keeping the last five digits, e.g. "00055".
			msgLength = msgLength.substring(msgLength.length() - 5);
			ivrMessage = "LENOFMSG=" + (msgLength) + ';' + ivrMessage;
			setItem("LENOFMSG", msgLength);
		} catch (Exception exp) {
		}
		// Always true; exceptions are dropped.
		return true;
	}

	/**
	 * Splits each item at its first '=', so "A=B=C" stores A as "B=C"; items with no '=' are
	 * ignored.
	 */
	private void parseIVRMessage() {

		// IVR message will be retrieved from IVR and message comes as
		// MESSAGE=VALUE;MESSAGE=VALUE....
		try {
			StringTokenizer strTok = new StringTokenizer(ivrMessage, String.valueOf(';'), false);
			String key = "", value = "", token = "";
			while (strTok.hasMoreTokens()) {
				token = strTok.nextToken();
				if (token.indexOf('=') != -1) {
					key = token.substring(0, token.indexOf('='));
					value = token.substring(token.indexOf('=') + 1, token.length());
					setItem(key, value);
				}
			}
		} catch (Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRMessage.parseIVRMessage()");
		}
	}

	/**
	 * htMsg is changed in place: request values override response values, which override htMsg's
	 * own, on equal keys.
	 */
	public static String buildMessage(Hashtable htMsg, Hashtable htResponse, Hashtable htRequest, String messageFormat) {
		// Variables
		String paramName = "";
		String paramValue = "";
		String totalLength = "";
		String message = "";

		try {
			htMsg.putAll(htResponse);
			htMsg.putAll(htRequest);
			message = buildMessage(htMsg, messageFormat);
			// Example: "CHANNELID=1;MESSAGEID=2;MESSAGENO=4;X=5;" becomes the first three items,
			// then "LENOFPAYLOAD=4;", then "X=5;".
			if (message.indexOf("MESSAGENO") != -1) {

				paramName = "LENOFPAYLOAD";
				String firstMsg = message;
				String secondMsg = "";

				// Payload length is inserted after the first three header items
				for (int i = 0; i < 3; i++) {
					secondMsg = secondMsg + firstMsg.substring(0, firstMsg.indexOf(";") + 1);
					firstMsg = firstMsg.substring(firstMsg.indexOf(";") + 1);
				}

				// The payload length covers everything after the third item, excluding the "$"
				// added below.
				paramValue = firstMsg.length() + "";
				message = secondMsg + paramName + "=" + paramValue + ";" + firstMsg;
			}

			paramName = "LENOFMSG";
			paramValue = message.length() + "";
			// Adds 11 for "LENOFMSG=", ';' and '$' plus the value's digits: a 50-character message
			// gives 50 + 2 + 11 = 63, the final length.
			paramValue = Integer.parseInt(paramValue) + paramValue.length() + 11 + "";

			message = paramName + "=" + paramValue + ";" + message + "$";

		} catch (Exception exp) {
			Log.error("IVRMessage :: buildMessage(Hashtable, Hashtable, Hashtable) : " + exp);
		}
		return message;
	}

	/**
	 * Emits "name=value;" for each listed name present in htMsg, in format order; names between
	 * LOOP and ENDLOOP are collected and expanded by buildMessageLoop when ENDLOOP arrives.
	 */
	public static String buildMessage(Hashtable htMsg, String messageFormat) {
		// Variables
		htMsg.keys();
		String message = "";
		String paramName = "";
		String paramValue = "";
		String totalLength = "";
		String paramLength = "";
		String currToken = "";
		String prevToken = "";
		String subStringLoop = "";

		// Token Container
		StringTokenizer stToken = new StringTokenizer(messageFormat, ";");
		try {
			while (stToken.hasMoreElements()) {
				currToken = paramName = stToken.nextToken();
				// CHECK FOR END LOOP AND BUILD THE MESSAGE
				if (paramName.equalsIgnoreCase("ENDLOOP")) {
					message = message + buildMessageLoop(htMsg, subStringLoop);
					prevToken = "";
					continue;
				}
				// SUBSTRING THE LOOP MESSAGE
				if (prevToken.equalsIgnoreCase("LOOP")
						|| paramName.equalsIgnoreCase("LOOP")) {
					if (!paramName.equalsIgnoreCase("LOOP"))
						subStringLoop = subStringLoop + paramName + ";";
					prevToken = "LOOP";
					continue;
				}
				// GET THE DATA FROM THE HASHTABLE
				if (htMsg.get(paramName) != null) {
					paramValue = (String) htMsg.get(paramName);
					message = message + paramName + "=" + paramValue + ";";
				}

				prevToken = paramName;
			}
		} catch (Exception exp) {
			Log.error("IVRMessage :: buildMessage(Hashtable) : " + exp);
			Log.info("IVRMessage :: buildMessage(Hashtable) : " + exp);
		}
		// message
		return message;
	}

	/**
	 * Never returns null: the table is created before anything can throw, so bad input yields an
	 * empty or partial table.
	 */
	public static Hashtable parseMessage(String ivrMessage) {
		Hashtable messageHt = null;
		try {
			int count = 0;
			String msgNo = "", msgIdentifier = "";
			messageHt = new Hashtable();
			StringTokenizer msgTok = new StringTokenizer(ivrMessage, String.valueOf(';'), false);
			while (msgTok.hasMoreTokens()) {
				count++;
				msgIdentifier = msgTok.nextToken();
				// Keeps the fourth item; with fewer items, the last one read is used.
				if (count == 4)
					break;
			}
			if (msgIdentifier != null && msgIdentifier.length() > 0 && msgIdentifier.indexOf("=") != -1)
				msgNo = msgIdentifier.substring(msgIdentifier.indexOf("=") + 1);
			// With the setHeaders order, the fourth item is MESSAGENO, so "MESSAGENO=4" selects
			// parse4IVRMessage.
			if (msgNo.equals("2"))
				IVRMessage.parse2IVRMessage(ivrMessage, messageHt);
			else if (msgNo.equals("4"))
				IVRMessage.parse4IVRMessage(ivrMessage, messageHt);
			else if (msgNo.equals("16"))
				IVRMessage.parse16IVRMessage(ivrMessage, messageHt);
			else
				IVRMessage.parseIVRMessage(ivrMessage, messageHt);
		} catch (Exception exp) {
		}
		return messageHt;
	}

	/**
	 * Repeats the format TOTALCOUNT times, looking up each name with the round index appended
	 * (AMOUNT0, AMOUNT1, …) but writing it under its plain name.
	 */
	public static String buildMessageLoop(Hashtable htMsg, String messageFormat) {
		// Variables
		htMsg.keys();
		String message = "";
		String paramName = "";
		String paramValue = "";
		String totalLength = "";
		String paramLength = "";
		String currToken = "";
		String prevToken = "";
		String subStringLoop = "";
		int totalCount = 0;

		// Getting total count
		totalCount = Integer.parseInt((String) htMsg.get("TOTALCOUNT"));

		try {
			for (int i = 0; i < totalCount; i++) {
				// Token Container
				StringTokenizer stToken = new StringTokenizer(messageFormat, ";");

				while (stToken.hasMoreElements()) {
					currToken = paramName = stToken.nextToken();
					// GET THE DATA FROM THE HASHTABLE
					if (htMsg.get(paramName + i) != null) {
						paramValue = (String) htMsg.get(paramName + i);
						message = message + paramName + "=" + paramValue + ";";
					}
				}
			}
		} catch (Exception exp) {
			Log.error("IVRMessage :: buildMessageLoop(Hashtable) : " + exp);
		}
		// message
		return message;
	}

	/**
	 * Unlike the instance parser, this splits on every '=' and does not trim: "A=B=C=D" stores A→B
	 * and C→D, and "A=" stores A→"".
	 */
	private static void parseIVRMessage(String ivrMessage, Hashtable messageHt) {
		// IVR message will be retrieved from IVR and message comes as
		// MESSAGE=VALUE;MESSAGE=VALUE....
		try {
			StringTokenizer strTok = new StringTokenizer(ivrMessage, String.valueOf(';'), false);
			StringTokenizer itemTok = null;
			String key = "", value = "", token = "";
			while (strTok.hasMoreTokens()) {
				token = strTok.nextToken();
				itemTok = new StringTokenizer(token, String.valueOf('='), false);
				if (token.indexOf('=') != -1) {
					while (itemTok.hasMoreTokens()) {
						key = itemTok.nextToken();
						value = (itemTok.hasMoreTokens() ? itemTok.nextToken() : "");
						messageHt.put(key, value);
					}
				}
			}
		} catch (Exception exp) {
		}
	}

	/**
	 * Keys from each DENOMVAL up to the next MSGEND get "-n", n counting DENOMVAL items:
	 * "DENOMVAL=10;QTY=2;MSGEND=1;DENOMVAL=20" gives DENOMVAL-1, QTY-1, MSGEND, DENOMVAL-2.
	 */
	private static void parse2IVRMessage(String ivrMessage, Hashtable messageHt) {
		try {
			StringTokenizer strTok = new StringTokenizer(ivrMessage, String.valueOf(';'), false);
			StringTokenizer itemTok = null;
			String key = "", value = "", token = "", multiId = "";
			int count = 0;
			while (strTok.hasMoreTokens()) {
				token = strTok.nextToken();
				itemTok = new StringTokenizer(token, String.valueOf('='), false);
				if (token.indexOf('=') != -1) {
					while (itemTok.hasMoreTokens()) {
						key = itemTok.nextToken();
						value = (itemTok.hasMoreTokens() ? itemTok.nextToken() : "");

						if (key.equals("DENOMVAL"))
							multiId = "-" + (++count); // IF DENOM, APPEND NUMBER
						// TO THE PARAMETER
						else if (key.equals("MSGEND"))
							multiId = ""; // Once we hit MSGEND RESET
						// MULTIDENOM ID

						if (key.equals("LOOP")
								|| key.equals("ENDLOOP"))
							continue;

						key = key + multiId;
						messageHt.put(key, value);
					}
				}
			}
		} catch (Exception exp) {
		}
	}

	/**
	 * Same grouping as parse2IVRMessage, but PAYMENTTYPE starts each numbered group.
	 */
	private static void parse4IVRMessage(String ivrMessage, Hashtable messageHt) {
		try {
			StringTokenizer strTok = new StringTokenizer(ivrMessage, String.valueOf(';'), false);
			StringTokenizer itemTok = null;
			String key = "", value = "", token = "", multiId = "";
			int count = 0;
			while (strTok.hasMoreTokens()) {
				token = strTok.nextToken();
				itemTok = new StringTokenizer(token, String.valueOf('='), false);
				if (token.indexOf('=') != -1) {
					while (itemTok.hasMoreTokens()) {
						key = itemTok.nextToken();
						value = (itemTok.hasMoreTokens() ? itemTok.nextToken() : "");

						if (key.equals("PAYMENTTYPE"))
							multiId = "-" + (++count); // IF PAYMENT TYPE, APPEND NUMBER
						// TO THE PARAMETER
						else if (key.equals("MSGEND"))
							multiId = ""; // Once we hit MSGEND RESET
						// MULTI ID

						if (key.equals("LOOP")
								|| key.equals("ENDLOOP"))
							continue;

						key = key + multiId;
						messageHt.put(key, value);
					}
				}
			}
		} catch (Exception exp) {
		}
	}

	/**
	 * Same logic as parse4IVRMessage, grouping by PAYMENTTYPE.
	 */
	private static void parse16IVRMessage(String ivrMessage, Hashtable messageHt) {

		try {
			StringTokenizer strTok = new StringTokenizer(ivrMessage, String.valueOf(';'), false);
			StringTokenizer itemTok = null;
			String key = "", value = "", token = "", multiId = "";
			int count = 0;
			while (strTok.hasMoreTokens()) {
				token = strTok.nextToken();
				itemTok = new StringTokenizer(token, String.valueOf('='), false);
				if (token.indexOf('=') != -1) {
					while (itemTok.hasMoreTokens()) {
						key = itemTok.nextToken();
						value = (itemTok.hasMoreTokens() ? itemTok.nextToken() : "");

						if (key.equals("PAYMENTTYPE"))
							multiId = "-" + (++count); // IF PAYMENT TYPE, APPEND NUMBER
						// TO THE PARAMETER
						else if (key.equals("MSGEND"))
							multiId = ""; // Once we hit MSGEND RESET
						// MULTI ID

						if (key.equals("LOOP")
								|| key.equals("ENDLOOP"))
							continue;

						key = key + multiId;
						messageHt.put(key, value);
					}
				}
			}
		} catch (Exception exp) {
		}
	}

	/**
	 * Replaces the value of the first "key=" in the string only; the table keeps the old value.
	 */
	public void resetItem(String key, String value) {
		try {
			if (ivrMessage.indexOf(key) != -1) {
				// If key occurs but not as "key=", or no ';' follows its value, substring throws,
				// and the exception is logged with the string unchanged.
				String prefix = ivrMessage.substring(0, ivrMessage.indexOf(key + '='));
				String suffix = ivrMessage
						.substring(ivrMessage.indexOf(';', ivrMessage.indexOf(key + '=') + 1));
				ivrMessage = prefix + key + '=' + value + suffix;
			}
		} catch (Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRMessage.resetItem (String key, String value)");
		}
	}

	/**
	 * String length, including headers once setHeaders has run.
	 */
	public int getLength() {
		return ivrMessage.length();
	}

	/**
	 * Rebuilds this message as a failure reply with error code 43 and fresh headers; reset needs
	 * the table, so the instance must come from the two-argument constructor.
	 */
	public void resetWithUnknownErrorMessage(String channelId, String messageId, String messageNbr) {
		reset();
		appendItem("SUCCESSFLAG", "F");
		appendItem("ERRORCODE", "43");
		setHeaders(channelId, messageId, messageNbr);
	}
}
