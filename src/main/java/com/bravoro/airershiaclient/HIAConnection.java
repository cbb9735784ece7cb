/*
 * Wraps one Telnet session to a server that answers line-based requests: the constructor connects,
 * logs in with an LI request and numbers the connection, and then callers send a request with
 * write and collect the reply with read. A reply is gathered line by line until a line holding
 * "ERROR:" arrives or the stream ends. Whoever takes the connection sets the busy flag, and read
 * clears it. Failures are logged and turned into a disconnected state rather than thrown, so
 * callers must check isConnected.
 */
package com.bravoro.airershiaclient;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;

import org.apache.commons.net.telnet.TelnetClient;
import org.apache.log4j.Logger;

public class HIAConnection extends TelnetClient {
    static Logger Log = Logger.getLogger(HIAConnection.class);
    private boolean busy = false;
    private boolean loggedIn = false;
    private String username = "";
    private String ipAddress = "";
    private int hiaConnectionId;
    private int portNbr;	
    private OutputStream output = null;
    private BufferedReader input = null;
    /**
     * Shared by all instances; each instance that connects takes the next value, so ids run 1, 2,
     * 3 in connect order.
     */
    private static int newConnId = 0;

    /**
     * Exceptions from connecting or logging in are caught and logged, so the new object may be
     * unconnected, or connected but not logged in.
     */
    public HIAConnection(String ipAddress,int portNbr,String username, String password) throws IOException {
		try{
	    this.username = username;
		this.ipAddress = ipAddress;
		this.portNbr = portNbr;
	    this._timeout_ = SystemVariables.HIA_RESPONSE_TIME_OUT;
	    setReaderThread(false); // the timeout is for a reply: a reader thread would also time out an idle connection and fail its next request
	    this.connect(ipAddress,portNbr);
	    if(isConnected() == true) {
		input = new BufferedReader(new InputStreamReader(this.getInputStream()));
		output = this.getOutputStream();		
		hiaConnectionId = ++newConnId;
				login(password);
	    }		
		}catch(Exception exp) {
			 Log.error("Exception in airershiaclient.HIAConnection Ctor"+Utilities.getStackTraceAsString(exp));
			}
    }

    public int getId() {
    	return hiaConnectionId;
    }

    public boolean isBusy() {
    	return busy;
    }
    
    public boolean isFree() {
    	return !busy;
    }

    public void setBusy() {
        busy = true;
    }
    
    public void setFree() {
        busy = false;
    }

    public boolean write(byte[] outData) {
	try {
	    int index = 0;
	    // An empty array writes nothing and still returns true.
	    if(outData.length > 0) {
		while(index < outData.length)
		    output.write(outData[index++]);
		output.flush();
		// A new reader is built over the stream after each send, so read starts with an empty
		// buffer and does not see lines the earlier reader had buffered.
		input = new BufferedReader(new InputStreamReader(this.getInputStream()));
	    }
	} catch(IOException exp) {
	    try {
			_isConnected_= false;
			Log.error("Exception while writing airershiaclient.HIAConnection.write(byte[])");
			return false;
		    } catch(Exception innerExp) {
			try {
			    Log.debug("Exception while disconnecting airershiaclient.HIAConnection.write(byte[])"+Utilities.getStackTraceAsString(innerExp));
			    return false;
			} catch(Exception ex) {
			    Log.error("Exception in while throwing innnerExp airershiaclient.HIAConnection.write(byte[])"+Utilities.getStackTraceAsString(ex));
			}
	}
	}
	return true;
    }

    public boolean write(String outData) {
	try {
	    // Each request ends in exactly one newline, e.g. "  LO USER=a " becomes "LO USER=a\n";
	    // since .* does not cross that newline, the masking below keeps it.
	    outData = outData.trim() + "\n";
	    // the password of a login request is masked in the log
	    Log.debug("Written out data : "+outData.replaceAll("PASSWORD=.*", "PASSWORD=****")+"  < TIME > : "+(new Date()));
	    return write(outData.getBytes());
	} catch(Exception exp) {
	    try {
		_isConnected_ = false;
		disconnect();
	    } catch(Exception innerExp) {
		Log.error("Exception while disconnecting airershiaclient.HIAConnection.write(String)"+Utilities.getStackTraceAsString(innerExp));
	    }
	    Log.error("Exception in airershiaclient.HIAConnection.write(String)"+Utilities.getStackTraceAsString(exp));
	    return true;
	}
    }
    
