/*
 * Exercises the replenishment server end to end in four bank message formats. Each test opens its
 * own client socket to the same server port and sends request codes (003, 001, 002, 005, 004)
 * through BNIBankClient.send. The class setup runs once: it starts the server fixture and seeds
 * one prepaid subscriber and eight PIN rows, which the top-up and PIN tests draw on. Within a test
 * the calls are ordered, because enquiries and reversals look up the transaction that an earlier
 * top-up in the same test created.
 */
package com.bravoro.airersbni.replenishment;

import static com.bravoro.JobData.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravoro.airersbni.common.MessageFormats;
import com.bravoro.objects.BankSer;

import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.bnibank.BNIBankClient;
import standin.jboss.ServerFixture;

/**
 * The BNI replenishment server (connection 1021, started by InitiateAll) over its socket, driven by the
 * bank example from the client port of each format's distributor row (2002 BNI, 2003 Produbanco,
 * 2004 Bank International, 2005 Servipagos), which the server loaded through AirManage.getDistriConnectionDetails.
 */
public class BNIServerTest {

	static final int SERVER = 17021;
	static final String SUBSCRIBER = "991310001";

	@BeforeClass
	public static void start() throws Exception {
		ServerFixture.start();
		// This is the only subscriber the tests expect to succeed. The eight-digit number
		// 99131000, which is not inserted, is expected to get 002 instead.
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_FIRST_NAME, C_STATUS) VALUES ('"
				+ SUBSCRIBER + "', 1, 'Y', 'Bni', 'Y')");
		// For i = 1 the loop inserts ids 93101 and 93111 with numbers '9310000001' and
		// '9311000001'. The fourth column is 1 for one row and 2 for the other, so each value gets
		// four rows.
		for (int i = 1; i <= 4; i++) {
			exec("INSERT INTO T_PIN_AVAILABLE VALUES (9310" + i + ", 931000000000" + i + ", '931000000" + i + "', 1, 'N', 0)");
			exec("INSERT INTO T_PIN_AVAILABLE VALUES (9311" + i + ", 931100000000" + i + ", '931100000" + i + "', 2, 'N', 0)");
		}
	}

	@Test
	public void nativeBniFormatEchoEnquiryTopUpTransactionEnquiryAndReversal() throws Exception {
		Socket s = BNIBankClient.connect(SERVER, 17032);
		try {
			int bni = MessageFormats.BNI;
			assertEquals("000", BNIBankClient.send(s, bni, "003", "B-E1", "", "", "10122026", "GUAYAQUIL").ERROR_CODE);
			assertEquals("000", BNIBankClient.send(s, bni, "001", "B-Q1", SUBSCRIBER, "10.00", "", "GUAYAQUIL").ERROR_CODE);
			assertEquals("002", BNIBankClient.send(s, bni, "001", "B-Q2", "99131000", "10.00", "", "GUAYAQUIL").ERROR_CODE);
			// The only change from the success at B-Q1 is the amount, 101.00 instead of 10.00, and
			// the test expects 011 for it.
			assertEquals("011", BNIBankClient.send(s, bni, "001", "B-Q3", SUBSCRIBER, "101.00", "", "GUAYAQUIL").ERROR_CODE);

			BankSer topUp = BNIBankClient.send(s, bni, "002", "B-T1", SUBSCRIBER, "10.00", "", "GUAYAQUIL");
			assertEquals("000", topUp.ERROR_CODE);
			assertFalse(topUp.CARRIER_TRANS_ID.isEmpty());
			assertTrue(topUp.EXP_DATE, topUp.EXP_DATE.matches("\\d{4}-\\d{2}-\\d{2}"));    // BNI's date form

			// The enquiry sends an empty subscriber and reuses the top-up's number B-T1, so the
			// matching carrier id must come from that number alone.
			BankSer enquiry = BNIBankClient.send(s, bni, "005", "B-T1", "", "10.00", "", "GUAYAQUIL");
			assertEquals("000", enquiry.ERROR_CODE);
			assertEquals(topUp.CARRIER_TRANS_ID, enquiry.CARRIER_TRANS_ID);
			assertEquals("009", BNIBankClient.send(s, bni, "005", "B-NONE", "", "10.00", "", "GUAYAQUIL").ERROR_CODE);

			assertEquals("002", BNIBankClient.send(s, bni, "004", "B-T1", "99131000", "10.00", topUp.CARRIER_TRANS_ID, "GUAYAQUIL").ERROR_CODE);
			assertEquals("000", BNIBankClient.send(s, bni, "004", "B-T1", SUBSCRIBER, "10.00", topUp.CARRIER_TRANS_ID, "GUAYAQUIL").ERROR_CODE);
			assertEquals("013", BNIBankClient.send(s, bni, "004", "B-T1", SUBSCRIBER, "10.00", topUp.CARRIER_TRANS_ID, "GUAYAQUIL").ERROR_CODE);
			assertEquals("012", BNIBankClient.send(s, bni, "004", "B-NONE", SUBSCRIBER, "10.00", "", "GUAYAQUIL").ERROR_CODE);

			// The only change from a good top-up is the last field, NOBANK instead of GUAYAQUIL,
			// which is expected to give 004.
			assertEquals("004", BNIBankClient.send(s, bni, "002", "B-T2", SUBSCRIBER, "10.00", "", "NOBANK").ERROR_CODE);
		}
		finally {
			// Closing in finally releases the socket even when an assertion fails partway through.
			s.close();
		}
	}

	@Test
	public void produbancoPinAndReversal() throws Exception {
		Socket s = BNIBankClient.connect(SERVER, 17033);
		try {
			int prudo = MessageFormats.PRODU_BANK;
			BankSer pin = BNIBankClient.send(s, prudo, "002", "P-T1", "", "5.00", "", "");
			// Produbanco answers use the four-digit code 0000 where BNI uses 000. Its unknown
			// reversal still expects 012.
			assertEquals("0000", pin.ERROR_CODE);
			assertEquals("P-T1", pin.BANK_TRANS_NBR);
			assertFalse(pin.PIN_NBR.isEmpty());
			assertEquals("0000", BNIBankClient.send(s, prudo, "004", "P-T1", "", "5.00", pin.CARRIER_TRANS_ID, "").ERROR_CODE);
			assertEquals("012", BNIBankClient.send(s, prudo, "004", "P-NONE", "", "5.00", "", "").ERROR_CODE);
		}
		finally {
			s.close();
		}
	}

	@Test
	public void bankInternationalPinAndReversal() throws Exception {
		Socket s = BNIBankClient.connect(SERVER, 17034);
		try {
			int intl = MessageFormats.BANK_INTERNATIONAL;
			BankSer pin = BNIBankClient.send(s, intl, "002", "I-T1", "", "5.00", "", "");
			assertEquals("23", pin.MESSAGE_NBR);
			assertEquals("000", pin.ERROR_CODE);
			assertFalse(pin.PIN_NBR.isEmpty());
			// This reversal passes no carrier id, unlike BNI and Produbanco, and still expects
			// success for I-T1.
			assertEquals("000", BNIBankClient.send(s, intl, "004", "I-T1", "", "5.00", "", "").ERROR_CODE);
			assertEquals("012", BNIBankClient.send(s, intl, "004", "I-NONE", "", "5.00", "", "").ERROR_CODE);
		}
		finally {
			s.close();
		}
	}

	@Test
	public void servipagosEchoTopUpAndReversal() throws Exception {
		Socket s = BNIBankClient.connect(SERVER, 17035);
		try {
			int servi = MessageFormats.SERVIPAGOS;
			// Servipagos transaction numbers are fifteen digits, and the reply message code (AC,
			// TC, XC) is checked alongside the error code.
			assertEquals("AC", BNIBankClient.send(s, servi, "003", "000000000000001", "", "0", "", "").REPLY_MESSAGE_CODE);
			BankSer topUp = BNIBankClient.send(s, servi, "002", "000000000000002", SUBSCRIBER, "7", "", "");
			assertEquals("TC", topUp.REPLY_MESSAGE_CODE);
			assertEquals("0000", topUp.ERROR_CODE);
			// Amount 7 succeeds, while 7.50 and 31 both expect 7905.
			assertEquals("7905", BNIBankClient.send(s, servi, "002", "000000000000003", SUBSCRIBER, "7.50", "", "").ERROR_CODE);
			assertEquals("7905", BNIBankClient.send(s, servi, "002", "000000000000004", SUBSCRIBER, "31", "", "").ERROR_CODE);
			BankSer reversal = BNIBankClient.send(s, servi, "004", "000000000000002", SUBSCRIBER, "7", "", "");
			assertEquals("XC", reversal.REPLY_MESSAGE_CODE);
			assertEquals("0000", reversal.ERROR_CODE);
			// Reversing number 000000000000009, which no top-up used, expects 7912.
			assertEquals("7912", BNIBankClient.send(s, servi, "004", "000000000000009", SUBSCRIBER, "7", "", "").ERROR_CODE);
		}
		finally {
			s.close();
		}
	}
}
