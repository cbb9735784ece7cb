/*
 * Exercises the IVR server end to end through AirERSIVRClientThread. Each test seeds subscribers,
 * PINs, partners or payments with JobData. It builds a request either with the client's own
 * builder or from key/value pairs with IVRMessage.buildMessage, sends it over a socket to the
 * client's configured address, and parses the reply with IVRMessage.parseMessage. Replies are
 * checked by message number (the request number plus one), ERRORCODE and SUCCESSFLAG, and sales or
 * transfers also by the rows they leave. Every test that seeds subscribers uses ids no other test
 * uses.
 */
package com.bravoro.ivrinterface;

import static com.bravoro.JobData.exec;
import static com.bravoro.JobData.query;
import static org.junit.Assert.assertEquals;

import com.bravoro.atminterface.replenishment.ATMConstants;
import com.bravoro.atminterface.replenishment.ATMUtil;
import com.bravoro.dbconnection.DBConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * Each IVR message type sent by the project's IVR client (AirERSIVRClientThread as AirERSIVRClient
 * starts it, to the address of IVRConfig) to the real IVR server, the reply read back and parsed
 * by the client's own code.
 */
public class IVRMessageTest {

	/**
	 * The card every built client carries and every seeded payment stores encrypted; replies show
	 * only its last four digits, 1111, as ACCOUNTNO.
	 */
	static final String VISA = "4111111111111111";

	@BeforeClass
	public static void startServer() throws Exception {
		ServerFixture.start();
	}

