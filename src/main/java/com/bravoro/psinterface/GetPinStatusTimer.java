/*
 * Runs the pin status job GetPinStatus.process at once and then every 86,400,000 ms (24 hours) on
 * one shared Timer, logging any exception the job throws.
 */
package com.bravoro.psinterface;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

class GetPinStatusTimer
{
	static Logger Log = Logger.getLogger(GetPinStatusTimer.class);

  public  static Timer timer = new Timer();

  public GetPinStatusTimer()
  {
  	// 24 hours , this is for a prpose to execute per day
  	long timeInterval = 24*60*60*1000;
    // Timer threads are non-daemon by default, so this schedule keeps the JVM running after main
    // returns.
    timer.scheduleAtFixedRate(new RemindTask(),Calendar.getInstance().getTime(),timeInterval);
  }

  static class RemindTask extends TimerTask
  {
        public void run()
        {
          try
          {
            GetPinStatus.process();
          }catch(Exception exp)
          {
          	Log.error("PinStatusJob : run()" + exp );
          }
        }
  }
}
