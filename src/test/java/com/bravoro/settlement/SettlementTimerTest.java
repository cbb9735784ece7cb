package com.bravoro.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravoro.JobData;
import com.bravoro.autotopup.AutoTopUpSchedulor;

import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * SettlementTimer's thread (SetTimer) schedules the auto top-up timer again at the configured time
 * (C_AUTO_TOPUP_TIME_INTERVAL); a time already past today fires the corporate auto-replenishment at once.
 */
public class SettlementTimerTest {

	@Test
	public void settlementTimerFiresTheCorporateRunAtTheConfiguredTime() throws Exception {
		ServerFixture.start();
		// The card given is refused as over its limit, so the run must leave the PIN, the
		// association and the settlement untouched.
		JobData.mapPhonePrefix(7714, "7714");
		JobData.exec("INSERT INTO T_PIN_AVAILABLE VALUES (913053, 99131000000003, '5551234562', 9131, 'N', 0)");
		JobData.corporateGroup("TIMERS-ST", "4012888888881881", "771400003");    // refused: over the card's limit
		String time = JobData.query("SELECT C_AUTO_TOPUP_TIME_INTERVAL FROM T_SYSTEM_CONFIG_PARAMS");
		// The highest log sequence number so far, so that only log rows written by this run are
		// counted.
		String lastLog = JobData.query("SELECT NVL(MAX(C_ERROR_SEQ_NO),0) FROM T_ERROR_LOG");
		// the run is at hh:mm:59 of today: in the day's first minute no time is past yet, so that minute is waited out
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.HOUR_OF_DAY) == 0 && now.get(Calendar.MINUTE) == 0)
			Thread.sleep((60 - now.get(Calendar.SECOND)) * 1000L);
		// '00:00' is always already past today once the first minute is over, so SetTimer fires
		// the run at once.
		JobData.exec("UPDATE T_SYSTEM_CONFIG_PARAMS SET C_AUTO_TOPUP_TIME_INTERVAL = '00:00'");
		try {
			new SetTimer().run();
			final CountDownLatch done = new CountDownLatch(1);
			// Timer runs its tasks one at a time on one thread, in order of time. This marker, due
			// now, therefore runs only after the corporate run that was already due.
			AutoTopUpSchedulor.timer.schedule(new TimerTask() {
				public void run() {
					done.countDown();
				}
			}, 0);
			// The wait is at most 60 s for the corporate run to finish.
			assertTrue(done.await(60, TimeUnit.SECONDS));
		} finally {
			JobData.exec("UPDATE T_SYSTEM_CONFIG_PARAMS SET C_AUTO_TOPUP_TIME_INTERVAL = ?", time);
			// The configured time is restored and scheduled again, so later tests see the usual
			// timer.
			new SetTimer().run();
		}
		// Bound as a Long so the comparison with the sequence number is numeric.
		assertNotNull(JobData.query("SELECT C_ERROR_SEQ_NO FROM T_ERROR_LOG WHERE C_ERROR_SEQ_NO > ? AND C_MODULE_ID = 1007"
				+ " AND C_ERROR_MESSAGE LIKE 'Corporate Auto-Replenishment::%'", Long.valueOf(lastLog)));
		assertEquals("0", JobData.query("SELECT COUNT(*) FROM T_SETTLEMENT_TRANSACTION WHERE C_CUSTOMER_ID = 'TIMERS-ST'"));
		assertEquals("0", JobData.query("SELECT COUNT(*) FROM T_PIN_ASSOCIATION WHERE C_SUBSCRIBER_ID = '771400003'"));
		assertEquals("1", JobData.query("SELECT COUNT(*) FROM T_PIN_AVAILABLE WHERE C_PIN_ID = 913053"));
	}
}
