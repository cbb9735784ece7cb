/*
 * Static helpers for the ATM interface: URL encoding and decoding, optional payload encryption
 * switched by InfoLoader.ENCRYPTION, numeric transaction numbers, a boolean-to-flag mapping, a
 * database lookup of one connection's settings, and wrappers that pass transaction-log writes to
 * InterfaceUtil. The only state the methods share is the lazily created Random used by
 * genTransNbr. Most methods catch their own exceptions, log them and return a default value ("",
 * null or an empty table) instead of throwing, so callers must check what they get back.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.MCipherPad;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.PaymentSer;
import com.bravoro.utilities.InfoLoader;
import com.bravoro.utilities.InterfaceUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

import org.apache.log4j.Logger;

public class ATMUtil {
  /**
   * Logs under the ATMReturnMessage category, so messages from this class follow that logger's
   * configuration.
   */
  static Logger Log = Logger.getLogger(ATMReturnMessage.class);
  private static Random _random = null;
  /**
   * Exclusive upper limit for the random offset that genTransNbr adds to the clock.
   */
  private static int randomBound = 2000000000;

  ATMUtil() {
  }

  /**
   * This method url encodes the message
   */

  public static String getURLEncodedString(String message) {
      String retStr = "";
      try{
          // The single-argument encode uses the platform default charset. A null message throws
          // inside the call, which is caught, and the caller gets the empty string.
          retStr=  URLEncoder.encode(message);
      }catch(Exception ex){
          Log.error("\t\tException in getURLEncodedString of ATMUtil" +
                Utilities.getStackTraceAsString(ex));
      }
      return retStr;
  }

  /**
   * This method url decodes the message
   */

  public static String getURLDecodedString(String message) {
      String retStr = "";
      try{
          // A malformed escape, such as a lone '%', throws IllegalArgumentException; it is caught
          // and the caller gets the empty string.
          retStr=  URLDecoder.decode(message);
      }catch(Exception ex){
          Log.error("\t\tException in getURLDecodedString of ATMUtil" +
            Utilities.getStackTraceAsString(ex));
        }
      return retStr;
    }

  /**
   * There is no try block, so cipher errors, or a null InfoLoader.ENCRYPTION, reach the caller.
   * With encryption off, the bytes become a String in the platform default charset.
   */
  public static String decrypt(byte[] message){
        String decryptString = "";
        System.out.println("Message before decrypt:  "+new String(message));
        if((InfoLoader.ENCRYPTION).equalsIgnoreCase("Y")) {
            // Same key literal as encrypt.
            decryptString= MCipherPad.decipherText("CHANGE_ME_CIPHER_KEY",message);
            System.out.println("Message after decryt, length "+decryptString.length());
            return decryptString;
        } else {
            return new String(message);
        }
    }

    public static byte[] encrypt(String message){
        String encryptString = "";
        byte[] encString = null;
        try {
            // Only the encrypted path trims the message; the plain path returns the untrimmed
            // bytes. Any exception, including one from a null message, leaves encString null, so
            // the method returns null.
            if((InfoLoader.ENCRYPTION).equalsIgnoreCase("Y")) {
                encString= MCipherPad.encipherText("CHANGE_ME_CIPHER_KEY",message.trim());
                System.out.println("Message after encryt:  "+new String(encString));
            }
            else
                return message.getBytes();
        }
        catch(Exception exp){
            System.out.println("Exception while encryption :"+exp.getMessage());
        }
        return encString;
    }

    public static String genTransNbr() {
        String transNbr = "";
        try{
            if (_random == null) {
                _random = new Random();
            }
            // Current epoch milliseconds plus a random offset in [0, 2000000000). The sum is a
            // long, so it cannot overflow an int. For example, a clock of 1000000000000 and an
            // offset of 42 give "1000000000042".
            transNbr = String.valueOf(new Date().getTime() + _random.nextInt(randomBound) );
        }
        catch(Exception exp){
            Log.error( Utilities.getStackTraceAsString(exp) + "\n" +
                       "ATMInterface::ATMUtil.genTransNbr()");
        }
        return transNbr;
    }

    /**
     * Maps true to "S" and false to "F".
     */
    public static String getBoolean(boolean booleanValue) {
        if (booleanValue) {
         return "S";
        } else {
         return "F";
        }
     }
 /**
 * Fetches the company description, port number and bank id of a connection id
 */
     public static Hashtable getTransactionConnectionDetails(String companyDesc){
          PreparedStatement pStmt 	= null;
          Connection conn 		= null;
          StringBuffer sql 		= null;
          ResultSet rs 			= null;
          Hashtable columnDet 	= new Hashtable();
          try{
                   conn = DBConnection.getConnection();
                   sql = new StringBuffer();
                   sql.append(" SELECT c_company_desc,\t\t\t\t\t");
                   sql.append("\t\tc_portnbr,\t\t\t\t\t\t");
                   sql.append("\t\tc_misc\t\t\t\t\t\t\t");
                   sql.append(" FROM \tt_transport_conection_details \t");
                   // The parameter named companyDesc is bound to this connection id column.
                   sql.append(" WHERE  C_CONNECTION_ID = ?\t");
                   pStmt = conn.prepareStatement(sql.toString());
                   pStmt.setString(1,companyDesc);
                   rs = pStmt.executeQuery();
                   // Only the first matching row is read. With no matching row, or on any error,
                   // the returned table is empty rather than null.
                   if(rs.next()){

                     columnDet.put("COMPANYDESC",Utilities.getValidData(rs.getString(1),"string"));
                     columnDet.put("PORTNBR",Utilities.getValidData(rs.getString(2),"string"));
                     // The c_misc column is stored under the BANKID key.
                     columnDet.put("BANKID",Utilities.getValidData(rs.getString(3),"string"));

                   }
          }
          catch(Exception exp){
            Log.error( Utilities.getStackTraceAsString(exp)  + "\n" +
                    "ATMInterface::ATMUtil.getTransactionConnectionDetails (String)");
          }
          finally{
               // Runs on both success and failure, so the connection is released even when the
               // query throws.
               DBConnection.closeConnection(rs,pStmt,conn,"ATMInterface");
          }
          return columnDet;
     }

     /**
      * Builds a PaymentSer record and hands it to InterfaceUtil.setPaymentTransactionLogs. The
      * issuer goes into BANK_NAME and the channel id is set to empty. Failures are only logged, so
      * the caller cannot tell whether the row was written.
      */
     public static void postRequestToTransactionLogs(String transId, String transDate,
     String issuer,String subId,String distributorId,String message){
                try{
                    Log.debug("Inserting data into Transaction Log***************************");
                    PaymentSer pSer = new PaymentSer();
                    pSer.TRANSACTION_ID = transId;
                    pSer.TRANSACTION_DATETIME = transDate;
                    pSer.REPLENISHMENT_CHANNEL_ID = "";
                    pSer.BANK_NAME = issuer;
                    pSer.DISTRIBUTOR_ID = distributorId;
                    pSer.REQUEST_MESSAGE = message;
                    InterfaceUtil.setPaymentTransactionLogs(pSer);
                }
               catch(Exception exp){
                 Log.error(  Utilities.getStackTraceAsString(exp)  + "\n" +
                             "ATMInterface::ATMUtil.postRequestToTransactionLogs()");
               }
     }

    /**
     * Passes the numeric transaction id, response and flag to
     * InterfaceUtil.resetPaymentTransactionLogs; errors are logged and swallowed.
     */
    public static void updateResponseToTransactionLogs(long transId, String respMsg,String flag){
				try{
					Log.debug("Updating data into Transaction Log***************************");
					InterfaceUtil.resetPaymentTransactionLogs(transId,respMsg,flag);
				}
                    catch(Exception exp){
                      Log.error(  Utilities.getStackTraceAsString(exp)  + "\n" +
                                  "ATMInterface::ATMUtil.updateResponseToTransactionLogs()");
                    }
    }

    /**
     * Passes the id to InterfaceUtil.unsetPaymentTransactionLogs; like the other log helpers, it
     * never throws to the caller.
     */
    public static void deleteRecordFromTransactionLogs(long transId){
            try{
                Log.debug("Deleting data into Transaction Log***************************");
                InterfaceUtil.unsetPaymentTransactionLogs(transId);
            }
            catch(Exception exp){
              Log.error(  Utilities.getStackTraceAsString(exp)  + "\n" +
                          "ATMInterface::ATMUtil.deleteRecordFromTransactionLogs()");
            }
    }

}
