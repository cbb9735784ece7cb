package com.bravoro.airersbni.authorization;

import static com.bravoro.JobData.exec;
import static org.junit.Assert.assertEquals;

import com.bravoro.ivrinterface.IVRMessage;
import com.bravoro.ivrinterface.IVRUtil;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * A debit card pays a top-up asked for by the IVR (message 5 to the IVR server, connection 1005): ExternalBean
 * hands the payment to PaymentHandler, which sends it through the BNI authorization client to the server of the
 * card type's bank, a stand-in (ServerFixture) that lets each card spend up to 20.00: Banco De Guayaquil
 * (card type 8, row 2001, BNI format) and Banco Internacional (card type 9, row 2006, Bank International format);
 * a sale's reversal reaches the card's bank, which gives the payment back.
 */
public class BNIAuthorizationTest {

	static final String SUBSCRIBER = "991310002";

	@BeforeClass
	public static void start() throws Exception {
		ServerFixture.start();
		// This runs once per class; every test here tops up this subscriber.
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_FIRST_NAME, C_STATUS) VALUES ('"
				+ SUBSCRIBER + "', 1, 'Y', 'Bni', 'Y')");
		// Four PINs of the denomination with id 2 are put in stock for the sales of these tests.
		for (int i = 1; i <= 4; i++)
			exec("INSERT INTO T_PIN_AVAILABLE VALUES (9312" + i + ", 931200000000" + i + ", '931200000" + i + "', 2, 'N', 0)");
	}

	@Test
	public void guayaquilAuthorizesACardPaymentWithinTheLimitAndRefusesOneBeyondIt() throws Exception {
		IVRMessage paid = replenish("8", "9313100020", "10");
		assertEquals("S", paid.getValue("SUCCESSFLAG"));
		assertEquals("00", paid.getValue("ERRORCODE"));

		// With 10.00 already spent, 20.00 more would make 30.00, over the card's 20.00, so the
		// bank refuses with 40.
		IVRMessage refused = replenish("8", "9313100020", "20");
		assertEquals("F", refused.getValue("SUCCESSFLAG"));
		assertEquals("40", refused.getValue("ERRORCODE"));
	}

	@Test
	public void guayaquilGivesBackACardPaymentWhoseSaleIsReversed() throws Exception {
		// This adds one more PIN to the stock before this test's sales.
		exec("INSERT INTO T_PIN_AVAILABLE VALUES (93131, 9313000000001, '9313000001', 3, 'N', 0)");
		IVRMessage paid = replenish("8", "9313100021", "10");
		assertEquals("S", paid.getValue("SUCCESSFLAG"));
		// the reply not delivered, the IVR server reverses the sale (IVRMessageHandler): the bank gets the reversal
		IVRUtil.cancelPinTransaction(paid.getValue("TRANSID"));
		// and gives the 10.00 back: the card can spend its whole limit again
		assertEquals("S", replenish("8", "9313100021", "20").getValue("SUCCESSFLAG"));
	}

	@Test
	public void internacionalAuthorizesACardPaymentWithinTheLimitAndRefusesOneBeyondIt() throws Exception {
		IVRMessage paid = replenish("9", "9313100030", "10");
		assertEquals("S", paid.getValue("SUCCESSFLAG"));
		assertEquals("00", paid.getValue("ERRORCODE"));

		// The same 10 + 20 = 30 over 20.00 refusal applies to the second card type and format.
		IVRMessage refused = replenish("9", "9313100030", "20");
		assertEquals("F", refused.getValue("SUCCESSFLAG"));
		assertEquals("40", refused.getValue("ERRORCODE"));
	}

	/** IVR message 5: a top-up of the subscriber paid with a new debit card of the card type */
	private static IVRMessage replenish(String cardType, String card, String amount) throws Exception {
		Hashtable req = new Hashtable();
		// The message id varies only with card type and amount.
		req.put("MESSAGEID", "BNI" + cardType + amount);
		req.put("MESSAGENO", "5");
		req.put("SUBNO", SUBSCRIBER);
		req.put("DENOMVAL", amount);
		req.put("PINACTIVATION", "N");
		req.put("STOREDPAYMENTFLAG", "N");
		req.put("NEWCARDTYPE", cardType);
		req.put("NEWACCOUNTNO", card);
		req.put("NEWPAYTYPE", "4");
		req.put("FULLNAME", "John Public");
		req.put("NEWEXPDATE", "1230");
		String message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(), req,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;PINACTIVATION;PINNO;DENOMVAL;STOREDPAYMENTFLAG;NEWCARDTYPE;NEWPAYTYPE;NEWACCOUNTNO;FULLNAME;NEWSECCODE;NEWEXPDATE;");
		Socket s = new Socket("127.0.0.1", 17005);
		try {
			// A stalled server fails the test after 90 s instead of hanging it.
			s.setSoTimeout(90000);
			new PrintWriter(s.getOutputStream(), true).println(message);
			// the reply ends with '$'
			InputStreamReader in = new InputStreamReader(s.getInputStream());
			StringBuffer reply = new StringBuffer();
			// The loop reads until '$' or end of stream; the '$' itself is not kept.
			for (int c = in.read(); c != -1 && c != '$'; c = in.read())
				reply.append((char) c);
			return new IVRMessage(reply.toString(), 2);
		}
		finally {
			s.close();
		}
	}
}
