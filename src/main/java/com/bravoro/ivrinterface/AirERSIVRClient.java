/*
 * Parses the command line and starts the requested number of client threads, each numbered from
 * one and sending the same message number.
 */
package com.bravoro.ivrinterface;

public class AirERSIVRClient {

	public static void main(String args[]){
		int msgCnt = 1;
		if (args == null || args.length < 2 || args.length > 3) {
			System.out
					.println("Usage: java AirERSIVRClient <Message Number> <Thread Count.> <Stress Test Count>");
			System.exit(0);
		}
		// A missing, zero or unparsable third argument means one message per thread.
		if (args.length < 3 || args[2] == null || args[2].equals("0")) {
			msgCnt = 1;
		} else {
			try {
				msgCnt = Integer.parseInt(args[2]);
			} catch (Exception exp) {
				msgCnt = 1;
			}
		}
		for (int index = 0; index < Integer.parseInt(args[1]); index++) {
			AirERSIVRClientThread airERSIVRClientThread = new AirERSIVRClientThread(
					args[0], index + 1, msgCnt);
			airERSIVRClientThread.start();
		}
		
	}
	
}
