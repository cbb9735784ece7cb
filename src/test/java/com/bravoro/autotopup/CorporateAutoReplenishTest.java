package com.bravoro.autotopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravoro.JobData;
import com.bravoro.airershiaclient.HIAClient;

import java.time.LocalDate;
import java.util.Hashtable;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * The corporate auto-replenishment of the auto top-up timer (AutoTopUpSchedulor.RemindTask, run as the timer
 * runs it): each corporate group due pays its employees' PINs with its card at the payment host and each employee's
 * prepaid account is credited with the value and days of the PIN's denomination; a group whose payment is refused
 * is rolled back.
 */
public class CorporateAutoReplenishTest {

	@Test
	public void dueGroupIsReplenishedAndRefusedGroupReverted() throws Exception {
		ServerFixture.start();
		JobData.mapPhonePrefix(7714, "7714");
		// Two free PINs of denomination 9131, one for each group; only the accepted group takes
		// one, so one is left (checked below).
		JobData.exec("INSERT INTO T_PIN_AVAILABLE VALUES (913051, 99131000000001, '5551234560', 9131, 'N', 0)");
		JobData.exec("INSERT INTO T_PIN_AVAILABLE VALUES (913052, 99131000000002, '5551234561', 9131, 'N', 0)");
		JobData.corporateGroup("TIMERS-OK", "4111111111111111", "771400001");
		JobData.corporateGroup("TIMERS-NO", "4012888888881881", "771400002");    // the host's limit of this card is 5.00

		// The timer's task is run once, directly, instead of waiting for its schedule.
		new AutoTopUpSchedulor.RemindTask(new AutoTopUpSchedulor()).run();
		// the employee's account on the Comverse stand-in (20.00) got the PIN's value, 10.00, with the 30 days of its denomination's time lap
		Hashtable account = HIAClient.getValuesOf("771400001", new String[] {"BALANCE", "EXPIRE_DATE"});
		assertEquals("30.00", account.get("BALANCE"));
		assertEquals(LocalDate.now().plusDays(30).toString(), account.get("EXPIRE_DATE"));

		assertEquals("10", JobData.query("SELECT TO_CHAR(C_PAYMENT_AMOUNT,'FM999') FROM T_SETTLEMENT_TRANSACTION WHERE C_CUSTOMER_ID = 'TIMERS-OK'"
				+ " AND C_REPLENISHMENT_CHANNEL_ID = 16 AND C_FIN_INST_REF_NO IS NOT NULL AND C_TAX_IVA IS NOT NULL"
				+ " AND C_TERMINAL_ID IS NOT NULL AND C_JPOS_TRANS IS NOT NULL"));    // what the settlement batch selects and sends
		assertNotNull(JobData.query("SELECT pa.C_PIN_NUMBER FROM T_PIN_ASSOCIATION pa, T_SETTLEMENT_TRANSACTION st"
				+ " WHERE pa.C_SUBSCRIBER_ID = '771400001' AND st.C_CUSTOMER_ID = 'TIMERS-OK' AND pa.C_SUBSCRIBER_TRANS_ID = st.C_TRANSACTION_ID"));
		assertEquals("1", JobData.query("SELECT COUNT(*) FROM T_PIN_AVAILABLE WHERE C_PIN_DENOMINATION_ID = 9131"));
		assertEquals("20", JobData.query("SELECT TO_CHAR(C_PREPAID_ACCOUNT_BALANCE,'FM99') FROM T_PREPAID_SUB_PROFILE WHERE C_CUSTOMER_ID = '771400001'"));

		// The refused group leaves no settlement row and no PIN association; only an error of
		// module 1007 with the corporate prefix records it.
		assertEquals("0", JobData.query("SELECT COUNT(*) FROM T_SETTLEMENT_TRANSACTION WHERE C_CUSTOMER_ID = 'TIMERS-NO'"));
		assertEquals("0", JobData.query("SELECT COUNT(*) FROM T_PIN_ASSOCIATION WHERE C_SUBSCRIBER_ID = '771400002'"));
		assertNotNull(JobData.query("SELECT C_ERROR_SEQ_NO FROM T_ERROR_LOG WHERE C_MODULE_ID = 1007"
				+ " AND C_ERROR_MESSAGE LIKE 'Corporate Auto-Replenishment::%'"));
	}
}
