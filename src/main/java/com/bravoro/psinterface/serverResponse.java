/*
 * Answers one client request on a socket with a fixed reply, as a Runnable meant to run on its own
 * thread. The constructor keeps the socket and the request text and opens the socket's streams.
 * run hands the request to getResponse and writes back whatever string it returns. getResponse
 * reads the message id from the second comma-separated field and a reference key from the fifth,
 * picks a fixed reply by id, and puts the key in place of the reply's ClientData placeholder.
 * Unknown ids and malformed requests give an empty reply.
 */
package com.bravoro.psinterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;

/**
* Thread in which the streams are handled
* @see BCGIServerSimulator
*/
class serverResponse  implements Runnable
{
    BufferedReader input = null;
    PrintWriter    output = null;
    Socket         s = null;
    /**
     * Request text to answer; if left empty it yields no tokens, so the id stays 0 and the reply
     * is empty.
     */
    String message = "";
    /**
     * run relies on the output writer opened here, so the constructor must finish before the
     * thread starts.
     */
    public serverResponse(Socket client,String request)
    {
        try
        {
            s = client;
            message = request;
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
            // Threads sends the response to client for the request
            output.write(getResponse(message));
            // The writer's auto-flush applies only to println, printf and format, so a plain write
            // needs this flush to reach the socket.
            output.flush();
        }
        catch(Exception ex)
        {
            // Failures are only printed; the client then gets no reply text.
            System.out.println("Exception is "+ex);
        }
    }

