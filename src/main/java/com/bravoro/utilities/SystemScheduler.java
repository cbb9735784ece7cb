/*
 * Schedules three daily jobs on one shared Timer: an increment-number update at 19:00, transaction
 * batching at 19:01 and a distributor settlement run at 23:59. Each job first fires at its next
 * occurrence in the JVM's default time zone. All three share the Timer's single thread, so a job
 * that runs long delays the ones after it.
 */
package com.bravoro.utilities;

import com.bravoro.entautoreplenish.CallEntAutoReplenish;
import com.bravoro.service.BatchTransactions;
import com.bravoro.settlement.CallSettlement;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class SystemScheduler {
	
	static Logger Log = Logger.getLogger(com.bravoro.utilities.SystemScheduler.class);
	/**
	 * Reassigned on every construction, so building the scheduler twice starts a second set of
	 * jobs on a new Timer.
	 */
	public static Timer timer = null;

	public SystemScheduler() 
	{
		Calendar calendar1= null, calendar2=null ,calendar3=null;
		calendar1 = null;
		calendar2 = null;
		// 24*60*60*1000 = 86,400,000 ms, which fits well within int range.
		int intPeriod = 1 * 24*60*60 * 1000;  // for 1 Day 
		try
		{

			calendar1 = Calendar.getInstance();	
		    calendar1.set(Calendar.HOUR_OF_DAY, 19);
		    calendar1.set(Calendar.MINUTE, 00);
		    calendar1.set(Calendar.SECOND, 00);
		    
		    calendar2 = Calendar.getInstance();	
		    calendar2.set(Calendar.HOUR_OF_DAY, 19);
		    calendar2.set(Calendar.MINUTE, 01);
		    calendar2.set(Calendar.SECOND, 00);
		    
		    calendar3 = Calendar.getInstance();	
		    calendar3.set(Calendar.HOUR_OF_DAY, 23);
		    calendar3.set(Calendar.MINUTE, 59);
		    calendar3.set(Calendar.SECOND, 00);
		    
		    long now = System.currentTimeMillis();
		    // A time already passed today moves to tomorrow: started at 20:00, the 19:00 and 19:01
		    // jobs first run the next day, while the 23:59 job still runs tonight.
		    if (calendar1.getTimeInMillis() < now) calendar1.add(Calendar.DAY_OF_MONTH, 1);
		    if (calendar2.getTimeInMillis() < now) calendar2.add(Calendar.DAY_OF_MONTH, 1);
		    if (calendar3.getTimeInMillis() < now) calendar3.add(Calendar.DAY_OF_MONTH, 1);
		    Date time1 = calendar1.getTime();
		    Date time2 = calendar2.getTime();
		    Date time3 = calendar3.getTime();
			timer = new Timer();
			// With fixed-rate scheduling, runs missed while the thread was busy are caught up in
			// quick succession rather than skipped.
			timer.scheduleAtFixedRate(new RemindTask1(),time1, intPeriod); // At 19.00 Hrs
			timer.scheduleAtFixedRate(new RemindTask2(),time2, intPeriod); // At 19.01 Hrs
			timer.scheduleAtFixedRate(new RemindTask3(),time3, intPeriod); // At 23.59 Hrs
		}
		catch(Exception exp)
		{
			Log.error("SystemScheduler::systemScheduler() :Exception while scheduling the tasks");
		}
	}

	class RemindTask1 extends TimerTask 
	{
		
		public void run() 
		{
			// Catching here keeps the shared Timer alive, since an exception escaping run would
			// cancel it and stop all three jobs.
			try
			{
			   	 CallEntAutoReplenish.updateJPOSTXN_INCR_NUM();
		     }
			catch(Exception exp)
			{
				Log.error("SystemScheduler:: RemindTask1::Exception while calling system tasks.");
			}
		} 	
	}
	class RemindTask2 extends TimerTask 
	{
		
		public void run() 
		{
			try
			{
				BatchTransactions bt = new BatchTransactions();
				bt.buildTransactions();
		     }
			catch(Exception exp)
			{
				Log.error("SystemScheduler:: RemindTask2::Exception while calling system tasks.");
			}
		} 	
	}
	class RemindTask3 extends TimerTask 
	{
		
		public void run() 
		{
			try
			{
				CallSettlement cs = new CallSettlement();
			    cs.doProcedureForDistributor();	
			    Log.error("CallSettlement  STARTED time set to 23:59 Hrs ********");
			}
			catch(Exception exp)
			{
				Log.error("SystemScheduler:: RemindTask3::Exception while calling system tasks.");
			}
		} 	
	}
	
}
