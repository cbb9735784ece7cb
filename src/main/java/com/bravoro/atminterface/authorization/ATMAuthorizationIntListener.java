/*
 * Reads length-prefixed, encrypted responses from one socket on its own thread and files each into
 * ATMAuthorizationInterface under its NUMTRAN value. run reads a 4-digit header and that many body
 * bytes, decrypts and URL-decodes the body, parses it and passes it to setMessage. On a short
 * frame or any failure, the socket is closed and the loop ends.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.io.BufferedInputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

class ATMAuthorizationIntListener implements Runnable
{
	static Logger Log = Logger.getLogger(ATMAuthorizationIntListener.class.getName());
	long startTime = System.currentTimeMillis();	
	long nowTime = 0;
	int maxWaitCnt = InfoLoader.PREPAID_RESPONSE_MAX_WAIT_TIME;
	Socket atmClientSocket;	
	
	BufferedInputStream input = null;
	
	public ATMAuthorizationIntListener( Socket atmSocket )
	{
		atmClientSocket = atmSocket;				
	}
	public void run()
	{		
		String message = "";
		try
		{
			byte[] chrStr = new byte[2000];
			input = new BufferedInputStream(atmClientSocket.getInputStream());
			while(true)
			{				
				int msgExists = -1;								
				
				chrStr = new byte[2000];
								
				// Fewer than 4 bytes means the stream ended before a full header, so it is handled
				// as a closed connection.
				msgExists= readFully(input,chrStr,0,4);
				if(msgExists==4)
				{
					// The header is ASCII digits: 0123 gives len 123 and a 127-byte frame. A
					// non-numeric header throws, and the loop ends through the catch.
					int len = Math.abs(Integer.parseInt(new String(chrStr,0,4).trim()));
					byte[] frame = new byte[len+4];
					System.arraycopy(chrStr,0,frame,0,4);
					chrStr = frame;
					// msgExists becomes the whole frame length only if the full body arrived;
					// otherwise it is -1.
					msgExists = (readFully(input,chrStr,4,len)==len) ? len+4 : -1;
				}
				else
				{
					msgExists = -1;
				}
				System.out.println ("msgExists::"+msgExists);
				if(msgExists!=-1)
				{
					String decryptedStr="";
					System.out.println("before Before Decrypt in ATM Auth, length "+msgExists);
					// skip the 4-byte length header before decrypting
					byte[] actStr = new byte[msgExists-4];
					for(int i=0;i< msgExists-4;i++){
						actStr[i] = chrStr[i+4];
					}
					decryptedStr=new String(ATMUtil.decrypt(actStr));
					System.out.println("Decrypted here, length "+decryptedStr.length());
					String decodedStr = ATMUtil.getURLDecodedString(decryptedStr);
					ATMMessage atmResponse = new ATMMessage(decodedStr,2);
					String respTransId = atmResponse.getValue("NUMTRAN");
					if(respTransId==null || respTransId.equalsIgnoreCase("NONE"))
					{
						respTransId = "-999";
					}
					System.out.println("ATM Response Trans Identity "+respTransId);
					
					ATMAuthorizationInterface.setMessage(respTransId,atmResponse);
										
					Thread.sleep(10);
				}
				else
				{
					System.out.println ("In the else of msgExists=-1");
					atmClientSocket.close();
					// Cleared only when the shared field still refers to this socket, leaving any
					// other socket in place.
					if(ATMAuthorizationInterface.socket == atmClientSocket) ATMAuthorizationInterface.socket=null;
					break;
				}
			}
		}
		catch(Exception e)
		{
			try
			{
				atmClientSocket.close();
				if(ATMAuthorizationInterface.socket == atmClientSocket) ATMAuthorizationInterface.socket=null;
			}
			catch (Exception ex)
			{
				Log.error(Utilities.getStackTraceAsString(e)+"\nError while closing ATMInterface::ATMAuthorizationIntListener run().");
			}
			
			Log.error(Utilities.getStackTraceAsString(e)+"\nATMInterface::ATMAuthorizationIntListener run().");
		}
		
	}
	
	/**
	 * Repeats read until len bytes are stored from buf[off] or the stream ends. The return value
	 * is the count actually read, so a value below len means end of stream.
	 */
	private static int readFully(BufferedInputStream in, byte[] buf, int off, int len) throws java.io.IOException
	{
		int total = 0;
		while(total < len)
		{
			int n = in.read(buf, off+total, len-total);
			if(n == -1) break;
			total += n;
		}
		return total;
	}
	
	public static String setResponseInMessageBag(String responseStream)
	{
		String response = ""; 
		try
		{
			while(responseStream != null && responseStream.trim().length() != 0)
			{  
				// each message is prefixed by a 4-digit length; keep an incomplete tail for later
				int len = Math.abs(Integer.parseInt(responseStream.substring(0,4)));
				// Given 0005ABCDE0010XY, ABCDE is filed and 0010XY is returned, since its 14
				// needed characters have not all arrived. No decryption is applied here.
				if((len + 4) > responseStream.length())
				{
					return responseStream;
				}
				response = responseStream.substring(4,(len+4));
				responseStream = responseStream.substring(len+4);
				ATMMessage atmResponse = new ATMMessage(response,2);
				ATMAuthorizationInterface.setMessage(atmResponse.getValue("NUMTRAN"),atmResponse);
		    }
		} 	
		catch(Exception exp) 
		{  
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATMAuthorizationIntListener setResponseInMessageBag(.).");
			// On a parse failure the remaining text is dropped, and an empty string is returned.
			responseStream = "";
		}
		return responseStream;
	}
}
