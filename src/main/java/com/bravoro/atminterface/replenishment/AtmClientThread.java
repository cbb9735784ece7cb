/*
 * Runs one test-client thread that opens a TCP connection to a configured host and port and sends
 * msgCnt requests of one message type, logging each parsed reply. Before each request, sendRequest
 * sends a "30" message through buildTransactionCode, and it sends the type-specific message (21,
 * 22, 23, 24 or 30 again) only when that reply carries RETORNO "000". Each builder lays out items
 * with ATMMessage, adds a 4-digit length, URL-encodes the result and stores it in the shared
 * request field. sendReqToServer then encrypts that field, frames it, writes it and reads one
 * reply, which showResponse turns into a Hashtable. For type 30 with AdminTransFlag "Y", the
 * constructor also starts a static Timer that resends the last built request.
 */
package com.bravoro.atminterface.replenishment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

class AtmClientThread extends Thread {
	/**
	 * Shadowed inside readMessage by a local of the same name, so readMessage never touches this
	 * field.
	 */
	String message = "";

	String messageNbr = "";

	/**
	 * Replaced by run before every message with a new number built from subPrefix, so this initial
	 * value only matters if run is bypassed.
	 */
	String subscriberId = "2125550100";

	/**
	 * Written by whichever build method ran last and read by sendReqToServer, including from the
	 * timer thread through RemindTask.
	 */
	char[] request = null;

	String response = "";

	String ipAddress = "";

	String subPrefix = "";

	/**
	 * Loaded from config, and when blank it is filled by buildPurchaseReverseCode, so every later
	 * reversal in this instance reuses the same NUMTRAN.
	 */
	String atmTransIdForReversal = "";

	int port = 9002;

	/**
	 * Each message adds the seconds elapsed since temp1, which is set once per run, so this is a
	 * sum of cumulative times; replies at 1 s and 3 s give 4.
	 */
	double totalSecs = 0;

	public static Random rand = new Random();

	/**
	 * Static, so the config of the most recently constructed instance overwrites the value for
	 * every thread.
	 */
	public static String adminTransFlag = "Y";

	/**
	 * Minutes between timer runs, parsed with Integer.parseInt in the constructor.
	 */
	public static String adminTransInterval = "5";

	public String value = "";

	/**
	 * Static and shared by all threads; the shown code only sets it to true, when a "30" reply
	 * returns RETORNO "000".
	 */
	public static boolean flag = false;

	/**
	 * Number of requests run sends over the one socket.
	 */
	private int msgCnt = 1;

	private int threadCnt = 0;

	/**
	 * One-based position of the current message, used only in the log lines.
	 */
	private int msgCntIndx = 1;

	Socket s = null;

	BufferedOutputStream output = null;

	BufferedInputStream input = null;

	Calendar calendar = Calendar.getInstance();

	Date temp1 = null;

	Date temp2 = null;

	public static FileOutputStream fos = null;

	/**
	 * Static, so only the first type-30 instance with the flag set schedules a task; reSchedule
	 * skips later ones.
	 */
	public static Timer timer = null;

	/**
	 * Config must load before the check below so that adminTransFlag and adminTransInterval
	 * reflect the file; a bad interval is caught and printed, and the thread is still built.
	 */
	public AtmClientThread(String messageNbr, int threadCnt, int msgCnt) {
		this.msgCnt = msgCnt;
		this.threadCnt = threadCnt;
		this.messageNbr = messageNbr;
		try {
			getConnectionHeadersFromFile();
			if (messageNbr.equals("30")) {
				if (adminTransFlag.equalsIgnoreCase("Y"))
					reSchedule(Integer.parseInt(adminTransInterval));
			}
		} catch (Exception exp) {
			System.out.println("Error in Constructor :" + exp.getMessage());
		}// end catch
	}// end construstor

