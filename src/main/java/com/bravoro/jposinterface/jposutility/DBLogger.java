/*
 * Writes payment-switch activity to Oracle tables and reads a few values back, each public method
 * getting its own connection from DBConnection and closing it in a finally block. Transaction
 * records go into T_TRANSACTIONS_LOGS through sendFileToDB, which returns the id drawn from a
 * sequence; setBatchedTransaction later tags a list of those ids with a batch id. Unanswered
 * payment requests go into T_NORESP_PAYMENT_LOGS with a sent flag of N, which update400M turns to
 * Y by settlement id, and echo status changes go to t_error_log. Errors inside each method's try
 * block are logged, not rethrown, and become 0, false or an empty string.
 */
package com.bravoro.jposinterface.jposutility;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.jdbc.driver.OracleDriver;
import oracle.sql.CLOB;

import org.apache.log4j.Logger;

public class DBLogger{
	static Logger Log = Logger.getLogger(DBLogger.class);
	
	/**
	 * Per-instance JDBC state used only by insertTransaction. The connection comes from the
	 * constructor and is closed at the end of that one call, so an instance serves a single
	 * insert.
	 */
	private PreparedStatement 	ps 		= null;
	private ResultSet 			rs 		= null;
	private Connection 			con 	= null;
	private StringBuffer		sql 	= null;
	private int 				index	= 0;
	private static int 			maxTransId	=	0;
	private static long			intSettleTransId	=	0;
	
