package com.bravoro.utilities;

import com.bravoro.common.MCipherPad;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.PaymentSer;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Static helpers only. Every method catches its own exceptions and logs them, so callers never see
 * a failure. They get "" or null instead, or, for the database methods, nothing at all.
 */
public class InterfaceUtil {
   
    private static Random _random = null;
    private static Random produRandom = null;//source of randomness used to generate unique numbers

    /**
     * Exclusive bound for nextInt, so raw sequence values run from 0 to 999998.
     */
    private static int prudoSeqMax=999999;
    /**
     * Exclusive bound for the random offset in genTransNbr, so the offset runs from 0 to
     * 1,999,999,999 ms, about 23 days.
     */
    private static int transNbrBound = 2000000000;

    static Logger Log = Logger.getLogger(InterfaceUtil.class);

    private InterfaceUtil() {
    }

    /**
     *This method return the URL-Encoded string of the string passed
     * as parameter
     * @param message -String :String to be URL-Encoded
     * @return String
     */
    public static String getURLEncodedString(String message) {
        // A null message or an encoding failure ends in the catch and returns "", never null.
        String retStr = "";
        try {
            // The single-argument form encodes with the platform default charset, so results can
            // differ between JVMs.
            retStr = URLEncoder.encode(message);
        } catch (Exception ex) {
            Log.error("\t\tException in getURLEncodedString of InterfaceUtil" +
                      Utilities.getStackTraceAsString(ex));
        }
        return retStr;
    }

    /**
     *This method return the URL-Decoded string of the string passed
     * as parameter
     * @param message -String :String to be URL-Decoded
     * @return String
     */
    public static String getURLDecodedString(String message) {
        String retStr = "";
        try {
            retStr = URLDecoder.decode(message);
        } catch (Exception ex) {
            Log.error("\t\tException in getURLDecodedString of InterfaceUtil" +
                      Utilities.getStackTraceAsString(ex));
        }
        return retStr;
    }
    
