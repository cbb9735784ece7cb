package com.bravoro.jposinterface;

import static com.bravoro.JobData.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoro.ivrinterface.IVRMessage;
import com.bravoro.ivrinterface.IVRUtil;
import com.bravoro.jposinterface.jposcore.JposHandler;
import com.bravoro.jposinterface.jposutility.MuxChannel;
import com.bravoro.objects.TransDet;
import com.bravoro.paymenthandler.PaymentHandler;
import com.bravoro.utilities.InfoLoader;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * The payment-processor client: the MUX InitiateAll connects to the payment host stand-in (row 1002), its echo,
 * a card sale and cancel through PaymentHandler, and IVR card purchases (message 5) the host approves or declines,
 * or approves and then cancels.
 */
public class PaymentProcessorTest {

	/**
	 * After ServerFixture.start() the MUX must already be connected, but the ECHO flag is set only
	 * once the host has answered the echo.
	 */
	@Test
	public void muxIsConnectedAndTheEchoSetsItsFlag() throws Exception {
		ServerFixture.start();
		assertTrue(MuxChannel.isoMux.isConnected());
		echo();
		// echo() gives up silently after about 10 s, so a host that never answers shows up here
		// and not in echo().
		assertEquals("Y", InfoLoader.htEchoMsg.get("ECHO"));
	}

	@Test
	public void cardSaleIsCancelledOnceAtTheHost() throws Exception {
		ServerFixture.start();
		TransDet card = new TransDet();
		card.PAYMENT_TYPE_ID = "3";
		card.CARD_TYPE_ID = "1";
		card.PAYMENT_CARD_TYPE = card.BANK_NAME = "American Express";
		card.CUSTOMER_ACCOUNT_NO = "378282246310005";
		card.EXPIRY_DATE = "3012";
		card.PAYMENT_AMOUNT = "7.00";
		card.TAX_AMOUNT = "0";
		Hashtable sale = PaymentHandler.sendPaymentTransaction(card);
		assertEquals("00", sale.get("CHECK_STATUS"));
		// The host's approval code is always six characters long.
		assertEquals(6, ((String) sale.get("APPROVAL_CODE")).length());

		// A cancellation finds the sale by the approval code and the JPOS transaction id returned
		// with it.
		card.JPOS_APPROVAL_CODE = (String) sale.get("APPROVAL_CODE");
		card.JPOS_TRANS_ID = (String) sale.get("JPOS_TRANS_ID");
		// The first cancel is approved with "00". The same cancel sent again is answered "25", so
		// the host reverses a sale only once.
		assertEquals("00", PaymentHandler.sendPaymentCancellation(card).get("CHECK_STATUS"));
		assertEquals("25", PaymentHandler.sendPaymentCancellation(card).get("CHECK_STATUS"));
	}

	@Test
	public void ivrVisaPurchaseIsApprovedOrDeclinedByTheHost() throws Exception {
		ServerFixture.start();
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_CONNECTION_ID, C_STATUS) VALUES ('593117002', 1, 'Y', 1010, 'Y')");
		// Two available PINs. For example, i = 1 gives C_PIN_ID 117011, C_PIN_NUMBER
		// 10031170000011 and PIN '7117000011'.
		for (int i = 1; i <= 2; i++)
			exec("INSERT INTO T_PIN_AVAILABLE VALUES (11701" + i + ", 1003117000001" + i + ", '711700001" + i + "', 3, 'N', 0)");
		// The echo runs first so that the host link has answered before the IVR purchase goes out.
		echo();

		IVRMessage approved = purchase("M117A", "593117002", "4111111111111111", "20.00");
		assertEquals("S", approved.getValue("SUCCESSFLAG"));
		assertEquals("00", approved.getValue("ERRORCODE"));
		// The PIN handed out is one of the 10-character PINs inserted above.
		assertEquals(10, approved.getValue("PINNO").length());

