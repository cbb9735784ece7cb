/*
 * Releases every reserved PIN in one statement: rows of T_PIN_AVAILABLE whose C_RESERVED_FLAG is Y
 * get the flag set to N and C_FETCHID set to 0. Any exception is logged and swallowed, and the
 * connection and statement are closed in the finally block on both paths.
 */
package com.bravoro.utilities;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class RestPins {
    static Logger Log  = Logger.getLogger(RestPins.class);
    
    public RestPins() {
    }
    
    public static void restPins(){
    	PreparedStatement pstmt = null;
		Connection conn = null;
	    	try{
	    		conn = DBConnection.getConnection();
				StringBuffer sql = new StringBuffer(0);
				sql.append(" UPDATE T_PIN_AVAILABLE SET\tC_RESERVED_FLAG\t=?,\t");
				sql.append(" C_FETCHID = ?\t\t\t\t\t\t\t\t\t");
				sql.append(" WHERE C_RESERVED_FLAG =?\t\t\t\t\t\t");

				// The parameters bind in order: new flag, new fetch id, then the flag to match in
				// the WHERE clause.
				pstmt = conn.prepareStatement(sql.toString());	   		
				pstmt.setString(1, "N");
				pstmt.setInt(2, 0);	
				pstmt.setString(3, "Y");
				pstmt.executeUpdate();
	    	}catch(Exception exp){
	    		Log.error("Exception in RestPins::resetPins()=>" + Utilities.getStackTraceAsString(exp));
				return;
			}finally{
				DBConnection.closeConnection(null, pstmt, conn,"RestPins");
			}
	        
	    }

}
