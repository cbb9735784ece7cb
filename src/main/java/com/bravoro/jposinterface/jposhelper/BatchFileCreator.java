/*
 * Builds one batch file from logged transactions that are not yet batched, then records the batch
 * and links those transactions to it. createFile resets the shared isInserted flag, the private
 * constructor gets a pool connection, and getFile reads the matching rows through a separate JDBC
 * connection built from the configured URL and credentials. The CLOB bodies are joined inside a
 * BATCHTRANSACTIONS root element and written under classes/jposinterface. The batch is then stored
 * through DBLogger, whose returned batch id is used to mark the included transaction ids. Every
 * failure is logged and swallowed, so the caller learns the outcome only through the flag.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.jposinterface.jposutility.DBLogger;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jdbc.driver.OracleDriver;
import java.sql.Clob;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOUtil;

public class BatchFileCreator
{
	static Logger Log = Logger.getLogger(BatchFileCreator.class);

	private PreparedStatement ps		= null;
	private ResultSet 		  rs 		= null;
	private Connection        con       = null;
	private StringBuffer 	  sql 		= null;
	private StringBuffer 	  strTransactionDetails = null;
	/**
	 * Static and shared by all calls; it is true only when the last getFile stored a batch and
	 * marked its transactions.
	 */
	public static boolean 	  isInserted = false;

	private BatchFileCreator()
	{
		try
		{
			// The query itself runs on the connection opened in getFile; this one is only handed
			// to closeConnection afterwards.
			con = DBConnection.getConnection();
		}
		catch(Exception e)
		{
			Log.error("Exception in BatchFileCreator:BatchFileCreator()=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	
	private void getFile(String format,String paymentType,String fileName)
	{
		boolean isBatchIdUpdated    	 = false;
		int maxTransIDForThisFile 		 = 0;
		String transactionIDKey 		 = "";
		String transactionIDKeyForDB 	 = "";
    	// Maps each transaction id to its CLOB; Hashtable enumeration order is unspecified, so the
    	// batch does not keep the query's row order.
    	Hashtable transactionDetails	 = new Hashtable();
    	Clob clob			   			 = null;
    	Clob transactionValueIDClob	 	 = null;
    	
		String url					= AttributeReader.getValue("airadaURL");
	    String user					= AttributeReader.getValue("airadaUsername");
	    String pwd					= AttributeReader.getValue("airadaPassword");

		try
		{
            DriverManager.registerDriver(new OracleDriver());
			Connection conn 		= DriverManager.getConnection(url, user, pwd);

			sql						= new StringBuffer(0);
			strTransactionDetails 	= new StringBuffer(0);

			sql.append(" SELECT C_TRANSACTION_ID,				 ");
			sql.append(" 	    C_TRANSACTION					 ");
			sql.append(" FROM   T_TRANSACTIONS_LOGS			 	 ");
			sql.append(" WHERE  C_TRANSACTION_FORMAT=?		 	 ");
			sql.append(" AND    C_PAYMENT_TYPE_ID   =?		     ");
			sql.append(" AND    C_TRANSACTION_TYPE ='I'		     ");
			sql.append(" AND    C_BATCHED_TRANSACTION_ID IS NULL ");
			
			ps 	  = conn.prepareStatement(sql.toString().trim());
			ps.setString(1,format);
			ps.setString(2,paymentType);
			rs 	  = ps.executeQuery();

			while(rs.next())
			{
				
				clob    = rs.getClob("C_TRANSACTION");
				// A repeated id would replace the earlier CLOB, so the map holds one entry per id.
				transactionDetails.put(Utilities.getValidData(rs.getString(1),"string"),clob);
			}

			// Only XML batches get the declaration; other formats start directly with the root
			// element.
			if(format.equalsIgnoreCase("XML"))
				strTransactionDetails.append("<?xml version='1.0'?>");
			
			strTransactionDetails.append("<BATCHTRANSACTIONS>");
			
			for(Enumeration hashEnum = transactionDetails.keys();hashEnum.hasMoreElements();) 
            {
            	transactionIDKey			= (String)hashEnum.nextElement();
            	transactionValueIDClob  	= (Clob)transactionDetails.get(transactionIDKey);
            	int length 					= (int)transactionValueIDClob.length();
            	String tmpClobValue			= transactionValueIDClob.getSubString(1,length);
            	
            	strTransactionDetails.append(tmpClobValue);
            	
            	// Builds the id list for the batched update: for example, ids 12 and 15 give
            	// "12,15," before the trailing comma is removed.
            	transactionIDKeyForDB 		+= transactionIDKey+",";
            	
            	length 						= 0;
            	tmpClobValue 				= "";
            }

			// Drops the trailing comma; with no rows the list stays empty, while the file still
			// holds an empty root element.
			transactionIDKeyForDB = (transactionIDKeyForDB.trim().length()==0) ? "" : transactionIDKeyForDB.substring(0,transactionIDKeyForDB.length()-1);

			strTransactionDetails.append("</BATCHTRANSACTIONS>");
			
			DBConnection.closeConnection(rs,ps,con,"BatchFileCreator");
			conn.close();

			// The file is encoded as ASCII, while the hex copy passed to DBLogger uses the
			// platform default encoding.
			byte[] txnDetailsByte 	  = strTransactionDetails.toString().getBytes("ASCII");
			
			// A null name becomes empty, which produces a file named just .xml.
			fileName = (fileName==null)?"":fileName;
			
			// The directory is relative to the working directory; MQAiradaWriteXML reads the same
			// path back.
			new java.io.File("classes/jposinterface").mkdirs();
			PrintStream respMessageToFile = new PrintStream(new FileOutputStream("classes/jposinterface/"+fileName+".xml"));
	        respMessageToFile.flush();
	        respMessageToFile.write(txnDetailsByte,0,txnDetailsByte.length);
	        respMessageToFile.close();

	        
	        //Store the batch in the database and mark its transactions as batched
		    maxTransIDForThisFile = DBLogger.sendFileToDB(format,strTransactionDetails.toString(),"B",paymentType,"Batch","",ISOUtil.hexString(strTransactionDetails.toString().getBytes()),"");
		    
		    // Zero from sendFileToDB means there is no batch id, so the transactions stay unmarked
		    // and isInserted stays false.
		    if(maxTransIDForThisFile!=0)
		    {
		    	isBatchIdUpdated = DBLogger.setBatchedTransaction(maxTransIDForThisFile,transactionIDKeyForDB);
		    	isInserted = isBatchIdUpdated;
		    }
			
		} 
		catch(Exception e)
		{
			Log.error("Exception in BatchFileCreator:getFile(String format,String paymentType,String fileName)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	public static boolean createFile(String format,String paymentType,String fileName)
	{
		isInserted = false;
		// Each call builds a fresh instance; the result comes back through the static flag rather
		// than a return value.
		BatchFileCreator bfc = new BatchFileCreator();
		bfc.getFile(format,paymentType,fileName);
		return isInserted;
	}
}