     /**
 	 * This method will encipher the text and
 	 * return the encrypted text as byte array
 	 * @param plainStr
 	 * @return byte[]
 	 */
 	public static byte[] encipherTextAlpha(String plainStr,String encKey){
 		// Stays null on failure, unlike the String variants, which fall back to "".
 		byte[] encByteArray	= null;
 		try{

 			// Key comes first here. The hex variants below take the text first and the key second.
 			encByteArray	= MCipherPad.encipherTextAlpha(encKey,plainStr);
 			
 		}catch(Exception exp){
 			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"in finally at common.InterfaceUtil.encipherTextAlpha(String plainStr)");
 		}
 		return encByteArray;
 	}

 	/**
 	 * This method will decipher the text and
 	 * return the plain text
 	 * @param encStr
 	 * @return String
 	 */
 	public static String decipherTextAlpha(byte[] encStr,String encKey){
 		String decStr = "";
 		try{
 				decStr = MCipherPad.decipherTextAlpha(encKey,encStr);
 		}catch(Exception exp){
 			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"in finally at common.InterfaceUtil.decipherTextAlpha(byte[] encStr)");

 		}
 		return decStr;
 	}

 	/**
 	 * This method will encipher the text and
 	 * return the encrypted text as a String
 	 * @param plainStr
 	 * @return String
 	 */
 	public static String encipherTextHexa(String plainStr,String encKey){

 		String encStr	= "";
 		try{

 			encStr	= MCipherPad.encipherencHexData(plainStr,encKey);
 			
 		}catch(Exception exp){
 			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"in finally at common.InterfaceUtil.encipherTextHexa(String plainStr)");
 		}
 		return encStr;
 	}

 	/**
 	 * This method will decipher the text and
 	 * return the plain text
 	 * @param encStr
 	 * @return String
 	 */
 	public static String decipherTextHexa(String encStr,String encKey){
 		String decStr = "";
 		try{
 			decStr = MCipherPad.decipherencHexData(encStr,encKey);
 		}catch(Exception exp){
 			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"in finally at common.InterfaceUtil.decipherTextHexa(String encStr)");
 		}
 		return decStr;
 	}
    
	/**
	 * This method will generate a transaction number from the
	 * current time plus a random offset and return it
	 * @return String
	 */
	public static String genTransNbr(){

		String str	= "";
		try{
			if(_random == null){
				_random = new Random();
			}
			// Result is the decimal text of epoch milliseconds plus the random offset. Two calls
			// can still yield the same sum.
			str = String.valueOf(Calendar.getInstance().getTime().getTime() + _random.nextInt(transNbrBound));
			
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"common.InterfaceUtil.genTransNbr()");
		}
		return str;
	}
	
	
   /**
    * This method will generate a 6 digit pseudo sequence number,
    * right-padding shorter random values with zeros.
    */
    public static String getPrudoSeqNbr(){
        String str="";
        try{
            if(produRandom==null){
                produRandom = new Random();
            }

            // Right-pads by appending zeros and keeping six characters. For example, 42 becomes
            // "42000000" and then "420000", and 0 becomes "000000". So 42 and 420 both give
            // "420000".
            str= (produRandom.nextInt(prudoSeqMax))+"";
            str=str+"000000";
            str=str.substring(0,6);
    
        }catch(Exception exp){ 
            //log the error.
            Log.error("Error in common.InterfaceUtil.getPrudoSeqNbr() method..."+Utilities.getStackTraceAsString(exp));
        }

        return str;
    }
	
	/**
	 * @param pSer
	 */
    public static void setPaymentTransactionLogs(PaymentSer pSer){
    	
    	Connection conn 		= null;
    	PreparedStatement pStmt = null;
    	StringBuffer sql 		= null;
    	
    	int index 				= 0;
    	
    		try{
    			conn 					= DBConnection.getConnection();
    			// Returns silently without logging when no connection is available.
    			if(conn == null) return;
    			
	    		//Insert a record in T_PAYMENT_TRANSACTION_LOGS_TMP table 
    			sql	= new StringBuffer(640);
	    		sql.append(" INSERT INTO T_PAYMENT_TRANSACTION_LOGS_TMP\t");
	    		sql.append(" (\t\t\t\t\t\t\t\t\t\t\t");
	    		sql.append(" \tC_TRANSACTION_ID,\t\t\t\t\t\t");
	    		sql.append(" \tC_REPLENISHMENT_CHANNEL_ID,\t\t\t\t");
	    		sql.append(" \tC_BANK_NAME,\t\t\t\t\t\t\t");
	    		sql.append(" \tC_DISTRIBUTOR_ID,\t\t\t\t\t\t");
	    		sql.append(" \tC_REQUEST_MESSAGE_DATE,\t\t\t\t\t");
	    		sql.append(" \tC_REQUEST_MESSAGE,\t\t\t\t\t\t");
	    		sql.append(" \tC_COMMENTS\t\t\t\t\t\t\t\t");
	    		sql.append(" )\t\t\t\t\t\t\t\t\t\t\t");
    			sql.append(" VALUES\t\t\t\t\t\t\t\t\t\t");
	    		sql.append(" (\t\t\t\t\t\t\t\t\t\t\t");
	    		// The date parameter must match Oracle's 'dd/MM/yyyy hh:mi:ss am' pattern: MM is
	    		// the month, mi is minutes, and hh is 12-hour time needing an AM/PM marker. A
	    		// mismatch fails the insert, which is only logged.
	    		sql.append(" \t?, ?, ?, ?, to_date(?,'dd/MM/yyyy hh:mi:ss am'), ?, ?\t\t\t\t");
	    		sql.append(" )\t\t\t\t\t\t\t\t\t\t\t");
	    		
	    		
	    		index	= 0;
	    		
	    		// Seven placeholders. The index increments must follow the column order of the
	    		// INSERT list above.
	    		pStmt = conn.prepareStatement(sql.toString());
	    		index++;
	    		// A null or non-numeric TRANSACTION_ID throws here, before executeUpdate, so no
	    		// row is written.
	    		pStmt.setLong(index,Long.parseLong(pSer.TRANSACTION_ID)); //C_TRANSACTION_ID
	    		index++;
	    		pStmt.setString(index, pSer.REPLENISHMENT_CHANNEL_ID); 				//C_REPLENISHMENT_CHANNEL_ID
	    		index++;
	    		pStmt.setString(index, pSer.BANK_NAME); 							//C_BANK_NAME
	    		index++;
	    		pStmt.setString(index, pSer.DISTRIBUTOR_ID); 						//C_DISTRIBUTOR_ID
	    		index++;
	    		pStmt.setString(index, pSer.TRANSACTION_DATETIME);  //C_REQUEST_MESSAGE_DATE
	    		index++;
	    		pStmt.setString(index, pSer.REQUEST_MESSAGE); 						//C_REQUEST_MESSAGE
	    		index++;
	    		pStmt.setString(index, pSer.COMMENTS);
	    		pStmt.executeUpdate();
                System.out.println("pSer.TRANSACTION_DATETIME==>"+pSer.TRANSACTION_DATETIME);
    		}catch(Exception exp){
    			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"utilities.InterfaceUtil.setPaymentTransactionLogs(long transId, String respMsg)");
    		}finally{
    			// Runs on every path, including the early return, where pStmt and conn are still
    			// null.
    			DBConnection.closeConnection(pStmt, conn,"utilities.InterfaceUtil");
    		}
    		return;
    }			
    
    /**
     * This method re-sets the payment transaction in logs. This will copy the data from T_PAYMENT_TRANSACTION_LOGS_TMP to
     * T_PAYMENT_TRANSACTION_LOGS
     * @param transId
     * @param respMsg
     * @param flag
     */
    public static void resetPaymentTransactionLogs(long transId, String respMsg,String flag){
    	Connection conn 		= null;
    	PreparedStatement pStmt = null;
    	StringBuffer sql 		= null;
    		try{
    			conn 					= DBConnection.getConnection();
    			if(conn == null) return;

                sql	= new StringBuffer(1000);
	    		

                sql.append("  INSERT INTO T_PAYMENT_TRANSACTION_LOGS ");
	    		sql.append("  (C_TRANSACTION_ID,\t\t\t\t\t ");
		    	sql.append("   C_REPLENISHMENT_CHANNEL_ID,\t\t\t ");
		    	sql.append("   C_BANK_NAME,\t\t\t\t\t\t \t ");
		    	sql.append("   C_DISTRIBUTOR_ID,\t\t\t\t\t ");
		    	sql.append("   C_REQUEST_MESSAGE_DATE,\t\t\t\t ");
		    	sql.append("   C_REQUEST_MESSAGE,\t\t\t\t\t ");
		    	sql.append("   C_COMMENTS,C_RESPONSE_MESSAGE,  \t\t ");
		    	sql.append("   C_RESPONSE_MESSAGE_DATE,\t\t\t \t ");
		    	sql.append("   C_FLAG\t\t\t \t \t\t\t\t ");
		    	sql.append("  )\t\t\t\t\t\t\t\t\t\t ");
                sql.append("  SELECT C_TRANSACTION_ID, \t \t\t\t ");
		    	sql.append("  \t\tC_REPLENISHMENT_CHANNEL_ID,\t \t ");
		    	sql.append("  \t\tC_BANK_NAME,\t\t\t\t\t ");
		    	sql.append(" \t\tC_DISTRIBUTOR_ID, \t\t\t\t ");
		    	sql.append(" \t\tC_REQUEST_MESSAGE_DATE, \t\t ");
		    	sql.append(" \t\tC_REQUEST_MESSAGE,\t\t\t\t ");
		    	sql.append(" \t    C_COMMENTS,\t\t\t\t\t\t ");
		    	sql.append(" \t\t?,\t\t\t\t\t\t\t \t ");
		    	sql.append(" \t\tSYSDATE, \t\t\t\t\t\t ");
		    	sql.append(" \t\t? \t\t\t\t\t\t \t\t ");
  	    		sql.append("  from  T_PAYMENT_TRANSACTION_LOGS_TMP\t ");
	    		sql.append("  WHERE C_TRANSACTION_ID=?\t\t \t\t ");	
                
	    		pStmt = conn.prepareStatement(sql.toString());
	    		// Parameter numbers follow text order: the two SELECT placeholders come first,
	    		// then the WHERE id.
	    		pStmt.setString(1,respMsg);				//C_RESPONSE_MESSAGE
	    		pStmt.setString(2,flag);				//C_FLAG
	    		pStmt.setLong(3,transId);				//C_TRANSACTION_ID
	    		
	    		
	    		pStmt.executeUpdate();
	    		
    		}catch(Exception exp){
    			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"utilities.InterfaceUtil.updatePaymentTransactionLogs(long transId, String respMsg)");
    		}finally{
    			DBConnection.closeConnection(pStmt, conn,"utilities.InterfaceUtil");
    		}
    		return;
    }
    /**
     * @param transId
     */
    public static void unsetPaymentTransactionLogs(long transId){
    	Connection conn 		= null;
    	PreparedStatement pStmt = null;
    	StringBuffer sql 		= null;
    	try{
    		conn 					= DBConnection.getConnection();
			if(conn == null) return;
			
    		sql	= new StringBuffer(128);
    		
    		sql.append(" DELETE FROM T_PAYMENT_TRANSACTION_LOGS ");
    		sql.append(" WHERE C_TRANSACTION_ID=\t?\t\t\t");
    		
    		pStmt = conn.prepareStatement(sql.toString());
    		pStmt.setLong(1, transId);
    		pStmt.executeUpdate();
    		
    	}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"utilities.InterfaceUtil.unsetPaymentTransactionLogs(long transId)");
		}finally{
			DBConnection.closeConnection(pStmt, conn,"utilities.InterfaceUtil");
		}
		return;
    }
}
