/*
 * Keeps one shared instance that loads active server entries from a database table into a static
 * table keyed by connection id, then builds one connection pool per entry. A request is written to
 * the first free pooled connection and its reply is read back. A reply holding the internal-error
 * marker triggers a reconnect and another try. If no pool answers, failed pools are reconnected
 * and a second pass runs. The subscriber variant looks up a per-subscriber connection id and uses
 * a temporary single pool, falling back to the shared pools when no matching entry is found.
 */
package com.bravoro.airershiaclient;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * The <code>HIAConnector</code> class is a connection pool class to connect
 * to HIA. The connection pool created depend on the number of CP login send
 * to HIA from database.
 */
public class HIAConnector {

	static Logger Log = Logger.getLogger(HIAConnector.class);
  private static String activePool = "";

  /**
   * The single instance handed out by getInstance; createConnections sets it to null on failure so
   * a later getInstance call builds a new one.
   */
  private static HIAConnector hiaConnector = null;
  /**
   * One pool per loaded server entry, filled in the enumeration order of connectionsHt;
   * sendRequest tries them in index order.
   */
  private static HIAConnectionPool[] connPool = null;
  /**
   * Maps each connection id to a table of address, port, user name and password; replaced by a new
   * table on every load.
   */
  private static Hashtable connectionsHt = null;

  private BufferedReader input = null;
  private OutputStream output = null;

  /**
   * Number of entries from the last successful load; sizes connPool and bounds every loop over it.
   */
  private int maxConns = 0;

/**
    * Loads the HIA server details and creates the connection pools.
    *
    */
  private HIAConnector() {

    // Loading must come first, because createConnections sizes the pool array from maxConns and
    // reads each entry from connectionsHt.
    loadHIAServersDetail();
    /**
     * As soon as we create the HIAConnector instance, we
     * allocate the ConnectionPool
     */

    createConnections();
  }

/**
    * Gets the already existing or initializes a new HIAConnector instance
      * @return HIAConnector instance
      */

  public static HIAConnector getInstance() {
   // A string literal is interned by the language, so every caller synchronizes on the same object
   // and only one thread can create the instance.
   String lock = "Temp";
	try{
		synchronized(lock){
			if (hiaConnector == null)  {
				/**
				 * There is no instance yet, create one
				 */
				Log.debug("HIAConnector "+
				"Looks like the hiaconnector reference is null "
				+ "so creating new one ");
				hiaConnector = new HIAConnector();
			}
		}
	}catch(Exception exp){
		// Failures are only logged, so the caller may receive null if construction threw.
		Log.error(
		"Exception in airershiaclient.HIAConnector.getInstance()\n"+ 
		Utilities.getStackTraceAsString(exp));
	}
		
Log.debug("HIAConnector returning the hiaconnector reference ");
    return hiaConnector;
  }

/**
* reload the server details
*/

  public void reloadServerDetails(){

    // Reloads and then rebuilds; createConnections closes the old pools before replacing them.
    loadHIAServersDetail();
    createConnections();

  }


/**
    * It loads the details of HIA Servers from database.
      *
      */

