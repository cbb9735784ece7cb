package com.bravoro.psinterface;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * The prepaid calls as ExternalBean and the IVR balance make them (AirERSPrepaidInterface, then
 * BCGIMessageParser.getParameters), through the default prepaid system, Comverse HIA, against the
 * HIAServerSimulator that ServerFixture starts. The simulator holds one account (balance 20.00, no
 * expiry date), answers it for any number, and changes nothing on a modify.
 */
public class PrepaidHIATest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerFixture.start();
	}

	private static Hashtable answer(int reqId) {
		return reqId == -1 ? null : BCGIMessageParser.getParameters(reqId);
	}

	@Test
	public void getAccountReadsTheBalanceOfAKnownAndAnUnknownAccount() {
		for (String account : new String[] {"593991234567", "593000000000"}) {
			Hashtable ht = answer(new AirERSPrepaidInterface().getAccount(account));
			assertEquals(account, "0", ht.get("RETURN_CODE"));
			assertEquals(account, "20.00", ht.get("ACCOUNT_BALANCE"));
		}
	}

	@Test
	public void payAccountAddsAndSubtractsThenReadsTheBalance() {
		for (short addOrSubtract = 1; addOrSubtract <= 2; addOrSubtract++) {
			Hashtable ht = answer(new AirERSPrepaidInterface().payAccount("593991234568", 5f, addOrSubtract, "epins", false));
			assertEquals("0", ht.get("RETURN_CODE"));
			assertEquals("20.00", ht.get("ACCOUNT_BALANCE"));
		}
	}

	@Test
	public void debitCardBalanceIsAppliedAndItsStatusChanged() {
		Hashtable ht = answer(new AirERSPrepaidInterface().applyDebitCardBalance("593991234569", "10010000000077", 10f, 1f, 10, "epins"));
		assertEquals("0", ht.get("RETURN_CODE"));
		assertEquals("20.00", ht.get("ACCOUNT_BALANCE"));
		assertEquals("", ht.get("EXPIRATION_DATE"));
		// Comverse keeps no debit card status: done without asking HIA; nor does it give a PIN status
		assertEquals("0", answer(new AirERSPrepaidInterface().changeDebitStatus("10010000000077", 'A')).get("RETURN_CODE"));
		assertEquals(-1, new AirERSPrepaidInterface().getPinStatus("10010000000077"));
	}
}
