/*
 * Keeps one shared socket link to the interface host and carries traffic both ways. getInstance
 * builds the connector on first use or after the link drops. The constructor reads host and port
 * from the database, opens the socket and starts a listener thread on that same socket. send
 * writes raw bytes to the buffered output stream and, if that throws, opens a fresh connection and
 * retries once. The listener cuts the incoming character stream into messages and passes each
 * complete one to BCGIMessageHandler, whose table getResponseFromMessageHolder later reads by
 * request key.
 */
package com.bravoro.psinterface;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.utilities.InfoLoader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

// Sends messages to the BCGI interface over a socket and
// collects the responses through a listener thread.

public class BCGIInterfaceConnector { 

  /**
   * Caches the Class object so the logger initializer below resolves it only once.
   */
  static Class bcgiInterfaceConnectorClass;

     static Logger Log = Logger.getLogger(bcgiInterfaceConnectorClass == null ? (bcgiInterfaceConnectorClass = loadClassForName("com.bravoro.psinterface.BCGIInterfaceConnector")) : bcgiInterfaceConnectorClass);

	private String port 	= "";
	private String ipAddress = "";
	/**
	 * Static, so every connector and listener share one current socket; a listener sets it back to
	 * null when its own socket closes, which makes isAlive false and lets getInstance rebuild.
	 */
	public static Socket socket;
	private DataOutputStream output = null;

	private static BCGIInterfaceConnector conn = null;

	protected Thread listener = null;
	     
