/*
 * Interactive console client that opens one TCP socket to the host and port named in the PSIConfig
 * resource bundle. It then loops over a menu of BCGI message numbers read from standard input.
 * Each valid choice selects a prebuilt request, which it prints with a timestamp and writes to the
 * socket; "0" ends the loop and any other input shows the menu again. The unused readMessage reads
 * from the same shared input reader that the loop sets up.
 */
package com.bravoro.psinterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

public class PSIClient
{
  private static BufferedReader input = null;
  private static PrintWriter output = null;
  private static String message = "" ;
	

  public static void main(String[] args)
  {
    BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
    try
    {
			// Each request is a list of double-quoted, comma-separated fields whose second field
			// is the message id that the matching menu number selects.
			message = "\"EPINS\",\"10\",\"090000001\",\"01\",\"1234567897890\",\"\",\"\",\"\",\"\",\"\",\"EPINS\"";
			String msg40 = "\"2000\",\"40\",\"0700000002\",\"01\",\"237823651217\",\"\",\"\",\"\"";
			String msg41 = "\"2000\",\"41\",\"0700000001\",\"1\",\"EPINS\",\"\",\"\",\"\"";
      String msg42 = "\"2000\",\"42\",\"0700000001\",\"01\",\"7345602348328\",\"\",\"\",\"\"";
			String msg10 = "\"2000\",\"10\",\"0700000001\",\"1\",\"1136689037\",\"\",\"\",\"\",\"\",\"88680686699016\",\"epins\"";
			String msg11 = "\"2000\",\"11\",\"0700000001\",\"01\",\"4373873798398\",\"\",\"\",\"\",\"\",\"300\",\"2\",\"epins\"";
			String msg21 = "\"2000\",\"21\",\"88634576563808\",\"03\",\"94572795478\",\"\",\"\",\"\",\"\",\"A\"";
			String msg46 = "\"2000\",\"46\",\"88409634513560\",\"03\",\"923483468948\"";
			String msg32 = "\"2000\",\"32\",\"0700000001\",\"01\",\"1916834879\",\"\",\"epins\"";

			// Connect to Module server.
			ResourceBundle psiConfig = ResourceBundle.getBundle("PSIConfig", Locale.ENGLISH);
			// getString throws MissingResourceException if either key is absent, and the outer
			// catch then ends main.
			Socket s = new Socket(psiConfig.getString("IPAddress"), Integer.parseInt(psiConfig.getString("port")));
			// Turns off Nagle's algorithm so each short request is sent at once instead of waiting
			// to be combined with later data.
			s.setTcpNoDelay(true);

      String inputStr = "";
      while( true )
      {
        System.out.println("\n\n|---------------|");
        System.out.println("| BCGI Messages |");
        System.out.println("|---------------|\n");
        System.out.println("10 - Transfer Debit (Send Pin)");
        System.out.println("11 - Pay Account (Using for Promotions and Amount Reversal)");
        System.out.println("21 - Change Debit Status (To change pin status. Presently not implemented) ");
        System.out.println("32 - Unsuspend Account (Un Suspend subscriber) ");
        System.out.println("40 - Get Subscriber ");
        System.out.println("41 - Get Account");
        System.out.println("42 - Get Subscriber Status");
        System.out.println("46 - Get DebitCard (To get pin status. Presently not using) ");
        System.out.println("0  - Exit");
        System.out.print("\nPlease enter a message number : ");

        // At the end of standard input readLine returns null, so equals throws and the outer catch
        // ends the program.
        inputStr = stdin.readLine();
        if(inputStr.equals("10"))
				  message = msg10;
        else if(inputStr.equals("11"))
				  message = msg11;
        else if(inputStr.equals("21"))
				  message = msg21;
        else if(inputStr.equals("32"))
				  message = msg32;
        else if(inputStr.equals("40"))
				  message = msg40;
        else if(inputStr.equals("41"))
				  message = msg41;
        else if(inputStr.equals("42"))
				  message = msg42;
        else if(inputStr.equals("46"))
					message = msg46;
        else if(inputStr.equals("0"))
          break;
				else
        {
          System.out.println("\n\n *** Invalid message number, please try again. ***");
          continue;
        }

	      // The reader and writer are rebuilt each round, but they wrap the same socket streams,
	      // so the connection stays the same.
	      input = new BufferedReader(new InputStreamReader(s.getInputStream()));
				output = new PrintWriter(s.getOutputStream(),true);

				System.out.println("Request to prepaid server    [ " + Calendar.getInstance().getTime() + " ] : " + message);

				// write adds no line terminator, and auto-flush applies only to println, printf
				// and format, so the flush on the next line is what sends the bytes.
				output.write(message);
				output.flush();
      }
    }
    catch(Exception ex)
    { }
  }

  private static String readMessage()
  {
    char[] chrStr = new char[2000];
    String message = "";
    int msgExists=-1;
    try
    {
      do
      {
        chrStr = new char[2000];
        msgExists = input.read(chrStr, 0, 1000);
      }
      while(msgExists == -1);
      message = new String(chrStr);
    }
    catch(IOException exp)
    { }
    return message;
  }

}
