package com.bravoro.atminterface.authorization;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A message of the ATM protocol: items KEY=VALUE joined with '&'.
 * The message type (1 request, 2 response) does not change the format.
 */
public class ATMMessage {

	/** The items of the message, key to value */
	protected Hashtable itemsHt = new Hashtable();

	/** The message text */
	protected String message = "";

	/**
	 * Parses the given text; the key is what stands before the first '=' of an item,
	 * the value what stands after it, both trimmed.
	 */
	public ATMMessage(String msg, int msgType) {
		message = msg;
		// msg must not be null. Empty items, as in "a=1&&b=2", are skipped.
		StringTokenizer strTok = new StringTokenizer(msg, "&");
		while(strTok.hasMoreTokens()) {
			String item = strTok.nextToken();
			// Items without '=' are dropped, and a repeated key keeps its last value.
			int index = item.indexOf('=');
			if(index != -1) {
				itemsHt.put(item.substring(0, index).trim(), item.substring(index + 1).trim());
			}
		}
	}

	/** Adds the item to the message */
	public void appendItem(String key, String value) {
		// A null value is stored and sent as "null".
		value = String.valueOf(value);
		itemsHt.put(key, value);
		// No '&' is written before the first item.
		message = message + (message.length() == 0 ? "" : "&") + key + "=" + value;
	}

	/** Returns the value of the key, or "NONE" when the message does not hold it */
	public String getValue(String key) {
		String value = (String)itemsHt.get(key);
		return (value == null) ? "NONE" : value;
	}

	public String getMessage() {
		return message;
	}
}
