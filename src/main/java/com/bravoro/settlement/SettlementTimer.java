package com.bravoro.settlement;

import java.util.Timer;

public class SettlementTimer
{
Timer timer; // declares a reference variable of object Timer
public SettlementTimer()
{
}


/**
 * Starts the scheduling on its own thread and returns at once.
 */
public static void main(String arg[])
{
	System.out.println("SettlementTimer :Calling the SetTimer............");
        SetTimer eatu = new SetTimer();
	eatu.start();
} /* end of main method */
}
