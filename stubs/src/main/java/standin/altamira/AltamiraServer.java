/*
 * Stand-in for the Altamira prepaid/billing system and the "Altamira client" TCP gateway in front of it
 * (no Altamira here). It answers the line protocol of com.bravoro.altamirainterface.AltamiraInterface:
 * one request line per connection, "f1|f2|...#<server ip>#<server port>#<SERVICE>", one answer line,
 * "<transId>|<flag>|<value>" or "<transId>|ERR_<code>" (read by AltamiraResponseHandler). The answers come
 * from its own table of accounts (subscriber id -> balance [, currency code]), loaded from a file
 * ("subscriberId=balance[,currency]" per line) and/or given as "subscriberId=balance[,currency]" arguments.
 * Only ACCOUNT_INQUIRE (service code 100) is served: it is the one service AirERS calls (AltamiraBean).
 *
 * Start: java standin.altamira.AltamiraServer <port> [accountsFile | subscriberId=balance[,currency] ...]
 * The port is the one of the Altamira client row of T_TRANSPORT_CONECTION_DETAILS (interface type 1002,
 * application type C, company ALTA_CLNT_SERVR). Without accounts the bundled standin/altamira/accounts.properties
 * is used.
 */
package standin.altamira;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class AltamiraServer implements Runnable {

	static Logger Log = Logger.getLogger(AltamiraServer.class);

	public static final String ACCOUNT_INQUIRE = "ACCOUNT_INQUIRE";
	public static final String ACCOUNT_INQUIRE_SERV = "100";
	public static final String SUCCESS_FLAG = "0";
	public static final String DEFAULT_ACCOUNTS = "standin/altamira/accounts.properties";

	// error codes of Altamira, as InfoLoader.AltamiraErrorMessages() knows them
	public static final String ERR_SUBSCRIBER_NOT_EXIST = "ERR_1";
	public static final String ERR_INCOHERENT_PARAMS = "ERR_5";
	public static final String ERR_CURRENCY = "ERR_13";
	public static final String ERR_MANDATORY_FIELDS = "ERR_-3";
	public static final String ERR_MSISDN_FORMAT = "ERR_-5";
	public static final String ERR_INVALID_SERVICE = "ERR_INVALID_SERVICE";

	/** subscriber id -> String[]{balance, currency code or ""} */
	private final Hashtable accounts;
	private final ServerSocket serverSocket;

	public AltamiraServer(int port, Hashtable accounts) throws Exception {
		this.accounts = accounts;
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() {
		try {
			serverSocket.close();
		} catch (Exception e) {
			Log.error("AltamiraServer::close() " + e);
		}
	}

	public void run() {
		Log.info("Altamira stand-in listening on 127.0.0.1:" + getPort() + " with " + accounts.size() + " accounts");
		while (!serverSocket.isClosed()) {
			try {
				final Socket client = serverSocket.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}, "altamira-client").start();
			} catch (Exception e) {
				if (!serverSocket.isClosed()) {
					Log.error("AltamiraServer::run() " + e);
				}
			}
		}
	}

	private void serve(Socket client) {
		try {
			client.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			String request = in.readLine();
			String response = answer(request);
			Log.info("Altamira request [" + request + "] -> [" + response + "]");
			out.println(response);
		} catch (Exception e) {
			Log.error("AltamiraServer::serve() " + e);
		} finally {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Works out the answer line for one request line.
	 */
	public String answer(String request) {
		if (request == null) {
			request = "";
		}
		// "<fields>#<server ip>#<server port>#<service>"
		String[] parts = request.split("#", -1);
		String[] fields = parts[0].split("\\|", -1);
		String transId = fields[0].trim();
		if (transId.length() == 0) {
			transId = " ";
		}
		if (parts.length < 4) {
			return transId + "|" + ERR_INCOHERENT_PARAMS;
		}
		String service = parts[parts.length - 1].trim();
		if (!ACCOUNT_INQUIRE.equalsIgnoreCase(service)) {
			return transId + "|" + ERR_INVALID_SERVICE;
		}
		// TRANSACTION_NO|SERVICE_CODE|CURRENCY_CODE|SUBSCRIBER_ID
		if (fields.length != 4) {
			return transId + "|" + ERR_INCOHERENT_PARAMS;
		}
		String serviceCode = fields[1].trim();
		String currency = fields[2].trim();
		String subscriberId = fields[3].trim();
		if (!ACCOUNT_INQUIRE_SERV.equals(serviceCode)) {
			return transId + "|" + ERR_INCOHERENT_PARAMS;
		}
		if (subscriberId.length() == 0 || currency.length() == 0) {
			return transId + "|" + ERR_MANDATORY_FIELDS;
		}
		if (!isDigits(subscriberId)) {
			return transId + "|" + ERR_MSISDN_FORMAT;
		}
		String[] account = (String[]) accounts.get(stripZeros(subscriberId));
		if (account == null) {
			return transId + "|" + ERR_SUBSCRIBER_NOT_EXIST;
		}
		if (account[1].length() > 0 && !account[1].equals(currency)) {
			return transId + "|" + ERR_CURRENCY;
		}
		return transId + "|" + SUCCESS_FLAG + "|" + account[0];
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** the subscriber id travels as a number (IVRUtil sends Long.parseLong(number)) */
	private static String stripZeros(String s) {
		int i = 0;
		while (i < s.length() - 1 && s.charAt(i) == '0') {
			i++;
		}
		return s.substring(i);
	}

	/**
	 * Adds one "subscriberId=balance[,currency]" entry to the table.
	 */
	public static void addAccount(Hashtable accounts, String entry) {
		int eq = entry.indexOf('=');
		if (eq <= 0) {
			throw new IllegalArgumentException("account entry is not subscriberId=balance[,currency]: " + entry);
		}
		String subscriberId = entry.substring(0, eq).trim();
		String value = entry.substring(eq + 1).trim();
		String currency = "";
		int comma = value.indexOf(',');
		if (comma != -1) {
			currency = value.substring(comma + 1).trim();
			value = value.substring(0, comma).trim();
		}
		if (!isDigits(subscriberId)) {
			throw new IllegalArgumentException("subscriber id is not a number: " + entry);
		}
		String balance = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
		accounts.put(stripZeros(subscriberId), new String[] { balance, currency });
	}

	/**
	 * Loads "subscriberId=balance[,currency]" lines; blank lines and lines starting with # are skipped.
	 */
	public static void loadAccounts(Hashtable accounts, Reader reader) throws Exception {
		BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				addAccount(accounts, line);
			}
		}
		in.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java standin.altamira.AltamiraServer <port> [accountsFile | subscriberId=balance[,currency] ...]");
			System.exit(2);
		}
		if (!org.apache.log4j.Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			org.apache.log4j.BasicConfigurator.configure();
		}
		int port = Integer.parseInt(args[0]);
		Hashtable accounts = new Hashtable();
		for (int i = 1; i < args.length; i++) {
			if (args[i].indexOf('=') != -1) {
				addAccount(accounts, args[i]);
			} else {
				loadAccounts(accounts, new FileReader(args[i]));
			}
		}
		if (args.length == 1) {
			InputStream in = AltamiraServer.class.getClassLoader().getResourceAsStream(DEFAULT_ACCOUNTS);
			if (in == null) {
				throw new IllegalStateException(DEFAULT_ACCOUNTS + " not found on the class path");
			}
			loadAccounts(accounts, new InputStreamReader(in, "UTF-8"));
		}
		new AltamiraServer(port, accounts).run();
	}
}
