package standin.guayaquil;

// Stand-in for the authorization server of Banco De Guayaquil (distributor GUAYAQUIL, connection row 2001,
// native BNI format), which AirERS' BNI authorization client (BNIConnection) sends card and account payments to.
// Rule: every card or account may spend up to a limit (second argument); a payment within what is left is
// approved and taken from it, one beyond it is refused with 051; a reversal gives the amount back.

import com.bravoro.airersbni.common.BNIMessage;
import com.bravoro.airersbni.common.MessageFormats;
import com.bravoro.objects.BankSer;

import java.math.BigDecimal;
import java.util.Hashtable;

import standin.AuthServer;

/**
 * Usage: GuayaquilAuthServer &lt;port&gt; &lt;limit of each card or account&gt;
 */
public class GuayaquilAuthServer {

	private static final Hashtable spent = new Hashtable();   // card or account -> BigDecimal spent
	private static final Hashtable approved = new Hashtable(); // AirERS transaction id -> card or account
	private static BigDecimal limit;
	private static int authNbr = 0;

	public static void main(String[] args) throws Exception {
		limit = new BigDecimal(args.length > 1 ? args[1] : "20.00");
		AuthServer.serve("GuayaquilAuthServer", Integer.parseInt(args[0]), 0, (buf, read) -> {
			BankSer req = new BNIMessage(new String(buf, 0, read, "ISO-8859-1"), 1, MessageFormats.BNI).getSerializedObject();
			return answer(req).getBytes("ISO-8859-1");
		});
	}

	static synchronized String answer(BankSer req) {
		String code = "000";
		String auth = "";
		if ("010".equals(req.MESSAGE_NBR) || "011".equals(req.MESSAGE_NBR)) {
			BigDecimal amount = new BigDecimal(req.REQUEST_AMT);
			BigDecimal used = spent.containsKey(req.CARD_OR_ACCT_NBR) ? (BigDecimal) spent.get(req.CARD_OR_ACCT_NBR) : BigDecimal.ZERO;
			if (used.add(amount).compareTo(limit) > 0) {
				code = "051";
			} else {
				spent.put(req.CARD_OR_ACCT_NBR, used.add(amount));
				approved.put(req.CARRIER_TRANS_ID, req.CARD_OR_ACCT_NBR + "#" + amount);
				auth = String.valueOf(++authNbr);
			}
		} else if ("012".equals(req.MESSAGE_NBR)) {
			String payment = (String) approved.remove(req.CARRIER_TRANS_ID);
			if (payment == null) {
				code = "012";
			} else {
				String card = payment.substring(0, payment.indexOf('#'));
				spent.put(card, ((BigDecimal) spent.get(card)).subtract(new BigDecimal(payment.substring(payment.indexOf('#') + 1))));
				auth = req.BANK_TRANS_NBR;
			}
		} else if (!"003".equals(req.MESSAGE_NBR)) {
			code = "099";
		}
		String body = "MSGNUM=" + req.MESSAGE_NBR + ";CTRNNO=" + req.CARRIER_TRANS_ID + ";BTRNNO=" + auth + ";AUTHNO=" + auth
				+ ";NETWID=" + req.NETWORK_ID + ";ERRCDE=" + code + ";";
		String length = "0000" + body.length();
		return "LENMSG=" + length.substring(length.length() - 5) + ";" + body;
	}
}
