package com.bravoro.atminterface.authorization;

import static com.bravoro.JobData.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bravoro.ivrinterface.IVRMessage;

import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * A PIN bought through the IVR server (message 5) with a Banco del Pichincha debit card: the payment goes
 * through PaymentHandler to the ATM authorization server of the bank (the stand-in ServerFixture starts on
 * connection 1009's port, knowing card 1000000001 with 50.00 and card 1000000002 with 5.00).
 */
public class PichinchaCardPaymentTest {

	@Test
	public void cardPaymentApprovedOrRefusedByTheBank() throws Exception {
		ServerFixture.start();

		Hashtable reply = buyPin("593900090501", "1000000001", "1234");
		assertEquals("6", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		// The payment is settled with the bank name, the amount and the bank's reference 1.
		assertArrayEquals(new String[] {"Banco del Pichincha", "10.00", "1"}, rows("SELECT C_BANK_NAME, C_PAYMENT_AMOUNT, C_FIN_INST_REF_NO"
				+ " FROM T_SETTLEMENT_TRANSACTION WHERE C_TRANSACTION_ID = ?", (String) reply.get("TRANSID"))[0]);

		// The second card holds 5.00, less than the 10.00 price, so the bank refuses with 40.
		reply = buyPin("593900090502", "1000000002", "4321");
		assertEquals("40", reply.get("ERRORCODE"));
		// A wrong security code on a funded card also answers 40, the same code as lack of funds.
		assertEquals("40", buyPin("593900090503", "1000000001", "9999").get("ERRORCODE"));
	}

	/** message 5: a PIN of 10.00 paid with a new debit card of Banco del Pichincha (card type 6), sent to the IVR server of IVRConfig */
	private static Hashtable buyPin(String subId, String card, String pin) throws Exception {
		// The message id is at most nine digits and differs on each call.
		String[] items = {"CHANNELID", "1", "MESSAGEID", String.valueOf(System.nanoTime() % 1000000000), "MESSAGENO", "5",
				"SUBNO", subId, "PINACTIVATION", "N", "DENOMVAL", "10.00", "STOREDPAYMENTFLAG", "N", "NEWCARDTYPE", "6",
				"NEWPAYTYPE", "4", "NEWACCOUNTNO", card, "FULLNAME", "Ana Pichincha", "NEWSECCODE", pin, "NEWEXPDATE", "1230",
				"TAXRUC", "1712345678", "ACCOUNTTYPE", "1"};
		Hashtable request = new Hashtable();
		String format = "LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;";
		for (int i = 0; i < items.length; i += 2) {
			request.put(items[i], items[i + 1]);
			// The first three pairs (i = 0, 2, 4) are already in the header part of the format.
			// From i = 6 on, each name is appended in list order, starting with SUBNO.
			format += i < 6 ? "" : items[i] + ";";
		}
		Socket s = new Socket("127.0.0.1", 17005);
		try {
			new PrintWriter(s.getOutputStream(), true).println(IVRMessage.buildMessage(new Hashtable(), new Hashtable(), request, format));
			// the reply ends with '$', as the IVR client reads it
			StringBuffer reply = new StringBuffer();
			for (int c = s.getInputStream().read(); c != -1 && c != '$'; c = s.getInputStream().read())
				reply.append((char) c);
			// The '$' dropped by the loop is put back before parsing.
			return IVRMessage.parseMessage(reply.append('$').toString());
		} finally {
			s.close();
		}
	}
}
