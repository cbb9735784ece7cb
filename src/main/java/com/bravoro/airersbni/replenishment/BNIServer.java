package com.bravoro.airersbni.replenishment;

/**
 * Main class which is used start the BNIInterface in a seperate thread
 */
 public class BNIServer
{
	/**
	 * Loads the BNIServer
	 */
	public static void main (String[] args)
	{
		loadServer();	
	}
	/**
	 * Reloads the BNIServer
	 */
	public static void reloadServer()
	{
		loadServer();
	}
	/**
	 * Loads the BNIServer
	 */
	private static void loadServer()
	{
		// Each call starts a new thread that binds the configured port again. Reloading while a
		// server still holds that port makes the new bind fail.
		BNIReload atmserver= new BNIReload();
		atmserver.start();		
	}
	
}
