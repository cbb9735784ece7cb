/*
 * Starts the HIA simulator on the port given in the first argument and loads a fixed table of
 * subscriber values. It then accepts connections forever, starting one HIASSListener thread per
 * client. Every listener reads the static table through getValue.
 */
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

public class HIAServerSimulator 
{
	static ServerSocket sock =null;
	static Hashtable htValues = new Hashtable();

	public HIAServerSimulator()
	{
		
	}
	
	public static void main (String args[])
	{
		try 
		{
			System.out.print("Starting Server at port "+args[0]);
			sock = new ServerSocket(Integer.parseInt(args[0]));
			System.out.println(" ......Done.");

			// Filled before the first accept, so no listener can look up a key before the table
			// holds its values.
			loadData();
							
			while (true) 
			{
				Socket client = sock.accept();
				HIASSListener hisSSL = new HIASSListener(client);
				hisSSL.start();
			}
		} 
		catch (Exception exp) 
		{
		    System.out.println("Error in server... Server stopped.");	
		}
		finally
		{
		    try 
		    {
				if (sock != null)
				   sock.close();
		    } 
		    catch (Exception finalIOExp) 
		    {
				System.out.println("Error in server socket Closing..." + finalIOExp);
		    }
		}
	}

	private static void loadData()
	{
		try
		{
			htValues.put("name_first","John");
			htValues.put("service","PPS");
			htValues.put("name_last","Doe");
			htValues.put("address_1","Sample Systems Ltd.");
			htValues.put("address_2","12-3-45/6");
			htValues.put("address_3","Sample Colony, Central Area");
			htValues.put("address_4","Sampletown.");
			htValues.put("zip_code","100001");
			htValues.put("next_state","\"\"");
			htValues.put("date_active","2003-09-04");
			htValues.put("balance","20.00");
			htValues.put("pin","aeiou");
			htValues.put("state","Active");
			htValues.put("date_create","2003-09-24");	
		}
		catch (Exception exp)
		{
		}
	}
	
	public static String getValue(String key)
	{
		String temp = "";
		
		System.out.println("key: "+key);
		System.out.println("htValues: "+htValues);
		
		try
		{	    
			Object value = htValues.get(key.toLowerCase());
			temp = (value == null) ? null : value.toString();
			// Keys are stored in lower case and looked up lower-cased, so "Zip_Code" finds
			// "100001". An absent or empty value becomes two quote characters, "\"\"".
			temp = (temp==null || temp.length()==0)?"\"\"":temp;
		}
		catch (Exception exp)
		{
			System.out.println("Exception ===>>> "+exp);
		}
		
		return temp;
	} 
}
