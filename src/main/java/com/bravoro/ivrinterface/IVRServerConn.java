/*
 * Reads one socket connection's text stream on its own thread, splits it into messages and hands
 * each complete message to a shared pool as an IVRMessageHandler. Incoming text builds up in a
 * buffer, where each LENOFMSG marker starts a message and a piece counts as complete once it
 * contains a dollar sign. Before a handler is queued, the socket's count in the static sockHash
 * goes up, and decrementSockHash lowers it. When reading stops, the connection is closed once that
 * count is missing, blank or zero, and the server itself is closed if no counts remain while
 * serverStopFlag is false.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class IVRServerConn implements Runnable 
{
	
	static Logger Log = Logger.getLogger(IVRServerConn.class);
	BufferedReader input = null;
	PrintWriter output = null;
	Socket s = null;
	/**
	 * Pending-message count per socket, stored as decimal strings and shared by every connection;
	 * the synchronized methods below update it.
	 */
	public static Hashtable sockHash= new Hashtable();

	/**
	 * If opening either stream fails, the error is logged and the constructor returns with input
	 * or output still null.
	 */
	public IVRServerConn(Socket clinetSocket) {
		try {
	       s = clinetSocket;
		   input = new BufferedReader(new InputStreamReader(s.getInputStream()));
	   	   output = new PrintWriter(s.getOutputStream(), true);
		
		} catch (Exception exp) {
			Log.error("Error in opening client connection.");
		}
	}
	
	public void run() {
		try {
			receiveIVRData();
		} catch (Exception exp){
			   Log.error("Error in starting Server.");
		} 	
	}	
	
	public void receiveIVRData() {
		char[] chrStr = new char[5000];
		int msgExists = -1;
		
		try {		
			String message = "";
			StringTokenizer strToken = null;
			StringBuffer strBuffer = new StringBuffer();
			String token="", msg ="";
			while ((AirERSIVRServer.serverStopFlag)) {  
				chrStr = new char[5000];
				msgExists = input.read(chrStr, 0, (chrStr.length - 1));
				if (msgExists == -1) break;
				message = "";
				message = new String(chrStr);
				
				ArrayList hideList = new ArrayList();
				hideList.add("NEWSECCODE");
				hideList.add("SECCODE");
				// The buffer persists across reads, so a message split over two reads is joined
				// before it is parsed.
				strBuffer.append(message.trim());
				String tempStr="";
				// Only this logged copy goes through reStructureObject with the SECCODE and
				// NEWSECCODE keys; the token handed to the pool is not passed through it.
				tempStr=Utilities.reStructureObject(message.trim(),";","=",hideList);
				Log.error("Received Message #######:"+tempStr);
				// Example: "LENOFMSG20;A=1$LENOFMSG9;B" becomes "¥20;A=1$¥9;B", which splits into
				// the tokens "20;A=1$" and "9;B".
				message = Utilities.replaceStringByNewString(strBuffer.toString(),"LENOFMSG","\u00A5"); // replacing LENOFMSG by special input character 
				strBuffer = new StringBuffer(message);
				strToken = new StringTokenizer(strBuffer.toString(), "\u00A5");
				while (strToken.hasMoreTokens()) {
				   token = strToken.nextToken().trim();
					if (token.trim().length() > 0 && token.indexOf("$") != -1) {
						// Deleting the token length plus one removes the leading delimiter and the
						// token, so in the example delete(0, 8) leaves "¥9;B" buffered for the
						// next read.
						strBuffer.delete(0, (token.length() + 1));
						// Restores the marker that the split removed, so the handler gets the
						// message in its received form.
						token = ("LENOFMSG" +token);
						tempStr=Utilities.reStructureObject(token,";","=",hideList);
						Log.error("Received token:"+tempStr);
						
						IVRMessageHandler ivrMessageHandler = new IVRMessageHandler(s, token);
						Log.error("Before handling to Pool");
						// The count is raised before the handler is assigned, so the closing loop
						// below cannot see zero while this message is still queued.
						incrementSockHash(s);
						InfoLoader.ivrPool.assign(ivrMessageHandler);
						Log.error("After handling to Pool");
				    }
	         	}
				Log.error("Sending Message #######:");
			}
		}

		catch (IOException exp) {
		Log.error("EXP: at Server in receiveIVRData1(): "+exp);
		}// End of Catch	
		finally {
			try{
				AirERSIVRServer.removeFromSockVector(s);
				// wait until all pending messages for this socket are handled
				while (true){
				    if (sockHash.get(s) == null || ((String)sockHash.get(s)).trim().length() == 0 || Integer.parseInt((String)sockHash.get(s)) == 0) {	
							if (output != null) output.close();
							if (input != null)	input.close();
							if (s != null) s.close();
				    }	
					if ((sockHash == null || sockHash.size() <= 0) && !AirERSIVRServer.serverStopFlag) {
							AirERSIVRServer.close();		
				    } 		 
			        if (sockHash.get(s) == null || ((String)sockHash.get(s)).trim().length() == 0 || Integer.parseInt((String)sockHash.get(s)) == 0) {
			                Log.info("Close in Final block");
			                break;
					} else {
							Thread.sleep(2000);
					}	
				}//end of while loop
			} catch (Exception ex){
				Log.error("EXP: at Server in receiveIVRData2(): "+ex);
				} 
		}
	}// End of method 
		
	public static synchronized void incrementSockHash(Socket s) {
		try {	
            // A missing entry starts at "1"; otherwise the string is parsed and stored back one
            // higher, and a non-numeric value is only logged.
            if (sockHash.get(s) == null) {
                sockHash.put(s, "1");
            } else {
                sockHash.put(s, (Integer.parseInt((String)sockHash.get(s)) + 1) + "");
            }
		} catch (Exception exp) {
			Log.error("EXP: incrementSockHash(Socket s): " + exp);
		}	
	}

	public static synchronized void decrementSockHash(Socket s) {
		try {	
			System.out.println("sockHash in decrementSockHash: "+sockHash);
			// A count that reaches zero is removed rather than stored as "0"; a socket with no
			// entry is left unchanged.
			if (sockHash.get(s) != null) {
				int cnt = Integer.parseInt((String)sockHash.get(s)) - 1;
	           if (cnt == 0) {
	        	   sockHash.remove(s);
	           } else {
	               sockHash.put(s, (cnt) + "");
	           } 
	           System.out.println("sockHash in decrement: "+sockHash);
			}
		} catch (Exception exp) {
			Log.error("EXP: incrementSockHash(Socket s): " + exp);
		}	
	}	
	
}