    public String read() {
    String line = "";
    String response = "";	
    boolean terminalFlag = false;	
    try {
	    // Blank lines are skipped, and each kept line is trimmed and prefixed with a newline, so
	    // "A", "", "ERROR: 0" yields "\nA\nERROR: 0".
	    while(isConnected() == true) {
	    	line = input.readLine();
			if(line == null) {	// closed by the server: the next request finds the connection down and reconnects
				_isConnected_ = false;
				try { disconnect(); } catch(IOException ignore) {}
				break;
			}
			line = line.trim();
			if(line.length() <= 0)
		    	continue;
			response = response +"\n"+ line;
		    if(line.indexOf("ERROR:") != -1)
		    	break;
	    }
	    Log.debug ("Response received, length : "+response.length()+"  < TIME > : "+(new Date()));			
		return response;
	} catch(IOException exp) {
			try {
				_isConnected_ = false;						
				disconnect();
				Log.debug("Looks like there is read exception..: So trying to reconnect using reloadServerDetails");
				HIAConnector.getInstance().reloadServerDetails(); 
			} catch(Exception innerExp) {
				Log.error("Exception while disconnecting airershiaclient.HIAConnection.read()"+Utilities.getStackTraceAsString(innerExp));
			}
			Log.error("Exception in airershiaclient.HIAConnection.read()"+Utilities.getStackTraceAsString(exp));
		} finally {
			// Every read, including a failed one, frees the connection, so a holder from the pool
			// gives it back by reading its reply.
			setFree();
		} 
		return response;
	}

    private void login(String password) {
	try {
	    String loginreq="";
	    loginreq="LI ";
	    loginreq = loginreq+"USER"+"="+username+" ";
	    loginreq = loginreq+"PASSWORD"+"="+password;
	    write(loginreq);
	    String response = "";
	    response = read();
	    // Login counts only when the parsed reply's ERROR entry equals "0", ignoring case;
	    // otherwise the connection stays open but not logged in.
	    Hashtable ht = HIAResponseHandler.parseResponse(response);
	    String errorCode = (String)ht.get("ERROR");
	    if(errorCode != null && errorCode.equalsIgnoreCase("0")) {
		loggedIn = true;
	    }
	} catch(Exception exp) {
	    try {
			_isConnected_ = false;			
		    disconnect();
	    } catch(Exception innerExp) {
             Log.error("Exception while disconnecting airershiaclient.HIAConnection.login()"+Utilities.getStackTraceAsString(innerExp));
	    }
         Log.error("Exception in airershiaclient.HIAConnection.login()"+Utilities.getStackTraceAsString(exp));
	}
    }


    public void logout() {
	try {
	    // LO is sent only after a successful login, but the reply is read and the socket closed
	    // either way.
	    if(loggedIn) {
		String logoutreq="";
		logoutreq="LO ";
		logoutreq = logoutreq+"USER"+"="+username;
		write(logoutreq);
	    }
	    String response = "";
	    response = read();
	    Hashtable ht = HIAResponseHandler.parseResponse(response);
	    String errorCode = (String)ht.get("ERROR");
	    if(errorCode != null && errorCode.equalsIgnoreCase("0")) {
		loggedIn = false;
	    }
	    disconnect();
	} catch(Exception exp) {
	    Log.error("Exception in airershiaclient.HIAConnection.logout(HIAConnection)"+Utilities.getStackTraceAsString(exp));
	}
	loggedIn = false;
	_isConnected_ = false;	
    }

    public String toString() {
	String str = "";
	try {
            str =  "HIAConnection @ "+Integer.toHexString(hashCode()) +" [ " +ipAddress + ":" +portNbr+", Connection Id : "+hiaConnectionId+" ] ";
	} catch(Exception exp) {
	    Log.error("Exception in airershiaclient.HIAConnection.toString()"+Utilities.getStackTraceAsString(exp));
	}
	return str;
    }
}
