/*
 * Runs a blocking TCP listener for IVR clients and keeps its state in static fields shared by
 * every caller. start() first calls stop() to release any earlier listener, loads the port from
 * the database (falling back to 9002) and opens a ServerSocket. It then loops, wrapping each
 * accepted socket in an IVRServerConn, handing it to InfoLoader.ivrPool and recording it in
 * sockVec. stop() closes the listener, which makes the blocked accept in start() throw and end the
 * loop, and marks the "IVR" interface state "N". getAllActiveClients and disconnectUser walk
 * sockVec to report client sockets or close one by address and port.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.utilities.InfoLoader;

import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AirERSIVRServer  {
    // Attributes
    static Logger Log = Logger.getLogger(AirERSIVRServer.classAirERSIVRServer == null ? (classAirERSIVRServer = classForName("com.bravoro.ivrinterface.AirERSIVRServer")) : AirERSIVRServer.classAirERSIVRServer);
    private static ServerSocket ss = null;
    private static String ipAddress = "";
    private static int port;
    public static boolean serverStopFlag = true; // Set to false when the server is stopped.
    /**
     * Accepted client sockets are added by start(), removed singly by removeFromSockVector or
     * disconnectUser, and cleared wholesale by close().
     */
    public static Vector sockVec = new Vector(); // This keeps all the active sockets.
    
	/**
	Reads the IVR server address and port from T_TRANSPORT_CONECTION_DETAILS,
	falling back to localhost:9002.
	*/
    private static void getConnectionHeaders() {
		ResultSet rs	= null;
		Statement stmt	= null;
		Connection conn = null;
		
		try {
			// Defaults are set before the query so that localhost:9002 stays in effect when no row
			// matches.
			ipAddress = "localhost";
			port = 9002; // ERS IVR Port
			conn = DBConnection.getConnection();
			StringBuffer sql = new StringBuffer(0);
			sql.append(" SELECT C_IPADDRESS, C_PORTNBR				" );
			sql.append(" FROM 	T_TRANSPORT_CONECTION_DETAILS		" );
			sql.append(" WHERE 	C_CONNECTION_ID  = '1005'			" );
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql.toString());
			if (rs.next()) {
				ipAddress = Utilities.getValidData(rs.getString(1),"string");
				// A non-numeric port makes parseInt throw, and the catch then restores both
				// defaults, including an address already read from the row.
				port = Integer.parseInt(Utilities.getValidData(rs.getString(2),"string").trim());
			}
			Log.info("Port Number : " + port);
		} catch (Exception exp) {
			Log.error("BCGIInterfaceConnector :: getConnectionHeaders()"+exp);
			ipAddress = "localhost";
			port = 9002; // ERS IVR Port
		} finally {
			DBConnection.closeConnection(rs,stmt,conn,"");
		}
    }

    public static String getIPAddress() {
	// ipAddress starts as "", so the first call runs the database lookup; the listener binds on
	// the port alone, so this address is only reported, not used to bind.
	if(ipAddress == null || ipAddress.trim().length() == 0) {
	    getConnectionHeaders();
	}
	return ipAddress;
    }

    public static int getPort() {
		// No lazy load happens here: the value is 0 until getConnectionHeaders has run through
		// start() or getIPAddress().
		return port;
    }
    
    // This stops the server, closes the server socket and clears the list of
    // client sockets.
    public static void stop() {
		serverStopFlag = false;
		close();
		InfoLoader.updateInterfaceState("IVR", "N");
    }

    // This is the server socket closing method
    public static void close() {
	try {
	    // With no listener open, nothing happens and sockVec is not cleared; client sockets are
	    // dropped from the list but not closed here.
	    if (ss != null) {
			ss.close();
			ss = null;
			sockVec.removeAllElements();
	    }
	} catch (Exception exp) {
	    Log.error("Error in while closing AirERSIVR Server Socket." + exp);
	    // ss is dropped even when close fails, so the next start() opens a fresh socket; sockVec
	    // keeps its entries in that case.
	    ss = null;
	}
    }


    public static void start() {
	ServerSocket serverSocket = null;
	// This tries to create a server socket. If it is successful, starts the server.
	try {
	    // Releases any earlier listener so the port can be bound again; this briefly sets the
	    // interface state to "N" before it is set to "Y".
	    stop();
	    serverStopFlag = true;
	    getConnectionHeaders();
	    // The local copy lets the catch and finally blocks check whether ss still refers to this
	    // call's listener, so a listener opened by a later start() is not closed here.
	    ss = serverSocket = new ServerSocket(port);
		InfoLoader.updateInterfaceState("IVR", "Y");
	    Log.error("AirERSIVR Server Started At Port Number." + port +" : " + ss.getLocalPort());

	    // Main Server Loop, which makes the server run.
	    while (true) {
		// accept() blocks; the loop ends only through an exception, for example when stop() closes
		// ss from another thread.
		Socket s = ss.accept();
		
		// create an IVRServerConn object to process the client request.
		IVRServerConn clientConn = new IVRServerConn(s);
		InfoLoader.ivrPool.assign(clientConn);

		sockVec.add(s);
	    }
	} catch (Exception exp) {
	    Log.error("AirERSIVRServer :: start() Error in starting AirERSIVR Server."+exp);
		if (ss == serverSocket) {
		InfoLoader.updateInterfaceState("IVR", "N");
		}
	} finally {
	    try {
		if (ss == serverSocket) {
		close();
		InfoLoader.updateInterfaceState("IVR", "N");
		}
	    } catch (Exception exception) {
		Log.error("AirERSIVRServer :: start() Error in finally."+exception);
	    }
	}
    }

    // Removes the specified socket connection from the vector
    public static void removeFromSockVector(Socket s) {
	try {
	    // Removes the first occurrence; a socket that is not in the list leaves it unchanged.
	    sockVec.remove(s);
	} catch (Exception exp) {
	    Log.error("AirERSIVRServer :: removeFromSockVector(Socket) Error in removing socket from Vector." + exp);
	}
    }

    // Returns all the active client connections in a Vector
    public static Vector getAllActiveClients(){
	Vector activeClientsVt = new Vector();
	try{
	    Enumeration _elements = sockVec.elements();
	    while(_elements.hasMoreElements()){
	    	Socket socketTemp  = (Socket)_elements.nextElement();
	    	AirManageDetails obj = new AirManageDetails();
	    	// Each entry records the remote host address and port as strings.
	    	obj.CONNECTION_ADDRESS = socketTemp.getInetAddress().getHostAddress();
	    	obj.PORTNBR = socketTemp.getPort() + "";
	    	activeClientsVt.addElement(obj);
		}
		// If an exception occurs mid-walk, the list built so far is still returned below.
		return activeClientsVt;
	    }
	    catch(Exception exp){
		Log.error(Utilities.getStackTraceAsString(exp) +"\n"+"at IVRInterface::IVRServerConn.getAllActiveClients()");
	    }
	    return activeClientsVt;
    }

    // Disconnects the specified client from the server
    public static void disconnectUser(String ipAddress,String port){
	try{
	    Enumeration _enum = sockVec.elements();
	    String tempIp = "";
	    String tempPort = "";
	    while(_enum.hasMoreElements()){
	    	Socket socketTemp  = (Socket)_enum.nextElement();
	    	tempIp = socketTemp.getInetAddress().getHostAddress();
	    	tempPort = socketTemp.getPort() + "";
	    	if(tempIp.equalsIgnoreCase(ipAddress) && tempPort.equalsIgnoreCase(port)){
	    		try{
	    			socketTemp.close();
	    			sockVec.remove(socketTemp);
	    			// Stops at the first match; if close throws, the socket stays in the list and
	    			// the search continues.
	    			return;
	    		}
	    		catch(Exception exp){
	    			Log.error(Utilities.getStackTraceAsString(exp) +"\n"+ "Error While closing socket in IVRInterface::AirERSIVRServer.disconnectUser(String ipAddress, String port)");
	    		}
	    	}
	    }
	}
	catch(Exception exp){
	    Log.error(Utilities.getStackTraceAsString(exp) +"\n"+ "Error While closing socket(Outer catcher) in IVRInterface::AirERSIVRServer.disconnectUser(String ipAddress, String port)");
	}
    }
    static Class classAirERSIVRServer;	

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError so the static logger initializer
     * needs no checked handling.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}
