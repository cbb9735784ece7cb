package com.bravoro.atminterface.replenishment;

import static com.bravoro.JobData.exec;
import static com.bravoro.JobData.query;
import static com.bravoro.JobData.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * Each ATM job sent by the project's ATM client (AtmClientThread as ATMClient starts it, to the address of
 * ATMConfig) to the real ATM replenishment server, the answer read back by the client's own code.
 */
public class ATMClientTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerFixture.start();
		// PINs of 5 and of 10 in stock for the sales here
		for (int i = 1; i <= 2; i++) {
			// Two PINs each of the 5 and 10 denominations (ids 1 and 2) are put in stock; their
			// numbers are ten characters long.
			exec("INSERT INTO T_PIN_AVAILABLE VALUES (?, ?, ?, 1, 'N', 0)", "9201" + i, "92010000000" + i, "920100000" + i);
			exec("INSERT INTO T_PIN_AVAILABLE VALUES (?, ?, ?, 2, 'N', 0)", "9202" + i, "92020000000" + i, "920200000" + i);
		}
	}

	@Test
	public void keepAlive() {
		ATMMessage answer = send("30", "", "10", "");
		assertEquals("30", answer.getValue("CODMSG"));
		assertEquals("000", answer.getValue("RETORNO"));
		assertEquals("Exito", answer.getValue("RETMSG"));
	}

	@Test
	public void validateTelephone() throws Exception {
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_STATUS, C_FIRST_NAME, C_LAST_NAME)"
				+ " VALUES ('099210001', 1, 'Y', 'Y', 'Ana', 'Cajero')");
		ATMMessage answer = send("21", "099210001", "10", "");
		assertEquals("000", answer.getValue("RETORNO"));
		assertEquals("099210001", answer.getValue("TELEFONO"));
		assertEquals("Ana Cajero", answer.getValue("NOMCLI"));

		// A ten-digit number with no subscriber answers 001.
		assertEquals("001", send("21", "0992100099", "10", "").getValue("RETORNO"));

		subscriber("099210002");
		// With 3995 already paid today, the 10 asked totals 4005, which fails the spending-limit
		// check: 998 for a validation here, 999 for a top-up below.
		paid("099210002", "3995");
		assertEquals("998", send("21", "099210002", "10", "").getValue("RETORNO"));
	}

	@Test
	public void directTopUp() throws Exception {
		subscriber("099220001");
		int pins = pinsInStock();
		AtmClientThread client = client("22", "099220001", "10", "");
		ATMMessage answer = ask(client);
		assertEquals("000", answer.getValue("RETORNO"));
		String[] row = settlement(answer.getValue("NUMAUT"));
		assertEquals("099220001", row[0]);
		assertEquals(client.message, row[1]);
		assertEquals("10", row[2]);
		// the balance the Comverse stand-in keeps after the credit: 20.00 and the 7.87 of 10.00 less its taxes
		assertEquals("27.87", row[3]);
		// Each top-up consumes exactly one PIN from stock.
		assertEquals(pins - 1, pinsInStock());

		assertEquals("001", send("22", "0992200099", "10", "").getValue("RETORNO"));

		subscriber("099220002");
		paid("099220002", "3995");
		assertEquals("999", send("22", "099220002", "10", "").getValue("RETORNO"));
	}

	@Test
	public void pinSaleAndReversal() throws Exception {
		int pins = pinsInStock();
		AtmClientThread client = client("23", "", "5", "");
		ATMMessage answer = ask(client);
		assertEquals("000", answer.getValue("RETORNO"));
		// NUMACT is the ten-character number of the PIN taken from stock.
		assertEquals(10, answer.getValue("NUMACT").length());
		assertEquals("3.9370", answer.getValue("VALORN"));
		// NUMSERIE is the transaction id of the settlement row.
		String[] row = settlement(answer.getValue("NUMSERIE"));
		assertEquals(client.message, row[1]);
		assertEquals(pins - 1, pinsInStock());
		assertFalse(inStock(answer.getValue("NUMACT")));

		// The order matters: the first reversal by the sale's NUMTRAN succeeds, a repeat answers
		// 021, an unknown NUMTRAN answers 020, and an empty value answers 999.
		answer = send("24", "", "5", client.message);
		assertEquals("000", answer.getValue("RETORNO"));
		assertEquals(client.message, answer.getValue("NUMTRAN"));
		assertEquals("021", send("24", "", "5", client.message).getValue("RETORNO"));
		assertEquals("020", send("24", "", "5", "2424").getValue("RETORNO"));
		assertEquals("999", send("24", "", "", "2425").getValue("RETORNO"));
	}

	/** the client as ATMClient starts it for the message number, with ATMConfig's SubPrefix, DenomValue and AtmTransIdForReversal */
	private static AtmClientThread client(String msgNbr, String phone, String value, String reversal) {
		AtmClientThread client = new AtmClientThread(msgNbr, 1, 1);
		client.subPrefix = phone;
		client.value = value;
		client.atmTransIdForReversal = reversal;
		return client;
	}

	/** runs the client (the keep-alive 30, then its message) and parses the last answer; keeps the request's NUMTRAN in client.message */
	private static ATMMessage ask(AtmClientThread client) {
		client.run();
		// The client picks NUMTRAN itself, so it is read back from the request it sent, minus the
		// request's first four characters.
		String request = ATMUtil.getURLDecodedString(new String(client.request).substring(4));
		client.message = new ATMMessage(request, 1).getValue("NUMTRAN");
		return new ATMMessage(client.response, 2);
	}

	private static ATMMessage send(String msgNbr, String phone, String value, String reversal) {
		return ask(client(msgNbr, phone, value, reversal));
	}

	private static void subscriber(String subId) throws Exception {
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_STATUS) VALUES (?, 1, 'Y', 'Y')", subId);
	}

	/** a processed payment of the subscriber today */
	private static void paid(String subId, String amount) throws Exception {
		exec("INSERT INTO T_SETTLEMENT_TRANSACTION (C_TRANSACTION_ID, C_TRANSACTION_DATETIME, C_TRANSACTION_STATUS_ID, C_PAYMENT_TYPE_ID,"
				+ " C_CUSTOMER_ID, C_PAYMENT_AMOUNT, C_REPLENISHMENT_CHANNEL_ID) VALUES (sq_pin_purchase_trans_id.NEXTVAL, SYSDATE, 1, 1, ?, ?, 2)", subId, amount);
	}

	/** customer, bank reference (NUMTRAN), amount and prepaid balance of the settlement row */
	private static String[] settlement(String transId) throws Exception {
		return rows("SELECT C_CUSTOMER_ID, C_FIN_INST_REF_NO, C_PAYMENT_AMOUNT, C_PREPAID_ACCTBAL FROM T_SETTLEMENT_TRANSACTION WHERE C_TRANSACTION_ID = ?", transId)[0];
	}

	private static int pinsInStock() throws Exception {
		// This counts every PIN of every denomination; the before and after counts hold only while
		// no other sale runs in between.
		return Integer.parseInt(query("SELECT COUNT(*) FROM T_PIN_AVAILABLE"));
	}

	private static boolean inStock(String pin) throws Exception {
		return !"0".equals(query("SELECT COUNT(*) FROM T_PIN_AVAILABLE WHERE C_PIN = ?", pin));
	}
}
