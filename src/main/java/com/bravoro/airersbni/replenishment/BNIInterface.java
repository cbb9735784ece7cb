package com.bravoro.airersbni.replenishment;

import com.bravoro.airersbni.common.BNIConstants;
import com.bravoro.airersbni.common.BNIReturnMessage;
import com.bravoro.common.Utilities;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.utilities.InfoLoader;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This is the server program that listens on a TCP port for client requests. The server handles each client in a seperate thread
 */
public class BNIInterface
{
	static Logger Log = Logger.getLogger(BNIInterface.class);
	public static ServerSocket bniServerSocket=null;
	/**
	 * True while the accept loop in start() should keep running. stop() clears it and start() sets
	 * it again, so the server can be restarted.
	 */
	public static boolean serverStopFlag=true;
	public static Vector sockVec = new Vector();

	/**
	 * Closes the server socket - called during the shutting down process.
	 */
	public static void stop()
	{
		// The flag is cleared before the socket is closed. Closing makes the blocked accept()
		// throw, and the loop must already see false when it continues, so it exits instead of
		// running on with a null socket.
		serverStopFlag=false;
		close();
		InfoLoader.updateInterfaceState("BNI", "N");
	}
	/** 
	 * Closes the server socket
	 */
	public static void close()
	{
		try
		{
			if(bniServerSocket!=null)
			{
				bniServerSocket.close();
				// Set to null so close() can be called again harmlessly, and so the accept loop
				// skips accept() once the socket is gone.
				bniServerSocket = null;
			}
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"BNIInterface::BNIInterface.stop ()");

		}
	}
	/**
	 * Starts the server. After the server is started then it loads the return messages into memory and
	 * listens for client connection requests and handles each request with seperate thread.
	 * @see BNIUtil#isValidConnection
	 */
	public static void start()
	{
		BNIIntListener bniIntListener;
		try
		{
			// Distributor connection details are loaded before the server's own entry, which
			// carries the listening port, is read from them.
			BNIUtil.loadDistributorConnectionDetails((short)160, null);
			BNIConstants.connectionHt = BNIUtil.getTransactionConnectionDetails(BNIConstants.BNI_SERVER_CONNECTION_ID);//PortNBR

			serverStopFlag=true;
			// A missing PORTNBR entry or a non-numeric value throws here. The outer catch logs it
			// and marks the interface as "N".
			int port = Integer.parseInt((BNIConstants.connectionHt.get("PORTNBR")).toString());
			Log.debug("In BNIInterface of start method port number is = "+port);
			bniServerSocket = new ServerSocket(port);
			// The interface is marked "Y" only after the port is bound. Return messages are loaded
			// before the first client is accepted.
			InfoLoader.updateInterfaceState("BNI", "Y");
			BNIReturnMessage.loadReturnMessages();
			Socket bniClientSocket = null;
			while(true && serverStopFlag)
			{
				if(bniServerSocket !=null)
				{
					try
					{
						bniClientSocket = bniServerSocket.accept();

					}
					catch(Exception e)
					{
						Log.error(Utilities.getStackTraceAsString(e)+"\n"+"BNIInterface::BNIInterface.start () accept");
						// An accept failure, including the one caused by close() during stop(),
						// goes back to the loop condition. This is how shutdown leaves the loop.
						continue;
					}
					// Only connections passing this check are handed to the thread pool, each with
					// its own listener.
					if (BNIUtil.isValidConnection(bniClientSocket))
					{
						bniIntListener = new BNIIntListener(bniClientSocket);
						InfoLoader.threadPool.assign(bniIntListener);   
					}
				}
			}
			// wait until all client sockets are released
			while(sockVec.size()>0)
				Thread.sleep(10);
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"BNIInterface::BNIInterface.start ()");
			InfoLoader.updateInterfaceState("BNI", "N");


		}
	}
	/**
	 * List all the active client
	 */
	public static Vector getAllActiveClients()
	{
		Vector activeClientsVt = new Vector();
		try
		{
			// The size is read once and null entries are skipped. The address and port strings
			// built here are the form disconnectUser() matches against.
			int sockVecSize = sockVec.size();
			for (int index = 0; index < sockVecSize; index++)
			{				
				Socket socketTemp = (Socket)sockVec.elementAt(index);
				if(socketTemp != null)
				{
					AirManageDetails obj= new AirManageDetails();
					obj.CONNECTION_ADDRESS = socketTemp.getInetAddress().getHostAddress();
					obj.PORTNBR = socketTemp.getPort() + "";
					activeClientsVt.addElement(obj);
				}
			}
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"in finally at BNIInterface::BNIIntListener.getAllActiveClients()");
		}
		return activeClientsVt;
	}
	/**
	 * Loads the distributor's connection details
	 * @param dbAction
	 * @param newVt
	 */
	public static void reloadDistributorConnectionDetails(short dbAction, Vector newVt)
	{
		try
		{
			BNIUtil.loadDistributorConnectionDetails(dbAction, newVt);
		}
		catch (Exception exp)
		{
		}
	}
	
	/**
	 * Marks the client as inactive
	 * @param connId
	 */
	public static void suspendClient(String connId)
	{
		try
		{
			BNIUtil.setClientActiveStatus(connId, false);
		}
		catch (Exception exp)
		{
		}
	}
	/**
	 * Marks the client as active
	 * @param connId
	 */
	public static void wakeUpClient(String connId)
	{
		try
		{
			BNIUtil.setClientActiveStatus(connId, true);
		}
		catch (Exception exp)
		{
		}
	}
	/**
	 * Closes and removes the first socket whose host address and port equal the given strings,
	 * ignoring case. Nothing happens if none matches.
	 */
	public static void disconnectUser(String ipAddress, String port)
	{
		try
		{
			Socket socketTemp;
			Enumeration elements = sockVec.elements();
			String tempIp = "", tempPort = "";
			while (elements.hasMoreElements())
			{
				socketTemp=(Socket) elements.nextElement();
				tempIp = socketTemp.getInetAddress().getHostAddress();
				tempPort = socketTemp.getPort() + "";
				if(tempIp.equalsIgnoreCase(ipAddress) && tempPort.equalsIgnoreCase(port))
				{
					try
					{
						// If close() throws, the socket stays in sockVec and the search moves on
						// to the next entry.
						socketTemp.close();
						sockVec.remove(socketTemp);
						// Iteration stops right after the removal, so the enumeration is never
						// advanced over the changed vector.
						break;
					}
					catch (Exception exp)
					{
						Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"Error While closing socket in BNIInterface::disconnectUser(String ipAddress, String port)");
					}
				}
			}
		}
		catch (Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"Error While closing socket" +
			"(Outer catcher) in BNIInterface::disconnectUser(String ipAddress, String port)");
		}
	}
}