	/**
	 * Private, so instances are made only by sendFileToDB. A failed connection is logged and
	 * leaves con null; the later prepareStatement then throws, and the insert returns 0.
	 */
	private DBLogger(){
		try{
			con 	= DBConnection.getConnection();
		}catch(Exception e){
			Log.error("Exception in DBLogger:DBLogger()=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Inserts one log row and returns its new C_TRANSACTION_ID, or 0 on any failure. The id comes
	 * from SQ_TRANSID.NEXTVAL in the INSERT and is read back with CURRVAL on the same connection,
	 * which in Oracle gives the value this session just drew.
	 */
	private int insertTransaction(String format,String txnInformation,String transactionType,String paymentType,String mType,String settleTransId,String hexTxnInformation,String terminalID){
		int  maxTransId			=	0;
		long intSettleTransId	=	0;
		try{
			sql					=	new StringBuffer(0);
			// A null or blank settlement id becomes 0. A non-numeric one such as "12A" makes
			// parseLong throw before any SQL runs, so nothing is inserted and 0 is returned.
			settleTransId		=	(settleTransId!=null && !settleTransId.equals(""))?settleTransId.trim():"0";
			intSettleTransId	=	Long.parseLong(settleTransId);
			
			sql					=	new StringBuffer(0);
			ps 					= 	null;
			rs 					= 	null;

			sql.append(" INSERT INTO \t\t\t\t\t\t\t");
			sql.append(" T_TRANSACTIONS_LOGS \t\t\t\t\t");
			sql.append("\t(\t\t\t\t\t\t\t\t\t");
			sql.append("\t\tC_TRANSACTION_ID,\t\t\t\t");
			sql.append("\t\tC_PAYMENT_TYPE_ID,\t\t\t\t");
			sql.append("\t\tC_TRANSACTION_DATE_TIME,\t\t");
			sql.append("\t\tC_TRANSACTION_FORMAT,\t\t\t");
			sql.append("\t\tC_TRANSACTION,\t\t\t\t\t");
			sql.append("\t\tC_TRANSACTION_TYPE,\t\t\t\t");
			sql.append("\t\tC_MESSAGE_TYPE,\t\t\t\t\t");
			sql.append("\t\tC_SETTLEMENT_TRANS_ID,\t\t\t");
			sql.append("\t\tC_TERMINL_ID,\t\t\t");
			sql.append("\t\tC_HEX_TRANSACTION\t\t\t\t");
			sql.append("\t) \t\t\t\t\t\t\t\t\t");
			sql.append("\tVALUES \t\t\t\t\t\t\t\t");
			sql.append("\t(\t\t\t\t\t\t\t\t\t");
			sql.append("\t\tSQ_TRANSID.NEXTVAL,\t\t\t\t\t\t");
			sql.append("\t\t?, \t\t\t\t\t\t\t\t");
			sql.append("\t\tsysdate, \t\t\t\t\t\t");
			sql.append("\t\t?,\t\t\t\t\t\t\t\t");
			sql.append("\t\t?,\t\t\t\t\t\t\t\t");
			sql.append("\t\t?,\t\t\t\t\t\t\t\t");
			sql.append("\t\t?,\t\t\t\t\t\t\t\t");
			sql.append("\t\t?,\t\t\t\t\t\t\t\t");
			sql.append("\t\t?,\t\t\t\t\t\t\t\t");
			sql.append("\t\t?\t\t\t\t\t\t\t\t");
			sql.append("\t) \t\t\t\t\t\t\t\t\t");           

			ps 					= con.prepareStatement(sql.toString().trim());
			index				= 0;
			
			
			
			// Bind order must follow the column list after the id and date columns: payment type,
			// format, transaction text, type, message type, settlement id, terminal id, hex text.
			ps.setString(++index,paymentType);
			ps.setString(++index,format);
			ps.setString(++index,txnInformation);
			ps.setString(++index,transactionType);
			ps.setString(++index,mType);
			//Setting the Settlement Id
			ps.setLong(++index,intSettleTransId);
			ps.setString(++index,terminalID);
			ps.setString(++index,hexTxnInformation);
			ps.executeUpdate();
			// The insert statement is closed here before ps is reused for the CURRVAL query,
			// because finally closes only the statement ps refers to at that point.
			ps.close();
			ps = con.prepareStatement("SELECT SQ_TRANSID.CURRVAL FROM DUAL");
			rs = ps.executeQuery();
			// The sequence value is read as an int. maxTransId stays 0 if the query returns no
			// row.
			if(rs.next()) maxTransId = rs.getInt(1);
		}catch(Exception e){
			maxTransId =	0;
			Log.error("Exception in DBLogger:insertTransaction(String format,String txnInformation,String transactionType,String paymentType,String mType,String settleTransId,String hexTxnInformation)=>"+Utilities.getStackTraceAsString(e));
		}finally{
			// This also closes the connection opened in the constructor, so this instance cannot
			// run a second insert.
			DBConnection.closeConnection(rs, ps, con, "DBLogger");
		}
		return maxTransId;
	}
	
	/**
	 * Creates a fresh DBLogger, and so a fresh connection, on every call. Returns the new
	 * transaction id or 0.
	 */
	public static int sendFileToDB(String format,String txnInformation,String transactionType,String paymentType,String mType,String settleTransId,String hexTxnInformation,String terminalID){
		DBLogger obj=new DBLogger();	
		int maxTransId	=	obj.insertTransaction(format,txnInformation,transactionType,paymentType,mType,settleTransId,hexTxnInformation,terminalID);
		return maxTransId;
	}
	
	/**
	 * Sets C_BATCHED_TRANSACTION_ID on each log row whose id is in the comma-separated list and
	 * returns true when at least one row changed. An empty list skips the update and returns
	 * false; a null list throws, is logged, and also gives false.
	 */
	public static boolean setBatchedTransaction(int batchTransactionID, String transactionIDs){
	
		PreparedStatement 	pss 			= null;
		ResultSet 			rss 			= null;
		Connection 			conn 			= null;
		StringBuffer 		sqlUpdate 		= null;
		int 				index			= 0;
		boolean				isUpdated		= false;
		
				
		try{
			conn 				= DBConnection.getConnection();
			sqlUpdate			= new StringBuffer(0);
			
			
			if(!transactionIDs.equals("")){
				String[] ids		= transactionIDs.split(",");
				sqlUpdate.append(" UPDATE \tT_TRANSACTIONS_LOGS \t\t");
				sqlUpdate.append(" SET \tC_BATCHED_TRANSACTION_ID = ?\t");
				sqlUpdate.append(" WHERE \tC_TRANSACTION_ID IN\t\t\t");
				sqlUpdate.append(" (\t\t\t\t\t\t\t\t\t");
				// Adds one placeholder per id. For example, "5, 7" gives "IN ( ?, ? )", and the
				// loop below binds "5" and "7" after the batch id, each trimmed.
				for(int i = 0; i < ids.length; i++){
					sqlUpdate.append((i == 0) ? " ?" : ", ?");
				}
				sqlUpdate.append(" )\t\t\t\t\t\t\t\t\t");
				pss					= conn.prepareStatement(sqlUpdate.toString().trim());
		
				index	= 0;
				pss.setInt(++index,batchTransactionID);
				for(int i = 0; i < ids.length; i++){
					pss.setString(++index,ids[i].trim());
				}
				isUpdated = pss.executeUpdate() > 0;
			}
		}catch(Exception e){
			isUpdated	=	false;
			Log.error("Exception in DBLogger:setBatchedTransaction(int batchTransactionID , String transactionIDs)=>"+Utilities.getStackTraceAsString(e));
		}finally{
			DBConnection.closeConnection(rss, pss, conn, "DBLogger:setBatchedTransaction");
		}	
		return isUpdated;
	}

	/**
	 * Connects with the airada credentials and returns the transaction value;
	 * the value is currently always empty.
	 * @param       settleTransactionId, mType
	 * @return		String
	 * */
	public static String getTransactionCLOB(String settleTransactionId, String mType){
		PreparedStatement 	ps 				= null;
		ResultSet			rs 				= null;
		Connection 			con 			= null;
		StringBuffer 		sql 			= null;
		CLOB				clob 			= null;
		CLOB				transactionValueIDClob 	= null;
		
		// Connection settings come from AttributeReader keys rather than DBConnection, so this
		// method logs in separately through DriverManager.
		String url 			= AttributeReader.getValue("airadaURL");
		String user			= AttributeReader.getValue("airadaUsername");
		String pwd			= AttributeReader.getValue("airadaPassword");
		String tmpClobValue = "";
		
		try{
			
			// No query is run on this connection: it is opened, then closed in finally, and
			// tmpClobValue is returned as first set.
			DriverManager.registerDriver(new OracleDriver());
			con 			= DriverManager.getConnection(url,user,pwd);
			sql 			= new StringBuffer(0);
		}catch(Exception e){
			Log.error("Exception in DBLogger:getTransactionCLOB(String settleTransactionId,String mType)=>"+Utilities.getStackTraceAsString(e));
		}finally{
			try{
				DBConnection.closeConnection(rs, ps, con, "");
			}catch(Exception e){
				Log.error("Exception in DBLogger:getTransactionCLOB(String settleTransactionId,String mType)=>"+Utilities.getStackTraceAsString(e));
			}
		}	
	
		return tmpClobValue;	
	}
	
	
	/**
	 * Turns an echo flag into a t_error_log row under module 1005. "Y" (any case) becomes an alive
	 * message with severity 2, and "N" a not-responding message with severity 0. Any other text,
	 * with null first turned into an empty string, is stored as the message itself with an empty
	 * severity.
	 */
	public static void writeLogInDB(String respFromEcho){	
		Connection 		con 				= null;
		PreparedStatement pstmt 				= null;
		StringBuffer      sql 					= new StringBuffer(0);
		String			  severityFlagId 		= "";
		int				  moduleId 				= 1005;
		respFromEcho = (respFromEcho == null)?"":respFromEcho;
		if(respFromEcho.equalsIgnoreCase("Y")){
			respFromEcho = "Payment Processor is alive.";
			severityFlagId = "2";
		}else if(respFromEcho.equalsIgnoreCase("N")){
			respFromEcho = "Payment Processor is not responding.";
			severityFlagId = "0";
		}
		try{
        	con 			= DBConnection.getConnection();
        	sql.append("INSERT INTO\t\t\t\t\t\t\t");
			sql.append("\t\tt_error_log\t\t\t\t\t");
			sql.append("\t\t(\t\t\t\t\t\t\t");
			sql.append("\t\t\tc_error_seq_no,\t\t\t");
			sql.append("\t\t\tc_error_message,\t\t");
			sql.append("\t\t\tc_module_id,\t\t\t");
			sql.append("\t\t\tc_severity_flag,\t\t");
			sql.append("\t\t\tc_error_datetime\t\t");
			sql.append("\t\t)\t\t\t\t\t\t\t");
		    	sql.append("\t\tVALUES\t\t\t\t\t\t");
		    	sql.append("\t\t(\t\t\t\t\t\t\t");           
			sql.append("\t\t\tT_ERROR_LOG_SEQ.NEXTVAL,");
			sql.append("\t\t\t?, \t\t\t\t\t\t");
			sql.append("\t\t\t?,\t\t\t\t\t\t");
			sql.append("\t\t\t?,\t\t\t\t\t\t");
			sql.append("\t\t\tSYSDATE\t\t\t\t\t");
			sql.append("\t\t)\t\t\t\t\t\t\t");
			
			pstmt = con.prepareStatement(sql.toString().trim());
			pstmt.setString(1, respFromEcho);       
			pstmt.setInt(2, moduleId);  
			pstmt.setString(3, severityFlagId);	
			pstmt.executeUpdate();
		}catch(Exception e){
 		Log.error("Exception in DBLogger:writeLogInDB(String respFromEcho)=>"+Utilities.getStackTraceAsString(e)); 
		}finally{
			DBConnection.closeConnection(pstmt,con,"");
		}		
	}
/**
    This function makes entry in T_NORESP_PAYMENT_LOGS
    @return     int
**/
    public static int log0200NoResp(Vector detials , String lotNum ){

        Connection 			con 				= null;
        PreparedStatement 	pstmt 				= null;
        StringBuffer      	sql 				= new StringBuffer(0);
		int					retVal				= 0;
		int					index				= 0;

        try{
				con 			= DBConnection.getConnection();
				// A null or blank lot number is stored as "0".
				lotNum			= (lotNum != null && !lotNum.equals( "" ))?lotNum.trim():"0";	

				sql.append(" INSERT INTO \t\t\t\t\t\t\t");
				sql.append(" T_NORESP_PAYMENT_LOGS \t\t\t\t\t");
				sql.append("\t(\t\t\t\t\t\t\t\t\t");
				sql.append("\t\tC_TRANSACTION_ID,\t\t\t\t");
				sql.append("\t\tC_PAYMENT_TYPE_ID,\t\t\t\t");
				sql.append("\t\tC_DATE,\t\t\t\t\t\t\t");
				sql.append("\t\tC_CUSTOMER_ACCOUNT_NO,\t\t\t");
				sql.append("\t\tC_DB_PIN,\t\t\t\t\t\t");
				sql.append("\t\tC_TRANSACTION_AMT,\t\t\t\t");
				sql.append("\t\tC_SETTLEMENT_TRANS_ID,\t\t\t");
				sql.append("\t\tC_EXP_DATE,\t\t\t\t\t\t");
				sql.append("\t\tC_FIN_REF_NO,\t\t\t\t\t");
				sql.append("\t\tC_SENT_ID,\t\t\t\t\t\t");			
				sql.append("\t\tC_LOT_NUM\t\t\t\t\t\t");
				sql.append("\t) \t\t\t\t\t\t\t\t\t");
				sql.append("\tVALUES \t\t\t\t\t\t\t\t");
				sql.append("\t(\t\t\t\t\t\t\t\t\t");
				sql.append("\t\tSQ_NORESP.NEXTVAL,\t\t\t\t");
				sql.append("\t\t?, \t\t\t\t\t\t\t\t");
				// The date-time string must follow this pattern, with a 12-hour clock followed by
				// an AM/PM marker, or to_date fails and no row is inserted.
				sql.append("\t\tto_date(?,'dd/MM/yyyy hh:mi:ss am'), \t\t\t\t\t");
				sql.append("\t\tfn_encrypt(?),\t\t\t\t\t\t\t\t");
				sql.append("\t\t?,\t\t\t\t\t\t\t\t");
				sql.append("\t\t?,\t\t\t\t\t\t\t\t");
				sql.append("\t\t?,\t\t\t\t\t\t\t\t");
				// The expiry text is parsed as a two-digit year followed by a two-digit month.
				sql.append("\t\tto_date(?,'yymm'),\t\t\t\t\t\t\t\t");
				sql.append("\t\t?,\t\t\t\t\t\t\t\t");
				sql.append("\t\t?,\t\t\t\t\t\t\t\t");
				sql.append("\t\t?\t\t\t\t\t\t\t\t");
				sql.append("\t) \t\t\t\t\t\t\t\t\t");           

				pstmt = con.prepareStatement(sql.toString().trim());
				index	= 0;
				// The Vector must hold Strings at positions 0, 3, 5, 10, 16 and 17. With fewer
				// than 18 entries or a non-String element, the call throws, the error is logged,
				// and retVal stays 0.
				pstmt.setString( ++index , (String)detials.get(10) );			// Payment Type
				pstmt.setString( ++index , (String)detials.get(16) );			// Date Time
				pstmt.setString( ++index , (String)detials.get(0) );			// Card Number, encrypted by fn_encrypt
				pstmt.setString( ++index , "" );								// DB PIN			
				pstmt.setString( ++index , (String)detials.get(5) );			// Amount			
				pstmt.setString( ++index , (String)detials.get(17) );			// SettlementID
				pstmt.setString( ++index , (String)detials.get(3) );			// Card Expiry
				pstmt.setString( ++index , "" );								// RRN
				// Rows start as not sent; update400M later sets this flag to Y.
				pstmt.setString( ++index , "N" );								// Sent flag
				pstmt.setString( ++index , lotNum );							// LotNumber
	
				Log.debug("log0200NoResp:  transDateTime = "+detials.get(16));
				// Returns 1 only when exactly one row was inserted.
				if( pstmt.executeUpdate() == 1 ){	
					retVal = 1;
					Log.debug("DBLogger:The Record is Inserted.");
				}else{	
					retVal = 0;
					Log.debug("DBLogger:The Record is Not Inserted.");
				}

			}catch(Exception e){
 				Log.error("Exception in DBLogger:log0200NoResp(Vector detials,String lotNum)=>"+Utilities.getStackTraceAsString(e)); 
			}finally{
				 DBConnection.closeConnection(null, pstmt, con, "DBLogger.log0200NoResp()");
			}
        return retVal;
	}	
    
    /**
   This function updates in T_NORESP_PAYMENT_LOGS
   @return     boolean
**/
public static boolean update400M(String tId ){

	PreparedStatement 	pss 			= null;
	Connection 			conn 			= null;
	StringBuffer 		sqlUpdate 		= null;
	int 				index			= 0;
	boolean				isUpdated		= false;
	
			
	try{
		conn 				= DBConnection.getConnection();
		sqlUpdate			= new StringBuffer(0);
		
		
		
			// Marks every no-response row with this settlement id as sent. Returns true when at
			// least one row matched, and false when none matched or an error was logged.
			sqlUpdate.append(" UPDATE \tT_NORESP_PAYMENT_LOGS \t\t");
			sqlUpdate.append(" SET \tC_SENT_ID = ?\t");
			sqlUpdate.append(" WHERE \tC_SETTLEMENT_TRANS_ID =?\t");
			
			pss					= conn.prepareStatement(sqlUpdate.toString().trim());
	
			index	= 0;
			pss.setString(++index,"Y");
			pss.setString(++index,tId);
	
			if(pss.executeUpdate()!=0){
				isUpdated	=	true;
			}else{
				isUpdated	=	false;
			}
		
	}catch(Exception e){
		isUpdated	=	false;
		Log.error( "Exception in DBLogger:update400M(String tId)=>" + Utilities.getStackTraceAsString(e) );
	}finally{
		DBConnection.closeConnection( null, pss, conn, "DBLogger:update400M" );
	}	
	return isUpdated;
}


/**
 * Returns mailto from the first row the query yields for module '1002'. Returns an empty string
 * when the connection is null, no row matches, or the query fails.
 */
public static String getEmail(){

	Connection 			con 				= null;
	ResultSet			rs 					= null;
	PreparedStatement 	ps 					= null;
	String 				email 				= "";
	StringBuffer		sql 				= null;
	
    try{
                 	con 			= DBConnection.getConnection();
		
					if(con != null){
						sql 			= new StringBuffer(0);
						sql.append(" SELECT\tmailto ");
						sql.append(" FROM t_email_m WHERE moduleid = '1002' ");
						ps = con.prepareStatement(sql.toString().trim());
					    rs = ps.executeQuery();
					    
						if( rs.next() ){
							email 	= rs.getString("mailto");
						}													
	        		}						
	}catch(Exception e){
		Log.error("Exception in DBLogger:setBatchedTransaction==>"+e);
	}finally{
		 DBConnection.closeConnection( rs, ps, con,"DBLogger:getEmail");
	}	        
	                                                
	return email;                                                        	
}

}
