/*
 * Hands out JDBC connections by looking up container data sources through JNDI, and later closes
 * result sets, statements and connections. Both getters share one static naming context that is
 * created on first use, and any lookup or connect failure is logged and ends in a null return, so
 * callers must check for null. The close helpers skip null arguments, log failures instead of
 * throwing, and close resources in the order result set, statement, connection. Because each
 * helper runs its closes inside one try, an exception from an earlier close skips the later ones.
 * None of the helpers reads its BEAN_NAME argument.
 */
package com.bravoro.dbconnection;

import com.bravoro.common.Utilities;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * This is a common class used to get the DB connection and close the connection streams
 */

public class DBConnection {
	//create the log object
	static Logger Log = Logger.getLogger(DBConnection.class);
	public static Connection con=null;
	/**
	 * Created by whichever getter runs first and then reused by both getters.
	 */
	public static Context ctxt=null;
	public static Object classObj=null;
	public DBConnection() {}
	
	/** 
	This method is used to return the DB connection
	*/
	public static Connection getConnection() {
		// Stays null if creating the context, the lookup or the connect throws, and the caller
		// then gets null.
		Connection conn = null;
		try {
			//get the connection
			if(ctxt==null) 
				ctxt = new InitialContext();
			
			// The cast needs the bound object to be a DataSource; otherwise the ClassCastException
			// is caught below and null is returned.
			DataSource ds = (DataSource)ctxt.lookup("java:/airersDS");
			
			conn = ds.getConnection();
			
		} catch (Exception ex) {
			// The full stack trace is logged here because nothing is rethrown to the caller.
			Log.error("Exception in DBConnection:getConnection()=>"+Utilities.getStackTraceAsString(ex));
		}
		return conn;
	}
	
	/** 
	This method is used to return the BS DB connection
	*/
	public static Connection getBSConnection() {
		Connection conn = null;
		try {
			//get the connection
			if(ctxt==null) 
				ctxt = new InitialContext();
			
			// Works like getConnection but looks up a different JNDI name, so each data source
			// keeps its own pool.
			DataSource ds = (DataSource)ctxt.lookup("java:/airersBS");
			
			conn = ds.getConnection();
			
		} catch (Exception ex) {
			Log.error("Exception in DBConnection:getBSConnection()=>"+Utilities.getStackTraceAsString(ex));
		}
		return conn;
	}
	
	//This method is used to close the connection
	public static void closeDBConnection(Connection con,String BEAN_NAME)  {
		try {
			// The null check lets callers pass a connection whose getter returned null.
			if (con != null)  {
				con.close();
			}
		} catch (Exception ex) {
			Log.error("Exception in DBConnection::closeDBConnection(Connection con,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(ex));
		}
	}
	
	//This method is used to close the all connection streams
	public static void closeConnection(ResultSet rs,PreparedStatement pstmt,Connection con,String BEAN_NAME)  {
		try {
			// The result set is closed first, then the statement, then the connection, which is
			// the reverse of the order they were opened in.
			if(rs != null)
				rs.close();
			if(pstmt != null)
				pstmt.close();
			if (con != null)
				con.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(ResultSet rs,PreparedStatement pstmt,Connection con,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}

	public static void closeConnection(ResultSet rs,Statement stmt,Connection con,String BEAN_NAME)  {
		try {
			if(rs != null)
				rs.close();
			if(stmt != null)
				stmt.close();
			if (con != null)
				con.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(ResultSet rs,Statement stmt,Connection con,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Used when there is no result set, for example after an update; the statement is closed
	 * before the connection.
	 */
	public static void closeConnection(PreparedStatement pstmt,Connection con,String BEAN_NAME)  {
		try {
			if(pstmt != null)
				pstmt.close();
			if (con != null)
				con.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(PreparedStatement pstmt,Connection con,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	public static void closeConnection(Statement stmt,Connection con,String BEAN_NAME)  {
		try {
			if(stmt != null)
				stmt.close();
			if (con != null)
				con.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(Statement stmt,Connection con,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Closes only the statement and leaves the connection open, so the caller can reuse it or
	 * close it later.
	 */
	public static void closeConnection(Statement stmt,String BEAN_NAME)  {
		try {
			if(stmt != null)
				stmt.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(Statement stmt,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	public static void closeConnection(PreparedStatement pstmt,String BEAN_NAME)  {
		try {
			if(pstmt != null) 
				pstmt.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(PreparedStatement pstmt,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Closes only the result set, so its statement and connection stay usable.
	 */
	public static void closeConnection(ResultSet rs,String BEAN_NAME)  {
		try {
			if(rs != null)
				rs.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(ResultSet rs,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}	
	public static void closeConnection(CallableStatement cstmt,String BEAN_NAME)  {
		try {
			if(cstmt != null)
				cstmt.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(CallableStatement cstmt,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	/**
	 * For stored procedure calls; it uses the same close order as the other three-argument
	 * helpers.
	 */
	public static void closeConnection(ResultSet rs,CallableStatement cstmt,Connection con,String BEAN_NAME)  {
		try {
			if(rs != null)
				rs.close();
			if(cstmt != null)
				cstmt.close();
			if (con != null)
				con.close();
		} catch (Exception e) {
			Log.error("Exception in DBConnection::closeConnection(ResultSet rs,CallableStatement cstmt,Connection con,String BEAN_NAME)=>"+Utilities.getStackTraceAsString(e));
		}
	}	
}