  public void loadHIAServersDetail(){
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try{
      // A fresh table on each load drops entries that are no longer returned as active.
      connectionsHt = new Hashtable();

      Log.debug("=calling loadHIAServersDetail");

      conn = DBConnection.getConnection();
            StringBuffer sql = new StringBuffer();

			sql.append(" SELECT C_CONNECTION_ID, C_IPADDRESS,\t ");
			sql.append(" C_PORTNBR, C_USERNAME, C_PASSWD\t\t ");
			sql.append(" FROM T_TRANSPORT_CONECTION_DETAILS\t\t ");
			sql.append(" WHERE UPPER(C_COMPANY_DESC) = ?\t\t ");
			sql.append(" AND   c_interfacetype_id \t\t= '1002'");
			sql.append(" AND  upper(c_application_type) = 'S'\t ");
			sql.append(" AND  upper(c_active) \t\t\t= 'Y'    ");

            pstmt = conn.prepareStatement(sql.toString());
      pstmt.setString(1,"COMVERSE");

      rs = pstmt.executeQuery();
      while(rs.next()) {
        Hashtable connectionRec = new Hashtable();
        // Columns follow the select order: 1 id, 2 address, 3 port, 4 user, 5 password; the port
        // stays a string until createConnections parses it.
        connectionRec.put(HIAConstants.IPADDRESS, rs.getString(2));
        connectionRec.put(HIAConstants.PORT, rs.getString(3));
        connectionRec.put(HIAConstants.USERNAME, rs.getString(4));
        connectionRec.put(HIAConstants.PASSWORD, rs.getString(5));

        // A repeated connection id overwrites the earlier row, so maxConns counts distinct ids.
        connectionsHt.put(rs.getString(1), connectionRec);
      }

      maxConns = connectionsHt.size();

    Log.debug("=loadHIAServersDetail :maxConns"+maxConns);
    }catch(Exception exp){

		Log.error(
		"Exception in airershiaclient.HIAConnector.loadHIAServersDetail()\n"+
		Utilities.getStackTraceAsString(exp));
    }
		finally{
			// Runs on success and failure alike, releasing the result set, statement and
			// connection.
			DBConnection.closeConnection(rs, pstmt, conn, "HIACONNECTOR");
		}
        }

/**
* send the out going request to HIA
* @param request String containing the "outgoing request".
* @return String containing the "Response String"
*/

  public String sendRequest( String request ) {

    HIAConnection hiaConn = null;
    String response = "";
    boolean done = false;
    int tempIndx = 0;
    int internalServerErrorCount = 0;

    try {
    Log.debug("HIAConnector : sendRequest(String str) = str = "+
    request);
    Log.debug("HIAConnector : sendRequest====maxConns"+maxConns);

      // First pass: the scan stops at the first pool whose connection accepts the write and
      // returns a reply that is not retried.
      for(int index = 0; index<maxConns; index++ ) {

      if(connPool[index].isFree()) {

          hiaConn = connPool[index].getConnection();
        if(hiaConn!= null) {

            // The reply is read only when the write succeeded; a failed write moves on to the next
            // pool.
            if(hiaConn.write(request)) {
              response = hiaConn.read();
          Log.debug("HIAConnector : sendRequest(String str) = "+
          "response 1 = "+response);

          // The counter allows four reconnect-and-retry rounds (counts 0 to 3). On a fifth error
          // reply the test fails, so that reply is returned with done set to true.
          if(isInternalServerError(response)
            && internalServerErrorCount <= 3) {
                  connPool[index].reconnect();
              index = tempIndx;
            internalServerErrorCount += 1;
          }
          else
                  {
            done = true;
            break;
                  }
        }
      }
	}
    }
        // Second pass only when the first got no accepted reply and checkPools reports at least
        // one pool without error. The retry counter carries over from the first pass.
        if(done == false && checkPools() ) {

      for(int index = 0; index<maxConns; index++ ) {

          if(connPool[index].isFree()) {

            hiaConn = connPool[index].getConnection();
          if(hiaConn!= null) {

              if(hiaConn.write(request)) {
                response = hiaConn.read();
            Log.debug("HIAConnector : sendRequest(String str) = "+
            "response 2 = "+response);

            if(isInternalServerError(response)
              && internalServerErrorCount <= 3) {

                    connPool[index].reconnect();
                index = tempIndx;
              internalServerErrorCount += 1;
            }
            else
                    {
              done = true;
              break;
                    }
          }
        }
      }
      }
      }
      }catch(Exception exp) {

		// Only a message is logged; response keeps whatever was read before the exception, and
		// done may still be false.
		Log.error("Exception while sending data in airershiaclient.HIAConnector."+
        " sendRequest(String)\n");
    }

    // Publishes the outcome globally: false when no pool produced an accepted reply.
    SystemVariables.HIA_ALIVE = done;
    Log.debug("HIAConnector : sendRequest(String str) = "+
    "done = "+done);
    Log.debug("HIAConnector : sendRequest(String str) = "+
    "response 3 = "+response);
    return response;
    }

/**
* send the out going request to HIA
* @param str String containing the "outgoing request".
* @param subId String containing the "subscriber id".
* @return String containing the "Response String"
*/