	/**
	 * ResourceBundle.getString throws MissingResourceException for an absent key, which jumps to
	 * the catch and leaves every later field at its prior value.
	 */
	public void getConnectionHeadersFromFile() {
		try {
			ResourceBundle resourcebundle = ResourceBundle.getBundle(
					"ATMConfig", Locale.ENGLISH);
			ipAddress = resourcebundle.getString("IPAddress");
			value = resourcebundle.getString("DenomValue");
			String portStr = resourcebundle.getString("port");
			// A blank port falls back to 16500, replacing the field default of 9002.
			portStr = (portStr == null || portStr.trim().length() == 0) ? "16500"
					: portStr;
			// A non-numeric port throws NumberFormatException here and skips loading SubPrefix and
			// every key after it.
			port = Integer.parseInt(portStr);
			subPrefix = resourcebundle.getString("SubPrefix");
			subPrefix = (subPrefix == null || subPrefix.trim().length() == 0) ? "2"
					: subPrefix;
			adminTransFlag = resourcebundle.getString("AdminTransFlag");
			adminTransFlag = (adminTransFlag == null || adminTransFlag.trim()
					.length() == 0) ? "Y" : adminTransFlag;
			adminTransInterval = resourcebundle.getString("AdminTransInterval");
			adminTransInterval = (adminTransInterval == null || adminTransInterval
					.trim().length() == 0) ? "5" : adminTransInterval;
			atmTransIdForReversal = resourcebundle
					.getString("AtmTransIdForReversal");
		} catch (Exception exp) {
			System.out
					.println("Error  In AtmClientThread At :: getConnectionHeadersFromFile: "
							+ exp.getMessage());
		}
	}

	/**
	 * One socket per thread carries every message in the loop; a failed connect or stream error
	 * prints and ends the thread.
	 */
	public void run() {
		try {
			s = new Socket(ipAddress, port);
			// Disables Nagle's algorithm so each small request frame goes out at once rather than
			// waiting to coalesce.
			s.setTcpNoDelay(true);
			input = new BufferedInputStream(s.getInputStream());
			output = new BufferedOutputStream(s.getOutputStream());

			// Type 30 is not timed, so only the other builders read temp1.
			if (!messageNbr.equals("30"))
				temp1 = new Date();
			for (int index = 0; index < msgCnt; index++) {
				subscriberId = GenRandomData.getSubscriberId(subPrefix);
				msgCntIndx = index + 1;
				this.sendRequest();
			}// end for
		} catch (IOException exp) {
			System.out
					.println("Error In AtmClientThread :: run: "
							+ exp.getMessage());
		}
	}// end run

	/**
	 * Every iteration probes with a "30" message first; for messageNbr "30" that means two "30"
	 * messages are sent per iteration.
	 */
	public void sendRequest() {
		Hashtable msgHash = new Hashtable();

		msgHash = buildTransactionCode();
		if (msgHash.get("RETORNO") != null
				&& msgHash.get("RETORNO").equals("000")) {
			if (messageNbr.equals("21")) {
				this.buildValidateTelephonicValue();
			} else if (messageNbr.equals("22")) {
				this.buildAccreditationValue();
			} else if (messageNbr.equals("23")) {
				this.buildPurchaseActivationCode();
			} else if (messageNbr.equals("24")) {
				this.buildPurchaseReverseCode();
			} else if (messageNbr.equals("30")) {
				this.buildTransactionCode();
			} else
				System.out.println("Invalid Message Number: " + messageNbr);
		} else {
			System.out.println("Server Is Not Responding");
		}
	}

	/**
	 * Sends CODMSG 21 with a random NUMTRAN, the configured VALOR and the current subscriber as
	 * TELEFONO, then logs the customer fields of the reply.
	 */
	public void buildValidateTelephonicValue() {
		Hashtable msgHash = null;
		try {
			ATMMessage atmRequest = new ATMMessage("", 1);
			atmRequest.appendItem("CODMSG", "21");
			atmRequest.appendItem("NUMTRAN", generateMsgId());
			atmRequest.appendItem("VALOR", value);
			atmRequest.appendItem("TELEFONO", subscriberId);
			System.out.println("21 Request:" + atmRequest.getMessage());
			String strLength = "";
			String normalStr = atmRequest.getMessage();
			// Pads the length on the left: a 57-character message gives "000057", and the
			// substring keeps the last four digits, "0057"; a 12345-character one would keep only
			// "2345".
			strLength = "0000" + normalStr.length();
			normalStr = strLength.substring((strLength.length() - 4))
					+ normalStr;
			char[] chrarr = ATMUtil.getURLEncodedString(normalStr)
					.toCharArray();
			// The new array is discarded at once, because the next line points request at chrarr
			// itself.
			this.request = new char[chrarr.length];
			this.request = chrarr;
			msgHash = showResponse(sendReqToServer());

			temp2 = new Date();
			// Elapsed seconds since run started, not since this request; temp1 comes from run.
			double secs = new Double(temp2.getTime() - temp1.getTime()) / 1000;
			totalSecs += secs;

			System.out.println("21"
				+ " Response [Thread " + threadCnt + " ]-[Message "
				+ msgCntIndx + "] CODMSG=" + msgHash.get("CODMSG")
				+ ";RETORNO=" + msgHash.get("RETORNO") + ";RETMSG="
				+ msgHash.get("RETMSG") + ";NUMTRAN=" + msgHash.get("NUMTRAN")
				+ ";TELEFONO=" + msgHash.get("TELEFONO") + ";NOMCLI="
				+ msgHash.get("NOMCLI"));
		} catch (Exception exp) {
			System.out.println("Error In buildValidateTelephonicValue : "
					+ exp.getMessage());
		}
	}// end

