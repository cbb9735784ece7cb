/*
 * Stand-in for the card payment processor (the acquirer's ISO 8583 host, connection row 1002) that AirERS's
 * payment client (MuxChannel/ISOMUX, JposAuthorization) talks to. There is no such host here.
 * Built on jPOS's own ISOServer with a server-side NACChannel, ISO87BPackager and the 5-byte TPDU header
 * MuxChannel uses (hex 6000030000). It decides by its own table of cards (card number -> credit limit):
 *  - 0800 echo -> 0810, 39=00;
 *  - 0200 sale -> 0210: unknown card 39=14, expired card (field 14, YYMM) 39=54, amount (field 4, cents) over
 *    what is left of the limit 39=51; otherwise 39=00 with an authorisation number in 38, and the amount is
 *    taken from the limit;
 *  - 0400 reversal -> 0410: the approved sale of the same card and trace number (field 11) is given back,
 *    39=00 with its authorisation number in 38; none (or already reversed) 39=25;
 *  - any other message 39=12.
 * Fields 11 and 41 are sent back as they came, so the ISOMUX matches the answer.
 *
 * Start: java standin.paymenthost.PaymentHost <port> [cardsFile | cardNumber=limit ...]
 * Without cards the bundled standin/paymenthost/cards.properties is used.
 */
package standin.paymenthost;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.jpos.core.SimpleConfiguration;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISORequestListener;
import org.jpos.iso.ISOServer;
import org.jpos.iso.ISOSource;
import org.jpos.iso.ISOUtil;
import org.jpos.iso.channel.NACChannel;
import org.jpos.iso.packager.ISO87BPackager;
import org.jpos.util.ThreadPool;

public class PaymentHost implements ISORequestListener {

	static Logger Log = Logger.getLogger(PaymentHost.class);

	public static final String DEFAULT_CARDS = "standin/paymenthost/cards.properties";
	public static final String TPDU = "6000030000";

	public static final String APPROVED = "00";
	public static final String INVALID_TRANSACTION = "12";
	public static final String INVALID_CARD = "14";
	public static final String NO_ORIGINAL = "25";
	public static final String INSUFFICIENT_FUNDS = "51";
	public static final String EXPIRED_CARD = "54";

	/** card number -> cents left of the limit (Long) */
	private final Hashtable limits;
	/** card number + "/" + trace number -> String[]{cents, authorisation number} of approved sales */
	private final Hashtable sales = new Hashtable();
	private int authCounter = 0;

	public PaymentHost(Hashtable limits) {
		this.limits = limits;
	}

	public boolean process(ISOSource source, ISOMsg m) {
		try {
			ISOMsg r = (ISOMsg) m.clone();
			r.setResponseMTI();
			String mti = m.getMTI();
			if ("0800".equals(mti)) {
				r.set(39, APPROVED);
			} else if ("0200".equals(mti)) {
				sale(m, r);
			} else if ("0400".equals(mti)) {
				reversal(m, r);
			} else {
				r.set(39, INVALID_TRANSACTION);
			}
			r.unset(52);
			Log.info("Payment host: " + mti + " f11=" + m.getString(11) + " f41=" + m.getString(41) + " -> 39=" + r.getString(39) + " 38=" + r.getString(38));
			source.send(r);
		} catch (Exception e) {
			Log.error("Exception in PaymentHost::process()=>" + e);
		}
		return true;
	}

	private synchronized void sale(ISOMsg m, ISOMsg r) throws Exception {
		String pan = m.getString(2);
		Long left = pan == null ? null : (Long) limits.get(pan);
		long cents = Long.parseLong(m.getString(4));
		if (left == null) {
			r.set(39, INVALID_CARD);
		} else if (m.hasField(14) && m.getString(14).compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0) {
			r.set(39, EXPIRED_CARD);
		} else if (cents > left.longValue()) {
			r.set(39, INSUFFICIENT_FUNDS);
		} else {
			String auth = ISOUtil.zeropad(Integer.toString(++authCounter), 6);
			limits.put(pan, Long.valueOf(left.longValue() - cents));
			sales.put(pan + "/" + trace(m), new String[] { Long.toString(cents), auth });
			r.set(38, auth);
			r.set(39, APPROVED);
		}
	}

	private synchronized void reversal(ISOMsg m, ISOMsg r) throws Exception {
		String pan = m.getString(2);
		String[] sale = (String[]) sales.remove(pan + "/" + trace(m));
		if (sale == null) {
			r.set(39, NO_ORIGINAL);
			return;
		}
		Long left = (Long) limits.get(pan);
		limits.put(pan, Long.valueOf(left.longValue() + Long.parseLong(sale[0])));
		r.set(38, sale[1]);
		r.set(39, APPROVED);
	}

	private static String trace(ISOMsg m) throws Exception {
		return ISOUtil.zeropad(m.getString(11), 6);
	}

	/** Adds one "cardNumber=limit" entry (limit in dollars) to the table. */
	public static void addCard(Hashtable limits, String entry) {
		int eq = entry.indexOf('=');
		if (eq <= 0)
			throw new IllegalArgumentException("card entry is not cardNumber=limit: " + entry);
		long cents = new BigDecimal(entry.substring(eq + 1).trim()).movePointRight(2).longValueExact();
		limits.put(entry.substring(0, eq).trim(), Long.valueOf(cents));
	}

	/** Loads "cardNumber=limit" lines; blank lines and lines starting with # are skipped. */
	public static void loadCards(Hashtable limits, Reader reader) throws Exception {
		BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#"))
				addCard(limits, line);
		}
		in.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java standin.paymenthost.PaymentHost <port> [cardsFile | cardNumber=limit ...]");
			System.exit(2);
		}
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
			org.apache.log4j.BasicConfigurator.configure();
		int port = Integer.parseInt(args[0]);
		Hashtable limits = new Hashtable();
		for (int i = 1; i < args.length; i++) {
			if (args[i].indexOf('=') != -1)
				addCard(limits, args[i]);
			else
				loadCards(limits, new FileReader(args[i]));
		}
		if (args.length == 1) {
			InputStream in = PaymentHost.class.getClassLoader().getResourceAsStream(DEFAULT_CARDS);
			if (in == null)
				throw new IllegalStateException(DEFAULT_CARDS + " not found on the class path");
			loadCards(limits, new InputStreamReader(in, "UTF-8"));
		}
		NACChannel channel = new NACChannel(new ISO87BPackager(), ISOUtil.hex2byte(TPDU));
		ISOServer server = new ISOServer(port, channel, new ThreadPool(5, 30));
		SimpleConfiguration cfg = new SimpleConfiguration();
		cfg.put("bind-address", "127.0.0.1");
		server.setConfiguration(cfg);
		server.addISORequestListener(new PaymentHost(limits));
		Log.info("Payment host stand-in listening on 127.0.0.1:" + port + " with " + limits.size() + " cards");
		server.run();
	}
}
