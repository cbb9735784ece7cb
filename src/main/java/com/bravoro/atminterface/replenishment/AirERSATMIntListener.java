/*
 * Serves one ATM client connection on a pool thread. It repeatedly reads a frame made of a
 * 4-character decimal length and a body, and passes the body to ATMMessageHandler. It then
 * encrypts the reply text with ATMUtil.encrypt and writes it back framed the same way. The socket
 * joins the shared AirERSATMInterface.sockVec on construction and leaves it in run's finally
 * block, which lets start() wait for all connections to end. When a reply write fails and the last
 * reply carried RETORNO "000", that transaction is cancelled.
 */
package com.bravoro.atminterface.replenishment;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

class AirERSATMIntListener implements Runnable {

    static Logger Log = Logger.getLogger(AirERSATMIntListener.class);

    /**
     * Number of listeners created so far.
     */
    private static int count = 0;

    /**
     * Owns the number of this task.
     */
    private int taskNumber;

    Socket atmClientSocket;
    BufferedReader input = null;
    BufferedInputStream input1 = null;
    BufferedOutputStream output1 = null;
    PrintWriter output = null;
    String request = "";
    char[] response = null;
    /*
     * Constructor. Increments task count.
     */
	public AirERSATMIntListener(Socket atmSocket) 
	{
		// Constructors run one at a time on the accept loop thread in AirERSATMInterface.start(),
		// so task numbers go 1, 2, 3 in accept order.
		count++;
		taskNumber = count;
	
		atmClientSocket = atmSocket;
		// Registered before run() starts, so getAllActiveClients and disconnectUser can see the
		// connection and start() waits for it.
		AirERSATMInterface.sockVec.add(atmClientSocket);
	}    
    public void run() 
    {
 		ATMMessage atmMessage = null;
		boolean error=false;
 		try
		{
	 		// One frame's buffer, holding 4 prefix bytes plus at most 1996 body bytes.
	 		byte[] chrStr =new byte[2000];
	 		Integer.parseInt(InfoLoader.htMaxWaitTime.get("ATM").toString());
			atmClientSocket.setTcpNoDelay(true);
			
	 		input1 = new BufferedInputStream(atmClientSocket.getInputStream());
			output1 = new BufferedOutputStream(atmClientSocket.getOutputStream());
			output = new PrintWriter(atmClientSocket.getOutputStream(), true);
			
			ATMMessageHandler atmMessageHandler = new ATMMessageHandler();
			boolean doneWithSocket = false;
			
			
			// Each pass handles one request frame and one reply frame; the loop ends on end of
			// stream, a short frame or a failed write.
			while(true)
    		{
				int msgExists=-1;
				// read may return fewer than 4 bytes; the loop below keeps reading until the
				// prefix is complete, and sets -1 on end of stream even if part of the prefix
				// arrived.
				msgExists= input1.read(chrStr,0,4);
				// make sure the whole 4-byte length prefix has arrived
				while(msgExists >= 0 && msgExists < 4)
				{
					int more = input1.read(chrStr, msgExists, 4 - msgExists);
					if(more == -1)
					{
						msgExists = -1;
						break;
					}
					msgExists += more;
				}
				
	    		if(msgExists == -1)//meaning connection terminated
	    		{
	    			break;
	    		}
	    		
	    		// The prefix is ASCII decimal, e.g. bytes "0042" give 42; a non-numeric prefix
	    		// throws and ends the connection through the outer catch.
	    		int msgLength = Integer.parseInt(new String(chrStr, 0, 4).trim());
	    		// msgExists counts the 4 prefix bytes too, so a complete frame ends at 4 +
	    		// msgLength.
	    		while(msgExists < 4 + msgLength)
	    		{
	    			int more = input1.read(chrStr, msgExists, 4 + msgLength - msgExists);
	    			if(more == -1) break;
	    			msgExists += more;
	    		}
	    		// A stream that ends mid-body drops the partial frame and closes the connection.
	    		if(msgExists < 4 + msgLength) break;
	    		
	    		System.out.println("msgexusts "+msgExists);
	    		// skip the 4-byte length prefix
	    		byte[] actStr =new byte[msgExists - 4];
	    		for (int i=0; i<(msgExists - 4);i++)
	    		{
	    			actStr[i]= chrStr[i+4];
	    		}
	    		
	    		System.out.println("Reeived here "+actStr.length+"--"+new String(actStr));
	    		// atmMessage outlives the loop so the last reply can be cancelled after a failed
	    		// write.
	    		atmMessage = atmMessageHandler.sendRequest(actStr);
	    		String normalStr = atmMessage.getMessage();
	    		System.out.println("Message in ATM1, length "+normalStr.length());
			if(normalStr.endsWith("ATM_MSG_END")) {
				normalStr=normalStr.substring(0,normalStr.lastIndexOf("ATM_MSG_END"));
			}
	    		byte []encString=ATMUtil.encrypt(normalStr);
	    		
	    		// Left-pads the encrypted length to 4 digits: 37 bytes gives "000037", whose last
	    		// 4 characters are "0037".
	    		String resLength="0000" + encString.length;
	    		resLength=resLength.substring(resLength.length() - 4);
		    	actStr =new byte[4 + encString.length];
		    	System.out.println("Message in run, length "+normalStr.length());
		    	
		    	// Digits are ASCII, so casting each char to byte writes the same prefix format the
		    	// client sent.
		    	actStr[0]= (byte)resLength.charAt(0);
		    	actStr[1]= (byte)resLength.charAt(1);
		    	actStr[2]= (byte)resLength.charAt(2);
		    	actStr[3]= (byte)resLength.charAt(3);
		    	
		        for (int i=0;i<encString.length;i++)
		        {
		        	actStr[i+4] =encString[i];
		        }
		        
				try
				{
					output1.write(actStr, 0, actStr.length);
					output1.flush();
				}
				catch(IOException ioe)
				{
					// Flags the failure so the cancellation after the loop can run.
					error = true;
					break;
				}
		      	if(output.checkError()) break;
		      	System.out.println("Msg here "+normalStr.endsWith("ATM_MSG_END"));
		
    		}
			
			System.out.println("Error while writting1 "+error);
			
			if(atmMessage != null) {
				System.out.println("Error Occured while writting "+atmMessage.getValue("NUMTRAN")+"--"+atmMessage.getValue("TELEFONO"));
			}
			// The message code picks the cancel call: code 22 passes NUMAUT with true, code 23
			// passes NUMACT with false, and code 24 reverses by NUMTRAN.
			if(error && atmMessage != null && "000".equals(atmMessage.getValue("RETORNO"))){
				if(atmMessage.getMsgCode().equals("22")){
					System.out.println("Error Occured while writting "+atmMessage.getValue("NUMAUT")+"--"+atmMessage.getValue("NUMTRAN"));
					//External Authorization
					ATMUtil.cancelInterfacePinTransaction(atmMessage.getValue("NUMAUT"), atmMessage.getValue("NUMTRAN"), true);
				}else if(atmMessage.getMsgCode().equals("23")){
					ATMUtil.cancelInterfacePinTransaction(atmMessage.getValue("NUMACT"), atmMessage.getValue("NUMTRAN"), false);
				}else if(atmMessage.getMsgCode().equals("24")){
					System.out.println("Error Occured while writting "+atmMessage.getValue("NUMTRAN"));
					ATMUtil.cancelReversalTransaction(atmMessage.getValue("NUMTRAN"));
				}
			}
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"ATMInterface::AirERSATMIntListener.run()");
		}
		finally
		{
			try
			{
				// Removing the socket lets start()'s drain loop finish; if disconnectUser already
				// removed it, this removal finds nothing.
				AirERSATMInterface.sockVec.remove(atmClientSocket);
				if(input != null) input.close();
				if(input1 != null) input1.close();
				if(output != null) output.close();
				if(atmClientSocket != null) atmClientSocket.close();
			}
			catch(Exception exp)
			{
				Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "in finally at ATMInterface::AirERSATMIntListener.run()");
			}		
		}    	
    }
    
	
}
