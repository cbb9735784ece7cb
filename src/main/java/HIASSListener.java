/*
 * Serves one line-based session per connection. It sends the "HIA>" prompt, then answers each line
 * with the prompt, the echoed line, a reply and the prompt again, until a null or blank line ends
 * the session and the socket is closed. getResponse picks the reply from the line's leading
 * letters. Retrieve lines go to processRequest, which looks up each requested key through
 * HIAServerSimulator.getValue.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;

class HIASSListener extends Thread 
{
	static String response[] = new String[3];

    static
	{
	       response[0] = "ID: 0000 ERROR: 0 Action Completed Successfully     ";
	       response[1] = "ID: 0000 ERROR: 0 Action \\\"Completed Successfully ";
	       response[2] = "name_first = \"John\"-\n";
	       response[2] += "name_last = \"Doe\"-\n";
	       response[2] += "address_1 = \"Sample Systems Ltd.\"-\n";
	       response[2] += "address_2 = \"12-3-45/6\"-\n";
	       response[2] += "address_3 = \"Sample Colony, Central Area\"-\n";
	       response[2] += "address_4 = \"Sampletown.\"-\n";
	       response[2] += "zip_code  = 100001-\n";
	       response[2] += "next_state = \"\"-\n";
	       response[2] += "date_active = 2003-09-04-\n";
	       response[2] += "state = Active-\n";
	       response[2] += "ID: 0000 ERROR: 0 Action Completed Successfully.";
    }

	private Socket client;
	private PrintWriter output;
	private BufferedReader input;
	private int tempInt = -1;
    /**
     * Static, so it is shared by all listeners: when it is true, the next listener to reply clears
     * it first and then holds that reply for 25 seconds.
     */
    private static boolean waitHere = false;
	private final static String HIA_MSG_TERMINAL = "HIA>";
	
	public HIASSListener(Socket socket) 
	{
		client = socket;
	}

	public void run() 
	{	
	    String inputStr = "";
	    String str = "";
	    
	    try 
		{
			input = new BufferedReader(new InputStreamReader(client.getInputStream()));
			output = new PrintWriter(client.getOutputStream(), true);
			
		// 	Write Initial String
		output.println (HIA_MSG_TERMINAL);
		
	     	while (true)
			{
				inputStr = input.readLine();
				System.out.println("REQUEST :: " + getName() + " >>> " + inputStr);
			    // A closed stream gives null and a blank line ends the session the same way; both
			    // leave through the finally block that closes the socket.
			    if (inputStr == null || inputStr.trim().length() == 0)
			    {
			        break;
			    }

			    str = getResponse(inputStr);
			    str = HIA_MSG_TERMINAL +inputStr +"\n" + str + "\n" + HIA_MSG_TERMINAL;
			    System.out.println("RESPONSE :: " + getName() + " >>> " + str);
				System.out.println("waitHere : " + waitHere);

                if (waitHere)
				{
                    waitHere = false;
                    Thread.sleep(25000);
				}

                output.println (str);
				System.out.println("Written Response AT " + getName() + " > " + str);
				output.flush();
				Thread.sleep(1);
		    }	
		} 
		catch (Exception exp) 
		{
		    System.out.println("Error in run : " + exp);
		}
		finally
		{
		    try 
		    {
				if (client != null)
				{
				    client.close();
				}
			}
			catch (Exception finalIOExp) 
			{
				System.out.println("Error in socket Closing..." + finalIOExp);
		    }
		}
	}

	private static String getResponse(String request)
	{
		try
		{
			// Only prefixes are tested, so the long words are already matched by their short
			// forms: "LOGIN" and "LOGOUT" begin with "LO", and "MODIFY" begins with "M". A line
			// starting with anything else, or an exception, falls through to the -9999 error line.
			if  (request.startsWith("LI") || request.startsWith("LOGIN") 
				|| request.startsWith("LO") || request.startsWith("LOGOUT") 
				|| request.startsWith("M") || request.startsWith("MODIFY"))
			{
				return "ID: 0000 ERROR: 0 Action Completed Successfully";
			}
			else if  (request.startsWith("R") || request.startsWith("RETRIEVE"))
			{
				return processRequest(request);
			}
		}
		catch (Exception exp)
		{
		}

		return "ID: 0000 ERROR: -9999 AirERS Other ERROR";
	}
	
	private static String processRequest(String request)
	{
		String response="";
		try 
		{
			request = request.substring(request.indexOf(",")+1);
			
            StringTokenizer strTok = new StringTokenizer(request,",");
			String kv;
			String k;
			while (strTok.hasMoreElements()) 
			{
				kv = (String)strTok.nextElement();
				// Each comma-separated item after the first comma must contain "=". An item
				// without it makes substring throw, and the whole result becomes the retrieve
				// error line; with no comma at all, the entire line is parsed this way. For
				// example, "R,name_first=,STATE=" returns name_first=John-, STATE=Active- and the
				// success line, each on its own line.
				k = kv.substring(0,kv.indexOf("="));
				System.out.println("k >>>>>>>>>>> : "+k);
				response += k+"="+HIAServerSimulator.getValue(k)+"-\n";
			}
			
			response += "ID: 0000 ERROR: 0 Action Completed Successfully";
			System.out.println("6666666666");
		} 
		catch (Exception exp) 
		{
			response = "ID: 0000 ERROR: -9999 AirERS ERROR Retrieve Error";
			System.out.println(exp);
		}
		return response;
	}
}