	/**
	 * Same request fields as message 21; the log shows the authorization, amount, tax and expiry
	 * fields of the reply.
	 */
	public void buildAccreditationValue() {
		Hashtable msgHash = null;
		try {
			ATMMessage atmRequest = new ATMMessage("", 1);
			atmRequest.appendItem("CODMSG", "22");
			atmRequest.appendItem("NUMTRAN", generateMsgId());
			atmRequest.appendItem("VALOR", value);
			atmRequest.appendItem("TELEFONO", subscriberId);
			String strLength = "";
			String normalStr = atmRequest.getMessage();
			strLength = "0000" + normalStr.length();
			normalStr = strLength.substring((strLength.length() - 4))
					+ normalStr;
			char[] chrarr = ATMUtil.getURLEncodedString(normalStr)
					.toCharArray();

			System.out.println("22 request..." + atmRequest.getMessage());
			this.request = new char[chrarr.length];
			this.request = chrarr;
			msgHash = showResponse(sendReqToServer());

			temp2 = new Date();
			double secs = new Double(temp2.getTime() - temp1.getTime()) / 1000;
			totalSecs += secs;

			System.out.println("22"
				+ " Response [Thread " + threadCnt + " ]-[Message "
				+ msgCntIndx + "] CODMSG=" + msgHash.get("CODMSG")
				+ ";RETORNO=" + msgHash.get("RETORNO") + ";RETMSG="
				+ msgHash.get("RETMSG") + ";NUMTRAN=" + msgHash.get("NUMTRAN")
				+ ";NUMAUT=" + msgHash.get("NUMAUT") + ";NUMNV="
				+ msgHash.get("NUMNV") + ";VALORN=" + msgHash.get("VALORN")
				+ ";VALORICE=" + msgHash.get("VALORICE") + ";VALORIVA="
				+ msgHash.get("VALORIVA") + ";EXPIRACION="
				+ msgHash.get("EXPIRACION"));
		} catch (Exception exp) {
			System.out.println("Error In buildAccreditationValue : "
					+ exp.getMessage());
		}
	}// end

	/**
	 * Sends no TELEFONO, only CODMSG, a random NUMTRAN and VALOR.
	 */
	public void buildPurchaseActivationCode() {
		Hashtable msgHash = null;
		try {
			ATMMessage atmRequest = new ATMMessage("", 1);
			atmRequest.appendItem("CODMSG", "23");
			atmRequest.appendItem("NUMTRAN", generateMsgId());
			atmRequest.appendItem("VALOR", value);
			System.out.println("23 request ..................."
					+ atmRequest.getMessage());
			String strLength = "";
			String normalStr = atmRequest.getMessage();
			strLength = "0000" + normalStr.length();
			normalStr = strLength.substring((strLength.length() - 4))
					+ normalStr;
			char[] chrarr = ATMUtil.getURLEncodedString(normalStr)
					.toCharArray();
			this.request = new char[chrarr.length];
			this.request = chrarr;
			msgHash = showResponse(sendReqToServer());

			temp2 = new Date();
			double secs = new Double(temp2.getTime() - temp1.getTime()) / 1000;
			totalSecs += secs;

			System.out.println("23" + " Response [Thread " + threadCnt
				+ " ]-[Message " + msgCntIndx + "] CODMSG="
				+ msgHash.get("CODMSG") + ";RETORNO=" + msgHash.get("RETORNO")
				+ ";RETMSG=" + msgHash.get("RETMSG") + ";NUMTRAN="
				+ msgHash.get("NUMTRAN") + ";NUMNV=" + msgHash.get("NUMNV")
				+ ";VALORN=" + msgHash.get("VALORN") + ";VALORICE="
				+ msgHash.get("VALORICE") + ";VALORIVA="
				+ msgHash.get("VALORIVA") + ";NUMSERIE"
				+ msgHash.get("NUMSERIE") + ";EXPIRACION="
				+ msgHash.get("EXPIRACION") + ";NUMACT="
				+ msgHash.get("NUMACT"));
		} catch (Exception exp) {
			System.out.println("Error In buildPurchaseActivationCode : "
					+ exp.getMessage());
		}
	}// end

