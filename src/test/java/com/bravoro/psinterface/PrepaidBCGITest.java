/*
 * Runs the prepaid interface calls against a simulator, with the default prepaid system switched
 * for each test. The @Before method starts the server, saves the static setting and overrides it.
 * The @After method puts the saved value back, so later tests see the default. Each call returns a
 * request id, or -1, and answer turns that id into the parsed reply.
 */
package com.bravoro.psinterface;

import static com.bravoro.JobData.exec;
import static com.bravoro.JobData.query;
import static org.junit.Assert.assertEquals;

import com.bravoro.common.SystemVariables;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * The prepaid calls as ExternalBean, the IVR balance and PinStatusScheduler make them, with
 * DEFAULT_PREPAID_SYSTEM set to BCGI, against the BCGIServerSimulator that ServerFixture starts on
 * connection 1004. The simulator answers each message type with its own sample, for any account.
 */
public class PrepaidBCGITest {

	/**
	 * Holds the setting's value from before the current test.
	 */
	private String prepaidSystem;

	@Before
	public void useBCGI() throws Exception {
		ServerFixture.start();
		prepaidSystem = SystemVariables.DEFAULT_PREPAID_SYSTEM;
		SystemVariables.DEFAULT_PREPAID_SYSTEM = "BCGI";
	}

	@After
	public void restore() {
		SystemVariables.DEFAULT_PREPAID_SYSTEM = prepaidSystem;
	}

	private static Hashtable answer(int reqId) {
		// -1 becomes null, so a failed request makes the following get calls throw.
		return reqId == -1 ? null : BCGIMessageParser.getParameters(reqId);
	}

	@Test
	public void getAccountReadsTheBalanceOfAKnownAndAnUnknownAccount() {
		// Both accounts get the same sample, because the simulator answers by message type alone.
		for (String account : new String[] {"9185550100", "593000000000"}) {
			Hashtable ht = answer(new AirERSPrepaidInterface().getAccount(account));
			assertEquals(account, "0", ht.get("RETURN_CODE"));
			assertEquals(account, "50.45", ht.get("ACCOUNT_BALANCE"));
			assertEquals(account, "03/04/2005", ht.get("EXPIRATION_DATE"));
		}
	}

	@Test
	public void payAccountAndDebitCardBalanceGiveTheNewBalance() {
		AirERSPrepaidInterface prepaid = new AirERSPrepaidInterface();
		// Add (1), subtract (2) and the debit card balance all expect the same sample balance of
		// 1122.50, whatever the amount.
		for (int reqId : new int[] {prepaid.payAccount("9185550100", 5f, (short) 1, "epins", false),
				prepaid.payAccount("9185550100", 5f, (short) 2, "epins", false),
				prepaid.applyDebitCardBalance("9185550100", "10010000000078", 10f, 1f, 10, "epins")}) {
			Hashtable ht = answer(reqId);
			assertEquals("11", ht.get("MESSAGE_ID"));
			assertEquals("0", ht.get("RETURN_CODE"));
			assertEquals("1122.50", ht.get("ACCOUNT_BALANCE"));
		}
		Hashtable ht = answer(prepaid.changeDebitStatus("10010000000078", 'A'));
		assertEquals("21", ht.get("MESSAGE_ID"));
		assertEquals("0", ht.get("RETURN_CODE"));
	}

	@Test
	public void pinStatusSchedulerMarksAnAssignedPin() throws Exception {
		long pin = 10010000000079L;
		exec("INSERT INTO T_PIN_ASSOCIATION (C_PIN_NUMBER, C_COMPLETION_STATUS, C_SUBSCRIBER_ID) VALUES (" + pin + ", 0, '9185550100')");

		PinStatusScheduler.main(new String[0]);
		String status = "0";
		// The scheduler works on its own thread, so this polls every 100 ms up to 300 times, about
		// 30 seconds, stopping once the status reads 2.
		for (int i = 0; i < 300 && !"2".equals(status); i++) {
			Thread.sleep(100);
			status = query("SELECT C_COMPLETION_STATUS FROM T_PIN_ASSOCIATION WHERE C_PIN_NUMBER = ?", pin);
		}
		// the simulator gives debit card status "A", which AirERS keeps as 2 (assigned)
		assertEquals("2", status);
	}
}
