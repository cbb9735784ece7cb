package com.bravoro.airersbni.replenishment;

/**
 * This class is used to start the BNIInterface in a seperate thread 
 */
 class BNIReload extends Thread
{
	/**
	 * start() blocks in its accept loop until stop(), so it runs on this thread instead of the
	 * caller's.
	 */
	public void run()
	{
		BNIInterface.start();
	}
}
