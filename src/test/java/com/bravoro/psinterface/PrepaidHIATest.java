package com.bravoro.psinterface;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * The prepaid calls as ExternalBean and the IVR balance make them (AirERSPrepaidInterface, then
 * BCGIMessageParser.getParameters), through the default prepaid system, Comverse HIA, against the
 * Comverse stand-in that ServerFixture starts with accounts of 20.00.
 */
public class PrepaidHIATest {

	/**
	 * The server starts once for the class. Each test uses its own account, so balances never
	 * carry over between tests.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		ServerFixture.start();
	}

	private static Hashtable answer(int reqId) {
		return reqId == -1 ? null : BCGIMessageParser.getParameters(reqId);
	}

	@Test
	public void getAccountReadsTheBalanceOfAKnownAccountAndRefusesAnUnknownOne() {
		Hashtable ht = answer(new AirERSPrepaidInterface().getAccount("593991234567"));
		assertEquals("0", ht.get("RETURN_CODE"));
		assertEquals("20.00", ht.get("ACCOUNT_BALANCE"));
		// For an account HIA refuses, getAccount itself returns -1, and there is no answer to
		// parse.
		assertEquals(-1, new AirERSPrepaidInterface().getAccount("593000000000"));
	}

	@Test
	public void payAccountAddsAndSubtractsThenReadsTheBalance() {
		// Starting from 20.00, adding 5 gives 25.00, and subtracting 5 then gives 20.00 again. The
		// order of the loop matters.
		String[] balances = {"25.00", "20.00"};
		for (short addOrSubtract = 1; addOrSubtract <= 2; addOrSubtract++) {
			Hashtable ht = answer(new AirERSPrepaidInterface().payAccount("593991234568", 5f, addOrSubtract, "epins", false));
			assertEquals("0", ht.get("RETURN_CODE"));
			assertEquals(balances[addOrSubtract - 1], ht.get("ACCOUNT_BALANCE"));
		}
	}

	@Test
	public void debitCardBalanceIsAppliedAndItsStatusChanged() {
		Hashtable ht = answer(new AirERSPrepaidInterface().applyDebitCardBalance("593991234569", "10010000000077", 10f, 1f, 10, "epins"));
		assertEquals("0", ht.get("RETURN_CODE"));
		// 20.00 plus 10 plus 1 gives 31.00.
		assertEquals("31.00", ht.get("ACCOUNT_BALANCE"));
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.DATE, 10);
		// The expiry is today plus the 10 days passed in, written as dd/MM/yyyy.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(expiry.getTime()), ht.get("EXPIRATION_DATE"));
		// Comverse keeps no debit card status: done without asking HIA; nor does it give a PIN status
		assertEquals("0", answer(new AirERSPrepaidInterface().changeDebitStatus("10010000000077", 'A')).get("RETURN_CODE"));
		assertEquals(-1, new AirERSPrepaidInterface().getPinStatus("10010000000077"));
	}
}
