/*
 * Fires a daily job that constructs CallAutoTopUp and then calls
 * CallEntAutoReplenish.genEntAutoReplenish. reSchedule clamps the hour and minute, cancels any
 * timer it created earlier, and starts a new java.util.Timer. That timer runs a RemindTask every
 * 24 hours, starting today at hh:mm:59. The timer is kept in a static field, so each call to
 * reSchedule replaces the previous schedule for all instances.
 */
package com.bravoro.autotopup;

import com.bravoro.common.Utilities;
import com.bravoro.entautoreplenish.CallEntAutoReplenish;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class AutoTopUpSchedulor
{

	 	 private static final String CLASS_NAME="AutoTopUpSchedulor";
		 static Logger Log=Logger.getLogger(AutoTopUpSchedulor.class);
		 public static Timer timer = null;;
   	
    	 public void  reSchedule(int lap,int minlap)
        {
             // Out-of-range values fall back to 0, so reSchedule(25, 30) fires daily at 00:30:59.
             if( lap<0 || lap>23)
            	 lap = 0;
        	 if(minlap<0 || minlap>59)
            	 minlap = 0;
             Log.debug("AutoTopUpSchedulor:Start of  Auto Top-Up Timer....");
             Calendar todaysNow= Calendar.getInstance();
             todaysNow.set(Calendar.HOUR_OF_DAY,lap);
             todaysNow.set(Calendar.MINUTE,minlap);
             todaysNow.set(Calendar.SECOND, 59);
             Date time  = todaysNow.getTime();
             long period= 24 * 60 * 60 * 1000;
             Log.debug("AutoTopUpSchedulor:Schedulor Started:lap==>"+lap+" Minlap==>"+minlap+" time==>"+time+" period==>"+period);
             try{
            	 if(timer != null)
            	 {
            		 timer.cancel();
            		 timer = null;
            	 }
            	  timer = new Timer();
                }
             catch(Exception exp)
             {
            	 Log.error("Exception in AutoTopUpSchedulor::reSchedule(int lap,int minlap)=>"+Utilities.getStackTraceAsString(exp));
            	 Log.debug("AutoTopUpSchedulor:Exception in Cancel Schedule==>"+exp);
             }
            
             // If today's hh:mm:59 has already passed, fixed-rate scheduling runs one catch-up
             // execution right away and then continues daily.
             timer.scheduleAtFixedRate(new RemindTask(this),time,period);
             
          }
    	
         static class RemindTask extends TimerTask 
         {
        	private final AutoTopUpSchedulor owner; 
        	RemindTask(AutoTopUpSchedulor owner)
        	 {
                this.owner=owner;
            }
             /**
              * Catching Exception here keeps the Timer thread alive, because an exception escaping
              * a TimerTask cancels its Timer.
              */
             public void run()
             {
            	 try
            	 {	            		
	            		new CallAutoTopUp();
	            		CallEntAutoReplenish.genEntAutoReplenish("");
            		
	            	 	Calendar todaysNow= Calendar.getInstance();
	            	 	Log.debug("AutoTopUpSchedulor:AUTO TOP UP Called at==>"+todaysNow.get(Calendar.HOUR_OF_DAY)+":"+todaysNow.get(Calendar.MINUTE));
            	 	}
            	 catch(Exception exp)
	         	  	{
	           		  Log.error("Exception in AutoTopUpSchedulor=>RemindTask::run()=>"+Utilities.getStackTraceAsString(exp));
	         		 }
            	  }
       		}
}
