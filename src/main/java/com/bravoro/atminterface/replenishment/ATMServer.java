package com.bravoro.atminterface.replenishment;

/**
*
* <pre>
* <B>ATMServer</B>    ATMServer is the Server Starter Main to start the Server Socket Listener.
*
*/

public class ATMServer {

  public ATMServer() {
  }

  public static void main(String[] args) {
   
   loadServer();
   
  }
  
  public static void reloadServer() {

	// Each call creates and starts one more AirERSATMReload thread. Nothing here stops a listener
	// started earlier.
	loadServer();  	
  	
  }



  private static void loadServer() {

 	//Start up the Client Listener Thread
	
	AirERSATMReload atmserver =  new AirERSATMReload();
	atmserver.start();
  
  }

}
