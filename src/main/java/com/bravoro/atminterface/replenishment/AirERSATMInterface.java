/*
 * Runs the ATM TCP server as static state. start() loads the connection details for
 * ATMConstants.ATM_SERVER_CONNECTION_ID, listens on their PORTNBR and hands each accepted socket
 * to an AirERSATMIntListener on InfoLoader.threadPool while serverStopFlag stays true. stop()
 * clears the flag and closes the server socket; closing makes a blocked accept() throw, which ends
 * start() through its catch block. sockVec holds the open client sockets: listeners add and remove
 * their own, and getAllActiveClients and disconnectUser read it. Interface state "ATM" becomes "Y"
 * once listening and "N" on stop or on any exception in start().
 */
package com.bravoro.atminterface.replenishment;

import com.bravoro.common.Utilities;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.utilities.InfoLoader;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AirERSATMInterface
{

    static Logger Log = Logger.getLogger(AirERSATMInterface.class);
    /**
     * Non-null only while listening; close() sets it back to null, so a second close does nothing.
     */
    public static ServerSocket atmServerSocket = null;

    /**
     * Checked by the accept loop before each accept; stop() sets it false and start() sets it
     * true.
     */
    public static boolean serverStopFlag = true;

    /**
     * Holds client Sockets; Vector methods are synchronized, so listener threads add and remove
     * while these static methods read it.
     */
    public static Vector sockVec = new Vector();
    /**
     * This method stops the ATM server.
     *
     */
    public static void stop()
    {
        // The flag is cleared before closing so that, if accept returns a socket at that moment,
        // the loop ends instead of accepting again.
        serverStopFlag = false;

        close();

        InfoLoader.updateInterfaceState("ATM", "N");
    }

    /**
     * This method closes the server socket.
     */
    public static void close()
    {
        try
        {
            if(atmServerSocket != null)
            {
                atmServerSocket.close();
                atmServerSocket = null;

                Log.error("ATM Server stopped ");
            }
        }
        catch(Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"+"ATMInterface::AirERSATMInterface.stop ()");
        }
    }
    /**
     * This method starts the ATM server.
     *
     */
    public static void start()
    {
        try
        {
           	// BANK_ID is set even when PORTNBR is absent; in that case no socket is opened and
           	// control goes straight to the drain loop.
           	ATMConstants.connectionHt = ATMUtil.getTransactionConnectionDetails(ATMConstants.ATM_SERVER_CONNECTION_ID);
           	ATMConstants.BANK_ID = (String)ATMConstants.connectionHt.get("BANKID");
           	if(ATMConstants.connectionHt.containsKey("PORTNBR"))
           	{
	
		        AirERSATMIntListener airERSATMIntListener = null;
				int port = Integer.parseInt(ATMConstants.connectionHt.get("PORTNBR").toString());
		        // Binding throws if the port cannot be used, and the catch then marks the
		        // interface "N".
		        atmServerSocket = new ServerSocket(port);
		        serverStopFlag =true;

		        Log.error("ATM Server started at port : " +port);
		        InfoLoader.updateInterfaceState("ATM", "Y");
		        
	            //Loading ATM return message
			    ATMReturnMessage.loadReturnMessages();
		        
		        while(serverStopFlag)
		        {
					// Blocks until the next client arrives; after close() this throws and leaves
					// through the catch.
					Socket atmClientSocket = atmServerSocket.accept();
				
					// The listener adds the socket to sockVec in its constructor, before the pool
					// runs it.
					airERSATMIntListener = new AirERSATMIntListener(atmClientSocket);
	
		         	InfoLoader.threadPool.assign(airERSATMIntListener);

					
		        }
			}
			// Reached when the accept loop ends without an exception or no port is configured;
			// polls every 10 ms until every listener has removed its socket.
			while(sockVec.size() > 0)
			{
				Thread.sleep(10);
			}
        }
        catch(Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"+"ATMInterface::AirERSATMInterface.start ()");
            InfoLoader.updateInterfaceState("ATM", "N");
        }
    }

    /**
     * This method returns the clients connected to the ATM server.
     * @return
     */
    public static Vector getAllActiveClients()
    {
        Vector activeClientsVt = new Vector();
        try
        {
            // Size is read once; if a socket is removed meanwhile, elementAt can throw, and the
            // catch then returns the clients gathered so far.
            int sockVecSize = sockVec.size();
            for(int index = 0; index < sockVecSize; index++)
            {
                Socket socketTemp = (Socket)sockVec.elementAt(index);

                if(socketTemp != null)
                {
                    AirManageDetails obj = new AirManageDetails();
                    obj.CONNECTION_ADDRESS = socketTemp.getInetAddress().getHostAddress();
                    obj.PORTNBR = socketTemp.getPort()+"";
                    activeClientsVt.addElement(obj);
                }
            }

            return activeClientsVt;
        }
        catch(Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"+"at ATMInterface::AirERSATMInterface.getAllActiveClients()");
        }

        return activeClientsVt;
    }

    /**
     * This method disconnects the client connected from the given address and port.
     * @param ipAddress
     * @param port
     *
     */
    public static void disconnectUser(String ipAddress, String port)
    {
        try
        {
            Enumeration _enum = sockVec.elements();
			Socket socketTemp = null;
			String tempIp = "";
            String tempPort = "";
            
            while(_enum.hasMoreElements())
            {
                socketTemp = (Socket)_enum.nextElement();
				
                tempIp = socketTemp.getInetAddress().getHostAddress();
                tempPort = socketTemp.getPort() + "";
                
				// Matches on the textual IP and port string; only the first matching socket is
				// closed.
				if(tempIp.equalsIgnoreCase(ipAddress) && tempPort.equalsIgnoreCase(port))
                {
                    try
                    {
                        // Closing makes the listener's blocked read fail, so its finally also
                        // removes the socket; whichever removal runs second finds nothing.
                        socketTemp.close();

						sockVec.remove(socketTemp);
						
                        // Returning right after the removal means the enumeration is not advanced
                        // over the changed Vector.
                        return;
                    }
                    catch(Exception exp)
                    {
                        // If close fails, the search goes on with the remaining sockets.
                        Log.error(Utilities.getStackTraceAsString(exp) + "\n" +	"Error While closing socket in ATMInterface::AirERSATMInterface.disconnectUser(String ipAddress, String port)");
                    }
                }
            }
        }
        catch(Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "Error While closing socket(Outer catcher) in ATMInterface::AirERSATMInterface::disconnectUser(String ipAddress, String port)");
        }
    }

}
