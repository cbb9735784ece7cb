/*
 * Schedules two daily jobs on separate Timer threads: one runs AmtTransferCommCalc.calcCommission
 * on weekly and monthly days, the other runs FTPAvailLoyaltyPoints.ftpLoyPtsSummary. main only
 * constructs the object; the timers' non-daemon threads keep the JVM running after it returns.
 * Each job catches its own exceptions, so one failed run does not stop its timer.
 */
package com.bravoro.commission;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CommissionCalcTimer
{
   Timer timer;
   Timer loyaltyTimer;

    public static void main(String args[])
    {
        new CommissionCalcTimer();
    }

    public CommissionCalcTimer()
    {
       timer = new Timer();
       Calendar date = Calendar.getInstance();
       // First run at 23:59:59 today in the default time zone; milliseconds keep their current
       // value.
       date.set(
                  Calendar.HOUR_OF_DAY, 23);
       date.set(Calendar.MINUTE, 59);
       date.set(Calendar.SECOND, 59);

       Date time = date.getTime();
       // 86,400,000 ms, one day; the product fits in an int.
       long delay = 1000 * 60 * 60 * 24;

       timer.scheduleAtFixedRate(new RemindTask(), time,
               delay);

       loyaltyTimer = new Timer();
       Calendar date1 = Calendar.getInstance();
       // The default lenient Calendar accepts hour 24 and rolls into the next day, so the loyalty
       // job first runs at 00:59:59 tomorrow.
       date1.set(
                  Calendar.HOUR_OF_DAY, 24);
       date1.set(Calendar.MINUTE, 59);
       date1.set(Calendar.SECOND, 59);

       Date time1 = date1.getTime();

       loyaltyTimer.scheduleAtFixedRate(new RemindLoyaltyTask(), time1,
               delay);
    }

   class RemindTask extends TimerTask
   {
      public void run(){
         try
         {
            Calendar c = Calendar.getInstance();

             int x = c.getFirstDayOfWeek();
             int y = c.get(Calendar.DAY_OF_WEEK);


             // With Sunday (1) as first day of week, this holds when DAY_OF_WEEK is 2, Monday; the
             // first day comes from the default locale.
             if((y-x) == 1)
             {
               AmtTransferCommCalc.calcCommission(1);
             }

             // On the first of the month the monthly calculation runs, in the same run as the
             // weekly one if both match.
             y = c.get(Calendar.DAY_OF_MONTH);
             if(y == 1)
             {
               AmtTransferCommCalc.calcCommission(3);
             }
         }
         catch(Exception exp)
         {
            System.out.println("while calling AmtTransferCommCalc in catch block of run method of Inner class Remind Task in CommissionCalcTimer class=>" + exp);
       }
    }
  }

  class RemindLoyaltyTask extends TimerTask
   {
      public void run(){
         try
         {
            Calendar.getInstance();
            FTPAvailLoyaltyPoints.ftpLoyPtsSummary();
         }
         catch(Exception exp)
         {
            System.out.println("while calling RemindLoyaltyTask in catch block of run method of Inner class Remind Task in CommissionCalcTimer class.");
       }
    }
  }
}
