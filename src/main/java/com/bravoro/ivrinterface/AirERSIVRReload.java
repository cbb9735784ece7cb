package com.bravoro.ivrinterface;

/**
 * Runs the server in its own thread.
 */
class AirERSIVRReload extends Thread {

	 /**
	  * Runs AirERSIVRServer.start() on this thread instead of the caller's.
	  */
	 public void run() {
		AirERSIVRServer.start();
	 }

}
