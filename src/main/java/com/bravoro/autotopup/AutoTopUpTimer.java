/*
 * Command-line entry point that starts an AutoTopUp thread to set up the schedule.
 */
package com.bravoro.autotopup;

import java.util.Timer;

public class AutoTopUpTimer 
{
	Timer timer;	
	public static void main(String []str)
	{
		AutoTopUp atu = new AutoTopUp();
		atu.start();
	}
}
