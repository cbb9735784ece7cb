/*
 * Simulates a BCGI host over TCP. It listens on port 10400 and starts one receiver thread per
 * accepted connection. Each thread splits its stream into requests that begin with the quoted
 * marker "epins". Each request is then either wrapped with its socket in a serverResponse and
 * assigned to the shared pool, or, when the static tempOpt selects an error case, answered by
 * storing a canned error string in the simulator's response field. Construction does not return
 * while the accept loop is running.
 */
package com.bravoro.psinterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class BCGIServerSimulator
{
	static Logger Log = Logger.getLogger(BCGIServerSimulator.class);
    private static int clientCnt=0;
	String response = "";
	/**
	 * Sets the reply mode for every connection. "1", "2" and "3" store the header, message and
	 * transaction error strings in response; any other value, including the default "0", passes
	 * the request to the pool.
	 */
	static String tempOpt = "0";
	
	private static class ServRecvThread extends Thread
	{
		ThreadPool pool;
		BufferedReader input = null;
		PrintWriter output = null;
		Socket clientSocket = null;

		private final BCGIServerSimulator simulator;

		public ServRecvThread( BCGIServerSimulator simulator, Socket				recvSocket)
		{
			super("BCGI-SSReceive");
			this.simulator = simulator;

			this.pool	= simulator.sharedPool;
			this.input	= null;
			this.output = null;
			this.clientSocket = null;
			try
			{
				this.clientSocket = recvSocket;
				this.input	= new BufferedReader(new InputStreamReader(recvSocket.getInputStream()));
				this.output	= new PrintWriter(recvSocket.getOutputStream(), true);
			}
			catch (Exception exp)
			{
			}				
		}

		public void run()
		{
			try
			{
				String message = "";
				StringTokenizer strToken = null;
				StringBuffer strBuffer = new StringBuffer();

				String token = "";
				String msg = "";

				while(true)
				{
					char[]	chrStr = new char[2000];
					
					// Reads at most 1999 characters per call into a fresh array; a result of -1 at
					// end of stream ends this connection's loop.
					int msgExists = this.input.read(chrStr, 0, 1999);
					if (msgExists == -1)
						break;

					message = "";
					message = new String(chrStr, 0, msgExists);				
					strBuffer.append(message);
					// Example: received text "epins",a"epins",b, with the marker's own quotes,
					// becomes $,a$,b. The tokenizer splits that into ,a and ,b, and each part is
					// prefixed with the quoted marker again to rebuild its request.
					message = replaceStringByNewString(strBuffer.toString(), "\"epins\"", "$");
					strBuffer = new StringBuffer(message);
					strToken = new StringTokenizer(strBuffer.toString(), "$");
					
					while(strToken.hasMoreTokens())
					{
						token = strToken.nextToken();
						// Removes everything up to the end of this token from the pending buffer,
						// so consumed text is not split again once the next read is appended.
						strBuffer.delete(0, strBuffer.indexOf(token) + token.length());
						if(token.length() > 0)
						{
							token = "\"epins\"" + token;
								
							if (tempOpt.equals("1"))
							{
								simulator.response = simulator.hdrErrorResponse;
							}
							else if (tempOpt.equals("2"))
							{
								simulator.response = simulator.msgErrorResponse;
							}
							else if (tempOpt.equals("3"))
							{
								simulator.response = simulator.transErrorResponse;
							}
							else
							{
								serverResponse serRes = new serverResponse(this.clientSocket, token);

								pool.assign(serRes);
							}
						}
					}
					System.out.println("BCGIServerSimulator :: Request Received (" + message +") ");
		 		}
			}
			catch (Exception exp)
			{
			}				
		}

	}

	// Success Response
	String successResponse = "\"Airmanage\",\"1\",\"5550100123\",\"1\",\"1293193984\",\"\",\"0\",\"\",\"\",\"49\",\"abCXyz_321\",\"OP-1\"";

	// Header Error Response
	String hdrErrorResponse = "\"Airmanage\",\"1\",\"5550100123\",\"1\",\"1293193984\",\"\",\"1\",\"3\",\"20\",\"403\",\"Header Error\"";

	// Message Error Response
	String msgErrorResponse = "\"Airmanage\",\"1\",\"5550100123\",\"1\",\"1293193984\",\"\",\"2\",\"2\",\"20\",\"404\",\"Message Error\"";

	// Transaction Process Error Response
	String transErrorResponse = "\"Airmanage\",\"1\",\"5550100123\",\"1\",\"1293193984\",\"\",\"3\",\"\",\"\",\"405\",\"Transaction Process Error\"";


	//Declare ServerSocket
	ServerSocket ss = null;
	ThreadPool sharedPool = new ThreadPool(25);
	
	/**
	 * Constructor 
	 */
	public BCGIServerSimulator()
	{
		receiveBCGData();
	}

	public static void main(String[] args)
	{
		try
		{
			new BCGIServerSimulator();
		}
		catch(Exception exp)
		{ 
		}
	}

	public void receiveBCGData()
	{
		try
		{
			ss = new ServerSocket(10400);
		
			while(true)
			{
				Socket s	= ss.accept();
				clientCnt++;
				ServRecvThread sst = new ServRecvThread(this, s);
				sst.start();
			}
		}
		catch(Exception exp)
		{
		}
	}

	/**
	 * Replaces each non-overlapping occurrence of pattern, scanning left to right; for example
	 * ("aXXb", "XX", "$") gives "a$b". The pattern must be non-empty, because an empty one never
	 * moves s forward.
	 */
	public static String replaceStringByNewString( String str, String pattern, String replace ) 
	{
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		while( (e = str.indexOf(pattern, s)) >= 0 )
		{
			result.append( str.substring( s, e ) );
			result.append( replace );
			s = e + pattern.length();
		}
		result.append( str.substring(s) );
		return result.toString();
	}

}
