package standin.internacional;

// Stand-in for the authorization server of Banco Internacional (distributor INTERNACIONAL, connection row 2006,
// Bank International format: K=V&K=V, CODMSG 12 card payment, 14 reversal), which AirERS' BNI authorization
// client (BNIConnection, InternationalBankMessage) sends card payments to.
// Rule: every card may spend up to a limit (second argument); a payment within what is left is approved and
// taken from it, one beyond it is refused with 051; a reversal of an approved payment gives the amount back.

import com.bravoro.atminterface.authorization.ATMMessage;

import java.math.BigDecimal;
import java.util.Hashtable;

import standin.AuthServer;

/**
 * Usage: InternacionalAuthServer &lt;port&gt; &lt;limit of each card&gt;
 */
public class InternacionalAuthServer {

	private static final Hashtable spent = new Hashtable();   // card -> BigDecimal spent
	private static final Hashtable approved = new Hashtable(); // AirERS transaction id -> card#amount
	private static BigDecimal limit;
	private static int authNbr = 0;

	public static void main(String[] args) throws Exception {
		limit = new BigDecimal(args.length > 1 ? args[1] : "20.00");
		AuthServer.serve("InternacionalAuthServer", Integer.parseInt(args[0]), 0,
				(buf, read) -> answer(new ATMMessage(new String(buf, 0, read, "ISO-8859-1"), 1)).getBytes("ISO-8859-1"));
	}

	static synchronized String answer(ATMMessage req) {
		String code = "000";
		String auth = "";
		String numTran = req.getValue("NUMTRAN");
		if ("12".equals(req.getValue("CODMSG"))) {
			String card = req.getValue("NUMTAR");
			BigDecimal amount = new BigDecimal(req.getValue("VALOR"));
			BigDecimal used = spent.containsKey(card) ? (BigDecimal) spent.get(card) : BigDecimal.ZERO;
			if (used.add(amount).compareTo(limit) > 0) {
				code = "051";
			} else {
				spent.put(card, used.add(amount));
				approved.put(numTran, card + "#" + amount);
				auth = String.valueOf(++authNbr);
			}
		} else if ("14".equals(req.getValue("CODMSG"))) {
			String payment = (String) approved.remove(numTran);
			if (payment == null) {
				code = "012";
			} else {
				String card = payment.substring(0, payment.indexOf('#'));
				spent.put(card, ((BigDecimal) spent.get(card)).subtract(new BigDecimal(payment.substring(payment.indexOf('#') + 1))));
				auth = req.getValue("NUMAUT");
			}
		} else {
			code = "099";
		}
		ATMMessage reply = new ATMMessage("", 2);
		reply.appendItem("CODMSG", req.getValue("CODMSG"));
		reply.appendItem("RETORNO", code);
		reply.appendItem("RETMSG", "000".equals(code) ? "APROBADA" : "NEGADA");
		reply.appendItem("NUMTRAN", numTran);
		reply.appendItem("NUMAUT", auth);
		reply.appendItem("NUMREF", auth);
		return reply.getMessage();
	}
}
