package com.bravoro.airershiaclient;

import com.bravoro.common.Utilities;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Parses the reply of the HIA server, as HIAConnection.read() returns it: the prompt lines ("HIA>", which
 * also echo the request), one "KEY=value-" line per requested parameter, and the status line
 * "ID: 0000 ERROR: 0 Action Completed Successfully".
 */
public class HIAResponseHandler {
	static Logger Log = Logger.getLogger(HIAResponseHandler.class);

	private HIAResponseHandler() {
	}

	/**
	 * Returns ID, ERROR (the code, "0" on success), ERROR_DESC and each parameter under the name it was
	 * asked for (upper case), its value without the line end "-" and the quotes. Never null.
	 */
	public static Hashtable parseResponse(String response) {
		Hashtable responseHt = new Hashtable();
		try {
			if(response == null)
				return responseHt;
			// Splitting on both '\r' and '\n' handles either line end and drops blank lines.
			StringTokenizer lines = new StringTokenizer(response, "\r\n");
			while(lines.hasMoreTokens()) {
				String line = lines.nextToken().trim();
				// Prompt lines also echo the request, so skipping them keeps the request's own
				// values out of the table.
				if(line.length() == 0 || line.startsWith(HIAConstants.HIA_MSG_TERMINAL))
					continue;
				// The status line is matched before the KEY=value test so that it never lands in
				// the table as a parameter.
				int errorIndex = line.indexOf(HIAParameters.ERROR_CODE + HIAConstants.OBJ_KV_SEPERATOR);
				if(errorIndex != -1) {
					parseStatus(line, errorIndex, responseHt);
					continue;
				}
				int kvIndex = line.indexOf(HIAConstants.KV_SEPERATOR);
				// A separator at index 0 means an empty key, so the line is skipped.
				if(kvIndex <= 0)
					continue;
				// Keys are upper-cased, so lookups must use upper-case names.
				String key = line.substring(0, kvIndex).trim().toUpperCase();
				String value = line.substring(kvIndex + 1).trim();
				if(value.endsWith(HIAConstants.LINE_SEPERATOR))
					value = value.substring(0, value.length() - 1).trim();
				// The length check keeps a lone quote from being cut.
				if(value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
					value = value.substring(1, value.length() - 1);
				// A repeated key keeps its last value.
				responseHt.put(key, value);
			}
		}
		catch(Exception exp) {
			Log.error("Exception in airershiaclient.HIAResponseHandler.parseResponse(String)" + Utilities.getStackTraceAsString(exp));
		}
		return responseHt;
	}

	/**
	 * Reads "ID: <id> ERROR: <code> <description>" into ID, ERROR and ERROR_DESC.
	 */
	private static void parseStatus(String line, int errorIndex, Hashtable responseHt) {
		// For example, "ID: 0000 ERROR: 0 Action Completed Successfully" gives ID "0000", ERROR
		// "0", and ERROR_DESC "Action Completed Successfully". ID is set only when this part
		// starts with the ID key.
		String idPart = line.substring(0, errorIndex).trim();
		String idKey = HIAParameters.RESPONSE_ID + HIAConstants.OBJ_KV_SEPERATOR;
		if(idPart.startsWith(idKey))
			responseHt.put(HIAParameters.RESPONSE_ID, idPart.substring(idKey.length()).trim());
		String errorPart = line.substring(errorIndex + (HIAParameters.ERROR_CODE + HIAConstants.OBJ_KV_SEPERATOR).length()).trim();
		int spaceIndex = errorPart.indexOf(' ');
		String code = (spaceIndex == -1) ? errorPart : errorPart.substring(0, spaceIndex);
		// A code with no text after it gives ERROR_DESC "".
		String desc = (spaceIndex == -1) ? "" : errorPart.substring(spaceIndex + 1).trim();
		if(desc.startsWith(HIAConstants.LINE_SEPERATOR))
			desc = desc.substring(1).trim();
		responseHt.put(HIAParameters.ERROR_CODE, code);
		responseHt.put(HIAParameters.ERROR_DESC, desc);
	}
}
