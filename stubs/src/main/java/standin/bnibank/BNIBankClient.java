package standin.bnibank;

// Stand-in for a bank or network that buys top-ups and PINs from AirERS' BNI replenishment server
// (BNIInterface): it connects from the client port of its T_DISTRIBUTOR_CONNECTION_DET row and sends
// the jobs in the format of that row, built with the project's own message classes, then reads the reply.

import com.bravoro.airersbni.common.BNIMessage;
import com.bravoro.airersbni.common.MessageFormats;
import com.bravoro.airersbni.common.PrudoBankMessage;
import com.bravoro.airersbni.common.ServipagosMessage;
import com.bravoro.airersbni.replenishment.BNIUtil;
import com.bravoro.atminterface.replenishment.ATMMessage;
import com.bravoro.objects.BankSer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Usage: BNIBankClient &lt;server port&gt; &lt;client port&gt; &lt;format BNI|PRODU|INTL|SERVI&gt; &lt;job 001..005&gt;
 * &lt;bank transaction nbr&gt; &lt;phone&gt; &lt;amount&gt; [AirERS transaction id] [network id]; "-" for an empty value
 */
public class BNIBankClient {

	public static void main(String[] args) throws Exception {
		Socket socket = connect(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		try {
			BankSer reply = send(socket, format(args[2]), args[3], arg(args, 4), arg(args, 5), arg(args, 6), arg(args, 7), arg(args, 8));
			System.out.println("MESSAGE_NBR=" + reply.MESSAGE_NBR + " ERROR_CODE=" + reply.ERROR_CODE + " BANK_TRANS_NBR=" + reply.BANK_TRANS_NBR
					+ " CARRIER_TRANS_ID=" + reply.CARRIER_TRANS_ID + " PIN_NBR=" + reply.PIN_NBR + " TOTAL_AMOUNT=" + reply.TOTAL_AMOUNT
					+ " EXP_DATE=" + reply.EXP_DATE + " REPLY_MESSAGE_CODE=" + reply.REPLY_MESSAGE_CODE);
		}
		finally {
			socket.close();
		}
	}

	/** an argument, "" when it is "-" or missing */
	private static String arg(String[] args, int index) {
		return args.length > index && !"-".equals(args[index]) ? args[index] : "";
	}

	public static int format(String name) {
		return "PRODU".equals(name) ? MessageFormats.PRODU_BANK : "INTL".equals(name) ? MessageFormats.BANK_INTERNATIONAL
				: "SERVI".equals(name) ? MessageFormats.SERVIPAGOS : MessageFormats.BNI;
	}

	/**
	 * Connects to the server on this machine from the given client port; closing resets the
	 * connection, so the port is free again at once.
	 */
	public static Socket connect(int serverPort, int clientPort) throws Exception {
		Socket socket = new Socket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), clientPort));
		socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort), 5000);
		socket.setSoLinger(true, 0);
		socket.setSoTimeout(30000);
		return socket;
	}

	/**
	 * Sends one job and reads its reply. The reply's code is in ERROR_CODE in every format
	 * (Produbanco RESPONSE_CODE, Bank International RETORNO, Servipagos result code).
	 */
	public static BankSer send(Socket socket, int fmt, String job, String bankTransNbr, String phone, String amount,
			String airersTransId, String networkId) throws Exception {
		byte[] request = build(fmt, job, bankTransNbr, phone, amount, airersTransId, networkId);
		OutputStream out = socket.getOutputStream();
		out.write(request);
		out.flush();
		byte[] buf = new byte[2000];
		InputStream in = socket.getInputStream();
		int read = in.read(buf);
		if (read <= 0)
			throw new IllegalStateException("no reply to job " + job);
		String reply = new String(buf, 0, read, "ISO-8859-1");
		return parse(fmt, fmt == MessageFormats.SERVIPAGOS ? reply.substring(2) : reply);
	}

	static byte[] build(int fmt, String job, String bankTransNbr, String phone, String amount, String airersTransId, String networkId)
			throws Exception {
		if (fmt == MessageFormats.PRODU_BANK) {
			// jobs 002 (N) and 004 (R); REFERENCE is the bank's number, SEQUENTIAL the AirERS transaction id
			BankSer ser = new BankSer();
			ser.TRANSACTION_TYPE = "004".equals(job) ? "R" : "N";
			ser.ACCT_TYPE = "AH";
			ser.CARD_OR_ACCT_NBR = "1790000000123456";
			ser.REQUEST_AMT = amount;
			ser.CARRIER_TRANS_ID = bankTransNbr;
			ser.PHONE_NBR = phone;
			ser.SEQ_TRX_ID = airersTransId;
			return PrudoBankMessage.buildPrudoRequest(ser).getBytes("ISO-8859-1");
		}
		if (fmt == MessageFormats.BANK_INTERNATIONAL) {
			// jobs 002 (CODMSG 23, a PIN) and 004 (CODMSG 24)
			ATMMessage msg = new ATMMessage("", 1);
			msg.appendItem("CODMSG", "004".equals(job) ? "24" : "23");
			msg.appendItem("NUMTRAN", bankTransNbr);
			msg.appendItem("VALOR", amount);
			if ("004".equals(job))
				msg.appendItem("TELEFONO", phone);
			msg.appendItem("CANAL", "ATM");
			return msg.getMessage().getBytes("ISO-8859-1");
		}
		if (fmt == MessageFormats.SERVIPAGOS)
			return servipagos(job, bankTransNbr, phone, amount);
		if ("003".equals(job)) {
			BankSer ser = new BankSer();
			ser.MESSAGE_FORMAT_CODE = MessageFormats.BNI;
			ser.MESSAGE_NBR = job;
			ser.BANK_TRANS_NBR = bankTransNbr;
			ser.CARRIER_TRANS_ID = airersTransId;
			ser.NETWORK_ID = networkId;
			return new BNIMessage(ser, 1).getMessage().getBytes("ISO-8859-1");
		}
		// the items BNIMessage parses, terminated and prefixed with LENMSG as BNIMessage does
		String body = "MSGNUM=" + job + ";BTRNNO=" + bankTransNbr + ";CTRNNO=" + airersTransId + ";NETWID=" + networkId
				+ ";TELNUM=" + phone + ";REQAMT=" + amount + ";";
		String length = "0000" + body.length();
		return ("LENMSG=" + length.substring(length.length() - 5) + ";" + body).getBytes("ISO-8859-1");
	}

	/** Servipagos: fields at ServipagosMessage.REQUEST_STATS (which count the 2-byte binary length) */
	static byte[] servipagos(String job, String validationNbr, String phone, String amount) throws Exception {
		char[] msg = new char[ServipagosMessage.REQUEST_STATS[ServipagosMessage.REQ_CREDIT_VALUE][0] + amount.length()];
		Arrays.fill(msg, ' ');
		put(msg, ServipagosMessage.REQ_MESSAGE_TYPE_HEADER, "003".equals(job) ? "AR" : "004".equals(job) ? "XR" : "TR");
		put(msg, ServipagosMessage.REQ_SOURCE_FI_NUMBER, "0017");
		put(msg, ServipagosMessage.REQ_SOURCE_TERMINAL_NUMBER, "00042");
		put(msg, ServipagosMessage.REQ_SOURCE_SEQUENCE_NUMBER, validationNbr.substring(Math.max(0, validationNbr.length() - 6)));
		put(msg, ServipagosMessage.REQ_MESSAGE_SEQUENCE_NUMBER, "0001");
		put(msg, ServipagosMessage.REQ_TRANSACTION_CODE, "00100");
		put(msg, ServipagosMessage.REQ_CARD_APL_CODE, "01");
		put(msg, ServipagosMessage.REQ_VALIDATION_NUMBER, validationNbr);
		put(msg, ServipagosMessage.REQ_FIRST_CODE, "P");
		put(msg, ServipagosMessage.REQ_CONTINUATION_CODE, "F");
		put(msg, ServipagosMessage.REQ_TRANSACTION_CODES, "0001");
		put(msg, ServipagosMessage.REQ_TELEPHONE_NBR, phone);
		System.arraycopy(amount.toCharArray(), 0, msg, ServipagosMessage.REQUEST_STATS[ServipagosMessage.REQ_CREDIT_VALUE][0], amount.length());
		String text = new String(msg, 2, msg.length - 2);
		byte[] length = BNIUtil.convertIntByteArray(text.length());
		byte[] bytes = new byte[msg.length];
		bytes[0] = length[0];
		bytes[1] = length[1];
		System.arraycopy(text.getBytes("ISO-8859-1"), 0, bytes, 2, text.length());
		return bytes;
	}

	private static void put(char[] msg, int field, String value) {
		int start = ServipagosMessage.REQUEST_STATS[field][0];
		int size = ServipagosMessage.REQUEST_STATS[field][1];
		for (int i = 0; i < size && i < value.length(); i++)
			msg[start + i] = value.charAt(i);
	}

	static BankSer parse(int fmt, String reply) throws Exception {
		BankSer ser;
		if (fmt == MessageFormats.PRODU_BANK) {
			// CD_REFERENCE is the bank's number, TRX_NUMBER the AirERS transaction id, AUTHORIZATION_NUMBER the PIN
			ser = PrudoBankMessage.parsePrudoResponse(reply);
			String bankTransNbr = ser.CARRIER_TRANS_ID;
			ser.CARRIER_TRANS_ID = ser.BANK_TRANS_NBR;
			ser.BANK_TRANS_NBR = bankTransNbr;
			ser.PIN_NBR = ser.SEQ_TRX_ID;
			ser.ERROR_CODE = ser.RESPONSE_CODE;
		}
		else if (fmt == MessageFormats.BANK_INTERNATIONAL) {
			ATMMessage msg = new ATMMessage(reply, 2);
			ser = new BankSer();
			ser.MESSAGE_NBR = msg.getValue("CODMSG");
			ser.ERROR_CODE = msg.getValue("RETORNO");
			ser.PIN_NBR = msg.getValue("NUMACT");
			ser.CARRIER_TRANS_ID = msg.getValue("NUMSERIE");
			ser.BANK_TRANS_NBR = msg.getValue("NUMTRAN");
			ser.TOTAL_AMOUNT = msg.getValue("VALORN");
			ser.EXP_DATE = msg.getValue("EXPIRACION");
		}
		else if (fmt == MessageFormats.SERVIPAGOS) {
			ser = new BankSer();
			ser.REPLY_MESSAGE_CODE = field(reply, ServipagosMessage.RES_REPLY_MESSAGE_CODE);
			if (reply.length() > ServipagosMessage.RESPONSE_STATS[ServipagosMessage.RES_GLOBAL_CODE][0]) {
				ser.ERROR_CODE = field(reply, ServipagosMessage.RES_GLOBAL_CODE);
				ser.BANK_TRANS_NBR = field(reply, ServipagosMessage.RES_VALIDATION_NUMBER);
				ser.PHONE_NBR = field(reply, ServipagosMessage.RES_ACCT_1_NBR);
				ser.TOTAL_AMOUNT = field(reply, ServipagosMessage.RES_TOTAL_CREDIT_AMOUNT);
			}
		}
		else {
			ser = new BNIMessage(reply, 2, MessageFormats.BNI).getSerializedObject();
		}
		return ser;
	}

	private static String field(String reply, int field) {
		int start = Math.min(reply.length(), ServipagosMessage.RESPONSE_STATS[field][0]);
		return reply.substring(start, Math.min(reply.length(), start + ServipagosMessage.RESPONSE_STATS[field][1])).trim();
	}
}
