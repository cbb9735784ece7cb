/*
 * Builds and sends the reply to one framed request on a client socket; run writes the string that
 * getResponse returns. getResponse fills canned reply templates and reads the message ID and
 * reference key from the request's comma-separated quoted fields. It then picks the template for
 * that ID and puts the reference key in the ClientData position. An unknown ID, or a request that
 * fails to parse, produces an empty string.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;

class serverResponse implements Runnable
{
	BufferedReader input=null;
	PrintWriter output=null;
	/**
	 * The connection shared with the reader thread that created this task.
	 */
	Socket s=null;
	/**
	 * The whole request record, starting with the quoted "2000" field that the reader thread puts
	 * back.
	 */
	String message="";
	
	/**
	 * Opens its own reader and writer on the socket's streams. If that fails, the exception is
	 * swallowed and output stays null, so run ends in its catch block.
	 */
	public serverResponse(Socket clinetSocket,String message)
	{
		try
		{
			s = clinetSocket;
			this.message = message;
			input = new BufferedReader(new InputStreamReader(s.getInputStream()));
			output = new PrintWriter(s.getOutputStream(), true);
		}
		catch(Exception exp)
		{
		}
	}
	
	public void run()
	{
		try
		{			
			// write does not trigger the PrintWriter's autoflush, which acts only on println,
			// printf and format, so the explicit flush is what sends the reply; no line terminator
			// is added.
			output.write(getResponse(message));
			output.flush();
		}
		catch(Exception ex)
		{
			System.out.println("Exception is "+ex);
		}
	}
	
	/**
	 * Templates are rebuilt on every call as local strings, so concurrent pooled tasks share no
	 * state here. Each one starts with "2000", the message ID, two more fields, ClientData,
	 * HostData, two short fields and a quoted number, which is followed by that template's
	 * payload, if it has one.
	 */
	private String getResponse(String request)
	{
		// 23 slots, one per case in the switch below, filled in case order.
		String resp[] = new String [23];
		
		String response = "";
		String messageID = "0";
		String reqRefKey="";
		// Stays 0 when the request has no ID field, which leads to the default case and an empty
		// reply.
		int msgIdNbr = 0;
		
		try
		{
				resp[0] = "\"2000\",";
				resp[0] += "\"01\",";
				resp[0] += "\"9185550100\",";
				resp[0] += "\"01\",";
				resp[0] += "\"ClientData\",";
				resp[0] += "\"HostData\",";
				resp[0] += "\"0\",";
				resp[0] += "\"0\",";
				// The quoted number before the payload equals the character count of the rest of
				// the record. Here "1","1","10/01/1997","12345" is 3+1+3+1+12+1+7 = 28 characters.
				resp[0] += "\"28\",";
				resp[0] += "\"1\",";
				resp[0] += "\"1\",";
				resp[0] += "\"10/01/1997\",";
				resp[0] += "\"12345\"";

				resp[1] = "\"2000\",";
				resp[1] += "\"2\",";
				resp[1] += "\"9185550100\",";
				resp[1] += "\"1\",";
				resp[1] += "\"ClientData\",";
				resp[1] += "\"HostData\",";
				resp[1] += "\"0\",";
				resp[1] += "\"0\",";
				resp[1] += "\"28\",";
				resp[1] += "\"1\",";
				resp[1] += "\"1\",";
				resp[1] += "\"10/01/1997\",";
				resp[1] += "\"12345\"";

				resp[2] = "\"2000\",";
				// The ID is echoed as written, with a leading zero. Requests are matched
				// numerically, so "03" and "3" both select this template.
				resp[2] += "\"03\",";
				resp[2] += "\"9185550100\",";
				resp[2] += "\"01\",";
				resp[2] += "\"ClientData\",";
				resp[2] += "\"HostData\",";
				resp[2] += "\"0\",";
				resp[2] += "\"0\",";
				resp[2] += "\"23\",";
				resp[2] += "\"03/03/2005\",";
				resp[2] += "\"11:20:19\"";

				resp[3] = "\"2000\",";
				resp[3] += "\"10\",";
				resp[3] += "\"9185550100\",";
				resp[3] += "\"1\",";
				resp[3] += "\"ClientData\",";
				resp[3] += "\"HostData\",";
				resp[3] += "\"0\",";
				resp[3] += "\"0\",";
				resp[3] += "\"45\",";
				resp[3] += "\"1575.25\",";
				resp[3] += "\"03/04/2005\",";
				resp[3] += "\"1000.00\",";
				resp[3] += "\"02/11/2005\"";

				resp[4] = "\"2000\",";
				resp[4] += "\"11\",";
				resp[4] += "\"9185550100\",";
				resp[4] += "\"1\",";
				resp[4] += "\"ClientData\",";
				resp[4] += "\"HostData\",";
				resp[4] += "\"0\",";
				// This template has an empty second short field. Its number 9 matches the nine
				// characters of "1122.50" including its quotes.
				resp[4] += "\"\",";
				resp[4] += "\"9\",";
				resp[4] += "\"1122.50\"";

				resp[5] = "\"2000\",";
				resp[5] += "\"20\",";
				resp[5] += "\"9185550100\",";
				resp[5] += "\"1\",";
				resp[5] += "\"ClientData\",";
				resp[5] += "\"HostData\",";
				resp[5] += "\"0\",";
				resp[5] += "\"0\",";
				resp[5] += "\"12\",";
				resp[5] += "\"03/04/2005\"";

			   resp[6] = "\"2000\",";
				resp[6] += "\"21\",";
				resp[6] += "\" 9185550101\",";
				resp[6] += "\"3\",";
				resp[6] += "\"ClientData\",";
				resp[6] += "\"HostData\",";
				resp[6] += "\"0\",";
				resp[6] += "\"0\",";
				resp[6] += "\"0\"";

				resp[7] = "\"2000\",";
				resp[7] += "\"22\",";
				resp[7] += "\"9185550100\",";
				resp[7] += "\"1\",";
				resp[7] += "\"ClientData\",";
				resp[7] += "\"HostData\",";
				resp[7] += "\"0\",";
				resp[7] += "\"0\",";
				resp[7] += "\"3\",";
				resp[7] += "\"1\"";
				
				resp[8] = "\"2000\",";
				resp[8] += "\"23\",";
				resp[8] += "\" 9185550100\",";
				resp[8] += "\"1\",";
				resp[8] += "\"ClientData\",";
				resp[8] += "\"HostData\",";
				resp[8] += "\"0\",";
				resp[8] += "\"0\",";
				resp[8] += "\"0\"";

				resp[9] = "\"2000\",";
				resp[9] += "\"24\",";
				resp[9] += "\"9185550100\",";
				resp[9] += "\"1\",";
				resp[9] += "\"ClientData\",";
				resp[9] += "\"HostData\",";
				resp[9] += "\"0\",";
				resp[9] += "\"0\",";
				// Appends a bare space, so the record reads "0", "48", with a space before the
				// number; 48 still counts only the text after that number.
				resp[9] += " ";
				resp[9] += "\"48\",";
				resp[9] += "\"02/02/2005\",";
				resp[9] += "\"11:20:19\",";
				resp[9] += "\"15.33\",";
				resp[9] += "\"3\",";
				resp[9] += "\"04/05/2005\"";
				
				resp[10] = "\"2000\",";
				resp[10] += "\"30\",";
				resp[10] += "\"9185550100\",";
				resp[10] += "\"01\",";
				resp[10] += "\"ClientData\",";
				resp[10] += "\"HostData\",";
				resp[10] += "\"0\",";
				resp[10] += "\"0\",";
				resp[10] += "\"0\"";
				
				resp[11] = "\"2000\",";
				resp[11] += "\"31\",";
				resp[11] += "\"9185550100\",";
				resp[11] += "\"1\",";
				resp[11] += "\"ClientData\",";
				resp[11] += "\"HostData\",";
				resp[11] += "\"0\",";
				resp[11] += "\"0\",";
				resp[11] += "\"0\"";
				
				resp[12] = "\"2000\",";
				resp[12] += "\"32\",";
				resp[12] += "\"9185550100\",";
				resp[12] += "\"01\",";
				resp[12] += "\"ClientData\",";
				resp[12] += "\"HostData\",";
				resp[12] += "\"0\",";
				resp[12] += "\"0\",";
				resp[12] += "\"0\"";
				
				resp[13] = "\"2000\",";
				resp[13] += "\"40\",";
				resp[13] += "\"12345\",";
				resp[13] += "\"1\",";
				resp[13] += "\"ClientData\",";
				resp[13] += "\"HostData\",";
				resp[13] += "\"0\",";
				resp[13] += "\"0\",";
				resp[13] += "\"57\",";
				resp[13] += "\" 9185550100\",";
				resp[13] += "\"1\",";
				resp[13] += "\"1\",";
				resp[13] += "\"1\",";
				resp[13] += "\"demouser\",";
				resp[13] += "\"10/01/1997\",";
				resp[13] += "\"12345\"";
				
				resp[14] = "\"2000\",";
				resp[14] += "\"41\",";
				resp[14] += "\"9185550100\",";
				resp[14] += "\"01\",";
				resp[14] += "\"ClientData\",";
				resp[14] += "\"HostData\",";
				resp[14] += "\"0\",";
				resp[14] += "\"0\",";
				resp[14] += " ";
				resp[14] += "\"171\",";
				resp[14] += "\"4897552\",";
				resp[14] += "\"50.45\",";
				resp[14] += "\"02/04/2005\"";
				resp[14] += ",";
				resp[14] += " \"03/04/2005\"";
				resp[14] += ",";
				resp[14] += "\"02/01/2005\",";
				resp[14] += "\"11:20:19\",";
				resp[14] += "\"15.33\",";
				resp[14] += "\"3\",";
				resp[14] += "\"04/05/2005\",";
				resp[14] += "\"RP005\",";
				resp[14] += "\"AT&T\",";
				resp[14] += "\"Pri5\",";
				resp[14] += "\"A0013\",";
				resp[14] += "\"9185550101\",";
				resp[14] += "\"100.00\",";
				resp[14] += "\"02/10/2005\",";
				resp[14] += "\"9185550100\"";
				
				resp[15] = "\"2000\",";
				resp[15] += "\"42\",";
				resp[15] += "\"9185550100\",";
				resp[15] += "\"1\",";
				resp[15] += "\"ClientData\",";
				resp[15] += "\"HostData\",";
				resp[15] += "\"0\",";
				resp[15] += "\"0\",";
				resp[15] += "\"16\",";
				resp[15] += "\"1\",";
				resp[15] += "\"9185550100\"";
				
				resp[16] = "\"2000\",";
				resp[16] += "\"43\",";
				resp[16] += "\"12345\",";
				resp[16] += "\"02\",";
				resp[16] += "\"ClientData\",";
				resp[16] += "\"HostData\",";
				resp[16] += "\"0\",";
				resp[16] += "\"0\",";
				resp[16] += " ";
				resp[16] += "\"28\",";
				resp[16] += " \"9185550102\",";
				resp[16] += "\"27\",";
				resp[16] += "\"581\",";
				resp[16] += "\"2\"";
				
				resp[17] = "\"2000\",";
				resp[17] += "\"44\",";
				resp[17] += "\"9185550100\",";
				resp[17] += "\"01\",";
				resp[17] += "\"ClientData\",";
				resp[17] += "\"HostData\",";
				resp[17] += "\"0\",";
				resp[17] += "\"0\",";
				resp[17] += " ";
				resp[17] += "\"170\",";
				
				resp[17] += "\"9185550102\",";
				resp[17] += "\"555-55-5555\",";
				resp[17] += "\"\",";
				resp[17] += "\"Mr.\",";
				resp[17] += "\"James\",";
				resp[17] += "\"Lawson\",";
				resp[17] += "\"R.\",";
				resp[17] += "\"10-03-1945\",";
				resp[17] += "\"\",";
				resp[17] += "\"M\",";
				resp[17] += "\"112 Penn St.\",";
				resp[17] += "\"\",";
				resp[17] += "\"\",";
				resp[17] += "\"Tulsa\",";
				resp[17] += "\"OK\",";
				resp[17] += "\"USA\",";
				resp[17] += "\"74133\",";
				resp[17] += "\"\",";
				resp[17] += "\"9185550001\",";
				resp[17] += "\"9185552001\",";
				resp[17] += "\"\",";
				resp[17] += "\"\",";			
				resp[17] += "\"6655512\"";
				
				resp[18] = "\"2000\",";
				resp[18] += "\"45\",";
				resp[18] += "\"9185550100\",";
				resp[18] += "\"01\",";
				resp[18] += "\"ClientData\",";
				resp[18] += "\"HostData\",";
				resp[18] += "\"0\",";
				resp[18] += "\"0\",";
				resp[18] += " ";
				resp[18] += "\"93\",";
				resp[18] += "\"RP0005\",";
				resp[18] += "\"5.00\",";
				resp[18] += "\"1.25\",";
				resp[18] += "\"120\",";
				resp[18] += "\"3\",";
				resp[18] += "\".50\",";
				resp[18] += "\".50\",";
				resp[18] += "\".15\",";
				resp[18] += "\"10\",";
				resp[18] += "\"15\",";
				resp[18] += "\"4\",";
				resp[18] += "\"AT04\",";
				resp[18] += "\"LDAT02\",";				
				resp[18] += "\"9185550100\"";
			
				resp[19] = "\"2000\",";
				resp[19] += "\"46\",";
				resp[19] += "\"9185550101\",";
				resp[19] += "\"3\",";
				resp[19] += "\"ClientData\",";
				resp[19] += "\"HostData\",";
				resp[19] += "\"0\",";
				resp[19] += "\"0\",";
				resp[19] += " ";
				resp[19] += "\"138\",";
				resp[19] += "\"DP055\",";
				resp[19] += "\"1000.00\",";
				resp[19] += "\"A\",";
				resp[19] += "\"02/01/2005\",";
				resp[19] += "\"03/01/2005\",";
				resp[19] += "\"02/02/2005\",";
				resp[19] += "\"12:30:44\",";
				resp[19] += "\"6998532\",";
				resp[19] += "\"A2254\",";
				resp[19] += "\"980102\",";
				resp[19] += "\"0\",";
				resp[19] += "\"30\",";
				resp[19] += "\"RP008\",";
				resp[19] += "\"AB67XZ\",";				
				resp[19] += "\" 9185550102\"";
								
				resp[20] = "\"2000\",";
				resp[20] += "\"47\",";
				resp[20] += "\"9185550100\",";
				resp[20] += "\"1\",";
				resp[20] += "\"ClientData\",";
				resp[20] += "\"HostData\",";
				resp[20] += "\"0\",";
				resp[20] += "\"0\",";
				resp[20] += " ";
				resp[20] += "\"185\",";				
				resp[20] += "\"2\",";
				resp[20] += "\" 12/11/1997\",";
				resp[20] += "\" 15:44:10\",";
				resp[20] += "\"0\",";
				resp[20] += "\"9185550100\",";
				resp[20] += "\"call J. Smith Tue.\",";
				resp[20] += "\"03/03/2005\",";
				resp[20] += "\"11:20:19\",";
				resp[20] += "\"2\",";
				resp[20] += "\"OP-43\",";				
				resp[20] += "\"Mary James\",";
				resp[20] += "\" Fax report\",";
				resp[20] += "\" 12/11/1997\",";
				resp[20] += "\" 15:44:10\",";
				resp[20] += "\"5\",";
				resp[20] += "\"OP-27\",";				
				resp[20] += "\" J. Montgomery\"";

				resp[21] = "\"2000\",";
				resp[21] += "\"48\",";
				resp[21] += "\"9185550100\",";
				resp[21] += "\"1\",";
				resp[21] += "\"ClientData\",";
				resp[21] += "\"HostData\",";
				resp[21] += "\"0\",";
				resp[21] += "\"0\",";
				resp[21] += " ";
				resp[21] += "\"174\",";				
				resp[21] += "\"1\",";
				resp[21] += "\"01/12/2005\",";
				resp[21] += "\"10:22:01\",";
				resp[21] += "\"0\",";
				resp[21] += "\"9185550100\",";
				resp[21] += "\"6675558989\",";
				resp[21] += "\"9185550101\",";
				resp[21] += "\"01/12/2005\",";
				resp[21] += "\"10:22:01\",";
				resp[21] += "\"01/12/2005\",";
				resp[21] += "\"10:27:33\",";
				resp[21] += "\"332\",";
				resp[21] += "\"1\",";
				resp[21] += "\"0\",";
				resp[21] += "\"1\",";
				resp[21] += "\"1\",";
				resp[21] += "\"51\",";
				resp[21] += "\"2\",";				
				resp[21] += "\"10.60\",";				
				resp[21] += "\"104.40\",";				
				resp[21] += "\"93.80\"";				
				
				resp[22] = "\"2000\",";
				resp[22] += "\"71\",";
				resp[22] += "\"9185550100\",";
				resp[22] += "\"1\",";
				resp[22] += "\"ClientData\",";
				resp[22] += "\"HostData\",";
				resp[22] += "\"0\",";
				resp[22] += "\"0\",";
				resp[22] += " ";
				resp[22] += "\"16\",";				
				resp[22] += "\"000000123\",";
				resp[22] += "\"80\"";
				
	   	       // Fields are found by splitting on commas, so a comma inside a quoted request value
	   	       // would move every later field.
	   	       StringTokenizer strTok = new StringTokenizer(request,",");
		       
			   if (strTok.hasMoreTokens()) 
		       {
		          // Skips the first field, the quoted "2000" marker.
		          strTok.nextToken();
			   }
			   
			   if (strTok.hasMoreTokens()) 
			   {
			   	  messageID = strTok.nextToken();
			   	  // Strips the surrounding quotes: "\"10\"" gives msgIdNbr 10 and "\"01\"" gives
			   	  // 1. A blank ID becomes "0" and goes to the default case. A non-numeric ID, or a
			   	  // field shorter than two characters, throws; the empty catch below then leaves
			   	  // the reply empty.
			   	  messageID = messageID.substring(1, (messageID.length()-1));
				  messageID = (messageID==null || messageID.trim().length()==0)?"0":messageID;
                  msgIdNbr = Integer.parseInt(messageID);
			   }
			   
			   // Skips the third and fourth fields.
			   if (strTok.hasMoreTokens()) 
			   {
				  strTok.nextToken();
			   }
			   
			   if (strTok.hasMoreTokens()) 
			   {
				  strTok.nextToken();
			   }

			   if (strTok.hasMoreTokens()) 
			   {
			   	  // The fifth field, with its quotes removed, becomes the key echoed back in place
			   	  // of ClientData. If the request has fewer fields, the key stays empty.
			   	  reqRefKey = strTok.nextToken();
			   	  reqRefKey = reqRefKey.substring(1, (reqRefKey.length()-1));
			   }
			   
			   // IDs 1-3, 10-11, 20-24, 30-32, 40-48 and 71 each select one template, in order;
			   // any other value gives an empty reply.
			   switch(msgIdNbr)
			   {
			   		case 1 : response = resp[0];
			   				 break;
			   				 
			   		case 2 : response = resp[1];
			   				 break;
			   		case 3 : response = resp[2];
			   				 break;
			   				 
			   		case 10 : response = resp[3];
			   				 break;
			   		case 11 : response = resp[4];
			   				 break;
			   		case 20 : response = resp[5];
			   				 break;
			   		case 21 : response = resp[6];
			   				 break;
			   		case 22 : response = resp[7];
			   				 break;
			   		case 23 : response = resp[8];
			   				 break;
			   		case 24 : response = resp[9];
			   				 break;
			   		case 30 : response = resp[10];
			   				 break;
			   		case 31 : response = resp[11];
			   				 break;
			   		case 32 : response = resp[12];
			   				 break;
			   		case 40 : response = resp[13];
			   				 break;
			   		case 41 : response = resp[14];
			   				 break;
			   		case 42 : response = resp[15];
			   				 break;
			   		case 43 : response = resp[16];
			   				 break;
			   		case 44 : response = resp[17];
			   				 break;
			   		case 45 : response = resp[18];
			   				 break;
			   		case 46 : response = resp[19];
			   				 break;
							
			   		case 47 : response = resp[20];
			   				 break;
							
			   		case 48 : response = resp[21];
			   				 break;
							
					case 71 : response = resp[22];
			   				 break;
			   				 
			   default : response = "";
			   }
				// Put the request's reference key in place of the ClientData field
				if(!response.equals("") && response.trim().length() > 0)
				{
					// one ends with the opening quote before ClientData and two starts at its
					// closing quote, so only the text inside those quotes changes. For example,
					// with key REF7, resp[3] becomes
					// "2000","10","9185550100","1","REF7","HostData",... An empty reply skips this
					// step because it has no ClientData to find.
					String one = response.substring(0,response.indexOf("ClientData"));
					String two = response.substring(response.indexOf("\",\"HostData"),response.length());
					response = one + reqRefKey + two;
				}
			   
	   }
	   catch (Exception exp)
	   {
	   }
	   
	   System.out.println("At server before sending response: "+response);
	   // For unknown IDs and parse failures this is the empty string, so run then sends nothing.
	   return response;
    }
}
