/*
 * Starts the daily pin status job by creating its timer.
 */
package com.bravoro.psinterface;

import org.apache.log4j.Logger;

public class PinStatusScheduler
{
	static Logger Log = Logger.getLogger(PinStatusScheduler.class);
  public static void main(String[] args)
  {
    new GetPinStatusTimer();
  }
}