  public String sendRequest( String str, String subId ) {

    HIAConnection hiaConn = null;
    String response = "";
    boolean done = false;
    int tempIndx = 0;
    int internalServerErrorCount = 0;
    HIAConnectionPool[] subPool = null;
    Connection conn = null;
	  PreparedStatement pstmt = null;
	  ResultSet rs = null;
	  String tmpSubId = "";
	  String connId = "";

    try {
    Log.debug("HIAConnector : sendRequest(String str, String subId) = str = "+
    str);
	Log.debug("HIAConnector : sendRequest(String str, String subId) = subId = "+
    subId);

    	conn = DBConnection.getConnection();

		  // Only a 10-character id is converted: the first three characters are replaced by "09",
		  // so "1234567890" becomes "094567890".
		  if(subId != null && subId.length()==10){
        tmpSubId = "09"+subId.substring(3);
      }

    	StringBuffer sql = new StringBuffer();
  		sql.append(" select C_CONNECTION_ID   ");
  		sql.append(" from T_SUB_SUBSCRIBER_DETAILS ");
		  sql.append(" where C_SUB_SUBSCRIBER_ID = ? ");

		  pstmt = conn.prepareStatement(sql.toString());
     	pstmt.setString(1,tmpSubId);
      rs = pstmt.executeQuery();

	    // Only the first row is used. Its id must be non-null and present among the loaded
	    // entries; otherwise the request goes through the shared pools below.
	    if(rs.next() && rs.getString(1) != null && connectionsHt.containsKey(rs.getString(1))){
			  Log.debug("I am in rs.next() block");
        connId = rs.getString(1);
        subPool = new HIAConnectionPool[1];
        Hashtable connHt = (Hashtable)connectionsHt.get(connId);

        // A new pool is built on each call from the stored entry and closed in the finally block,
        // so it is never shared between requests.
        subPool[0] = new  HIAConnectionPool(connHt.get(HIAConstants.IPADDRESS).toString(),
                                            Integer.parseInt(connHt.get(HIAConstants.PORT).toString()),
                                            connHt.get(HIAConstants.USERNAME).toString(),
                                            connHt.get(HIAConstants.PASSWORD).toString(),
                                            SystemVariables.MAX_CONNECTIONS_PER_USER);


          if(subPool[0].isFree()) {

            hiaConn = subPool[0].getConnection();
            if(hiaConn!= null) {

                if(hiaConn.write(str)) {
                  response = hiaConn.read();
              Log.debug("HIAConnector : sendRequest(String str,String subId) = "+
              "response 1 = "+response);

              // Unlike the shared-pool path, a reconnect here does not resend the request, and
              // done is still set with the error reply.
              if(isInternalServerError(response)
                && internalServerErrorCount <= 3) {

                      subPool[0].reconnect();
                internalServerErrorCount += 1;
              }

              done = true;
              }
            }
          }
          // If the pool reports an error after the first attempt and reconnecting fails, done is
          // cleared so the second attempt below can run.
          if(subPool[0].checkError() )
          {
            try
            {
              boolean errorFlag=	subPool[0].reconnect();
              if(!errorFlag)
              {
                done =false;
              }
            }catch(Exception exp)
          {  	Log.error(this.getClass().getName()+
              " : Reconnection failed. checkPools 1 ==> "+exp);	}
          }



          // Second attempt on the same temporary pool, only when the first did not succeed and the
          // pool is free.
          if(done == false && subPool[0].isFree() ) {

            hiaConn = subPool[0].getConnection();
          if(hiaConn!= null) {

              if(hiaConn.write(str)) {
                response = hiaConn.read();
            Log.debug("HIAConnector : sendRequest(String str) = "+
            "response 2 = "+response);

            if(isInternalServerError(response)
              && internalServerErrorCount <= 3) {

                    subPool[0].reconnect();
              internalServerErrorCount += 1;
            }

            done = true;
          }
        }
      }

      }else{
       Log.debug("****** I am calling sendRequest(str) method from sendRequest(str,subid)method : ");
       // Falls back to the shared pools and returns their response.
       response = sendRequest(str);
      }

    }catch(Exception exp) {

		Log.error("Exception while sending data in airershiaclient.HIAConnector."+
        " sendRequest(String)\n");
    }
    finally{
      // Closes the temporary pool whether or not the request succeeded.
      if(subPool != null && subPool[0] != null) {
        try {
          subPool[0].close(true);
        }catch(Exception exp) {
          Log.error(this.getClass().getName()+" : closing subscriber pool ==> "+exp);
        }
      }
      DBConnection.closeConnection(rs, pstmt, conn, "HIACONNECTOR");
    }

    SystemVariables.HIA_ALIVE = done;
    Log.debug("HIAConnector : sendRequest(String str) = "+
    "done = "+done);
    Log.debug("HIAConnector : sendRequest(String str) = "+
    "response 3 = "+response);
    return response;
    }

/**
* Creates the connection with HIA server
*/