	@Test
	public void denominations() throws Exception {
		// Message 1 needs no subscriber; the reply lists four denominations as DENOMVAL-1 to
		// DENOMVAL-4, from 5.00 up to 30.00.
		Hashtable reply = ask(client("1", ""));
		assertEquals("2", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("4", reply.get("TOTALNOOFDEN"));
		assertEquals("5.00", reply.get("DENOMVAL-1"));
		assertEquals("30.00", reply.get("DENOMVAL-4"));
	}

	@Test
	public void savedPaymentMethodIsListed() throws Exception {
		subscriber("593900000301", "pw");
		Hashtable reply = ask(client("7", "593900000301"));
		assertEquals("8", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("1111", reply.get("ACCOUNTNO"));

		// Message 3 lists one method for this subscriber, with payment type 3, card type 5 and the
		// same last digits.
		reply = ask(client("3", "593900000301"));
		assertEquals("4", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("1", reply.get("TOTALNOOFPAYMETHODS"));
		assertEquals("3", reply.get("PAYMENTTYPE-1"));
		assertEquals("5", reply.get("CARDTYPE-1"));
		assertEquals("1111", reply.get("ACCOUNTNO-1"));

		AirERSIVRClientThread client = client("11", "593900000301");
		// With the flag set to Y, message 11 is accepted for a subscriber that now has a method
		// listed.
		client.storedPaymentFlag = "Y";
		assertEquals("00", ask(client).get("ERRORCODE"));
	}

	@Test
	public void pinSaleAndDirectTopUp() throws Exception {
		subscriber("593900000501", "pw");
		// The PIN this sale takes; afterwards it must be gone from T_PIN_AVAILABLE.
		exec("INSERT INTO T_PIN_AVAILABLE VALUES (9000501, 10029000000501, '7700000501', 2, 'N', 0)");
		// by debit card (with its PIN): the payment host is asked without waiting for the echo monitor
		AirERSIVRClientThread client = client("5", "593900000501");
		client.paymentType = "4";
		Hashtable reply = ask(client);
		assertEquals("6", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("10.00", reply.get("DENOMVAL"));
		// the 20.00 of the Comverse stand-in's account and the 7.87 a sale of 10.00 credits (its taxes taken off)
		assertEquals("27.87", reply.get("ACCTBAL"));
		String pin = (String) reply.get("PINNO");
		// The sold PIN leaves stock and is tied to the subscriber under the reply's TRANSID, which
		// is also the id of the settlement row.
		assertEquals("0", query("SELECT COUNT(*) FROM T_PIN_AVAILABLE WHERE C_PIN = ?", pin));
		assertEquals("593900000501", query("SELECT C_SUBSCRIBER_ID FROM T_PIN_ASSOCIATION WHERE C_SUBSCRIBER_TRANS_ID = ? AND C_PIN_NUMBER > 0", (String) reply.get("TRANSID")));
		assertEquals("10.00", query("SELECT C_PAYMENT_AMOUNT FROM T_SETTLEMENT_TRANSACTION WHERE C_TRANSACTION_ID = ? AND C_CUSTOMER_ID = '593900000501'", (String) reply.get("TRANSID")));

		client = client("5", "593900000501");
		client.paymentType = "4";
		// An amount of 7.00 yields no PIN, so PINNO is 0 and only the settlement row records the
		// 7.00.
		client.denomValue = "7.00";
		reply = ask(client);
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("0", reply.get("PINNO"));
		assertEquals("7.00", query("SELECT C_PAYMENT_AMOUNT FROM T_SETTLEMENT_TRANSACTION WHERE C_TRANSACTION_ID = ? AND C_CUSTOMER_ID = '593900000501'", (String) reply.get("TRANSID")));
	}

	@Test
	public void pinActivation() throws Exception {
		subscriber("593900000601", "pw");
		exec("INSERT INTO T_PIN_AVAILABLE VALUES (9000601, 10029000000601, '7700000601', 2, 'N', 0)");
		// a PIN of 10.00 sold without a subscriber, as ATM message 23 sells it
		String pin = ((String) ATMUtil.purchasePin("", ATMConstants.BANK_ID, "10", "IVR0601").get("B")).split("#")[1];
		// a subscriber the prepaid system does not know is refused, and the PIN stays unused
		Hashtable reply = ask(activation("593900000699", pin));
		// The unknown subscriber gets F and code 21; the same PIN activating right after shows it
		// was not consumed.
		assertEquals("F", reply.get("SUCCESSFLAG"));
		assertEquals("21", reply.get("ERRORCODE"));
		reply = ask(activation("593900000601", pin));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals(pin, reply.get("PINNO"));
		assertEquals("10.00", reply.get("DENOMVAL"));
		// 20.00 opening balance plus the 7.87 credited for 10.00 gives 27.87.
		assertEquals("27.87", reply.get("ACCTBAL"));
		// Activating the same PIN again gives 50; a PIN number that is not in stock gives 49.
		assertEquals("50", ask(activation("593900000601", pin)).get("ERRORCODE"));
		assertEquals("49", ask(activation("593900000601", "7700009999")).get("ERRORCODE"));
	}

	@Test
	public void saleRefusals() throws Exception {
		// A subscriber with prepaid flag N, which message 5 refuses with 38.
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_STATUS) VALUES ('593900000502', 1, 'N', 'Y')");
		AirERSIVRClientThread client = client("5", "593900000502");
		client.paymentType = "5";
		assertEquals("38", ask(client).get("ERRORCODE"));

		subscriber("593900000503", "pw");
		// Records 3995 already paid today, after which the sale gets F and 39.
		payment("593900000503", "3995");
		client = client("5", "593900000503");
		client.paymentType = "5";
		Hashtable reply = ask(client);
		assertEquals("6", reply.get("MESSAGENO"));
		assertEquals("F", reply.get("SUCCESSFLAG"));
		assertEquals("39", reply.get("ERRORCODE"));

		client = client("5", "593900000503");
		// Payment type 9 is refused with 37.
		client.paymentType = "9";
		reply = ask(client);
		assertEquals("F", reply.get("SUCCESSFLAG"));
		assertEquals("37", reply.get("ERRORCODE"));
	}

	@Test
	public void accountBalance() throws Exception {
		subscriber("593900000901", "pw");
		Hashtable reply = ask(client("9", "593900000901"));
		assertEquals("10", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		// The balance the prepaid system reports for an account nothing has been credited to in
		// this test.
		assertEquals("20.00", reply.get("ACCTBAL"));
	}

	@Test
	public void requiredFieldMissing() throws Exception {
		// An empty SUBNO is a missing required field: reply 10 still comes back, with F and code
		// 33.
		Hashtable reply = ask(client("9", ""));
		assertEquals("10", reply.get("MESSAGENO"));
		assertEquals("F", reply.get("SUCCESSFLAG"));
		assertEquals("33", reply.get("ERRORCODE"));
	}

	@Test
	public void autoReplenishmentBelowThreshold() throws Exception {
		subscriber("593900001101", "pw");
		AirERSIVRClientThread client = client("11", "593900001101");
		Hashtable reply = ask(client);
		assertEquals("12", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));

		// Message 13 reads back what message 11 set with the client's defaults: AUTOREPLENISH R,
		// threshold 3, frequency 4, 10.00, and the card's last digits.
		reply = ask(client("13", "593900001101"));
		assertEquals("14", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("R", reply.get("AUTOREPLENISH"));
		assertEquals("3", reply.get("THRESHOLDVAL"));
		assertEquals("4", reply.get("FREQUENCY"));
		assertEquals("10.00", reply.get("DENOMVAL"));
		assertEquals("1111", reply.get("ACCOUNTNO"));
	}

	@Test
	public void autoReplenishmentOnADay() throws Exception {
		subscriber("593900001102", "pw");
		// Built from pairs because the client has no builder for these fields: AUTOREPLENISH N
		// with DAY 15 sets a day-based replenishment of 20.00.
		Hashtable reply = ask("11", "SUBNO", "593900001102", "DENOMVAL", "20.00", "AUTOREPLENISH", "N", "DAY", "15",
				"STOREDPAYMENTFLAG", "N", "NEWPAYTYPE", "3", "NEWCARDTYPE", "5", "NEWACCOUNTNO", VISA, "NEWEXPDATE", "1230", "FULLNAME", "Ana Day");
		assertEquals("00", reply.get("ERRORCODE"));

		reply = ask(client("13", "593900001102"));
		assertEquals("00", reply.get("ERRORCODE"));
		// Only one setup, the one just made by message 11.
		assertEquals("1", reply.get("NOREPLSETUPS"));
		assertEquals("15", reply.get("DAY"));
		assertEquals("20.00", reply.get("DENOMVAL"));
	}

	@Test
	public void paymentHistory() throws Exception {
		subscriber("593900001501", "pw");
		payment("593900001501", "10");
		AirERSIVRClientThread client = client("15", "593900001501");
		// Message 15 dates are d/M/yyyy; using today for both ends puts the payment seeded by
		// payment() inside the range.
		client.fromDate = client.toDate = new SimpleDateFormat("d/M/yyyy").format(new Date());
		Hashtable reply = ask(client);
		assertEquals("16", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("1", reply.get("NOOFTRANSACTIONS"));
		// The row from payment(): payment type 3, card type 5, the card's last four digits, and
		// the amount 10 shown as 10.00.
		assertEquals("3", reply.get("PAYMENTTYPE-1"));
		assertEquals("5", reply.get("CARDTYPE-1"));
		assertEquals("1111", reply.get("ACCOUNTNO-1"));
		assertEquals("10.00", reply.get("DENOMVAL-1"));
	}

	@Test
	public void passwordChangeAndLogin() throws Exception {
		subscriber("593900001701", "old1");
		exec("INSERT INTO T_PARTNER (C_PARTNER_ID, C_PARTNER_TYPE_ID, C_PARTNER_PASSWORD, C_STATUS, C_ACCNT_BAL) VALUES ('IVRDIST17', '5', 'old3', 'Y', 0)");
		exec("INSERT INTO T_SUB_SUBSCRIBER_GROUP (C_SUB_SUBSCRIBER_GROUP_ID, C_SUB_SUBSCRIBER_TYPE, C_SUB_LOGIN_PASSWD) VALUES ('IVRCORP17', 3, 'old2')");
		// Each row is an account type, id and current password: subscriber 1, corporate group 2,
		// distributor 3. Each password is changed to "new" plus the type.
		String[][] accounts = {{"1", "593900001701", "old1"}, {"2", "IVRCORP17", "old2"}, {"3", "IVRDIST17", "old3"}};
		for (String[] account : accounts) {
			// REQUESTTYPE 1 changes OLDPWD to NEWPWD. REQUESTTYPE 2 checks OLDPWD as a login, so
			// the new password passes and the old one now gets 63.
			Hashtable reply = ask("17", "SUBNO", account[1], "ACCOUNTTYPE", account[0], "REQUESTTYPE", "1", "OLDPWD", account[2], "NEWPWD", "new" + account[0]);
			assertEquals("18", reply.get("MESSAGENO"));
			assertEquals(account[1], "00", reply.get("ERRORCODE"));
			assertEquals(account[1], "00", ask("17", "SUBNO", account[1], "ACCOUNTTYPE", account[0], "REQUESTTYPE", "2", "OLDPWD", "new" + account[0], "NEWPWD", "x").get("ERRORCODE"));
			assertEquals(account[1], "63", ask("17", "SUBNO", account[1], "ACCOUNTTYPE", account[0], "REQUESTTYPE", "2", "OLDPWD", account[2], "NEWPWD", "x").get("ERRORCODE"));
		}
	}

	@Test
	public void echo() throws Exception {
		// Message 19 carries only header fields; the reply is 20 with S.
		Hashtable reply = ask("19");
		assertEquals("20", reply.get("MESSAGENO"));
		assertEquals("S", reply.get("SUCCESSFLAG"));
		assertEquals("00", reply.get("ERRORCODE"));
	}

	@Test
	public void payAccount() throws Exception {
		subscriber("593900002101", "pw");
		// Message 21 pays 12 to the subscriber's account with a new card; both CHARGEAMT and the
		// settlement row show 12.00.
		Hashtable reply = ask("21", "USRACCTNO", "593900002101", "USRACCTTYPE", "1", "PAYMENTVALUE", "12", "STOREDPAYMENTFLAG", "N",
				"NEWPAYTYPE", "3", "NEWCARDTYPE", "5", "NEWACCOUNTNO", VISA, "NEWEXPDATE", "1230", "NEWSECCODE", "123");
		assertEquals("22", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("12.00", reply.get("CHARGEAMT"));
		assertEquals("12.00", query("SELECT C_PAYMENT_AMOUNT FROM T_SETTLEMENT_TRANSACTION WHERE C_TRANSACTION_ID = ? AND C_CUSTOMER_ID = '593900002101'", (String) reply.get("TRANSID")));
	}

	@Test
	public void transfer() throws Exception {
		subscriber("593900002301", "pw23");
		subscriber("593900002302", "pw");
		// Transfers 5 from 2301, authenticated by its passcode, to 2302; TRANSID is the id of the
		// T_PAYMENT_TRANSACTIONS row.
		Hashtable reply = ask("23", "SOURCEACCTTYPE", "1", "SOURCEACCTNO", "593900002301", "SOURCEACCTPASSCODE", "pw23",
				"DESTACCTTYPE", "1", "DESTACCTNO", "593900002302", "TRANSFERAMOUNT", "5");
		assertEquals("24", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("5.00", reply.get("TRANSFERAMOUNT"));
		assertEquals("593900002302", query("SELECT C_DEST_ACCT_NBR FROM T_PAYMENT_TRANSACTIONS WHERE C_TRANSACTION_ID = ? AND C_SOURCE_ACCT_NBR = '593900002301'", (String) reply.get("TRANSID")));
	}

	@Test
	public void balanceByAccountType() throws Exception {
		exec("INSERT INTO T_PARTNER (C_PARTNER_ID, C_PARTNER_TYPE_ID, C_PARTNER_PASSWORD, C_STATUS, C_ACCNT_BAL) VALUES ('IVRDIST25', '5', 'pw25', 'Y', 150.5)");
		Hashtable reply = ask("25", "SOURCEACCTTYPE", "3", "SOURCEACCTNO", "IVRDIST25", "SOURCEACCTPASSCODE", "pw25");
		assertEquals("26", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		// The stored 150.5 comes back formatted to two decimals.
		assertEquals("150.50", reply.get("SOURCEACCTBAL"));
		assertEquals("63", ask("25", "SOURCEACCTTYPE", "3", "SOURCEACCTNO", "IVRDIST25", "SOURCEACCTPASSCODE", "wrong").get("ERRORCODE"));

		subscriber("593900002501", "pw");
		assertEquals("20.00", ask("25", "SOURCEACCTTYPE", "1", "SOURCEACCTNO", "593900002501", "SOURCEACCTPASSCODE", "pw").get("SOURCEACCTBAL"));

		// a subscriber of the Altamira system (connection 8001): the balance of the Altamira stand-in's account
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_PASSWORD, C_STATUS, C_CONNECTION_ID) VALUES ('593900002502', 1, 'Y', 'pw', 'Y', 8001)");
		assertEquals("12.34", ask("25", "SOURCEACCTTYPE", "1", "SOURCEACCTNO", "593900002502", "SOURCEACCTPASSCODE", "pw").get("SOURCEACCTBAL"));
	}

	@Test
	public void authentication() throws Exception {
		// BS_ACCOUNTS is reached through its own connection, which is closed in finally even if
		// the insert fails.
		Connection bs = DBConnection.getBSConnection();
		try {
			bs.createStatement().executeUpdate("INSERT INTO BS_ACCOUNTS (C_ACCOUNT_NO, C_PIN) VALUES ('0749270027', '2727')");
		} finally {
			DBConnection.closeDBConnection(bs, "IVRMessageTest");
		}
		// PWSD is checked against the BS_ACCOUNTS row inserted above: 2727 passes and 0000 gets
		// 63.
		Hashtable reply = ask("27", "SUBNO", "099270027", "PWSD", "2727");
		assertEquals("28", reply.get("MESSAGENO"));
		assertEquals("00", reply.get("ERRORCODE"));
		assertEquals("63", ask("27", "SUBNO", "099270027", "PWSD", "0000").get("ERRORCODE"));
	}

	/** a prepaid subscriber of AirERS */
	private static void subscriber(String subId, String password) throws Exception {
		// Type 1, prepaid flag Y and status Y, with the given password.
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_PASSWORD, C_STATUS) VALUES (?, 1, 'Y', ?, 'Y')",
				subId, password);
	}

	/** a credit card payment (Visa) of the subscriber today, done through the IVR */
	private static void payment(String subId, String amount) throws Exception {
		// The id comes from sq_pin_purchase_trans_id. The row has status 1 and payment type 3,
		// with the card stored through FN_ENCRYPT, card type 5 and channel 12, which
		// paymentHistory reads back.
		exec("INSERT INTO T_SETTLEMENT_TRANSACTION (C_TRANSACTION_ID, C_TRANSACTION_DATETIME, C_TRANSACTION_STATUS_ID, C_PAYMENT_TYPE_ID, C_CUSTOMER_ID,"
				+ " C_PAYMENT_AMOUNT, C_CUSTOMER_ACCOUNT_NO, C_CARD_TYPE_ID, C_REPLENISHMENT_CHANNEL_ID) VALUES (sq_pin_purchase_trans_id.NEXTVAL, SYSDATE, 1, 3, ?, ?, FN_ENCRYPT(?), 5, 12)",
				subId, amount, VISA);
	}

	/** the client as AirERSIVRClient starts it for the message number (settings of IVRConfig), for the subscriber */
	private static AirERSIVRClientThread client(String msgNo, String subId) {
		// Fields set after construction feed the request that sendRequest builds, so callers
		// change them before calling ask.
		AirERSIVRClientThread client = new AirERSIVRClientThread(msgNo, 1, 1);
		client.subscriberId = subId;
		client.creditCardNubr = VISA;
		return client;
	}

	/** message 5 activating the PIN for the subscriber */
	private static AirERSIVRClientThread activation(String subId, String pin) {
		AirERSIVRClientThread client = client("5", subId);
		// Setting pinActivation to Y with a pinNumber makes message 5 activate that existing PIN.
		client.pinActivation = "Y";
		client.pinNumber = pin;
		return client;
	}

	/** sends the client's request (the one its run() builds, unless one is set) and parses the reply as the client does */
	private static Hashtable ask(AirERSIVRClientThread client) throws Exception {
		// An empty message means nothing was prebuilt, so the client's builder fills it;
		// ask(msgNo, ...) sets the message first so this step is skipped.
		if (client.message.length() == 0)
			client.sendRequest();
		// A new socket on each call; input and output wrap it before sendReqToServer, whose
		// returned reply is parsed.
		client.s = new Socket(client.ipAddress, client.port);
		try {
			client.input = new BufferedReader(new InputStreamReader(client.s.getInputStream()));
			client.output = new PrintWriter(client.s.getOutputStream(), true);
			return IVRMessage.parseMessage(client.sendReqToServer());
		} finally {
			// Closed in finally so that a failed exchange does not leave the connection open.
			client.s.close();
		}
	}

	/** a message the client has no builder for, built by the client's IVRMessage.buildMessage from key, value pairs */
	private static Hashtable ask(String msgNo, String... keyValues) throws Exception {
		AirERSIVRClientThread client = client(msgNo, "");
		Hashtable request = new Hashtable();
		// The header comes from the client (its channel id and a fresh message id), as in the
		// requests it builds itself.
		request.put("CHANNELID", client.channelId);
		request.put("MESSAGEID", AirERSIVRClientThread.generateMsgId());
		request.put("MESSAGENO", msgNo);
		// Header field names come first in the format, then each payload key in the order given;
		// ask("19") leaves only the header.
		String format = "LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;";
		for (int i = 0; i < keyValues.length; i += 2) {
			request.put(keyValues[i], keyValues[i + 1]);
			format += keyValues[i] + ";";
		}
		// The result becomes client.message, so ask(client) sends it unchanged.
		client.message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(), request, format);
		return ask(client);
	}
}
