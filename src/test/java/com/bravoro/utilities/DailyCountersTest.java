package com.bravoro.utilities;

import static org.junit.Assert.assertEquals;

import com.bravoro.JobData;

import java.util.Hashtable;
import java.util.TimerTask;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * The daily counters of SystemScheduler (19:00 the jPOS transaction counter, 23:59 SP_INCREMENT_TRANS_NUM
 * through CallSettlement), each task run as its timer runs it, and RestPins as InitiateAll runs it at start.
 */
public class DailyCountersTest {

	@Test
	public void countersStepAndReloadAndReservedPinsAreFreed() throws Exception {
		ServerFixture.start();
		// The partner counter starts at 41 so that the 23:59 task is expected to leave it at 42,
		// in the table and in the cache.
		JobData.exec("INSERT INTO T_PARTNER_TRANS_DENOM VALUES ('TIMERS', 1, 41)");
		// The PIN is reserved ('Y') under fetch id 77, so restPins must set it back to N/0.
		JobData.exec("INSERT INTO T_PIN_AVAILABLE VALUES (913030, 99130000000001, '1234567890', 9130, 'Y', 77)");
		// The expected value is read first, because the server start may already have moved the
		// counter.
		String next = String.valueOf(Integer.parseInt(JobData.query("SELECT C_JPOSTXN_INCR_NUM FROM T_SYSTEM_CONFIG_PARAMS")) + 1);

		task(SystemScheduler.RemindTask1.class).run();
		assertEquals(next, JobData.query("SELECT C_JPOSTXN_INCR_NUM FROM T_SYSTEM_CONFIG_PARAMS"));
		assertEquals(next, InfoLoader.jposIncValueofToday);

		task(SystemScheduler.RemindTask3.class).run();
		assertEquals("42", JobData.query("SELECT C_PART_TRANS_ID FROM T_PARTNER_TRANS_DENOM WHERE C_PARTNER_ID = 'TIMERS'"));
		assertEquals("42", ((Hashtable) InfoLoader.hashPinTransIncValueofToday.get("TIMERS")).get("1"));

		RestPins.restPins();
		assertEquals("N/0", JobData.query("SELECT C_RESERVED_FLAG || '/' || C_FETCHID FROM T_PIN_AVAILABLE WHERE C_PIN_ID = 913030"));
	}

	/** a task of the scheduler, without starting another scheduler (its tasks do not use it) */
	private static TimerTask task(Class taskClass) throws Exception {
		// The tasks are inner classes, so their constructor takes the enclosing SystemScheduler;
		// null works only while a task never touches it.
		return (TimerTask) taskClass.getDeclaredConstructor(SystemScheduler.class).newInstance(new Object[] {null});
	}
}