	// called by getInstance and send to open the connection
	private BCGIInterfaceConnector() {
		// I/O and security failures are only logged, so the object is still built with a null
		// socket or output, and isAlive then returns false.
		try {
			// open a socket
			getConnectionHeaders();
			Log.debug("Creating Socket connection to " + ipAddress+":"+port);
			socket = new Socket(ipAddress, Integer.parseInt(port));
			socket.setTcpNoDelay(true);
			// open a writer that will be used to write to the interface.
			// note, the input stream (used to read from the interface)
			// will be opened by the listener.
			output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream() ));
	    InfoLoader.getPrepaidResWaitTime();
      // The listener gets this same socket so it can later tell whether the static socket still
      // refers to it.
      AirERSPrepaidListener airListener = new AirERSPrepaidListener( this, socket);
			Log.debug("Creating Socket connection to " + ipAddress+":"+port);
     airListener.start();
		} catch(IOException exp) {
			BCGIUtil.cWrite(exp, "BCGIInterfaceConnector", "Ctor: Server Connection failed.");
		} catch (SecurityException exp) {
			BCGIUtil.cWrite(exp, "BCGIInterfaceConnector", "Ctor: Server Connection failed Security Exceptions.");
		}
	}

		/**
		 * Reads host and port from the first row for connection id 1004, falling back to the
		 * built-in defaults when no row matches or the query throws; the finally block releases
		 * the result set, statement and connection either way.
		 */
		private  void getConnectionHeaders(){
		ResultSet rs = null;

		Statement stmt = null;
		Connection conn = null;

		try {

			ipAddress = "localhost";
			port = "10400";
			conn = DBConnection.getConnection();

			StringBuffer sql = new StringBuffer(0);
			sql.append(" SELECT C_IPADDRESS, C_PORTNBR\t\t\t\t");
			sql.append(" FROM \tT_TRANSPORT_CONECTION_DETAILS\t\t");
			sql.append(" WHERE \tC_CONNECTION_ID  = '1004'\t\t\t");

			stmt  =  conn.createStatement();
			rs = stmt.executeQuery(sql.toString());
			if(rs.next()) {
				ipAddress = Utilities.getValidData(rs.getString(1),"string");
				port = Utilities.getValidData(rs.getString(2),"string");
			}
		}catch(Exception exp) {
			BCGIUtil.cWrite(exp, "BCGIInterfaceConnector","getConnectionHeaders()");
			ipAddress = "localhost";
			port = "10400";
		}
		finally {
			DBConnection.closeConnection(rs,stmt,conn,"BCGIInterfaceConnector");
		}
		return;
	}
	/**
	 * Checks only that both references are set; it does not probe whether the peer is still
	 * connected.
	 */
	public boolean isAlive(){
		if (socket!=null && output!=null)
			return true;
		else	return false;
	}


	/**
	 * Synchronized so concurrent first callers cannot open two sockets; because the constructor
	 * swallows connection errors, the returned instance may itself not be alive, so callers should
	 * rely on the result of send.
	 */
	public static synchronized BCGIInterfaceConnector getInstance() {

    if( conn == null || !conn.isAlive()) {

      try {
        conn = new BCGIInterfaceConnector();
      } catch (Exception exp) {
        BCGIUtil.cWrite(exp, "BCGIInterfaceConnector","getInstance()");
      }
    } else
    {
      return conn;
    }
    return conn;
	}


	/**
	 * Returns true once the bytes are flushed, and false when there is no connection or the
	 * reconnect attempt fails.
	 */
	public  boolean  send(byte[] sendData) {	
        boolean       retVal = true;
        try {
        	// If the static socket is null this call throws, so a dropped connection goes straight
        	// to the reconnect path below.
        	Log.error("getTcpNoDelay " + socket.getTcpNoDelay());
          if (isAlive()){
    	    Log.error("Sending output to Server :: "+new String(sendData));
            synchronized (output) {
            	Log.error("Before writting -- Senddate Length "+ output.size() + "--" + sendData.length);
                output.write(sendData, 0, sendData.length);
                Log.error("After writting "+ output.size());
                output.flush();
                Log.error("After Flushing " + output.size());
                retVal = true;
            }
          } else {
            retVal = false;
          }
        } catch (Exception exp1) {
          try {
                socket = null;
                output = null;
                // Building a new connector opens a new static socket and starts its listener; only
                // its output stream is taken over here.
                output = new BCGIInterfaceConnector().output;
                if (isAlive()) {
                  Log.error("Sending output to Server In Exception Block:: "+new String(sendData));
                  synchronized (output) {
                    output.write(sendData, 0, sendData.length);
                    output.flush();
                    Log.error("After Flushing in Exception Block" + output.size());
                    retVal = true;
                  }
                } else {
                  retVal = false;
                }
                BCGIUtil.cWrite(exp1,"BCGIInterfaceConnector","send(byte[])");
          }  catch (Exception exp){
            BCGIUtil.cWrite(exp1,"BCGIInterfaceConnector","send(byte[])");
            retVal=false;
          }
        }
        return retVal;
	}

  /**
   * A missing key makes the String copy throw, which is caught, so an empty string means no
   * response has arrived yet.
   */
  public String getResponseFromMessageHolder(String reqRefKey) {
    String temp = "";
    try {
      temp = new String ((String)BCGIMessageHandler.bcgiMessagesHt.get(reqRefKey));
    } catch(Exception exp) {
      BCGIUtil.cWrite(exp,"BCGIInterfaceConnector", "getResponseFromMessageHolder(String)");
      temp = "";
    }
    return temp;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error so the call can sit in a
   * static field initializer.
   */
  static Class loadClassForName(String x0) {
    try {
      return Class.forName(x0);
    } catch (ClassNotFoundException x1) {
      throw new NoClassDefFoundError(x1.getMessage());
    }
  }

	/**
	 * Reader thread bound to one socket; it keeps a buffer of received text and removes each
	 * message from its front once the message is known to be complete.
	 */
	private static class AirERSPrepaidListener extends Thread
	{
		BufferedReader input;

		private final BCGIInterfaceConnector connector;

		private final Socket recvSocket;

		public AirERSPrepaidListener( BCGIInterfaceConnector connector, Socket recvSocket) {

			this.connector = connector;
			this.recvSocket = recvSocket;
			input = null;
			try {
				input = new BufferedReader ( new InputStreamReader(recvSocket.getInputStream() ) );
			} catch (IOException exp) {
				BCGIUtil.cWrite(exp, "BCGIInterfaceConnector::AirERSPrepaidListener", "Ctor");
			}
		}



		// always listen to the interface
		public void run() {
			Log.debug("BCGIInterfaceConnector :: Listener Started.");
			char[] chrStr = new char[5000];
			String message = "";
			String tempMsg = "";
			StringTokenizer strToken = null;
			StringBuffer strBuffer = new StringBuffer();
			String token="";
			int msgExists = -1;
			try {
				while(true) {
					// A fresh zeroed array each pass; the unread tail stays NUL characters, which
					// trim below removes.
					chrStr = new char[5000];
					msgExists = input.read(chrStr,0,4999);
					if(msgExists == -1) break;
					message = "";
					message = new String(chrStr);
					tempMsg = message;
				
					strBuffer.append(message.trim());
					// mark each "2000" message boundary so the buffer can be split into messages
					message = Utilities.replaceStringByNewString(strBuffer.toString(),"\"2000\"", "$¥");
					strBuffer = new StringBuffer(message.trim());
					// After the replacement each marker becomes $ followed by ¥, so every token
					// that ends in $ was followed by another marker, and a lone $ token is the
					// marker in front of the first message.
					strToken = new StringTokenizer(strBuffer.toString(),"¥");
					Log.error("String Buffer " + strBuffer.toString());
					while(strToken.hasMoreTokens() ) {
						token = strToken.nextToken();
						Log.error("Received token1:"+token);
						// Complete message: it is cut from the buffer front with one separator,
						// its trailing $ is dropped and a quoted epins prefix takes the marker's
						// place before it is stored.
						if ( token.length() > 0 && token.indexOf("$") > 0) {
							strBuffer.delete(0,token.length() + 1);
							token ="\"epins\"" + token.substring(0,token.length()-1);
							BCGIMessageHandler.setResponseInMessageHolder(token);
							Log.error("Received token2:"+token);
						}else if (token.length() > 0 && !token.equals("$")) {
							// check whether the data length field says the message is complete
							StringTokenizer strTempToken = new StringTokenizer(token,",");
							String tempToken = "";
							boolean completeMsg = false;
							int count = 0;
							// Starts at 1 for the comma left at the front of the token, since
							// StringTokenizer skips the empty field before it.
							int tokenLength = 1;
							int respLength = 0;
							while(strTempToken.hasMoreTokens()) {
								count++;
								tempToken = strTempToken.nextToken();
								// A quoted 0 in the eighth field means no data follows, so the
								// fields alone make the whole message.
								if (count == 8 && tempToken.equals("\"0\"")){
									completeMsg = true;
									break;
								}							
								if (count == 8){
									Log.error("Resp Length "+tempToken+"--"+Utilities.replaceStringByNewString(tempToken,"\"",""));
									respLength = Integer.parseInt(Utilities.replaceStringByNewString(tempToken,"\"","").trim());
									tokenLength = tokenLength + tempToken.length() + 1;
								} else if (count == 9){
									Log.error("Substr "+tokenLength + "--"+respLength+"--"+token.length());
									
									tokenLength = tokenLength + respLength;
									// With seven 3-character fields and an eighth field of quoted
									// 3 followed by xyz, tokenLength reaches 1 + 7*4 + 4 = 33,
									// plus 3 gives 36, which equals the token length; a shorter
									// token stays in the buffer so the next read can complete it.
									if  (tokenLength == token.length()) {
										completeMsg = true;
										break;
									}

								}else {
									tokenLength = tokenLength + tempToken.length() + 1;
								}
								Log.error("tokenLength "+tokenLength);
							}
							if (completeMsg){
								Log.error("Received token3:"+token);
								strBuffer.delete(0,token.length() + 1);
								token ="\"epins\"" + token;
								BCGIMessageHandler.setResponseInMessageHolder(token);
							}
						} else if (token.equals("$")) {
							strBuffer.delete(0,token.length());
						}
					}
				}//while
				Log.error("Socket Not Live " + input);
				recvSocket.close();
				// Clears the shared socket only if no newer connection has replaced it, so
				// getInstance reconnects on next use.
				if (socket == recvSocket) socket = null;
			} catch(Exception exp) {
				Log.error("Error in BCGI Interfacx " + exp);
				try{
				 		recvSocket.close();
				 		if (socket == recvSocket) socket = null;
						BCGIUtil.cWrite(exp, "BCGIInterfaceConnector::AirERSPrepaidListener", "run()");
				} catch(Exception ex){
						BCGIUtil.cWrite(exp, "Inner Exception BCGIInterfaceConnector::AirERSPrepaidListener", "run()");
				}
			}	
		}
	}
}