	public void buildPurchaseReverseCode() {
		Hashtable msgHash = null;
		try {
			// Keeps a configured or earlier ID; only a null or blank one triggers generateMsgId,
			// and the result is stored back in the field.
			atmTransIdForReversal = (atmTransIdForReversal != null && atmTransIdForReversal
					.trim().length() != 0) ? atmTransIdForReversal
					: generateMsgId();
			ATMMessage atmRequest = new ATMMessage("", 1);
			atmRequest.appendItem("CODMSG", "24");
			atmRequest.appendItem("NUMTRAN", atmTransIdForReversal);
			atmRequest.appendItem("VALOR", value);
			atmRequest.appendItem("TELEFONO", subscriberId);
			String strLength = "";
			String normalStr = atmRequest.getMessage();
			strLength = "0000" + normalStr.length();
			normalStr = strLength.substring((strLength.length() - 4))
					+ normalStr;
			char[] chrarr = ATMUtil.getURLEncodedString(normalStr)
					.toCharArray();
			System.out.println("24 request:              "
					+ atmRequest.getMessage());
			this.request = new char[chrarr.length];
			this.request = chrarr;
			msgHash = showResponse(sendReqToServer());

			temp2 = new Date();
			double secs = new Double(temp2.getTime() - temp1.getTime()) / 1000;
			totalSecs += secs;

			System.out.println("24" + " Response [Thread " + threadCnt
				+ " ]-[Message " + msgCntIndx + "] CODMSG="
				+ msgHash.get("CODMSG") + ";RETORNO=" + msgHash.get("RETORNO")
				+ ";RETMSG=" + msgHash.get("RETMSG"));
		} catch (Exception exp) {
			System.out.println("Error In buildPurchaseReverseCode : "
					+ exp.getMessage());
		}
	}// end

	/**
	 * Returns an empty Hashtable when no reply arrives, or null if an exception occurs before
	 * showResponse returns.
	 */
	public Hashtable buildTransactionCode() {
		Hashtable msgHash = null;
		String strLength = "", encString = "";
		try {
			ATMMessage atmRequest = new ATMMessage("", 1);
			atmRequest.appendItem("CODMSG", "30");
			System.out.println("30 request:              "
					+ atmRequest.getMessage());
			String normalStr = atmRequest.getMessage();
			strLength = "0000" + normalStr.length();
			normalStr = strLength.substring((strLength.length() - 4))
					+ normalStr;
			char[] chrarr = ATMUtil.getURLEncodedString(normalStr)
					.toCharArray();
			this.request = new char[chrarr.length];
			this.request = chrarr;
			msgHash = showResponse(sendReqToServer());

			System.out.println("30" + " Response [Thread "
				+ threadCnt + " ]-[Message " + msgCntIndx
				+ "] CODMSG=" + msgHash.get("CODMSG") + ";RETORNO="
				+ msgHash.get("RETORNO") + ";RETMSG="
				+ msgHash.get("RETMSG"));
			// Same success test that sendRequest applies to the returned table.
			if (msgHash.get("RETORNO") != null
					&& msgHash.get("RETORNO").equals("000"))
				flag = true;
		} catch (Exception exp) {
			System.out.println("Error In buildTransactionCode : "
					+ exp.getMessage());
		}

		return msgHash;
	}// end

