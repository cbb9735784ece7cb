package com.bravoro.psinterface;

import com.bravoro.dbconnection.DBConnection;
import com.bravoro.utilities.InfoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Turns a comma-separated response into a Hashtable keyed by field name, and hands out responses
 * that other threads have stored in BCGIMessageHandler.bcgiMessagesHt.
 */
public class BCGIMessageParser {
	
    /**
     * The two-character text "" (a pair of double quotes) is how an empty field is sent. It is not
     * Java null.
     */
    static Logger Log = Logger.getLogger(BCGIMessageParser.class);
    private final static String NULL = "\"\"";
	
	/**
	 * Layout is nine quoted header fields followed by body fields. Which body fields follow
	 * depends on the return code and the message ID. Any failure stops parsing and returns the
	 * fields read so far, never null.
	 */
	public static Hashtable getParameters(String message) {
		int index = 0;
		int headerCnt = 0; // fields in common message header
		String paramValue = "";
		// Created before the try, so a null or malformed message still returns a table, possibly
		// empty or partly filled.
		Hashtable paramsHt = new Hashtable();
		try {
			message.getBytes("ASCII");
			// StringTokenizer drops empty tokens and ignores quotes. A value containing a comma
			// therefore splits in two, and a missing field shifts every later position. This is
			// why empty values travel as "".
			StringTokenizer strTokMsg = new StringTokenizer(message, ","); // tokenize with comma(',') as token separator
			int messageID = -1;		// "Message ID"
			int returnCode = -1;	// "Return Code"
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken();  // get next token and store it in param
				paramValue = paramValue.trim();
				// Strips the surrounding quotes from the trimmed token: ` "12" ` becomes 12, and
				// "" becomes an empty string. A one-character token makes substring throw, which
				// ends parsing.
				paramValue = paramValue.equals(NULL) ? "" : paramValue.trim().substring(1,paramValue.trim().length() - 1);
				switch(headerCnt) {
					case 0: // "System ID"
						paramsHt.put("SYSTEM_ID", paramValue);
						break;
					case 1: // "Message ID" and its value is also stored in local variable 'messageID'
						paramsHt.put("MESSAGE_ID", paramValue);
						// A non-numeric Message ID throws here. The table then holds only
						// SYSTEM_ID and MESSAGE_ID, and no body is read.
						messageID = Integer.parseInt(paramValue);
						break;
					case 2: // "Key"
						paramsHt.put("KEY", paramValue);
						break;
					case 3: // "Key Type"
						paramsHt.put("KEY_TYPE", paramValue);
						break;
					case 4: // "Client Data"
						paramsHt.put("CLIENT_DATA", paramValue);
						break;
					case 5: // "Host Data"
						paramsHt.put("HOST_DATA", paramValue);
						break;
					case 6: // "Return Code" and its value is also stored in local variable 'returnCode'
						paramsHt.put("RETURN_CODE", paramValue);
						// Same here: a non-numeric Return Code ends parsing with only the header
						// fields read up to this point.
						returnCode = Integer.parseInt(paramValue);
						break;
					case 7: // "Field in Error"
						paramsHt.put("FIELD_IN_ERROR", paramValue);
						break;
					case 8: // "Data Length"
						paramsHt.put("DATA_LENGTH", paramValue);
						break;
					default :
						break;
				}
				// Stopping after the ninth field (index 8) leaves the tokenizer on the first body
				// field, which is where the body parsers below expect to start.
				if (headerCnt == 8) // break out of the loop when common message header fields have all been processed
					break;
				else
					headerCnt++;
			}
			// returnCode stays -1 if the header is too short to reach it. In that case, and for
			// any code other than 0 to 3, no body fields are read.
			if (returnCode == 0) { // "Success" return code is 0 (zero)
				readSuccessResponseMessages(strTokMsg, paramsHt, messageID);
			}
			else if (returnCode == 1 || returnCode == 2 || returnCode == 3) { // error return codes
				readErrorResponseMessages(strTokMsg, paramsHt);
			}
			return paramsHt;
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "getParameters(String)");
		}
		return paramsHt;
	}
	
	/**
	 * Chooses the body layout by Message ID. An ID with no case leaves only the header fields in
	 * the table.
	 */
	private static void readSuccessResponseMessages(StringTokenizer strTokMsg, Hashtable paramsHt,  int messageID) {
		try {
			switch(messageID) {
				case 1 :   // Message ID for 'Create Subscriber From Inventory' response message is 0x0001
					parseCreateSubscriberFromInventoryResponse(strTokMsg, paramsHt);
					break;
				case 2 :   // Message ID for 'Create Subscriber Explicit' response message is 0x0002
					parseCreateSubscriberExplicitResponse(strTokMsg, paramsHt);
					break;
				case 3 :   // Message ID for 'Create Note' response message is 0x0003
					parseCreateNoteResponse(strTokMsg, paramsHt);
					break;
				case 10 :    // Message ID for 'Transfer Debit' response message is 0x000A
					parseTransferDebitResponse(strTokMsg, paramsHt);
					break;
				case 11 :    // Message ID for 'Pay Account' response message is 0x000B
					parsePayAccountResponse(strTokMsg, paramsHt);
					break;
				case 20 :   // Message ID for 'Change Expiration Date' response message is 0x0014
					parseChangeExpirationResponse(strTokMsg, paramsHt);
					break;
				case 21 :   // Message ID for 'Change Debit Status' response message is 0x0015
					parseChangeDebitStatusResponse(strTokMsg, paramsHt);
					break;
				case 22 :   // Message ID for 'Re-Assign Subscriber' response message is 0x0016
					parseReAssignSubscriberResponse(strTokMsg, paramsHt);
					break;
				case 23 :   // Message ID for 'Change Subscriber Details Response' is 0x0017
					parseChangeSubscriberDetailsResponse(strTokMsg, paramsHt);
					break;
				case 24 :  // Message ID for 'Change Rate Plan' is 0x0018
					parseChangeRatePlanResponse(strTokMsg, paramsHt);
					break;
				case 30 :   // Message ID for 'Remove Subscriber' response message 0x001E
					parseRemoveSubscriberResponse(strTokMsg, paramsHt);
					break;
				case 31 :   // Message ID for 'Suspend Subscriber' response message 0x001F
					parseSuspendSubscriberResponse(strTokMsg, paramsHt);
					break;
				case 32 :   // Message ID for 'Un Suspend Subscriber' response message 0x0020
					parseUnSuspendSubscriberResponse(strTokMsg, paramsHt);
					break;
				case 40 :   // Message ID for 'Get Subscriber' response 0x0028
					parseGetSubscriberResponse(strTokMsg, paramsHt);
					break;
				case 41 :   // Message ID for 'Get Account' response 0x0029
					parseGetAccountResponse(strTokMsg, paramsHt);
					break;
				case 42 :   // Message ID for 'Get Subscriber Status' response 0x002A
					parseGetSubscriberStatusResponse(strTokMsg, paramsHt);
					break;
				case 43 :  // Message ID for 'Get Subscriber Call Data' response 0x002B
					parseGetSubscriberCallDataResponse(strTokMsg, paramsHt);
					break;
				case 44 :  // Message ID for 'Get Subscriber Details Response' 0x002C
					parseGetSubscriberDetailsResponse(strTokMsg, paramsHt);
					break;
				case 45 :   // Message ID for 'Get Rate Plan Properties' response 0x002D
					parseGetRatePlanResponse(strTokMsg, paramsHt);
					break;
				case 46 :   // Message ID for 'Get Debit Card Response' response 0x002E
					parseGetDebitCardResponse(strTokMsg, paramsHt);
					break;
				case 47 :   // Message ID for 'Get Note Records' response 0x002F
					parseGetNoteRecordsResponse(strTokMsg, paramsHt);
					break;
				case 48 :   // Message ID for 'Get Call Details Records' response 0x0030
					parseGetCallDetailsRecordsResponse(strTokMsg, paramsHt);
					break;
				case 71 :  // Message ID for 'Set Account VRU Free Try Number' response 0x0047
					parseSetAccountVRUFreetryNumberResponse(strTokMsg, paramsHt);
					break;
				default : 
					break;
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "readSuccessResponseMessages(StringTokenizer, Hashtable, int)");
		}
	}
	
	/**
	 * Reads up to two fields after an error header. A field that is absent from the message leaves
	 * its key absent from the table.
	 */
	private static void readErrorResponseMessages(StringTokenizer strTokMsg, Hashtable paramsHt) {
		String paramValue = "";
		try {
			if (strTokMsg.hasMoreTokens()) { // 'Error Code'
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1, paramValue.length() - 1);
				paramsHt.put("ERROR_CODE", paramValue);
			}
			if (strTokMsg.hasMoreTokens()) { // 'Error Specifies' 
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1, paramValue.length() - 1);
				paramsHt.put("ERROR_SPECIFIES", paramValue);
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "readErrorResponseMessagesResponse(StringTokenizer, Hashtable)");
		}
	}
	
	/**
	 * Body fields are positional, counted from 1. Tokens past the last known position are read and
	 * discarded, so extra trailing fields do no harm.
	 */
	private static void parseCreateSubscriberFromInventoryResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 :  // "Subscriber Type"
						paramsHt.put("SUBSCRIBER_TYPE", paramValue);
						break;
					case 2 :  // "Subscriber Status"
						paramsHt.put("SUBSCRIBER_STATUS", paramValue);
						break;
					case 3 :  // "Creation Date"
						paramsHt.put("CREATION_DATE", paramValue);
						break;
					case 4 :  // "Account ID"
						paramsHt.put("ACCOUNT_ID", paramValue);
						break;
					default :
						break;
				}
				msgCnt++;	// increment value by 1
			} // end while
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseCreateSubscriberFromInventoryResponse(StringTokenizer, Hashtable)");
		}
	}
	
	private static void parseCreateSubscriberExplicitResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 :   // "Subscriber Type"
						paramsHt.put("SUBSCRIBER_TYPE", paramValue);
						break;
					case 2 :   // "Subscriber Status"
						paramsHt.put("SUBSCRIBER_STATUS", paramValue);
						break;
					case 3 :   // "Creation Date"
						paramsHt.put("CREATION_DATE", paramValue);
						break;
					case 4 :   // "Account ID"
						paramsHt.put("ACCOUNT_ID", paramValue);
						break;				
					default :
						break;
				}
				msgCnt++;	// increment value by 1
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseCreateSubscriberExplicitResponse(StringTokenizer, Hashtable)");
		}
	}
	
	/**
	 * Same positional scheme as the parsers above: position 1 is the note date, position 2 the
	 * note time, and anything further is ignored.
	 */
	private static void parseCreateNoteResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 :  // "Note Date"
						paramsHt.put("NOTE_DATE", paramValue);
						break;
					case 2 :  // "Note Time"
						paramsHt.put("NOTE_TIME", paramValue);
						break;
					default : 
						break;
				}
				msgCnt++;	// increment value by 1
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseCreateNoteResponse(StringTokenizer, Hashtable)");
		}
	}
	
	private static void parseTransferDebitResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Account Balance"
						paramsHt.put("ACCOUNT_BALANCE", paramValue);
						break;
					case 2 : // "Expiration date"
						paramsHt.put("EXPIRATION_DATE", paramValue);
						break;
					case 3 :  // "Transfer Amount"
						paramsHt.put("TRANSFER_AMOUNT", paramValue);
						break;
					case 4 :  // "Last Transfer Date"
						paramsHt.put("LAST_TRANSFER_DATE", paramValue);
						break;
					default :
						break;
				}
				msgCnt++;	// increment value by 1
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseCreateNoteResponse(StringTokenizer, Hashtable)");
		}
	}	
	
	private static void parsePayAccountResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Account Balance"
						paramsHt.put("ACCOUNT_BALANCE", paramValue);
						break;
					default :
						break;
				}
				msgCnt++;	// increment value by 1
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parsePayAccountResponse(StringTokenizer, Hashtable)");
		}
	}
	
	private static void parseChangeExpirationResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Expiration Date"
						paramsHt.put("EXPIRATION_DATE", paramValue);
						break;
					default :
						break;
				}
				msgCnt++;	// increment value by 1
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseChangeExpirationResponse(StringTokenizer, Hashtable)");
		}
	}
	
	private static void parseChangeDebitStatusResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
	}	
	
	private static void parseReAssignSubscriberResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Subscriber Status"
						paramsHt.put("SUBSCRIBER_STATUS", paramValue);
						break;
					default :
						break;
						
				}
				msgCnt++;
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseReAssignSubscriberResponse(StringTokenizer, Hashtable)");
		}
	}
	
	private static void parseChangeSubscriberDetailsResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
	}	
	
	/**
	 * Uses the same key names as parseGetAccountResponse, so both responses fill the table under
	 * the same keys.
	 */
	private static void parseChangeRatePlanResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Last Used Date"
						paramsHt.put("LAST_USED_DATE", paramValue);
						break;
					case 2 : // "Last Used Time"
						paramsHt.put("LAST_USED_TIME", paramValue);
						break;
					case 3 : // "Free Minutes Left"
						paramsHt.put("FREE_MINITUES_LEFT", paramValue);
						break;
					case 4 : // "VRU Free Calls Left"
						paramsHt.put("VRU_FREEE_CALLS_LEFT", paramValue);
						break;
					case 5 : // "Anniversary Date"
						paramsHt.put("MONTHLY_ANNIVERSARY_DATE", paramValue);
						break;
					
				}
				msgCnt++;	// increment value by 1
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseChangeRatePlanResponse(StringTokenizer, Hashtable)");
		}
	}	
	
	private static void parseRemoveSubscriberResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
	}	
	
	private static void parseSuspendSubscriberResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
	}	
	
	private static void parseUnSuspendSubscriberResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
	}	
	
	/**
	 * Positions 1 to 7. A short message just leaves the later keys absent.
	 */
	private static void parseGetSubscriberResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Subscriber ID"
						paramsHt.put("SUBSCRIBER_ID", paramValue);
						break;
					case 2 : // "Subscriber Type"
						paramsHt.put("SUBSCRIBER_TYPE", paramValue);
						break;
					case 3 : // "Subscriber Status"
						paramsHt.put("SUBSCRIBER_STATUS", paramValue);
						break;
					case 4 : // "Language"
						paramsHt.put("LANGUAGE", paramValue);
						break;
					case 5 :   //  "Passcode"
						paramsHt.put("PASSCODE", paramValue);
						break;
					case 6 : // "Creation Date"
						paramsHt.put("CREATION_DATE", paramValue);
						break;
					case 7 : // "Account ID"
						paramsHt.put("ACCOUNT_ID", paramValue);
						break;
					default :
						break;
				}
				msgCnt++;	// increment value by 1
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetSubscriberResponse(StringTokenizer, Hashtable)");
		}
	}
	
	/**
	 * Seventeen positional fields. Keys that appear in other responses (ACCOUNT_BALANCE,
	 * EXPIRATION_DATE and others) keep the same names here.
	 */
	private static void parseGetAccountResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Account ID"
						paramsHt.put("ACCOUNT_ID", paramValue);
						break;
					case 2 : // "Account Balance"
						paramsHt.put("ACCOUNT_BALANCE", paramValue);
						break;
					case 3 : // "Activation Date"
						paramsHt.put("ACTIVATION_DATE", paramValue);
						break;
					case 4 : // "Expiration Date"
						paramsHt.put("EXPIRATION_DATE", paramValue);
						break;
					case 5 : // "Last Used Date"
						paramsHt.put("LAST_USED_DATE", paramValue);
						break;
					case 6 : // "Last Used Time"
						paramsHt.put("LAST_USED_TIME", paramValue);
						break;
					case 7 : // "Free Minutes Left"
						paramsHt.put("FREE_MINITUES_LEFT", paramValue);
						break;
					case 8 : // "VRU Free Calls Left"
						paramsHt.put("VRU_FREEE_CALLS_LEFT", paramValue);
						break;
					case 9 : // "Anniversary Date"
						paramsHt.put("MONTHLY_ANNIVERSARY_DATE", paramValue);
						break;	
					case 10 : // "Rate Plan"
						paramsHt.put("RATE_PLAN", paramValue);
						break;
					case 11 : // "LD Carrier"
						paramsHt.put("LD_CARRIER", paramValue);
						break;
					case 12 : // "Priority"
						paramsHt.put("PRIORITY", paramValue);
						break;
					case 13 :  // "Agent"
						paramsHt.put("AGENT", paramValue);
						break;
					case 14 : // "Debit Card ID"
						paramsHt.put("DEBIT_CARD_ID", paramValue);
						break;
					case 15 : // "Transfer Amount"
						paramsHt.put("TRANSFER_AMOUNT", paramValue);
						break;
					case 16 : // "Last Transfer Date"
						paramsHt.put("LAST_TRANSFER_DATE", paramValue);
						break;
					case 17:  // "Subscriber ID"
						paramsHt.put("SUBSCRIBER_ID", paramValue);
						break;
					default : break;					
				}
				msgCnt++;
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetAccountResponse(StringTokenizer, Hashtable)");
		}
	}
	
	private static void parseGetSubscriberStatusResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Subscriber Status"
						paramsHt.put("SUBSCRIBER_STATUS", paramValue);
						break;
					case 2 : // "Subscriber ID"
						paramsHt.put("SUBSCRIBER_ID", paramValue);
						break;
					default : break;
				}
				msgCnt++;	// increment value by 1
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetSubscriberStatusResponse(StringTokenizer, Hashtable)");
		}
	}	
	
	private static void parseGetSubscriberCallDataResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Subscriber ID"
						paramsHt.put("SUBSCRIBER_ID", paramValue);
						break;
					case 2 : // "VRU Total Balance Checks"
						paramsHt.put("VRU_TOTAL_BALANCE_CHECKS", paramValue);
						break;
					case 3: // "VRU Total Calls"
						paramsHt.put("VRU_TOTAL_CALLS", paramValue);
						break;
					case 4 : // "VRU Total Failed Debit Transfer"
						paramsHt.put("VRU_TOTAL_FAILED_DEBIT_TRANSFERS", paramValue);
						break;
					default : break;
				}
				msgCnt++;	// increment value by 1
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetSubscriberCallDataResponse(StringTokenizer, Hashtable)");
		}
	}
	
	
	/**
	 * Twenty-three positional fields. A comma inside any value, such as an address, shifts every
	 * later field by one.
	 */
	private static void parseGetSubscriberDetailsResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Subscriber ID"
						paramsHt.put("SUBSCRIBER_ID", paramValue);
						break;
					case 2: // "SSN"
						paramsHt.put("SSN", paramValue);
						break;
					case 3 : // "REGISTRATION"
						paramsHt.put("REGISTRATION", paramValue);
						break;
					case 4 : // "TITLE"
						paramsHt.put("TITLE", paramValue);
						break;
					case 5 :  // "FIRST NAME"
						paramsHt.put("FIRST_NAME", paramValue);
						break;
					case 6 : // "LAST NAME"
						paramsHt.put("LAST_NAME", paramValue);
						break;
					case 7 : // "MIDDLE NAME"
						paramsHt.put("MIDDLE_NAME", paramValue);
						break;
					case 8 : // "BIRTH DATE"
						paramsHt.put("BIRTH_DATE", paramValue);
						break;
					case 9 : // "MAIDEN"
						paramsHt.put("MAIDEN_NAME", paramValue);
						break;
					case 10 : // "SEX" 
						paramsHt.put("SEX", paramValue);
						break;
					case 11:  // "ADDRESS 1"
						paramsHt.put("ADDRESS1", paramValue);
						break;
					case 12 : // "ADDRESS 2"
						paramsHt.put("ADDRESS2", paramValue);
						break;
					case 13 : // "ADDRESS 3"
						paramsHt.put("ADDRESS3", paramValue);
						break;
					case 14 : // "CITY"
						paramsHt.put("CITY", paramValue);
						break;
					case 15 : // "STATE"
						paramsHt.put("STATE", paramValue);
						break;
					case 16 : // "COUNTRY"
						paramsHt.put("COUNTRY", paramValue);
						break;
					case 17 : // "ZIP1"
						paramsHt.put("ZIP1", paramValue);
						break;
					case 18 : // "ZIP2"
						paramsHt.put("ZIP2", paramValue);
						break;
					case 19 : // "HOME PHONE"
						paramsHt.put("HOME_PHONE", paramValue);
						break;
					case 20 : // "WORK PHONE"
						paramsHt.put("WORK_PHONE", paramValue);
						break;
					case 21 : // "FAX"
						paramsHt.put("FAX", paramValue);
						break;
					case 22 : // "EMAIL"
						paramsHt.put("EMAIL", paramValue);
						break;
					case 23 : // "ESN"
						paramsHt.put("ESN", paramValue);
						break;
					default :
						break;					
				}
				msgCnt++;
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetSubscriberDetailsResponse(StringTokenizer, Hashtable)");
		}
	}	
	
	private static void parseGetRatePlanResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Rate Plan"
						paramsHt.put("RATE_PLAN", paramValue);
						break;
					case 2 : // "Monthly Charge"
						paramsHt.put("MONTHLY_CHARGE", paramValue);
						break;
					case 3 : // "Daily Charge"
						paramsHt.put("DAILY_CHARGE", paramValue);
						break;
					case 4 : // "Free Minutes Per Month"
						paramsHt.put("FREE_MINIUTES_PER_MONTH", paramValue);
						break;
					case 5 : // "VRU Free Calls Per Month"
						paramsHt.put("VRU_FREE_CALLS_PER_MONTH", paramValue);
						break;
					case 6 : // "VRU Rate Charge"
						paramsHt.put("VRU_RATE_CHARGE", paramValue);
						break;
					case 7 : // "VRU Balance Charge"
						paramsHt.put("VRU_BALANCE_CHARGE", paramValue);
						break;
					case 8 : // "VRU Tax Charge"
						paramsHt.put("VRU_TAX_CHARGE", paramValue);
						break;
					case 9 : // "Out Free Minutes"
						paramsHt.put("OUT_FREE_MINUTES", paramValue);
						break;
					case 10 : // "In Free Minutes"
						paramsHt.put("IN_FREE_MINUTES", paramValue);
						break;
					case 11 : // "Surcharge Seconds"
						paramsHt.put("SURCHARGE_SECONDS", paramValue);
						break;
					case 12 : // "Air Time ID"
						paramsHt.put("AIR_TIME_ID", paramValue);
						break;
					case 13 : // "LD Air Time ID"
						paramsHt.put("LD_AIR_TIME_ID", paramValue);
						break;
					case 14 : // "Subscriber ID"
						paramsHt.put("SUBSCRIBER_ID", paramValue);
						break;
					default : break;
				}
				msgCnt++;	// increment value by 1
			}					
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetRatePlanResponse(StringTokenizer, Hashtable)");
		}
	}
	
	
	private static void parseGetDebitCardResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Debit Plan"
						paramsHt.put("DEBIT_PLAN", paramValue);
						break;
					case 2  : // "Debit Card Face Value"
						paramsHt.put("DEBIT_CARD_FACE_VALUE", paramValue);
						break;
					case 3 : // "Debit Card Status"
						paramsHt.put("DEBIT_CARD_STATUS", paramValue);
						break;
					case 4 : // "Creation Date"
						paramsHt.put("CREATION_DATE", paramValue);
						break;
					case 5 : // "Expiration Date"
						paramsHt.put("EXPIRATION_DATE", paramValue);
						break;
					case 6 : // "Last Used Date"
						paramsHt.put("LAST_USED_DATE", paramValue);
						break;
					case 7 : // "Last Used Time"
						paramsHt.put("LAST_USED_TIME", paramValue);
						break;
					case 8 : // "Serial Number"
						paramsHt.put("SERIAL_NUMBER", paramValue);
						break;
					case 9 : // "Agent"
						paramsHt.put("AGENT", paramValue);
						break;
					case 10 : // "Invoice"
						paramsHt.put("INVOICE", paramValue);
						break;
					case 11 : // "Sales Code"
						paramsHt.put("SALES_CODE", paramValue);
						break;
					case 12 : // "Days"
						paramsHt.put("DAYS", paramValue);
						break;
					case 13 : // "Rate Plan"
						paramsHt.put("RATE_PLAN", paramValue);
						break;
					case 14 : // "Passcode"
						paramsHt.put("PASSCODE", paramValue);
						break;
					case 15 : // "Subscriber ID"
						paramsHt.put("SUBSCRIBER_ID", paramValue);
						break;
					default : break;
				}
				msgCnt++;	// increment value by 1
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetDebitCardResponse(StringTokenizer, Hashtable)");
		}
	}
	
	/**
	 * The body has five fixed fields followed by repeating six-field note records. Record keys
	 * carry a 1-based suffix, so the second record's note is stored under NOTE2. The loop runs
	 * until tokens end rather than stopping at NUMBER_OF_RECORDS.
	 */
	private static void parseGetNoteRecordsResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		int recCnt = 1;
		int noOfRecs = 0;
		String paramValue = "";
		String strRecCnt = "";
		try {
			if (strTokMsg.hasMoreTokens()) { // "Number Of Records"
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1);
				// An empty count is stored as 0. A non-numeric count throws, and nothing after it
				// is read.
				noOfRecs = Integer.parseInt((paramValue != null && paramValue.trim().length() != 0) ? paramValue : "0");
				paramsHt.put("NUMBER_OF_RECORDS", String.valueOf(noOfRecs));
			}
			if (strTokMsg.hasMoreTokens()) { // "Oldest Record Date"
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1);
				paramsHt.put("OLDEST_RECORD_DATE", paramValue);
			}
			if (strTokMsg.hasMoreTokens()) { // "Oldest Record Time"
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1);
				paramsHt.put("OLDEST_RECORD_TIME", paramValue); 
			}
			// Stored exactly as sent after quote stripping; it is not converted to a boolean.
			if (strTokMsg.hasMoreTokens()) { // "More Records Exists"
				paramValue = strTokMsg.nextToken().trim();
				paramsHt.put("MORE_RECORDS_EXISTS", paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1));
			}
			if (strTokMsg.hasMoreTokens()) { // "Subscriber ID"
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1);
				paramsHt.put("SUBSCRIBER_ID", paramValue);
			}
			while(strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" :  paramValue.substring(1,paramValue.length() -1);
				switch (msgCnt) {
					case 1 : // "Note"
						paramsHt.put("NOTE" + recCnt, paramValue);
						break;
					case 2 : // "Note Date"
						paramsHt.put("NOTE_DATE" + recCnt, paramValue);
						break;
					case 3 : // "Note Time"
						paramsHt.put("NOTE_TIME" + recCnt, paramValue);
					break;
					case 4 : // "Note Type"
						paramsHt.put("NOTE_TYPE" + recCnt, paramValue);
						break;
					case 5 : // "Operator ID"
						paramsHt.put("OPERATOR_ID" + recCnt, paramValue);
						break;
					case 6 : // "Operator Name"
						paramsHt.put("OPERATOR_NAME" + recCnt, paramValue);
						// Resetting to 0 makes the increment below start the next record at
						// position 1. A trailing partial record keeps only the fields it has.
						msgCnt = 0;
						recCnt++;
						break;
				}
				msgCnt++;
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetNoteRecordsResponse(StringTokenizer, Hashtable)");
		}
	}
	
	/**
	 * Same structure as parseGetNoteRecordsResponse, but each record has sixteen fields. For
	 * example, CALLED_NUMBER2 through NEW_BALANCE2 hold the second record.
	 */
	private static void parseGetCallDetailsRecordsResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		int recCnt = 1;
		int noOfRecs = 0;
		String paramValue = "";
		String strRecCnt = "";
		try {
			if (strTokMsg.hasMoreTokens()) { // "Number Of Records"
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1);
				noOfRecs = Integer.parseInt((paramValue != null && paramValue.trim().length() != 0) ? paramValue : "0");
				paramsHt.put("NUMBER_OF_RECORDS", String.valueOf(noOfRecs));
			}
			if (strTokMsg.hasMoreTokens()) { // "Oldest Record Date"
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1);
				paramsHt.put("OLDEST_RECORD_DATE", paramValue);
			}
			if (strTokMsg.hasMoreTokens()) { // "Oldest Record Time"
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1);
				paramsHt.put("OLDEST_RECORD_TIME", paramValue); 
			}
			if (strTokMsg.hasMoreTokens()) { // "More Records Exists"
				paramValue = strTokMsg.nextToken().trim();
				paramsHt.put("MORE_RECORDS_EXISTS", paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1));
			}
			if (strTokMsg.hasMoreTokens()) { // "Subscriber ID"
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim();
				paramValue = paramValue.equals(NULL)? "" : paramValue.substring(1, paramValue.length() - 1);
				paramsHt.put("SUBSCRIBER_ID", paramValue);
			}
			while(strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken();
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" :  paramValue.substring(1,paramValue.length() -1);
				switch (msgCnt) {
					case 1 : // "Called Number"
						paramsHt.put("CALLED_NUMBER" + recCnt, paramValue);
						break;
					case 2 : // "Debit Card ID"
						paramsHt.put("DEBIT_CARD_ID" + recCnt, paramValue);
						break;
					case 3 : // "Call Start Date"
						paramsHt.put("CALL_START_DATE" + recCnt, paramValue);
						break;
					case 4 : // "Call Start Time"
						paramsHt.put("CALL_START_TIME" + recCnt, paramValue);
					break;
					case 5 : // "Call End Date"
						paramsHt.put("CALL_END_DATE" + recCnt, paramValue);
						break;
					case 6 : // "Call End Time"
						paramsHt.put("CALL_END_TIME" + recCnt, paramValue);
						break;
					case 7 : // "Call Duration"
						paramsHt.put("CALL_DURATION" + recCnt, paramValue);
						break;
					case 8: // "Call Type"
						paramsHt.put("CALL_TYPE" + recCnt, paramValue);
						break;
					case 9: // "Call Status"
						paramsHt.put("CALL_STATUS" + recCnt, paramValue);
						break;
					case 10: // "Subscriber Status"
						paramsHt.put("SUBSCRIBER_STATUS" + recCnt, paramValue);
						break;
					case 11: // "Answer Flag"
						paramsHt.put("ANSWER_FLAG" + recCnt, paramValue);
						break;
					case 12 : // "Call Transaction Type"
						paramsHt.put("CALL_TRANSACTION_TYPE" + recCnt, paramValue);
						break;
					case 13 : // "Billing Code"
						paramsHt.put("BILLING_CODE" + recCnt, paramValue);
						break;
					case 14 : // "Total Amount"
						paramsHt.put("TOTAL_AMOUNT" + recCnt, paramValue);
						break;
					case 15 : // "Previous Balance"
						paramsHt.put("PREVIOUS_BALANCE" + recCnt, paramValue);
						break;
					case 16 : // "New Balance"
						paramsHt.put("NEW_BALANCE" + recCnt, paramValue);
						// Resets to position 1 for the next sixteen-field record.
						msgCnt = 0;
						recCnt++;
						break;
				}
				msgCnt++;
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseGetCallDetailsRecordsResponse(StringTokenizer, Hashtable)");
		}
	}
	
	private static void parseSetAccountVRUFreetryNumberResponse(StringTokenizer strTokMsg, Hashtable paramsHt) {
		int msgCnt = 1;
		String paramValue = "";
		try {
			while (strTokMsg.hasMoreTokens()) {
				paramValue = strTokMsg.nextToken(); // get next token and store it in param
				paramValue = paramValue.trim(); 
				paramValue = paramValue.equals(NULL) ? "" : paramValue.substring(1,paramValue.length() - 1);
				switch(msgCnt) {
					case 1 : // "Number of VRU free try"
						paramsHt.put("NUMBER_OF_VRU_FREE_TRY", paramValue);
						break;
					default :
						break;
				}
				msgCnt++;
			}
		} 
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "parseSetAccountVRUFreetryNumberResponse(StringTokenizer, Hashtable)");
		}
	}
	
	/**
	 * Returns null when nothing is stored yet for this key. A stored Hashtable is taken out of the
	 * store and returned. A stored String is handed to getBCGIParams to wait for and parse.
	 */
	public static Hashtable getParameters(int reqRefKey) {
		
		try {
			// Entries are keyed by the decimal string form of reqRefKey, so 42 is looked up as
			// "42".
			Object obj = BCGIMessageHandler.bcgiMessagesHt.get(String.valueOf(reqRefKey));
			if (obj == null) {
				return null;
			}
			if (obj instanceof Hashtable) {
				// Removed on pickup, so a second call for the same key returns null.
				BCGIMessageHandler.bcgiMessagesHt.remove(String.valueOf(reqRefKey));
				logResponseDescription((Hashtable)obj);
				return (Hashtable)obj;				
			}
			else if (obj instanceof String) {
				return getBCGIParams(reqRefKey);
			}
		}
		catch (Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "getParameters(int)");
		}
		return null;
	}
	
	/** 
	 * Polls the message store for the response to the given request until it
	 * arrives or the maximum wait time elapses, then parses whatever was received
	 * into a Hashtable and logs its description.
	 */
	
	public static Hashtable getBCGIParams(int reqRefKey) {
		
		// Stays null if the key is absent throughout the wait. The parse in finally then gets null
		// and returns an empty table.
		String returnResponse = "";
		long startTime = System.currentTimeMillis();
		long nowTime = 0;
		Hashtable retValHt = null;
		int maxWaitCnt = InfoLoader.PREPAID_RESPONSE_MAX_WAIT_TIME;
		Log.error("maxWaitCnt: " + maxWaitCnt );
		
		try {
			while(true) {
				// A blank String entry counts as not arrived yet, and polling continues.
				returnResponse=(String)BCGIMessageHandler.bcgiMessagesHt.get(String.valueOf(reqRefKey));
		
				if (returnResponse != null && returnResponse.trim().length() > 0 ) {
					// Removed once read, so the same response is never handed out twice.
					BCGIMessageHandler.bcgiMessagesHt.remove(String.valueOf(reqRefKey));
					Log.error("Error in " + returnResponse + "--" + reqRefKey );
					break;
				}
				nowTime = System.currentTimeMillis();
				long timeElapsed = nowTime - startTime;
				// Whole seconds by integer division combined with > means the wait is longer than
				// the setting. With a setting of 5, 5999 ms gives 5 and polling continues; 6000 ms
				// gives 6 and it stops.
				timeElapsed /= 1000;
				if(timeElapsed > maxWaitCnt) {
					Log.error("Time elapsed is " + timeElapsed + "--" + reqRefKey + "--" + returnResponse);
					break;
				}
				// Polls every 10 ms until the response arrives or the time runs out.
				Thread.sleep(10);
			}
		}
		catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageParser", "getParameters(int)");
		}
		finally {
			// Runs even after a timeout or an interrupted sleep, so callers always receive a
			// table, empty if nothing arrived.
			retValHt = getParameters(returnResponse);
			logResponseDescription(retValHt);
		}
		return retValHt;
	}
		
	/** 
	 *  Stores the parsed response together with its message name in the
	 *  T_INTEGRATION_MESSAGES table.
	 */
	
	private static void logResponseDescription(Hashtable respValuesHt) {
		
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DBConnection.getConnection();
			if (conn != null) {
				String msgId = (String)respValuesHt.get("MESSAGE_ID");
				// A missing or blank MESSAGE_ID is looked up as 0. A non-numeric value, or one
				// outside the short range, throws and nothing is written.
				short msgIdShort = (msgId != null && msgId.trim().length() > 0 ? Short.parseShort(msgId) : (short)0);
				String msgName = BCGMessages.getMessageName(msgIdShort);
				// A blank message name means no row is inserted.
				if (msgName.trim().length() > 0) {
					StringBuffer sql = new StringBuffer(0);
					sql.append(" INSERT INTO T_INTEGRATION_MESSAGES\t\t");
					sql.append(" \t\t( C_INTERFACE_MESSAGE_ID,\t\t");
					sql.append(" \t\t  C_INTERFACE_ID,\t\t\t\t");
					sql.append(" \t\t  C_CREATION_DATE,\t\t\t\t");
					sql.append(" \t\t  C_INTERFACE_TEXT,\t\t\t\t");
					sql.append(" \t\t  C_MESSAGE_TYPE)\t\t\t\t");
					sql.append(" \t\t  VALUES\t\t\t\t\t\t");
					// The new row's ID is one more than the current highest, or 1 when the table
					// is empty.
					sql.append(" \t\t  ((select nvl(max(C_INTERFACE_MESSAGE_ID), 0)+1 FROM T_INTEGRATION_MESSAGES),\t");
					sql.append(" \t\t  1002,\t\t\t\t\t\t\t");
					sql.append(" \t\t  SYSDATE,\t\t\t\t\t\t");
					sql.append(" \t\t  ?, ");
					sql.append(" \t\t  ?)");
					stmt = conn.prepareStatement(sql.toString());
					// Stores the Hashtable's toString text, in the form {KEY=value, ...}, with key
					// order following the Hashtable's iteration order.
					stmt.setString(1, respValuesHt.toString());
					stmt.setString(2, msgName);
					stmt.executeUpdate();
				}
			}
		}
		catch (Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIMessageHandler", "logResponseDescription(String)");
		}
		finally {
		  // Runs on every path, including when no connection was obtained or the insert failed.
		  DBConnection.closeConnection(null, stmt, conn, "BCGIMessageHandler");
		}
	}
	
}
