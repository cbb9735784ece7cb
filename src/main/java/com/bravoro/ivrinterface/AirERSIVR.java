package com.bravoro.ivrinterface;

/**
 * Starts the server thread. Running this class again restarts the server.
 */
public class AirERSIVR {
	
	/**
	 * Constructor of the class.
	 */
	public AirERSIVR() {
	}
	
	public  static void main(String[] args){
		loadServer();
	}

	/**
	 * Each call starts one more server thread; nothing here stops a thread started earlier.
	 */
	public static void reloadServer() {
		loadServer();
	}

	/**
	 * This method starts the server service in its own thread.
	 */
	private static void loadServer() {
		AirERSIVRReload airERSIVRServer = new AirERSIVRReload();
		airERSIVRServer.start();
	}

}
