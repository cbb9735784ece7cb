package standin.pichincha;

// Stand-in for the ATM authorization server of Banco del Pichincha (connection row 1009, "ATM Pichincha
// Authorization Server"), which AirERS' ATM authorization client (ATMAuthorizationInterface) sends the card
// and account payments of Banco del Pichincha to.
// Wire: 4 ASCII length digits, then the KEY=VALUE&... text enciphered as the client's ATMUtil does
// (InfoLoader.ENCRYPTION); the answer goes back the same way, URL-encoded before enciphering, as the
// client's listener URL-decodes it.
// Rule: it knows the cards and accounts given as arguments, each with its PIN and the balance it keeps.
// A payment (11 credit card, 12/13 debit card with its PIN, 13 debit to account without one) of a known card
// whose PIN matches and whose balance covers the amount is approved (00000) and taken from the balance;
// an unknown card or a wrong PIN is refused with 00998, an amount above the balance with 00011.
// A reversal (14) of an approved payment, by its NUMAUT and amount, gives the amount back (00020 when there is
// none, 00021 when already reversed, 00011 for another amount). A credit report (15) answers 00000 for a known account. The echo (30)
// answers 000.

import com.bravoro.atminterface.authorization.ATMMessage;
import com.bravoro.atminterface.authorization.ATMReturnMessage;
import com.bravoro.atminterface.authorization.ATMUtil;
import com.bravoro.utilities.InterfaceUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Hashtable;

import standin.AuthServer;

/**
 * Usage: PichinchaAuthServer &lt;port&gt; &lt;card or account&gt;:&lt;PIN&gt;:&lt;balance&gt; ...
 */
public class PichinchaAuthServer {

	/** key of the PIN blocks, as ATM13DebitCardAuthorization enciphers them */
	private static final String PIN_KEY = "<PIN_ENCRYPTION_KEY>";

	private static final Hashtable pins = new Hashtable();      // card or account -> PIN
	private static final Hashtable balances = new Hashtable();  // card or account -> BigDecimal
	private static final Hashtable approved = new Hashtable();  // NUMAUT -> card#amount, "" once reversed
	private static int authNbr = 0;

	public static void main(String[] args) throws Exception {
		for (int i = 1; i < args.length; i++) {
			String[] card = args[i].split(":");
			pins.put(card[0], card[1]);
			balances.put(card[0], new BigDecimal(card[2]));
		}
		ATMReturnMessage.loadReturnMessages();
		AuthServer.serve("PichinchaAuthServer", Integer.parseInt(args[0]), 4, (buf, read) -> {
			ATMMessage req = new ATMMessage(ATMUtil.decrypt(Arrays.copyOfRange(buf, 4, read)), 1);
			byte[] enc = ATMUtil.encrypt(ATMUtil.getURLEncodedString(answer(req).getMessage()));
			String len = "0000" + enc.length;
			byte[] msg = new byte[4 + enc.length];
			System.arraycopy(len.substring(len.length() - 4).getBytes(), 0, msg, 0, 4);
			System.arraycopy(enc, 0, msg, 4, enc.length);
			return msg;
		});
	}

	static synchronized ATMMessage answer(ATMMessage req) {
		String code = req.getValue("CODMSG");
		ATMMessage resp = new ATMMessage("", 2);
		resp.appendItem("CODMSG", code);
		if ("30".equals(code)) {
			resp.appendItem("RETORNO", ATMReturnMessage.ECHOSUCCESS);
			resp.appendItem("RETMSG", ATMReturnMessage.getReturnMessage(ATMReturnMessage.SUCCESS));
			return resp;
		}
		String card = req.getValue("11".equals(code) || "12".equals(code) ? "NUMTAR" : "NUMCTA");
		String result = ATMReturnMessage.SUCCESS;
		String numAut = "";
		if ("14".equals(code)) {
			String payment = (String) approved.get(req.getValue("NUMAUT"));
			if (payment == null) {
				result = ATMReturnMessage.TRANS_NOT_EXIST_FOR_REVERSING;
			} else if (payment.length() == 0) {
				result = ATMReturnMessage.TRANS_PREVIOUSLY_REVESED;
			} else if (new BigDecimal(payment.split("#")[1]).compareTo(new BigDecimal(req.getValue("VALOR"))) != 0) {
				result = ATMReturnMessage.INCORRECT_VALUE;
			} else {
				String[] p = payment.split("#");
				balances.put(p[0], ((BigDecimal) balances.get(p[0])).add(new BigDecimal(p[1])));
				approved.put(req.getValue("NUMAUT"), "");
				numAut = req.getValue("NUMAUT");
			}
		} else if (!pins.containsKey(card) || !pinMatches(code, req, (String) pins.get(card))) {
			result = ATMReturnMessage.GENERAL_ERROR_INCORRECT_MESSAGE;
		} else if (!"15".equals(code)) {
			BigDecimal amount = new BigDecimal(req.getValue("VALOR"));
			BigDecimal balance = (BigDecimal) balances.get(card);
			if (amount.compareTo(balance) > 0) {
				result = ATMReturnMessage.INCORRECT_VALUE;
			} else {
				balances.put(card, balance.subtract(amount));
				numAut = String.valueOf(++authNbr);
				approved.put(numAut, card + "#" + amount);
			}
		}
		resp.appendItem("RETORNO", result);
		resp.appendItem("RETMSG", ATMReturnMessage.getReturnMessage(result));
		resp.appendItem("NUMTRAN", req.getValue("NUMTRAN"));
		resp.appendItem("NUMAUT", numAut);
		resp.appendItem("NUMREF", numAut.length() > 0 ? "PICH" + numAut : "");
		return resp;
	}

	/** the PIN of 11/12 (CLAVE) and of a debit card's 13 (PIN block, 'F'-padded and enciphered); 13 to an account and 15 carry none */
	private static boolean pinMatches(String code, ATMMessage req, String pin) {
		if ("11".equals(code) || "12".equals(code))
			return pin.equals(req.getValue("CLAVE"));
		if ("13".equals(code) && !"NONE".equals(req.getValue("PIN")))
			return (pin + "FFFFFFFFFFFFFFFF").substring(0, 16).equals(InterfaceUtil.decipherTextHexa(req.getValue("PIN"), PIN_KEY));
		return true;
	}
}
