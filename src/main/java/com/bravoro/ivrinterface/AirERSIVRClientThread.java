/*
 * Drives one simulated IVR session for load testing: the constructor loads the server address,
 * port and request values from the IVRConfig bundle, and run opens a single socket and repeats a
 * cycle msgCnt times. Each cycle draws a new subscriber id, lets sendRequest build the request for
 * the chosen message number into the message field, writes it with sendReqToServer, reads the
 * reply up to a '$', and prints its fields in key order through showResponse. The message field
 * ties these calls together, so a request must be built before it is sent; the Random used for
 * message ids is static and shared by all threads.
 */
package com.bravoro.ivrinterface;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

class AirERSIVRClientThread extends Thread {

	/**
	 * Request text last built by one of the send methods; sendReqToServer writes whatever it
	 * holds.
	 */
	String message = "";
	String messageNbr = ""; 
	String subscriberId = "2125550100";
	String creditCardNubr = "4111111111111111";
	String acctNbr = "411111111111";
	String secCode = "123";
	String ipAddress = "203.0.113.10";
	String subPrefix = "";
	String toDate = "";
	String fromDate = "";
	String cardType ="";
	String denomValue ="";
	String paymentType ="";
	String pinNumber = "";
	String pinActivation = "";
	String storedPaymentFlag = "";
	String expDate = "0804";
	String channelId = "12"; // the IVR channel (SystemVariables.REPLENISHMENT_IVR), echoed back by the server
	
	/**
	 * Kept only if reading the bundle fails before the port is parsed; a blank port value becomes
	 * 9002 instead.
	 */
	int port = 1009;

	/**
	 * Shared by every thread, so message ids come from one sequence; java.util.Random may be used
	 * from several threads at once.
	 */
	public static Random rand = new Random();
	private int msgCnt = 1;
	private int threadCnt = 0;
	/**
	 * One-based number of the message in progress, printed with each response line.
	 */
	private int msgCntIndx = 1;
	
	/**
	 * Opened in run and kept for every message this thread sends.
	 */
	Socket s = null;
	PrintWriter output = null;
	BufferedReader input = null;

	public static FileOutputStream fos = null;

	public AirERSIVRClientThread(String messageNbr, int threadCnt, int msgCnt) {
		this.msgCnt = msgCnt;
		this.threadCnt = threadCnt;		
		this.messageNbr = messageNbr;
		// Reads configuration here, so all values are fixed before start is called.
		getConnectionHeadersFromFile();
	}

	public void getConnectionHeadersFromFile() {
		String portStr = "";
		try {
			System.out.println("Reading IVR Server IP Address and Port.");

			// Get the connection headers from the configFile
			ResourceBundle resourcebundle = ResourceBundle.getBundle("IVRConfig",Locale.ENGLISH);
			// getString throws MissingResourceException for an absent key, which jumps to the
			// catch and leaves that key and every later one at its field default; the order of
			// these reads therefore matters.
			ipAddress = resourcebundle.getString("IPAddress");
			portStr = resourcebundle.getString("port");
			
			pinActivation = resourcebundle.getString("PinActivation");
			pinNumber = resourcebundle.getString("PinNumber");
			
			// Hard Coded the default port number
			portStr = (portStr == null || portStr.trim().length() == 0) ? "9002": portStr;
			// A non-numeric port throws here and likewise skips all the remaining keys.
			port = Integer.parseInt(portStr);
			
			subPrefix = resourcebundle.getString("SubPrefix");
			// A blank prefix falls back to 2, which run passes to GenRandomData for each
			// subscriber id.
			subPrefix = (subPrefix == null || subPrefix.trim().length() == 0) ? "2" : subPrefix;
			
			denomValue = resourcebundle.getString("DenomValue");
			cardType = resourcebundle.getString("CardType");
			paymentType = resourcebundle.getString("PaymentType");
			
			storedPaymentFlag = resourcebundle.getString("StoredPaymentFlag");
			expDate = resourcebundle.getString("ExpDate");
			fromDate = resourcebundle.getString("FromDate");
			toDate = resourcebundle.getString("ToDate");
			
			System.out.println("Connecting to Server at : " + ipAddress + ":"+ port);
		} catch (Exception exp) {
			System.out.println("AirERSIVRClientThread :: getConnectionHeadersFromFile: "+ exp);
		}
	}