		// 20.00 is over the 5.00 limit the host keeps for this card
		IVRMessage declined = purchase("M117B", "593117002", "4012888888881881", "20.00");
		assertEquals("F", declined.getValue("SUCCESSFLAG"));
		assertEquals("40", declined.getValue("ERRORCODE"));
	}

	@Test
	public void ivrVisaSaleIsCancelledAtTheHostByItsTraceNumber() throws Exception {
		ServerFixture.start();
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_CONNECTION_ID, C_STATUS) VALUES ('593117003', 1, 'Y', 1010, 'Y')");
		for (int i = 1; i <= 2; i++)
			exec("INSERT INTO T_PIN_AVAILABLE VALUES (11702" + i + ", 1001117000002" + i + ", '711700002" + i + "', 1, 'N', 0)");
		echo();

		IVRMessage sale = purchase("M117C", "593117003", "4012888888881881", "5.00");
		assertEquals("S", sale.getValue("SUCCESSFLAG"));
		// the reply not delivered, the IVR server reverses the sale (IVRMessageHandler): the host finds it by card and trace number
		IVRUtil.cancelPinTransaction(sale.getValue("TRANSID"));
		// and gives the 5.00 back: the card's whole limit can be spent again
		assertEquals("S", purchase("M117D", "593117003", "4012888888881881", "5.00").getValue("SUCCESSFLAG"));
	}

	/** Sends the echo as EchoMonitor does, and waits until its answer has set the flag. */
	static void echo() throws Exception {
		// echoController runs on its own thread so that only the flag is waited on. As a daemon
		// thread it never keeps the JVM alive.
		Thread echo = new Thread(new Runnable() {
			public void run() {
				JposHandler.echoController(new Vector(), "E");
			}
		});
		echo.setDaemon(true);
		echo.start();
		// This polls at most 100 times, 100 ms apart (about 10 s), and returns early once ECHO is
		// "Y".
		for (int i = 0; i < 100 && !"Y".equals(InfoLoader.htEchoMsg.get("ECHO")); i++)
			Thread.sleep(100);
	}

	/** An IVR replenishment (message 5) of the amount for the subscriber paid by a new Visa card, sent to the IVR server. */
	static IVRMessage purchase(String messageId, String subscriber, String cardNumber, String amount) throws Exception {
		Hashtable req = new Hashtable();
		req.put("MESSAGEID", messageId);
		req.put("MESSAGENO", "5");
		req.put("SUBNO", subscriber);
		req.put("DENOMVAL", amount);
		req.put("PINACTIVATION", "N");
		req.put("STOREDPAYMENTFLAG", "N");
		req.put("NEWCARDTYPE", "5");
		req.put("NEWPAYTYPE", "3");
		req.put("NEWACCOUNTNO", cardNumber);
		req.put("FULLNAME", "John Public");
		req.put("NEWEXPDATE", "1230");
		// Fields go out in the order of this list, each ended by ';'. The values come from req.
		String message = IVRMessage.buildMessage(new Hashtable(), new Hashtable(), req,
				"LENOFMSG;CHANNELID;MESSAGEID;MESSAGENO;MSGEND;LENOFPAYLOAD;SUBNO;PINACTIVATION;PINNO;DENOMVAL;STOREDPAYMENTFLAG;NEWCARDTYPE;NEWPAYTYPE;NEWACCOUNTNO;FULLNAME;NEWEXPDATE;");
		Socket s = new Socket("127.0.0.1", 17005);
		try {
			// A read blocked for more than 90 s throws SocketTimeoutException, and the finally
			// block still closes the socket.
			s.setSoTimeout(90000);
			// Auto-flush is on, so println sends the request at once.
			new PrintWriter(s.getOutputStream(), true).println(message);
			// the answer ends with '$' (IVRMessage.setHeaders), without a line end
			InputStream in = s.getInputStream();
			StringBuffer answer = new StringBuffer();
			// This reads byte by byte and casts each byte to char, so only single-byte characters
			// arrive intact. The loop stops at '$', which is not kept, or at end of stream.
			for (int c = in.read(); c != -1 && c != '$'; c = in.read())
				answer.append((char) c);
			return new IVRMessage(answer.toString(), 2);
		} finally {
			s.close();
		}
	}
}
