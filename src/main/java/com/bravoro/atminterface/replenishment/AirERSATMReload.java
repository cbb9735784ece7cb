package com.bravoro.atminterface.replenishment;

/*
 * Thread that starts the ATM interface server.
 */

class AirERSATMReload extends Thread 
{
    
	/**
	 * Runs start() on its own thread because it blocks accepting connections.
	 */
	public void run() {
		 AirERSATMInterface.start();
	}
	
}
