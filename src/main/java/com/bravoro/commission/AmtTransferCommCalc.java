/*
 * Credits amount-transfer commissions to subscriber accounts through the prepaid interface and
 * records each payment in the settlement table. calcCommission first lists the source accounts of
 * type 1 with payments in the window chosen by timeLap, and stores each account's balance before
 * payment in a map. It then calls a stored procedure that returns commission rows, credits each
 * one, and updates the matching settlement row, all in one transaction with auto-commit off. Both
 * private helpers write their parsed prepaid reply into the shared bcgDataHt field.
 */
package com.bravoro.commission;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.psinterface.AirERSPrepaidInterface;
import com.bravoro.psinterface.BCGIMessageParser;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class AmtTransferCommCalc 
 {

	static Logger Log=Logger.getLogger(AmtTransferCommCalc.class);
	/**
	 * Holds the parsed reply of the latest prepaid request; each helper call overwrites it.
	 */
	private Hashtable bcgDataHt      = null;
			
	public static void calcCommission(int timeLap)
    {
		Connection con=null;
		ResultSet rs=null;
		CallableStatement cs=null;
		PreparedStatement ps = null;
		Hashtable amtTranCommAvailSub =null;
		StringBuffer sql = new StringBuffer();
		boolean isCommAlloted=true;
		String customerId="",transId="",preBalance="0.0",commValue="0.0",currBal="0.0";
		AirERSPrepaidInterface airERSInterface = null;
		AmtTransferCommCalc amtTransferCommCalc = new AmtTransferCommCalc();		
		try
	         {
				con=DBConnection.getConnection();
				con.setAutoCommit(false);									
				airERSInterface = new AirERSPrepaidInterface();
				amtTranCommAvailSub =new Hashtable();
				// For timeLap 1 the window runs from the Monday before last to the last Monday. On
				// a Wednesday D, NEXT_DAY gives D+5, so the range is D-9 to D-2. On a Monday it
				// gives D+7, so the range is D-7 to D.
				if(timeLap == 1){
					sql.append(" SELECT C_SOURCE_ACCT_NBR  FROM T_PAYMENT_TRANSACTIONS                       ");
					sql.append(" WHERE  C_SOURCE_ACCT_TYPE = 1\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t ");
					sql.append(" AND    C_TRANSACTION_DATE BETWEEN NEXT_DAY(TRUNC(SYSDATE),'MONDAY')-14 AND NEXT_DAY(TRUNC(SYSDATE),'MONDAY')-7\t ");
					sql.append(" GROUP BY C_SOURCE_ACCT_NBR\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t ");
				}else if(timeLap == 3){
					sql.append(" SELECT C_SOURCE_ACCT_NBR  FROM T_PAYMENT_TRANSACTIONS                       ");
					sql.append(" WHERE  C_SOURCE_ACCT_TYPE = 1\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t ");
					sql.append(" AND    C_TRANSACTION_DATE BETWEEN TRUNC(SYSDATE)-(SELECT C_DAYS FROM T_TIME_LAP_M WHERE C_TIME_LAP_ID = 3) AND TRUNC(SYSDATE)\t ");
					sql.append(" GROUP BY C_SOURCE_ACCT_NBR\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t ");
				}
				ps = con.prepareStatement(sql.toString());
				rs = ps.executeQuery();
				while(rs.next()){
					customerId = Utilities.getValidData(rs.getObject(1), "string");
					// Makes one prepaid lookup per grouped account; a failed lookup stores "0.0".
					preBalance = amtTransferCommCalc.getPreviousBalance(customerId,airERSInterface);				
					amtTranCommAvailSub.put(customerId,preBalance);
				}				
				 // Parameter 2 returns a cursor whose columns are read by position: customer id,
				 // commission amount, settlement transaction id.
				 cs=con.prepareCall("{ call SP_Subs_Amt_Transfer_Comm(?,?) }");
				 cs.setInt(1,timeLap);
		         cs.registerOutParameter(2,oracle.jdbc.OracleTypes.CURSOR);
		         cs.execute();
		         rs=(ResultSet)cs.getObject(2);
		         sql = new StringBuffer();
		         sql.append(" update T_SETTLEMENT_TRANSACTION ");
		         sql.append(" set    C_PREVIOUS_BALANCE =?,\t ");
		         sql.append("        C_PREPAID_ACCTBAL  =?,\t ");
		         sql.append("        C_TRANSACTION_STATUS_ID =?\t ");
		         sql.append(" where  C_TRANSACTION_ID   =?    ");
		         ps = con.prepareStatement(sql.toString());
                  while(rs.next())
                 { 
                	customerId=Utilities.getValidData(rs.getObject(1),"string");
                 	commValue=Utilities.getValidData(rs.getObject(2),"string"); 
                 	transId =Utilities.getValidData(rs.getObject(3),"string"); 
                 	//Lets get current balance
                 	currBal = amtTransferCommCalc.getcurrentBalance(customerId,commValue,airERSInterface);
                 	//Previous Balance
                 	preBalance = (String)amtTranCommAvailSub.get(customerId);
                 	
                 	ps.setString(1,preBalance);
                 	ps.setString(2,currBal);
                 	// a commission the prepaid system did not pay is kept cancelled (3)
                 	ps.setInt(3,currBal == null ? 3 : 1);
                 	ps.setString(4,transId);
                 	 // Stop at the first failed update; the whole batch is rolled back
                 	 if(!(ps.executeUpdate()>0))
                 	 {
                         isCommAlloted=false;
                         break;
                 	 }
                  } 
                 // Commits only when every cursor row updated at least one settlement row.
                 if(isCommAlloted)
                     con.commit();	      
                 else
                     con.rollback();
	          } 
           
		catch (Exception e)                
		  {
			 // The exception is logged and not rethrown, so the caller gets no signal that the run
			 // failed.
			 Log.error("Exception in AmtTransferCommCalc:calcCommission()=>"+Utilities.getStackTraceAsString(e));
        }
       finally
       {
    	   try
    	   {
    	    	// Rolls back whatever is still uncommitted when the run ends, for example after an
    	    	// exception partway through the loop.
    	    	con.rollback();
    	    	if(cs!=null)
		        cs.close();
    	    	if(con!=null)
    	    		con.close();
    	    	DBConnection.closeConnection(rs,"AmtTransferCommCalc");
    	   	}
    	    	catch(Exception exp){}
      }
         
	}

	/**
	 * Returns the ACCOUNT_BALANCE from the prepaid reply only when RETURN_CODE is "0". A reqId of
	 * -1, an empty reply, another code or any exception all yield "0.0".
	 */
	private String getPreviousBalance(String customerId,
			AirERSPrepaidInterface airERSInterface) {
			String previousBal = "0.0";
			try {
				int reqId = airERSInterface.getAccount(customerId);				
				if(reqId != -1){
					  bcgDataHt = BCGIMessageParser.getParameters(reqId);
					  if(bcgDataHt != null && bcgDataHt.size() > 0){
						  if(((String)bcgDataHt.get("RETURN_CODE")).equals("0")){
							  previousBal = (String)bcgDataHt.get("ACCOUNT_BALANCE");
						  }
					  }
					
				}
			} catch (Exception exp) {
				Log.error("Exception in AmtTransferCommCalc:getPreviousBalance(..)=>"+Utilities.getStackTraceAsString(exp));
			}
		return previousBal;
	}
	/**
	 * Credits commAmt to the account through payAccount and returns the balance that the reply
	 * reports, or null on any failure. For example, a commission of "12.50" is sent as 12.5f. A
	 * non-numeric amount throws NumberFormatException, which is caught and logged, so the method
	 * returns null and the row is marked with status 3.
	 */
	private String getcurrentBalance(String customerId, String commAmt,	AirERSPrepaidInterface airERSInterface) {
		String accntBal= null;
		try{
				int reqId =0;
				reqId = airERSInterface.payAccount(customerId,Float.parseFloat(String.valueOf(commAmt)),"epins",true);
				if(reqId != -1){
					  bcgDataHt = BCGIMessageParser.getParameters(reqId);
					  if(bcgDataHt != null && bcgDataHt.size() > 0){
						  if(((String)bcgDataHt.get("RETURN_CODE")).equals("0")){
							  accntBal = (String)bcgDataHt.get("ACCOUNT_BALANCE");
						  }
					  }
					
				}
			} catch (Exception exp) {
			Log.error("Exception in AmtTransferCommCalc:getcurrentBalance(...)=>"+Utilities.getStackTraceAsString(exp));
		}
	return accntBal;
	}

 }