	/**
	 * Makes one read of at most 1999 bytes; four bytes or fewer, end of stream (-1) or an
	 * IOException all yield an empty string.
	 */
	private String readMessage() {
		String message = "";
		byte[] chrStr = new byte[2000];
		try {
			int msgExists = input.read(chrStr, 0, 1999);
			// A reply of exactly four bytes is treated as a bare length with no body.
			if (msgExists > 4) {
				// skip the 4-digit length prefix, decrypt as the server encrypts
				message = ATMUtil.decrypt(java.util.Arrays.copyOfRange(chrStr, 4, msgExists));
			}
		} catch (IOException exp) {
			System.out
					.println("EXP: at Server in receiveBCGData(BufferedReader): "
							+ exp);
		}
		return message;
	}

	/**
	 * Method which returns the Response from Switch
	 * 
	 * @return
	 */
	public String sendReqToServer() {
		// Drops the first four characters of request, the plain-text length, because the frame
		// carries the encrypted byte count instead.
		System.out.println("Request " + new String(request));
		try {
			// encrypt as the server decrypts, after the 4-digit length of the encrypted bytes, in one write
			byte[] encString = ATMUtil.encrypt(new String(request).substring(4));
			// The prefix counts encrypted bytes: 130 bytes give "0000130", trimmed to "0130".
			String strLength = "0000" + encString.length;
			byte[] actStr = new byte[4 + encString.length];
			System.arraycopy(strLength.substring(strLength.length() - 4).getBytes(), 0, actStr, 0, 4);
			System.arraycopy(encString, 0, actStr, 4, encString.length);
			output.write(actStr, 0, actStr.length);
			output.flush();
		} catch (IOException exp) {
			System.out.println("EXP: in sendReqToServer(): " + exp);
		}
		// The reply is read even if the write failed, and readMessage then returns an empty
		// string.
		return readMessage();
	}// method End

	/**
	 * A null or blank reply gives an empty table, so callers can call get without a null check; a
	 * decoding or parsing failure returns null.
	 */
	public Hashtable showResponse(String resp) {
		Hashtable msgHt = null;
		try {
			if (resp == null || resp.trim().length() == 0) {
				System.out.println("NO RESPONSE RECEIVED FROM SERVER.");
				return new Hashtable();
			}
			this.response = ATMUtil.getURLDecodedString(resp);
			ATMMessage atmResponse = new ATMMessage(this.response, 2);
			msgHt = atmResponse.getATMMessageHash();
		} catch (Exception exp) {
			System.out
					.println("AirERSIVRClientThread :: showResponse(String resp)");
		}
		return msgHt;
	}// end method

	/**
	 * Static and shared by all threads; nextInt(2000000000) yields 0 through 1999999999, which
	 * always fits in an int.
	 */
	public static String generateMsgId() {
		try {
			if (rand == null)
				rand = new Random();
		} catch (Exception exp) {
			System.out.println("Entered in Randon Excepti0on " + exp);
		}
		int transMsgId = rand.nextInt(2000000000);
		return transMsgId + "";
	}// end

	/**
	 * Method to reSchedule time for Admin. Transactions
	 * 
	 * @param lap
	 */
	private void reSchedule(int lap) {
		// The first run falls one minute from now, then repeats every lap minutes; a lap of 5
		// gives a delay of 300000 ms.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 01);
		Date time = calendar.getTime();
		long delay = lap * 60 * 1000;
		try {
			if (timer == null) {
				timer = new Timer();

				// The task runs on the timer's own thread while this thread may still be sending
				// over the same socket and request field.
				timer.scheduleAtFixedRate(new RemindTask(this), time, delay);
			}
		} catch (Exception e) {

			System.out.println("Error in Administration Transaction.");

		}
	}// end reSchedule method

	/**
	 * Keeps the client so each run can resend that client's current request and parse the reply; a
	 * failure is printed and later runs continue.
	 */
	static class RemindTask extends TimerTask {
		private final AtmClientThread client;

		RemindTask(AtmClientThread client) {
			this.client = client;

		}

		public void run() {
			try {
				Calendar calendar = Calendar.getInstance();
				// The parsed reply is discarded; the call only exercises the connection.
				client.showResponse(client.sendReqToServer());
			} catch (Exception exp) {
				System.out.println("EXCEPTION===========> " + exp);
			}
		}
	}// end class
}// end class