	public void run() {
		try {
			// One connection per thread, reused for all msgCnt requests; an IOException from
			// opening the socket or its streams ends the thread before any request is sent.
			s = new Socket(ipAddress, port);
			input = new BufferedReader(new InputStreamReader(s.getInputStream()));
			// Autoflush makes each println reach the server at once.
			output = new PrintWriter(s.getOutputStream(), true);
			for (int index = 0; index < msgCnt; index++) {
				// A fresh subscriber id must be set before sendRequest, since every request copies
				// it into SUBNO.
				subscriberId = GenRandomData.getSubscriberId(subPrefix);
				
				msgCntIndx = index + 1;
				this.sendRequest();
				// Build, then send and read, then print; the reply is read before the next request
				// is built, so only one request is outstanding on the socket.
				this.showResponse(this.sendReqToServer());	
				System.out.println("subscriberId : "+subscriberId);
			}
		} catch (IOException exp) {
			System.out.println("AirERSIVRClientThread :: run: "+ exp);
		}
	}

	public void sendRequest() {
		// Only the odd numbers 1 to 15 build a request; any other number leaves message as it was,
		// and run still sends that text.
		if (messageNbr.equals("1"))
			sendDenominationRequest();
		else if (messageNbr.equals("3"))
			sendGetStoredPaymentMethodRequest();
		else if (messageNbr.equals("5"))
			sendReplenishmnetRequest();
		else if (messageNbr.equals("7"))
			sendPaymentMethodSaveRequest();
		else if (messageNbr.equals("9"))
			sendAccountBalanceRequest();
		else if (messageNbr.equals("11"))
			sendSetAutoReplenishmentRequest();
		else if (messageNbr.equals("13"))
			sendGetAutoReplenishmentRequest();
		else if (messageNbr.equals("15"))
			sendGetPaymentTransactionRequest();
		else
			System.out.println("Invalid Message Number: " + messageNbr);
	}

