package com.bravoro.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Done, the join of ThreadPool's workers: every waiter wakes when the workers end, and after a reset
 * waitBegin waits again for the next batch's first worker.
 */
public class DoneTest {

	@Test
	public void everyWaiterWakesAndAResetWaitsForTheNextBatch() throws Exception {
		final Done done = new Done();
		done.workerBegin();
		Thread first = waiting(done), second = waiting(done);
		done.workerEnd();
		first.join(5000);
		second.join(5000);
		assertFalse(first.isAlive() || second.isAlive());

		done.reset();
		Thread next = waiting(done);
		Thread.sleep(200);
		assertTrue(next.isAlive());    // no worker of the new batch has begun
		done.workerBegin();
		done.workerEnd();
		next.join(5000);
		assertFalse(next.isAlive());
	}

	/** a thread in waitBegin then waitDone, as ThreadPool.complete, once it waits */
	private static Thread waiting(final Done done) throws Exception {
		Thread t = new Thread() {
			public void run() {
				done.waitBegin();
				done.waitDone();
			}
		};
		t.setDaemon(true);
		t.start();
		while (t.getState() != Thread.State.WAITING && t.isAlive())
			Thread.sleep(10);
		return t;
	}
}