    // Read the message and send appropriate responses.
    private String getResponse(String request)
    {
        // One fixed reply per supported message id; the switch below maps each id to an index
        // here, for example id 10 to resp[3].
        String[] resp = new String[23];
        String response = "";
        StringTokenizer strTok=null;
        // These defaults keep the result defined for short requests: with no second field the id
        // stays 0, which selects no reply.
        String messageID="0";
        // Stays empty when the request has fewer than five fields, so the ClientData placeholder
        // is then replaced by nothing.
        String reqRefKey="";
        int msgIdNbr=0;

        // Any failure below, such as a non-numeric id or a field shorter than its two quotes, goes
        // to the catch and leaves response as it stood.
        try
        {
            // Responses where clientData is required
              resp[0]="\"epins\",\"01\",\"5550100101\",\"01\",\"ClientData\",\"HostData\",\"0\",\"0\",\"28\",\"1\",\"1\",\"10/01/1997\",\"12345\"";
              resp[1]="\"epins\",\"2\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\",\"28\",\"1\",\"1\",\"10/01/1997\",\"12345\"";
              resp[2]="\"epins\",\"03\",\"5550100101\",\"01\",\"ClientData\",\"HostData\",\"0\",\"0\",\"23\",\"03/03/2005\",\"11:20:19\"";
              resp[3]="\"epins\",\"10\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\",\"45\",\"1575.25\",\"03/04/2005\",\"1000.00\",\"02/11/2005\"";
              resp[4]="\"epins\",\"11\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"\",\"9\",\"1122.50\"";
              resp[5]="\"epins\",\"20\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\",\"12\",\"03/04/2005\"";
              resp[6]="\"epins\",\"21\",\" 5550100202\",\"3\",\"ClientData\",\"HostData\",\"0\",\"0\",\"0\"";
              resp[7]="\"epins\",\"22\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\",\"3\",\"1\"";
              resp[8]="\"epins\",\"23\",\" 5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\",\"0\"";
              resp[9]="\"epins\",\"24\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\", \"49\",\"02/02/2005\",\"11:20:19\",\"15.33\",\"3\",\"04/05/2005\"";
              resp[10]="\"epins\",\"30\",\"5550100101\",\"01\",\"ClientData\",\"HostData\",\"0\",\"0\",\"0\"";
              resp[11]="\"epins\",\"31\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\",\"0\"";
              resp[12]="\"epins\",\"32\",\"5550100101\",\"01\",\"ClientData\",\"HostData\",\"0\",\"0\",\"0\"";
              resp[13]="\"epins\",\"40\",\"12345\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\",\"57\",\" 5550100101\",\"1\",\"1\",\"1\",\"demouser\",\"10/01/1997\",\"12345\"";
              resp[14]="\"epins\",\"41\",\"5550100101\",\"01\",\"ClientData\",\"HostData\",\"0\",\"0\", \"171\",\"4897552\",\"50.45\",\"02/04/2005\", \"03/04/2005\",\"02/01/2005\",\"11:20:19\",\"15.33\",\"3\",\"04/05/2005\",\"RP005\",\"AT&T\",\"Pri5\",\"A0013\",\"5550100202\",\"100.00\",\"02/10/2005\",\"5550100101\"";
              resp[15]="\"epins\",\"42\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\",\"16\",\"1\",\"5550100101\"";
              resp[16]="\"epins\",\"43\",\"12345\",\"02\",\"ClientData\",\"HostData\",\"0\",\"0\", \"27\", \"5550100303\",\"27\",\"581\",\"2\"";
              resp[17]="\"epins\",\"44\",\"5550100101\",\"01\",\"ClientData\",\"HostData\",\"0\",\"0\", \"171\",\"5550100303\",\"555-55-5555\",\"\",\"Mr.\",\"Alex\",\"Sample\",\"R.\",\"10-03-1945\",\"\",\"M\",\"100 Main St.\",\"\",\"\",\"Tulsa\",\"OK\",\"USA\",\"74133\",\"\",\"9185550001\",\"9185552001\",\"\",\"\",\"6655512\"";
              resp[18]="\"epins\",\"45\",\"5550100101\",\"01\",\"ClientData\",\"HostData\",\"0\",\"0\", \"93\",\"RP0005\",\"5.00\",\"1.25\",\"120\",\"3\",\".50\",\".50\",\".15\",\"10\",\"15\",\"4\",\"AT04\",\"LDAT02\",\"5550100101\"";
              resp[19]="\"epins\",\"46\",\"5550100202\",\"3\",\"ClientData\",\"HostData\",\"0\",\"0\", \"138\",\"DP055\",\"1000.00\",\"A\",\"02/01/2005\",\"03/01/2005\",\"02/02/2005\",\"12:30:44\",\"6998532\",\"A2254\",\"980102\",\"0\",\"30\",\"RP008\",\"AB67XZ\",\" 5550100303\"";
              resp[20]="\"epins\",\"47\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\", \"180\",\"2\",\" 12/11/1997\",\" 15:44:10\",\"0\",\"5550100101\",\"call A. Tester Tue.\",\"03/03/2005\",\"11:20:19\",\"2\",\"OP-43\",\"Pat Example\",\" Fax report\",\" 12/11/1997\",\" 15:44:10\",\"5\",\"OP-27\",\" B. Example\"";
              resp[21]="\"epins\",\"48\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\", \"174\",\"1\",\"01/12/2005\",\"10:22:01\",\"0\",\"5550100101\",\"6675558989\",\"5550100202\",\"01/12/2005\",\"10:22:01\",\"01/12/2005\",\"10:27:33\",\"332\",\"1\",\"0\",\"1\",\"1\",\"51\",\"2\",\"10.60\",\"104.40\",\"93.80\"";
              resp[22]="\"epins\",\"71\",\"5550100101\",\"1\",\"ClientData\",\"HostData\",\"0\",\"0\", \"174\",\"000000123\",\"80\"";

            // Gets Message Id and ClientData
            strTok = new StringTokenizer(request,",");
            // Field 1 is skipped, field 2 is the quoted message id, fields 3 and 4 are skipped and
            // field 5 is the quoted reference key; the split happens at every comma, even one
            // inside quotes.
            if(strTok.hasMoreTokens())
            {
                strTok.nextToken();
                if(strTok.hasMoreTokens())
                {
                    messageID = strTok.nextToken();
                    // Drops the first and last characters, the quotes: "01" becomes 01, which
                    // parses to 1 and selects resp[0], the same as "1".
                    messageID = messageID.substring(1,(messageID.length()-1));
                    // A blank id falls back to 0, which the switch maps to no reply.
                    messageID = ((messageID == null) ||(messageID.trim().length()==0)?"0":messageID);
                    // A non-numeric id throws here, so the rest is skipped and the reply stays
                    // empty.
                    msgIdNbr = Integer.parseInt(messageID);
                }
                if(strTok.hasMoreTokens())
                    strTok.nextToken();
                if(strTok.hasMoreTokens())
                    strTok.nextToken();
                if(strTok.hasMoreTokens())
                {
                    reqRefKey = strTok.nextToken();
                    // The quotes are stripped the same way; this value replaces ClientData in the
                    // reply.
                    reqRefKey = reqRefKey.substring(1,(reqRefKey.length()-1));
                }
            }

            // Ids must match exactly; any id not listed, such as 4 or 12, falls to default.
            switch(msgIdNbr)
            {
                case 1 :response = resp[0];
                            break;
                case 2 :response = resp[1];
                            break;
                case 3 :response = resp[2];
                            break;
                case 10 :response = resp[3];
                            break;
                case 11 :response = resp[4];
                            break;
                case 20 :response = resp[5];
                            break;
                case 21 :response = resp[6];
                            break;
                case 22 :response = resp[7];
                            break;
                case 23 :response = resp[8];
                            break;
                case 24 :response = resp[9];
                            break;
                case 30 :response = resp[10];
                            break;
                case 31 :response = resp[11];
                            break;
                case 32 :response = resp[12];
                            break;
                case 40 :response = resp[13];
                            break;
                case 41 :response = resp[14];
                            break;
                case 42 :response = resp[15];
                            break;
                case 43 :response = resp[16];
                            break;
                case 44 :response = resp[17];
                            break;
                case 45 :response = resp[18];
                            break;
                case 46 :response = resp[19];
                            break;
                case 47 :response = resp[20];
                            break;
                case 48 :response = resp[21];
                            break;
                case 71 :response = resp[22];
                        	break;

                default:response = "";
            }

            // Change client data
            if((!response.equals(""))&&(response.trim().length()>0))
            {
                // one ends just before ClientData and two starts at the quote that closes it, so
                // only the placeholder text is swapped. For id 22 with fifth field "R7", the reply
                // reads ...,"1","R7","HostData",...
                String one = response.substring(0,response.indexOf("ClientData"));
                String two = response.substring(response.indexOf("\",\"HostData"),response.length());
                response = one + reqRefKey + two;
            }
        }
        catch(Exception exp)
        {
            // The current response is still returned after this, so a failed parse yields an empty
            // reply.
            System.out.println("EXP : BCGIServerSimulator :: getResponse(String) "+exp);
        }
        // if no response matches the message id then an empty string is sent
        System.out.println("At server before sending response: "+response);
        // An empty string here means the client receives nothing but the flush.
        return response;
    }

}