	public void sendDenominationRequest() {
		// Each builder fills the same four header keys, then hands IVRMessage.buildMessage two
		// empty tables, the request values and a semicolon-separated list of field names.
		Hashtable htReq = new Hashtable();
		htReq.put("MESSAGEID", generateMsgId());
		htReq.put("CHANNELID", channelId);
		htReq.put("MESSAGENO", "1");
		htReq.put("SUBNO", subscriberId);
		
		message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(), htReq,"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;");
	}
	public void sendGetStoredPaymentMethodRequest(){
		Hashtable htReq = new Hashtable();
		htReq.put("MESSAGEID", generateMsgId());
		htReq.put("CHANNELID", channelId);
		htReq.put("MESSAGENO", "3");
		htReq.put("SUBNO", subscriberId);
		
		message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(), htReq,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;");
	}
	public void sendReplenishmnetRequest() {
		Hashtable htReq = new Hashtable();
		htReq.put("MESSAGEID", generateMsgId());
		htReq.put("CHANNELID", channelId);
		htReq.put("MESSAGENO", "5");
		htReq.put("SUBNO", subscriberId);
		htReq.put("DENOMVAL", denomValue);
		htReq.put("PINACTIVATION", pinActivation);
		htReq.put("PINNO",pinNumber);
		// Flag Y refers to a saved card by the last four characters of the number (a 16-character
		// number yields characters 13 to 16); any other value, including null, sends the full
		// new-card details instead.
		if(storedPaymentFlag != null && storedPaymentFlag.equalsIgnoreCase("Y")){
			htReq.put("STOREDPAYMENTFLAG", "Y");
			htReq.put("STOREDCARDTYPE", cardType);
			htReq.put("STOREDACCOUNTNO", creditCardNubr.substring(creditCardNubr.length() - 4));
			htReq.put("STOREDPAYTYPE", paymentType);
		} else {
			htReq.put("STOREDPAYMENTFLAG", "N");
			htReq.put("NEWCARDTYPE", cardType);
			htReq.put("NEWACCOUNTNO", creditCardNubr);
			htReq.put("NEWPAYTYPE", paymentType);
			htReq.put("FULLNAME", "John Public");
			htReq.put("NEWSECCODE", secCode);
			htReq.put("NEWEXPDATE", expDate);
		}
		
		
		// The field list also names keys never put here, such as BANKNAME and ROUTINGNO.
		message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(),
				htReq,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;PINACTIVATION;PINNO;DENOMVAL;STOREDPAYMENTFLAG;STOREDCARDTYPE;STOREDACCOUNTNO;STOREDPAYTYPE;NEWCARDTYPE;NEWPAYTYPE;NEWACCOUNTNO;FULLNAME;NEWSECCODE;NEWEXPDATE;BANKNAME;ROUTINGNO;");
	}

	public void sendPaymentMethodSaveRequest() {
		Hashtable htReq = new Hashtable();
		htReq.put("MESSAGEID", generateMsgId());
		htReq.put("CHANNELID", channelId);
		htReq.put("MESSAGENO", "7");
		htReq.put("SUBNO", subscriberId);
		// Always sends full card details with SAVEREQUEST Y; unlike replenishment there is no
		// stored-card branch.
		htReq.put("SAVEREQUEST", "Y");

		htReq.put("NEWCARDTYPE", cardType);
		htReq.put("NEWACCOUNTNO", creditCardNubr);
		htReq.put("NEWPAYTYPE",paymentType);
		htReq.put("FULLNAME", "John Public");
		htReq.put("NEWSECCODE", secCode);
		htReq.put("NEWEXPDATE", expDate);
		message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(),
				htReq,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;SAVEREQUEST;NEWCARDTYPE;NEWACCOUNTNO;ACCOUNTTYPE;NEWPAYTYPE;FULLNAME;NEWSECCODE;NEWEXPDATE;BANKNAME;ROUTINGNO;");
	}

	public void sendAccountBalanceRequest() {
		Hashtable htReq = new Hashtable();
		htReq.put("MESSAGEID", generateMsgId());
		htReq.put("CHANNELID", channelId);
		htReq.put("MESSAGENO", "9");
		htReq.put("SUBNO", subscriberId);
		
		message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(), htReq,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;");
	}
	
	public void sendSetAutoReplenishmentRequest(){
		Hashtable htReq = new Hashtable();
		htReq.put("MESSAGEID", generateMsgId());
		htReq.put("CHANNELID", channelId);
		htReq.put("MESSAGENO", "11");
		htReq.put("SUBNO", subscriberId);
		
		// Threshold and frequency are fixed strings; the payment part follows the same Y/N choice
		// as the replenishment request.
		htReq.put("THRESHOLDVAL", "3");
		htReq.put("FREQUENCY", "4");
		htReq.put("DENOMVAL", denomValue);
		if(storedPaymentFlag != null && storedPaymentFlag.equalsIgnoreCase("Y")){
			htReq.put("STOREDPAYMENTFLAG", "Y");
			htReq.put("STOREDCARDTYPE", cardType);
			htReq.put("STOREDACCOUNTNO", creditCardNubr.substring(creditCardNubr.length() - 4));
			htReq.put("STOREDPAYTYPE", paymentType);
		} else {
			htReq.put("STOREDPAYMENTFLAG", "N");
			htReq.put("NEWCARDTYPE", cardType);
			htReq.put("NEWACCOUNTNO", creditCardNubr);
			htReq.put("NEWPAYTYPE",paymentType);
			htReq.put("NEWSECCODE", secCode);
			htReq.put("NEWEXPDATE", expDate);
			htReq.put("FULLNAME", "John Public");
		}
		htReq.put("AUTOREPLENISH", "Y");
		message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(),
				htReq,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;THRESHOLDVAL;FREQUENCY;DENOMVAL;STOREDPAYMENTFLAG;STOREDCARDTYPE;STOREDACCOUNTNO;STOREDPAYTYPE;NEWCARDTYPE;ACCOUNTTYPE;NEWPAYTYPE;NEWACCOUNTNO;FULLNAME;NEWSECCODE;NEWEXPDATE;AUTOREPLENISH;");
		
	}
	public void sendGetAutoReplenishmentRequest() {
		Hashtable htReq = new Hashtable();
		htReq.put("MESSAGEID", generateMsgId());
		htReq.put("CHANNELID", channelId);
		htReq.put("MESSAGENO", "13");
		htReq.put("SUBNO", subscriberId);
		
		message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(), htReq,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;");
	} 
	
	public void sendGetPaymentTransactionRequest() {
		Hashtable htReq = new Hashtable();
		htReq.put("MESSAGEID", generateMsgId());
		htReq.put("CHANNELID", channelId);
		htReq.put("MESSAGENO", "15");
		htReq.put("SUBNO", subscriberId);
		// The date range comes from the FromDate and ToDate bundle keys.
		htReq.put("FROMDATE",fromDate);
		htReq.put("TODATE",toDate);
		
		message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(), htReq,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;FROMDATE;TODATE;");
	}
	
	/**
	 * Encodes each entry as a 4-digit total length, a 4-digit value length, the name and the
	 * value; for SUBNO with value 123 the total is 5+3+4=12, giving 00120003SUBNO123. Hashtable
	 * enumeration order is unspecified, so fields appear in no fixed order.
	 */
	public static String buildMessage(Hashtable htMsg) {
		Enumeration enumeration = htMsg.keys();
		String message = "";
		String paramName = "";
		String paramValue = "";
		String totalLength = "";
		String paramLength = "";

		try {
			while (enumeration.hasMoreElements()) {
				paramName = (String) enumeration.nextElement();

				// REQUEST and RESPONSE hold nested tables in parsed form, so they are not encoded.
				if (paramName.equalsIgnoreCase("REQUEST")
						|| paramName.equalsIgnoreCase("RESPONSE")) {
					continue;
				}
				// A value that is not a String throws here, and the catch returns the fields
				// encoded so far.
				paramValue = (String) htMsg.get(paramName);
				totalLength = "0000"
						+ (paramName.length() + paramValue.length() + 4);
				// Keeps the last four digits, zero-padding short numbers; a length of 10000 or
				// more loses its leading digit.
				totalLength = totalLength.substring(totalLength.length() - 4);

				paramLength = "0000" + (paramValue.length());
				paramLength = paramLength.substring(paramLength.length() - 4);

				message = message + totalLength + paramLength + paramName
						+ paramValue;
			}
		} catch (Exception ex) {
			System.out.println("Error While building the message " + ex);
		}
		return message;
	}

	/**
	 * Decodes the format buildMessage writes. REQUEST and RESPONSE fields with value BEGIN or END
	 * switch where later fields go: the top level, the RESPONSE table or the REQUEST table. Names
	 * are upper-cased; on malformed input the catch returns what was parsed so far.
	 */
	public static Hashtable parseMessage(String message) {
		int currLen = 0, actualLen = 0, paramLength = 0, totalLength = 0;
		String paramName = "", paramValue = "";
		String msgType = "REGULAR"; // REGULAR, REQUEST, RESPONSE

		actualLen = message.length();
		Hashtable ht = new Hashtable();
		Hashtable htResponse = new Hashtable();
		Hashtable htRequest = new Hashtable();

		try {
			while (currLen < actualLen) {
				paramName = "";
				paramValue = "";

				totalLength = Integer.parseInt(message.substring(currLen,
						currLen + 4));
				paramLength = Integer.parseInt(message.substring(currLen + 4,
						currLen + 8));

				// The name length is total minus value length minus 4; for 00120003SUBNO123, index
				// = 0+8+(12-3-4) = 13, so the name is SUBNO, the value is 123 and currLen moves to
				// 16.
				int index = currLen + 8
						+ (totalLength - paramLength - 4);
				paramName = message.substring(currLen + 8, index);
				paramValue = message.substring(index, index + paramLength);
				currLen = index + paramLength;

				if (paramName.equalsIgnoreCase("RESPONSE")
						&& paramValue.equalsIgnoreCase("BEGIN")) {
					msgType = "RESPONSE";
					continue;
				} else if (paramName.equalsIgnoreCase("RESPONSE")
						&& paramValue.equalsIgnoreCase("END")) {
					msgType = "REGULAR";
					continue;
				} else if (paramName.equalsIgnoreCase("REQUEST")
						&& paramValue.equalsIgnoreCase("BEGIN")) {
					msgType = "REQUEST";
					continue;
				} else if (paramName.equalsIgnoreCase("REQUEST")
						&& paramValue.equalsIgnoreCase("END")) {
					msgType = "REGULAR";
					continue;
				}

				if (msgType.equals("REGULAR")) {
					ht.put(paramName.toUpperCase(), paramValue);
				} else if (msgType.equals("RESPONSE")) {
					htResponse.put(paramName.toUpperCase(), paramValue);
				} else if (msgType.equals("REQUEST")) {
					htRequest.put(paramName.toUpperCase(), paramValue);
				}
				// The nested tables are attached only after a non-marker field is stored, so input
				// with no such field yields a table without REQUEST and RESPONSE keys.
				ht.put("RESPONSE", htResponse);
				ht.put("REQUEST", htRequest);
			}
		} catch (Exception ex) {
			System.out.println("Error While parsing the message " + ex);
		}
		return ht;
	}

	/**
	 * Reads one character at a time until a '$' (kept, then trimmed with surrounding whitespace)
	 * or the end of the stream. Returns null when the stream ends before any character arrives,
	 * and the empty string when reading fails.
	 */
	private String readMessage() {
		String message = "";
		try {
			// A reply ends with '$' (the server sends no line end); stop when the connection is closed
			StringBuffer reply = new StringBuffer();
			int c;
			while ((c = input.read()) != -1) {
				reply.append((char) c);
				if (c == '$')
					break;
			}
			message = reply.length() > 0 ? reply.toString().trim() : null;
		} catch (IOException exp) {
			System.out.println("EXP: at Server in receiveBCGData(BufferedReader): "+ exp);
		}
		return message;
	}

	public String sendReqToServer() {
		// println appends a line separator after the request and, with autoflush, sends it before
		// the blocking read.
		output.println(message);
		return this.readMessage();
	}

	/**
	 * Null or blank replies print a no-response line. Otherwise the parsed REQUEST entry is
	 * dropped, an ERRORCODE other than 00 is printed as text from IVRConstants, a missing or 00
	 * code counts as success, and every remaining key is printed in sorted order with timestamp,
	 * thread and message number.
	 */
	public void showResponse(String resp) {
		Hashtable ht = null;
		Hashtable htResponse = null;
		Hashtable htRequest = null;

		String paramName = "";
		String paramValue = "";
		try {
			if (resp != null && resp.trim().length() != 0) {
				ht = IVRMessage.parseMessage(resp);
				ht.remove("REQUEST");
				if (ht.get("ERRORCODE") != null
						&& !((String) ht.get("ERRORCODE")).equals("00")) {
					System.out.println(IVRConstants.getMessage((String) ht
							.get("ERRORCODE")));
				} else {
					System.out.println("Request Processed Successfully.");
				}
				htResponse = ht;
				Vector respKeysVt =this.sortHashtable(htResponse);
				int respKeysVtSize = respKeysVt.size();
				String temp = "";
				for(int index=0;index<respKeysVtSize;index++){
					paramName = (String) respKeysVt.elementAt(index);
					// A value that is not a String makes this cast fail, and the catch prints only
					// the method name, ending the listing.
					paramValue = (String) htResponse.get(paramName);
					
					temp = Calendar.getInstance().getTime() +" [ "
					+ "Thread-"+ threadCnt + ", Message Count-" +msgCntIndx
					+ "] AirERSIVR >  "+ paramName + "=" + paramValue + "\n";
					System.out.print(temp); 
				}
				
			} else {
				System.out.println("NO RESPONSE RECEIVED FROM SERVER.");
			}
		} catch (Exception exp) {
			System.out
					.println("AirERSIVRClientThread :: showResponse(String resp)"
							);
		}
	}
	
	/**
	 * Returns the keys in natural order via a TreeSet; null or empty input gives an empty Vector.
	 * Keys must be mutually comparable, otherwise the TreeSet throws and the catch returns an
	 * empty list.
	 */
	public static Vector sortHashtable(Hashtable hash){
		Vector sortedKeyList = new Vector();
		try{
			if(hash!=null && !hash.isEmpty()){
				String key ="";
				
				SortedSet sortedSet = new TreeSet(hash.keySet());
		       
		        // Collect the keys in sorted order.
		        Iterator sortedSetItr = sortedSet.iterator();
		        while(sortedSetItr.hasNext()){
		        	key = sortedSetItr.next().toString();
		        	sortedKeyList.add(key);
		        }
			}
		}catch(Exception exp){
			System.out
			.println("Error while adding the sorted data into Vector from Hashtable in sortHashtable(): common/Utilities class "
					+ exp);
		}
		return sortedKeyList;
	}

	/**
	 * Returns a decimal string from 0 to 1999999999; the null check recreates the shared generator
	 * if the static field was cleared. Ids are random, so two requests can get the same one.
	 */
	public static String generateMsgId() {
		try{
			if (rand == null) {
				rand = new Random();
			}
		}catch(Exception exp){
			System.out
			.println("Entered in Randon Excepti0on "+ exp);
		}
		
		return rand.nextInt(2000000000) + "";
	}
	
}
