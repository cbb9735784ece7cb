/*
 * Creating a SettlementJOB starts a Timer whose task builds batch transactions at once and then
 * again at a fixed rate.
 */
package com.bravoro.utilities;

import com.bravoro.service.BatchTransactions;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SettlementJOB {
    Timer timer;

	public SettlementJOB() {
		timer = new Timer();
		// The first run starts at the current time, and the long value is the period between runs
		// in milliseconds.
		timer.scheduleAtFixedRate(new RemindTask(this), Calendar.getInstance().getTime(), 34560000L);
	}

	static class RemindTask extends TimerTask {
		private final SettlementJOB job;

		//constructor
		RemindTask(SettlementJOB job) {
			this.job = job;
		}
		//method that will run
		public void run() {
			BatchTransactions bt = new BatchTransactions();
			bt.buildTransactions();
		}
	}
}
