/*
 * Drives the ISO server over a socket the way distributor 117's POS would. Setup registers the
 * distributor with denominations 1 to 4, one prepaid subscriber and three PINs of denomination 3,
 * then reloads the distributor list the server reads. The tests check the echo reply, a top-up
 * sale reversed once by its trace number, a PIN sale, and a refused amount.
 */
package com.bravoro.isoserver;

import static com.bravoro.JobData.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoro.utilities.InfoLoader;


import org.jpos.iso.ISOMsg;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.jboss.ServerFixture;
import standin.pos.DistributorPOS;

/**
 * A distributor's POS (DistributorPOS) against AirERS's ISO server on connection row 1015's port: echo, top-up
 * and PIN sales, an amount out of range, and the reversal of a sale by its trace number.
 */
public class AIRERSISOServerTest {

	/**
	 * The partner id every POS message carries; it must match the T_PARTNER row inserted in setup.
	 */
	static final String DISTRIBUTOR = "117";
	static final String SUBSCRIBER = "593117001";

	@BeforeClass
	public static void addDistributorSubscriberAndPins() throws Exception {
		ServerFixture.start();
		exec("INSERT INTO T_PARTNER (C_PARTNER_ID, C_PARTNER_TYPE_ID, C_PARTNER_COMP_NAME, C_STATUS, C_ACCNT_BAL) VALUES ('117', '5', 'POS network 117', 'Y', 0)");
		for (int denomId = 1; denomId <= 4; denomId++)
			exec("INSERT INTO T_PARTNER_TRANS_DENOM VALUES ('117', " + denomId + ", 1)");
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_CONNECTION_ID, C_STATUS) VALUES ('" + SUBSCRIBER + "', 1, 'Y', 1010, 'Y')");
		for (int i = 1; i <= 3; i++)
			exec("INSERT INTO T_PIN_AVAILABLE VALUES (11700" + i + ", 1003117000000" + i + ", '711700000" + i + "', 3, 'N', 0)");
		// the distributors the ISO server knows are loaded at the start (and reloaded by CallSettlement)
		InfoLoader.loadPinTransIncrValue();
	}

	static ISOMsg send(String command, String trace, String amount, String subscriber) throws Exception {
		// Port 17015 is where the ISO server listens (connection row 1015). Trace, amount and
		// subscriber may be null, as they are for the echo.
		return DistributorPOS.send("127.0.0.1", 17015, DistributorPOS.message(DISTRIBUTOR, "POS11701", command, trace, amount, subscriber));
	}

	@Test
	public void echoIsAnswered() throws Exception {
		ISOMsg r = send("echo", null, null, null);
		assertEquals("0810", r.getMTI());
		assertEquals("00", r.getString(39));
	}

	@Test
	public void topUpSaleIsReversedOnceByItsTraceNumber() throws Exception {
		// The trace number 117001 is what the reversals below quote to find this sale.
		ISOMsg sale = send("sale", "117001", "20.00", SUBSCRIBER);
		assertEquals("0210", sale.getMTI());
		assertEquals("00", sale.getString(39));
		// Field 38 is the ISO 8583 authorization code; the sale must return a non-blank one.
		assertTrue(sale.getString(38).trim().length() > 0);

		ISOMsg reversal = send("reversal", "117001", "20.00", SUBSCRIBER);
		assertEquals("0410", reversal.getMTI());
		assertEquals("00", reversal.getString(39));
		// On the reversal reply, field 38 carries the trace number of the reversed sale.
		assertEquals("117001", reversal.getString(38));
		// A second reversal of the same trace gets 98, so a sale is reversed only once.
		assertEquals("98", send("reversal", "117001", "20.00", SUBSCRIBER).getString(39));
	}

	@Test
	public void pinSaleGivesThePinAndAnAmountOutOfRangeIsRefused() throws Exception {
		ISOMsg sale = send("sale", "117002", "20.00", null);
		assertEquals("00", sale.getString(39));
		// With no subscriber the server sells a PIN and returns it in field 43; the seeded PIN
		// numbers are 10 digits long.
		assertEquals(10, sale.getString(43).trim().length());

		// The 35.00 sale carries a fresh trace and is refused with response code 05.
		assertEquals("05", send("sale", "117003", "35.00", SUBSCRIBER).getString(39));
	}
}
