package standin.comverse;

// Stand-in for the Comverse prepaid system's HIA server (connection row 1010), which AirERS' HIA client
// (com.bravoro.airershiaclient) reaches over telnet: the "HIA>" prompt, then one request a line ("LI"/"LO"
// login and logout, "R <number>,KEY=,..." retrieve, "M <number>,KEY=value,..." modify), each answered with the
// prompt and the request, a "KEY=value-" line per retrieved field, and the status line "ID: 0000 ERROR: <code> ...".
// Rule: it keeps the accounts given as arguments (number=balance; a number is found with or without the country
// code 593 that AirERS' phone series put in front), each with its state, creation and expiry dates (the start day).
// A retrieve answers the fields asked of that account ("" for one it does not keep); a modify keeps what it is
// sent: ADD_CRDIT is added to the balance (a negative value takes away), EXTEND_EXP_OFFSET moves the expiry that
// many days past the later of today and the expiry, every other parameter (STATE, PIN, RECH_DAYS, ...) is kept
// as sent. An unknown number is answered with the error status 1001, a request it does not know with 9999.

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.Hashtable;

/**
 * Usage: HIAServer &lt;port&gt; &lt;number&gt;=&lt;balance&gt; ...
 */
public class HIAServer {

	private static final String PROMPT = "HIA>";
	private static final String COUNTRY_CODE = "593";
	private static final Hashtable accounts = new Hashtable(); // number -> Hashtable of field -> value

	public static void main(String[] args) throws Exception {
		for (int i = 1; i < args.length; i++) {
			String[] account = args[i].split("=");
			Hashtable fields = new Hashtable();
			fields.put("SERVICE", "PPS");
			fields.put("BALANCE", new BigDecimal(account[1]).setScale(2).toPlainString());
			fields.put("STATE", "Active");
			fields.put("DATE_CREATE", LocalDate.now().toString());
			fields.put("EXPIRE_DATE", LocalDate.now().toString());
			accounts.put(account[0], fields);
		}
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		while (true) {
			final Socket socket = server.accept();
			Thread t = new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	private static void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println(PROMPT);
			String request;
			while ((request = in.readLine()) != null && request.trim().length() > 0) {
				out.println(PROMPT + request + "\n" + answer(request.trim()) + "\n" + PROMPT);
			}
		} catch (Exception e) {
			System.out.println("HIAServer: " + e);
		} finally {
			try {
				socket.close();
			} catch (Exception ignore) {
			}
		}
	}

	static synchronized String answer(String request) {
		String command = request.split(" ")[0];
		if ("LI".equals(command) || "LO".equals(command))
			return status("0", "Action Completed Successfully");
		if (!"R".equals(command) && !"M".equals(command))
			return status("9999", "Unknown Request");
		String[] items = request.substring(command.length()).trim().split(",");
		Hashtable account = (Hashtable) accounts.get(items[0]);
		if (account == null && items[0].startsWith(COUNTRY_CODE))
			account = (Hashtable) accounts.get(items[0].substring(COUNTRY_CODE.length()));
		if (account == null)
			return status("1001", "Subscriber Not Found");
		StringBuffer fields = new StringBuffer();
		for (int i = 1; i < items.length; i++) {
			String key = items[i].substring(0, items[i].indexOf('=')).toUpperCase();
			String value = items[i].substring(items[i].indexOf('=') + 1).replace("\"", "");
			if ("R".equals(command)) {
				String kept = (String) account.get(key);
				fields.append(key + "=" + (kept == null || kept.length() == 0 ? "\"\"" : kept) + "-\n");
			} else if ("ADD_CRDIT".equals(key)) {
				account.put("BALANCE", new BigDecimal((String) account.get("BALANCE")).add(new BigDecimal(value)).setScale(2).toPlainString());
			} else if ("EXTEND_EXP_OFFSET".equals(key)) {
				LocalDate expiry = LocalDate.parse((String) account.get("EXPIRE_DATE"));
				account.put("EXPIRE_DATE", (expiry.isAfter(LocalDate.now()) ? expiry : LocalDate.now()).plusDays(Integer.parseInt(value)).toString());
			} else {
				account.put(key, value);
			}
		}
		return fields + status("0", "Action Completed Successfully");
	}

	private static String status(String code, String description) {
		return "ID: 0000 ERROR: " + code + " " + description;
	}
}