  public void createConnections() {

    try {

      Log.debug("createConnections====maxConns"+maxConns);

      // Keys are read before the old pools are closed; their count equals maxConns when the last
      // load completed.
      Enumeration connIds = connectionsHt.keys();

      // Existing pools are closed before the array is replaced so their connections are released.
      if(connPool != null) {
        Log.debug("createConnections====connPool.length  = "+
        connPool.length);

      for(int index=0; index<connPool.length; index++) {
          connPool[index].close(true);
      }
      connPool = null;
      }

      connPool = new HIAConnectionPool[maxConns];
      int index = 0;

      while(connIds.hasMoreElements()) {

        Hashtable connHt = (Hashtable)connectionsHt.get((String)connIds.nextElement());
      // The port is parsed here; a non-numeric value throws and is handled by the catch below.
      connPool[index] = new  HIAConnectionPool(connHt.get(HIAConstants.IPADDRESS).toString(),
                                               Integer.parseInt(connHt.get(HIAConstants.PORT).toString()),
                                               connHt.get(HIAConstants.USERNAME).toString(),
                                               connHt.get(HIAConstants.PASSWORD).toString(),
                                               SystemVariables.MAX_CONNECTIONS_PER_USER);
      index++;
      }
    }catch(Exception exp) {

		Log.error("Error while getting connection in connector "+
		Utilities.getStackTraceAsString(exp));

        // Clearing the shared reference makes the next getInstance call build a fresh instance.
        // When this runs from the constructor, getInstance assigns the new instance afterwards
        // anyway.
        hiaConnector = null;
    }
        }

    /**
     * Tries to reconnect each pool that reports an error, then reports whether any pool is
     * error-free.
     */
    private boolean checkPools(){

    boolean errorFlag = false;

    try {
      for(int index=0; index<maxConns; index++) {

        if(connPool[index].checkError() )
        {
          try
          {
            errorFlag=	connPool[index].reconnect();
            // A failed reconnect stops the loop, so later pools with errors are not retried in
            // this call.
            if(!errorFlag)
            {
              break;
             }
         			}catch(Exception exp)
          {  Log.error(this.getClass().getName()+
            " : Reconnection failed. checkPools 1 ==> "+exp);}
        }
      }

    }catch(Exception exp) {

		Log.error(this.getClass().getName()+" : checkPools 2 ==> "+exp);

    }

    return connAvailable();
    }

    /**
     * True as soon as any pool reports no error; false when maxConns is zero or the check throws.
     */
    private boolean connAvailable() {

    try {
      for(int index=0; index<maxConns; index++) {

          if(!connPool[index].checkError())
            return true;
      }

    }catch(Exception exp) {}

    return false;
    }

/**
* checks the incomming response string for error
* @param responseString String containing the "HIA response string".
* @return boolean containing the result of the error existance.
*/

    private boolean isInternalServerError(String responseString) {
		// Matches the marker anywhere in the reply, so surrounding text or extra digits after it
		// still count as an internal error.
		String internalErrorStr ="ERROR: 4099";

		if(responseString.indexOf(internalErrorStr) != -1){
		return true;
		}
		
		return false;
	}

	}
