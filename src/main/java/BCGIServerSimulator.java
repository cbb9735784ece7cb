/*
 * Runs a TCP server on the port given as the first argument and reads each client's stream as a
 * run of records, each starting with the quoted field "2000". The accept loop starts one
 * ServRecvThread per connection. That thread splits the incoming text into records and, unless
 * tempOpt selects an error mode, hands each record and its socket to the shared pool as a
 * serverResponse, which builds and writes the reply. Construction never returns while accept keeps
 * succeeding, because the constructor runs the accept loop.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import com.bravoro.utilities.ThreadPool;

public class BCGIServerSimulator
{
	private static int clientCnt = 0;
	String response = ""; 
	/**
	 * Read for every record: "1", "2" or "3" puts the header, message or transaction error line
	 * into response. Any other value, including the initial "0", sends the record on to
	 * serverResponse.
	 */
	static String tempOpt = "0";
	static int port = 10400;
	
	String successResponse = "\"Airmanage\",\"1\",\"9185550100\",\"1\",\"1293193984\",\"\",\"0\",\"\",\"\",\"49\",\"abCXyz_321\",\"OP-1\"";
	String hdrErrorResponse = "\"Airmanage\",\"1\",\"9185550100\",\"1\",\"1293193984\",\"\",\"1\",\"3\",\"20\",\"403\",\"Header Error\"";
	String msgErrorResponse = "\"Airmanage\",\"1\",\"9185550100\",\"1\",\"1293193984\",\"\",\"2\",\"2\",\"20\",\"404\",\"Message Error\"";
	String transErrorResponse = "\"Airmanage\",\"1\",\"9185550100\",\"1\",\"1293193984\",\"\",\"3\",\"\",\"\",\"405\",\"Transaction Process Error\"";
	ServerSocket ss = null;
	ThreadPool sharedPool = new ThreadPool(25);
	public BCGIServerSimulator()
	{
		receiveBCGData();
	}
	
	public static void main(String[] args)
	{
		try
		{
			// A missing or non-numeric first argument throws here, and the empty catch ends the
			// program without opening a socket.
			port = Integer.parseInt(args[0]);
			new BCGIServerSimulator();
		} 
		catch (Exception exp)
		{
		}
	}

	public void receiveBCGData() 
	{
		try
		{
			ss = new ServerSocket(port);
			System.out.println("BSI Prepaid System Server Simulator Started.......");
			
			while(true)
			{
				System.out.println("In Main Threadf ");
				Socket s = ss.accept();
				clientCnt = clientCnt + 1;
				ServRecvThread recvThread = new ServRecvThread(s);
				recvThread.start();
			}
		}
		catch(Exception exp)
		{
			System.out.println("Enetred Herte in Receive BCGDate " + exp);
		}
	}

	private class ServRecvThread extends Thread
	{
		ThreadPool pool;
		BufferedReader input;
		PrintWriter output;
		Socket clientSocket;
		
		public ServRecvThread( Socket recvSocket)
		{
			super("BCGI-SSReceive");
			pool = sharedPool;
			input = null;
			output  = null;
			clientSocket = null;
			
			try
			{
				clientSocket = recvSocket;
				input = new BufferedReader(new InputStreamReader(recvSocket.getInputStream()));
				output = new PrintWriter(recvSocket.getOutputStream(), true);
			}
			catch(Exception exp)
			{
				System.out.println("Enetred HerteConstr " + exp);
			}
		}
		
		public void run()
		{
			try
			{
				String message = "";
				int msgExists = -1;
				StringTokenizer strToken = null;
				StringBuffer strBuffer = new StringBuffer();
				String token = "";
				String msg = "";

				while (true)
				{
					char[] chrStr = new char[2000];
					// Reads at most 1999 chars into the 2000-char array. A result of -1 means end
					// of stream, which closes the socket and ends this thread.
					msgExists = input.read(chrStr, 0, 1999);

					if (msgExists != -1)
					{
						message = "";
						message = new String(chrStr, 0, msgExists);
						strBuffer.append(message);
						// Records carry no length prefix, so each "2000" marker in the accumulated
						// text becomes "$" and the text is split on it. For example,
						// "2000","10",A"2000","20",B becomes $,"10",A$,"20",B, which gives the
						// tokens ,"10",A and ,"20",B; the marker is put back on each one below.
						message = replaceStringByNewString(strBuffer.toString(), "\"2000\"", "$");
						strBuffer = new StringBuffer(message);
						strToken = new StringTokenizer(strBuffer.toString(), "$");

						while (strToken.hasMoreTokens())
						{
							token = strToken.nextToken();
							// Removes everything up to and including this token from the buffer,
							// so later reads append after the text not yet consumed.
							strBuffer.delete(0, strBuffer.indexOf(token) + token.length());

							if (token.length() > 0)
							{
								token = "\"2000\"" + token;
								System.out.println("Received token:" + token);
								
								if(tempOpt.equals("1"))
								{
									response = hdrErrorResponse;
								}
								else if(tempOpt.equals("2"))
								{
									response = msgErrorResponse;
								}
								else if(tempOpt.equals("3"))
								{
									response = transErrorResponse;
								}
								else
								{
									// Each record gets its own serverResponse on the same client
									// socket, and the reply is produced on the pool rather than on
									// this reading thread.
									serverResponse serRes = new serverResponse(clientSocket, token);
									pool.assign(serRes);
								}
							}
						}
						System.out.println("BCGIServerSimulator :: Request Received (" + message  + ") ");
					}
					else
					{
						clientSocket.close();
						break;
					}
				}			
			}
			catch(Exception exp)
			{
				System.out.println("Enetred Herte in message raeder" + exp);
			}
		}
	}
	
	public static String replaceStringByNewString(String str, String pattern, String replace)
	{
	  int s = 0;
	  int e = 0;
	  StringBuffer result = new StringBuffer();

	  // Appends the text between matches and then the replacement, resuming after each match, so
	  // matches never overlap. For example, "xabyab" with "ab" replaced by "$" gives "x$y$". The
	  // pattern must be non-empty, because an empty pattern matches at s without moving it
	  // forward.
	  while ((e = str.indexOf(pattern, s)) >= 0) 
	  {
	    result.append(str.substring(s, e));
	    result.append(replace);
	    s = e+pattern.length();
	  }
	  result.append(str.substring(s));
	  return result.toString();
	}
}
