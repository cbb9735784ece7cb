package com.bravoro.atminterface.replenishment;

/**
 * <pre>
 * <B>ATMClient</B>   This is multi threaded java application which is used
 * 									to place a stress test (High load test) on the
 * 									the server socket port.  It also allows you to
 * 									have a single instance of socket connection
 * 									as well.
 *
 */

public class ATMClient {

	/**
	 * The <i>main</i> method is used to read the parameters
	 * and spawn the number of threads as per the second
	 * argument.
	 */

	public static void main(String[] args) {

		try
		{

		int msgCnt = 1;

		// Expects 2 or 3 arguments: message number, threads per round, and an optional per-thread
		// message count. A count of "0" or an unparsable count means 1.
		if(args == null || args.length < 2 || args.length > 3)
		{

			System.out.println("Usage: AtmClient <Message Number> <Stress Test Count.>");
			System.exit(0);

		}

		/*If the stress test is on, then the message count will be set to multiple
		otherwise the message count will set to the default 1 */

		if(args.length > 2 && args[2] != null && !args[2].equals("0")) {

			try {

				msgCnt = Integer.parseInt(args[2]);

			}
			catch(Exception exp) {

				msgCnt = 1;

			}

		}

		/**
		loop through and spawn the number of threads mentioned in the number
		of instances as commnad line arguement.
		*/

		for(;;) {

			// args[1] is parsed on every iteration. A non-numeric value ends the program through
			// the outer catch.
			for(int index = 0; index < Integer.parseInt(args[1]); index++) {

				AtmClientThread atmClientThread = new AtmClientThread(args[0], index+1, msgCnt);
				atmClientThread.start();
				
			}

			// The loop never ends. A new batch starts every 60 seconds whether or not earlier
			// threads have finished.
			Thread.sleep(60 * 1000);

		}

		}
		catch(Exception e)
		{
			System.out.println("Error in ATMClient  :"+e.getMessage());
		}

	}

}
