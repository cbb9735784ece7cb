/*
 * Stand-in for a distributor's POS network (no client exists in the project): sends one ISO 8583 message to
 * AirERS's ISO server (AIRERSISOServer, connection row 1015) the way the distributors' POS do, over jPOS's
 * NACChannel with ISO87BPackager and the 5-byte TPDU header (hex 6000030000), and prints the answer.
 *  - echo:     0800;
 *  - sale:     0200, amount in field 4 (cents), trace number in 11, distributor in 24, terminal in 41,
 *              the subscriber to top up in field 2 (none: a PIN sale);
 *  - reversal: 0400 of the sale with that trace number.
 *
 * Start: java standin.pos.DistributorPOS <host> <port> <distributor> <terminal> echo
 *        java standin.pos.DistributorPOS <host> <port> <distributor> <terminal> sale <trace> <amount> [subscriber]
 *        java standin.pos.DistributorPOS <host> <port> <distributor> <terminal> reversal <trace> <amount> [subscriber]
 * (amount in dollars, e.g. 10.00)
 */
package standin.pos;

import java.math.BigDecimal;

import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOUtil;
import org.jpos.iso.channel.NACChannel;
import org.jpos.iso.packager.ISO87BPackager;

public class DistributorPOS {

	public static final String TPDU = "6000030000";

	/** Builds the message of a command: echo, sale or reversal. */
	public static ISOMsg message(String distributor, String terminal, String command, String trace, String amount, String subscriber) throws Exception {
		ISOMsg m = new ISOMsg();
		m.setMTI("echo".equals(command) ? "0800" : "sale".equals(command) ? "0200" : "0400");
		if (subscriber != null)
			m.set(2, subscriber);
		if (amount != null)
			m.set(4, ISOUtil.zeropad(new BigDecimal(amount).movePointRight(2).toBigInteger().toString(), 12));
		if (trace != null)
			m.set(11, ISOUtil.zeropad(trace, 6));
		m.set(24, distributor);
		m.set(41, terminal);
		return m;
	}

	/** Sends the message and waits (30 s at most) for the answer. */
	public static ISOMsg send(String host, int port, ISOMsg m) throws Exception {
		NACChannel channel = new NACChannel(host, port, new ISO87BPackager(), ISOUtil.hex2byte(TPDU));
		channel.setTimeout(30000);
		channel.connect();
		try {
			channel.send(m);
			return channel.receive();
		} finally {
			channel.disconnect();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 5 || (!"echo".equals(args[4]) && args.length < 7)) {
			System.err.println("usage: java standin.pos.DistributorPOS <host> <port> <distributor> <terminal> echo | sale|reversal <trace> <amount> [subscriber]");
			System.exit(2);
		}
		ISOMsg m = message(args[2], args[3], args[4], args.length > 5 ? args[5] : null, args.length > 6 ? args[6] : null, args.length > 7 ? args[7] : null);
		ISOMsg r = send(args[0], Integer.parseInt(args[1]), m);
		StringBuffer out = new StringBuffer(r.getMTI());
		for (int i = 2; i <= 63; i++)
			if (r.hasField(i) && i != 12 && i != 13)
				out.append(" ").append(i).append("=").append(r.getString(i));
		System.out.println(out);
	}
}
