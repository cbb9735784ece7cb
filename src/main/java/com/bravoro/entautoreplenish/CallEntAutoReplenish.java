/*
 * Runs corporate auto-replenishment. Each subscriber group comes either from the caller
 * (user-initiated) or from the '#'-separated list returned by FN_PRE_AUTOREPLENISHMENT
 * (system-initiated). For each group it refreshes employee balances from the prepaid system and
 * calls FN_CORPORATE_AUTOREPLENISH to create a settlement transaction. It then sets taxes, runs a
 * fraud check and sends the payment through PaymentHandler. On approval it applies each linked PIN
 * to the prepaid system, and if any PIN fails it reverts the PINs already applied, cancels the
 * payment and rolls back. One connection with autocommit off is shared by the helpers that take a
 * Connection argument, while the others open their own; the JNDI context is a static field shared
 * by all calls.
 */
package com.bravoro.entautoreplenish;

import com.bravoro.common.JndiNames;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.jposinterface.jposcore.JposHandler;
import com.bravoro.objects.FraudManagementSer;
import com.bravoro.objects.TransDet;
import com.bravoro.paymenthandler.PaymentHandler;
import com.bravoro.psinterface.AirERSPrepaidInterface;
import com.bravoro.psinterface.BCGIMessageParser;
import com.bravoro.utilities.InfoLoader;
import com.airejb.airmanage.AirManageHome;
import com.airejb.airmanage.AirManageRemote;
import com.airejb.external.External;
import com.airejb.external.ExternalBean;
import com.airejb.external.ExternalHome;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/** Corporate Auto-Replenishment. */
public class CallEntAutoReplenish implements JndiNames
{
  /**
   * Receives only exception traces; progress and values are printed to standard output.
   */
  static org.apache.log4j.Logger Log = Logger.getLogger(CallEntAutoReplenish.class);
  private static final String CLASS_NAME = "CallEntAutoReplenish";
  /**
   * JNDI context shared by all calls and created lazily in getContext; it stays null while
   * creation keeps failing.
   */
  private static Context ctxt = null;


  /*Context object
  */
  private static Context getContext()
  {
    // Creates the context only on first use; if the constructor throws, the error is logged and
    // null is returned, so the next call tries again.
    if (ctxt == null)
    {
      try
      {
        ctxt = new InitialContext();
      }
      catch (Exception ex)
      {
        Log.error("Exception in CallEntAutoReplenish::getContext()=>"+Utilities.getStackTraceAsString(ex));
      }
    }
    return ctxt;
  }


  /** Check Eligibility for Auto-Replenishment
  ***********************************************************************
   * @Function Name : isEligible()
   * Objects Called : None
   * Stored Procedure Called: None
   * @see None
   */
  private static String  isEligible(String  subGroupId)
  {

    // Returns "SUCCESS" only when the group's profile has auto top-up 'Y' and either payment type
    // 3 with a credit card info id or payment type 4 with a debit card info id. Otherwise it
    // returns one of the two fixed texts from the query. It returns "" when no row matches (the
    // group is not of type 3 or has no profile), when no connection is obtained, or on an
    // exception.
    Connection  con      = null;
    ResultSet   rs       = null;

    PreparedStatement pstmt    = null;

    StringBuffer   sql    = null;

    String         message = "";

    try
    {
      con = DBConnection.getConnection();
      if(con != null)
      {
        sql    = new StringBuffer(0);
        // Example: flag 'Y', payment type 4 and a null debit card info id give 'Valid Payment
        // Information is not Available.'; flag 'N' gives the auto-replenishment text whatever the
        // payment data.
        sql.append(" SELECT CASE WHEN C_AUTO_TOP_UP_FLAG = 'Y' THEN                                        ");
        sql.append("        CASE WHEN C_PAYMENT_TYPE_ID = 3 THEN DECODE(C_CREDIT_CARD_INFO_ID,NULL,'Valid Payment Information is not Available.','SUCCESS') ");
        sql.append(" 		   WHEN C_PAYMENT_TYPE_ID = 4 THEN DECODE(C_DEBIT_CARD_INFO_ID,NULL,'Valid Payment Information is not Available.','SUCCESS')    ");
        sql.append("     	   ELSE 'Valid Payment Information is not Available.'                                                          ");
        sql.append("     	   END                                                                                                         ");
        sql.append("        ELSE 'Please set Auto-Replenishment ON.'                                                                    ");
        sql.append("        END MESSAGE                                                                                                 ");
        sql.append(" FROM T_SUB_SUBSCRIBER_GROUP SSG,T_PREPAID_SUB_PROFILE PSP                                                          ");
        sql.append(" WHERE C_SUB_SUBSCRIBER_GROUP_ID=?                                                                                  ");
        sql.append("       AND SSG.C_SUB_SUBSCRIBER_TYPE=3                                                                              ");
        // The profile is found by using the group id as C_CUSTOMER_ID.
        sql.append("       AND PSP.C_CUSTOMER_ID = SSG.C_SUB_SUBSCRIBER_GROUP_ID                                                        ");

        pstmt    = con.prepareStatement(sql.toString().trim());

        pstmt.setString(1,subGroupId);

        rs = pstmt.executeQuery();
        // Only the first row is read; an empty result leaves message as "".
        if (rs.next())
        {
          message = Utilities.getValidData(rs.getString(1),"string");
        }
        System.out.println("CallEntAutoReplenish:isEligible::subGroupId==>"+subGroupId);
        System.out.println("CallEntAutoReplenish:isEligible::message==>"+message);
      }
    }
    catch (Exception ex)
    {
      Log.error("Exception in CallEntAutoReplenish::isEligible(String subGroupId)=>"+Utilities.getStackTraceAsString(ex));
    }
    finally
    {
      // Closing in finally releases the result set, statement and connection even when the query
      // throws.
      DBConnection.closeConnection(rs, pstmt, con, "CallEntAutoReplenish");
    }
    return message;
  }


  /** Loads the employee account balances from the prepaid system.*/
  private static boolean loadEmployeesAccountBalances(String   subGroupId)
  {
    // Finds prepaid employee subscribers (type 2, prepaid flag 'Y') and writes each one's live
    // prepaid balance into T_PREPAID_SUB_PROFILE, keyed by subscriber id. Returns true if at least
    // one update touched a row. An exception stops the loop and is only logged; rows updated
    // before it are not undone here.
    Connection balCon   = null;
    ResultSet  balRS = null;

    PreparedStatement balStmt = null;
    PreparedStatement  stmt      = null;

    StringBuffer sql = null;

    String subId = "";
    String balAmt = "";

    boolean loaded = false;
    try
    {
      balCon = DBConnection.getConnection();

      // A null id is turned into "" so that the equals checks below pick the whole-hierarchy
      // query.
      subGroupId = (subGroupId == null)?"":subGroupId;

      sql = new StringBuffer(0);
      if (subGroupId.equals(""))
      {

        // No group given: the recursive CTE walks every hierarchy down from the root groups (null
        // parent) and records the depth, with level 1 at the roots.
        sql.append(" WITH GRP (C_SUB_SUBSCRIBER_GROUP_ID, C_PREPAID_FLAG, lvl) AS (		   ");
        sql.append(" 		  SELECT C_SUB_SUBSCRIBER_GROUP_ID, C_PREPAID_FLAG, 1 FROM T_SUB_SUBSCRIBER_GROUP ");
        sql.append(" 		  WHERE C_SUB_PARENT_GROUP_ID is null UNION ALL					   ");
        sql.append(" 		  SELECT C.C_SUB_SUBSCRIBER_GROUP_ID, C.C_PREPAID_FLAG, P.lvl + 1 FROM T_SUB_SUBSCRIBER_GROUP C, GRP P ");
        sql.append(" 		  WHERE C.C_SUB_PARENT_GROUP_ID = P.C_SUB_SUBSCRIBER_GROUP_ID)	   ");
        sql.append(" SELECT ssd.C_SUB_SUBSCRIBER_ID				");
        sql.append(" FROM 	T_SUB_SUBSCRIBER_DETAILS ssd,		");
        sql.append(" 	    T_PREPAID_SUB_PROFILE psp,										   ");
        sql.append(" 	    GRP tab1													   ");
        sql.append(" WHERE 	UPPER(tab1.C_PREPAID_FLAG) = 'Y'			");
        sql.append(" AND 	ssd.C_SUB_SUBSCRIBER_TYPE = 2			");
        sql.append(" AND     UPPER(ssd.C_PREPAID_FLAG) = 'Y'		");
        sql.append(" AND     ssd.C_SUB_SUBSCRIBER_GROUP_ID = psp.C_CUSTOMER_ID ");
        sql.append(" and		ssd.C_SUB_SUBSCRIBER_GROUP_ID = tab1.C_SUB_SUBSCRIBER_GROUP_ID");
        sql.append(" AND     psp.C_LOGIN_TYPE_ID=3 		    	   ");
        // At level 1 the CASE needs the profile's auto top-up flag to be 'Y'; at deeper levels it
        // yields 'T', which always passes, so the flag filters only root groups.
        sql.append(" AND     (case when tab1.lvl = 1 then UPPER(psp.C_AUTO_TOP_UP_FLAG) else 'T' end) in ('Y','T')	   ");

      }
      else
      {
        // Group given: the CTE starts at groups whose parent matches the id and descends from
        // them. Employees qualify if they sit directly in the group or in any descendant whose
        // prepaid flag is 'Y'.
        sql.append(" WITH GRP (C_SUB_SUBSCRIBER_GROUP_ID, C_PREPAID_FLAG) AS (			");
        sql.append("		SELECT C_SUB_SUBSCRIBER_GROUP_ID, C_PREPAID_FLAG FROM T_SUB_SUBSCRIBER_GROUP ");
        sql.append("		WHERE C_SUB_PARENT_GROUP_ID  LIKE ? UNION ALL						");
        sql.append("		SELECT C.C_SUB_SUBSCRIBER_GROUP_ID, C.C_PREPAID_FLAG FROM T_SUB_SUBSCRIBER_GROUP C, GRP P ");
        sql.append("		WHERE C.C_SUB_PARENT_GROUP_ID = P.C_SUB_SUBSCRIBER_GROUP_ID)		");
        sql.append(" SELECT \tC_SUB_SUBSCRIBER_ID											");
        sql.append(" FROM \tT_SUB_SUBSCRIBER_DETAILS										");
        sql.append(" WHERE \tC_SUB_SUBSCRIBER_TYPE = 2										");
        sql.append(" AND     UPPER(C_PREPAID_FLAG) = 'Y'									");
        sql.append(" AND \t(C_SUB_SUBSCRIBER_GROUP_ID = ? OR C_SUB_SUBSCRIBER_GROUP_ID in			");
        sql.append("		(SELECT C_SUB_SUBSCRIBER_GROUP_ID								 ");
        sql.append("		FROM GRP														");
        sql.append("		WHERE UPPER(C_PREPAID_FLAG) = 'Y'))								");
      }


      balStmt = balCon.prepareStatement(sql.toString());
      // Both placeholders get the same id: the first is the LIKE in the CTE and the second is the
      // direct group match. The whole-hierarchy query has no placeholders.
      if (!subGroupId.equals(""))
      {
        balStmt.setString(1,subGroupId);
        balStmt.setString(2,subGroupId);
      }
      balRS   = balStmt.executeQuery();

      while(balRS.next())
      {
        subId = Utilities.getValidData(balRS.getString(1),"string");
        // Makes one prepaid round trip per subscriber; when the lookup fails, callPrepaidInterface
        // returns "0.00" and that value is written as the balance.
        balAmt = callPrepaidInterface(subId);
        System.out.println("CallEntAutoReplenish:Real time balAmt is "+balAmt+" for "+subId);

        sql = new StringBuffer(0);

        sql.append(" UPDATE T_PREPAID_SUB_PROFILE      			     ");
        sql.append(" SET    c_prepaid_account_balance = ? ");
        sql.append(" WHERE  c_customer_id = ?			     ");
        // Closes the update statement from the previous row before preparing the next, so at most
        // one update statement is open at a time.
        DBConnection.closeConnection(stmt, "CallEntAutoReplenish");
        stmt = balCon.prepareStatement(sql.toString());
        // The balance is bound as text and left to the database to convert.
        stmt.setString(1,balAmt);
        stmt.setString(2,subId);
        if (stmt.executeUpdate() > 0)
        {
          System.out.println("CallEntAutoReplenish:loadEmployeesAccountBalances:Balance Updated for "+ subId + " with "+balAmt);
          loaded = true;
        }
      }
    }
    catch (Exception ex)
    {
      Log.error("Exception in CallEntAutoReplenish::loadEmployeesAccountBalances(String subGroupId)=>"+Utilities.getStackTraceAsString(ex));
    }
    finally
    {
      // Closes the statement from the last row separately, because the close inside the loop
      // covers only earlier rows.
      DBConnection.closeConnection(stmt, "CallEntAutoReplenish");
      DBConnection.closeConnection(balRS,balStmt,balCon, "CallEntAutoReplenish");
    }
    return loaded;
  }


  /** call Prepaid interface and get Account Balance
  ***********************************************************************
   * @Function Name : callPrepaidInterface(String subId)
   * Stored Procedure Called: None
   * @see None
   */
  private static String  callPrepaidInterface(String  subId)
  {
    // Starts at "0.00", which is returned when getAccount gives -1, when no parsed response is
    // found for the request id, or when ACCOUNT_BALANCE is missing; otherwise the balance text is
    // returned as received.
    String					amt = "0.00";
    AirERSPrepaidInterface	airERSPrepaidInterface = new AirERSPrepaidInterface();
    int		reqId = airERSPrepaidInterface.getAccount(subId);
    System.out.println("CallEntAutoReplenish:callPrepaidInterface:reqId==>"+reqId);
    if (reqId != -1)
    {
      // The parsed reply is fetched from BCGIMessageParser using the request id that getAccount
      // returned.
      Hashtable  htResp  = BCGIMessageParser.getParameters(reqId);
      if (htResp != null)
      {
        amt = (String)htResp.get("ACCOUNT_BALANCE");
        amt = (amt == null)?"0.00":amt;
      }
      else
      {
        System.out.println("CallEntAutoReplenish:callPrepaidInterface:Failed to get Account Balance for subscriber=>"+subId);
      }
    }
    else
    {
      System.out.println("CallEntAutoReplenish:callPrepaidInterface:Failed to get Account Balance for subscriber=>"+subId);
    }
    return amt;
  }


  /*Sets the taxes*/
  private static void  updateTaxes(String  transactionId,String  iceTax,String  ivaTax, Connection  con, String transDateTime)
  {
    // Writes the IVA and ICE amounts onto the settlement row matched by both transaction id and
    // datetime text. It runs on the caller's connection and does not close or commit it, so the
    // change belongs to the caller's transaction. Failures are only logged, and the result is only
    // printed.
    PreparedStatement  ps    = null;
    StringBuffer       sql   = null;
    boolean            isSet = false;

    try
    {
      sql = new StringBuffer(0);

      sql.append(" UPDATE T_SETTLEMENT_TRANSACTION	");
      sql.append(" SET    C_TAX_IVA =	?,	    		");
      sql.append("        C_TAX_ICE =	?	    		");
      sql.append(" WHERE C_TRANSACTION_ID = ?			");
       // The datetime must be text in the 12-hour 'dd/MM/yyyy hh:mi:ss am' form, with the AM/PM
       // marker; any other text fails TO_DATE and the update is logged as an exception.
       sql.append(" and C_TRANSACTION_DATETIME = TO_DATE(? ,'dd/MM/yyyy hh:mi:ss am') ");



      ps = con.prepareStatement(sql.toString());

      // The SQL takes IVA first and ICE second, the reverse of the order in the method's parameter
      // list.
      ps.setString(1,ivaTax);
      ps.setString(2,iceTax);
      ps.setString(3,transactionId);
      ps.setString(4,transDateTime);
      if (ps.executeUpdate() != 0)
      {
        isSet = true;
      }
    }
    catch(Exception ex)
    {
      Log.error("Exception in CallEntAutoReplenish::updateTaxes(X,X,X)=>"+Utilities.getStackTraceAsString(ex));
    }
    finally
    {
      DBConnection.closeConnection(ps, "CallEntAutoReplenish class");
    }
    System.out.println("CallEntAutoReplenish:The taxes are set in Settlement Transaction table=>"+isSet);
  }



  /** This is to check the Validation of the Credit Card and get the Authorization Status
  		 *  from the JPOS server
  		**/

	private static String checkCreditCardDetails(Vector  ccDetails,String  action)
	{
		// Sends the card data to JposHandler.controller and returns its raw reply, with null or an
		// exception giving "". A reply containing '~' is split into status, authorization code and
		// terminal id; status "00" is logged as approved and any other status logs InfoLoader's
		// message for the code. The parsed parts are only printed, never returned.
		String  authStatus  = "";
		String  tmpauthStatus = "";
		String authCode = "";
		String terminalId = "";


		try
		{
			System.out.println("TIMING BEFORE Payment Network==>"+System.currentTimeMillis() );
			authStatus = JposHandler.controller(ccDetails,action);
			System.out.println("TIMING AFTER Payment Network==>"+System.currentTimeMillis() );
			authStatus = (authStatus == null)?"":authStatus;
			if(authStatus.indexOf("~") != -1)
			{
				// Example: "00~123456~T1" gives status "00", code "123456" and terminal "T1";
				// missing parts keep "".
				StringTokenizer st = new StringTokenizer(authStatus,"~");
				if(st.hasMoreElements())
					tmpauthStatus = (String)st.nextElement();
				if(st.hasMoreElements())
					authCode = (String)st.nextElement();
				if(st.hasMoreElements())
					terminalId = (String)st.nextElement();

				if(tmpauthStatus.equals("00"))
				{
					   System.out.println("AUTHORIZATION STATUS=>APPROVED");
				}
				else
				{
				 	  System.out.println("AUTHORIZATION STATUS=> " + InfoLoader.jposErrorMessages(authCode) );
				}
			}
			else if(authStatus.equalsIgnoreCase("NoResponse"))
			{
				 // This branch takes the reply "NoResponse" in any letter case.
				 System.out.println("AUTHORIZATION STATUS=>CONNECTION CANNOT BE ESTABLISHED.");
			}
			else
			{
				 System.out.println("AUTHORIZATION STATUS=>REJECTED") ;
			}

		}
		catch(Exception ex)
		{
			Log.error("Exception in CallEntAutoReplenish::checkCreditCardDetails(Vector ccDetails,String action)=>"+Utilities.getStackTraceAsString(ex));
		}

		return authStatus ;
	}

	/*Updates the Authorization Number, terminal and jPOS transaction number of the Transaction ID*/
	private static boolean  updateAuthorizationNumber(String  authorizationNumber,String numRef, String terminalId, String jposTransNo, String  transactionID,Connection  conn, String transDateTime)
	{
		  // Stores the bank references on the settlement row matched by transaction id and
		  // datetime text. The approval code goes to C_FIN_INST_REF_NO and numRef to
		  // C_FIN_NETWORK_REF_NO. Returns true if a row changed, and false for a null connection
		  // or an exception. It does not commit; genEntAutoReplenish commits afterwards.
		  PreparedStatement  pStmt       = null;
		  StringBuffer       sql         = null;
		  boolean            isUpdated   = false;

		  System.out.println("CallEntAutoReplenish::updateAuthorizationNumber:The Authorization number for the Credit Card=>"+authorizationNumber);

		  try
		  {
			 if(conn != null)
			 {
				  sql = new StringBuffer(0);

				  sql.append(" UPDATE T_SETTLEMENT_TRANSACTION		");
				  sql.append(" SET	C_FIN_INST_REF_NO			= ?,");
				  sql.append(" 		C_FIN_NETWORK_REF_NO		= ?,");
				  sql.append(" 		C_TERMINAL_ID			= ?,");
				  sql.append(" 		C_JPOS_TRANS			= ?	");
				  sql.append(" WHERE	C_TRANSACTION_ID			= ? ");
 				sql.append(" and C_TRANSACTION_DATETIME = TO_DATE(? ,'dd/MM/yyyy hh:mi:ss am') ");

				  pStmt = conn.prepareStatement(sql.toString());

				  pStmt.setString(1,authorizationNumber);
				  pStmt.setString(2,numRef);
				  pStmt.setString(3,terminalId);
				  pStmt.setString(4,jposTransNo);
				  pStmt.setString(5,transactionID);
				  pStmt.setString(6,transDateTime);

				  if(pStmt.executeUpdate() > 0)
				  {
					isUpdated = true;
				  }
			}
		  }
		  catch(Exception ex)
		  {
			Log.error("Exception in CallEntAutoReplenish::updateAuthorizationNumber(String authorizationNumber,String transactionID)=>"+Utilities.getStackTraceAsString(ex));
		  }
		  finally
		  {
			 DBConnection.closeConnection(pStmt, "CallEntAutoReplenish");
		  }
		  return isUpdated;
	 }


   /* Get all the pin numbers for the given Transaction ID*/
  private static ArrayList getPinNumbers(String  transId, Connection  con,String transDateTime)
  {
    // Returns one "subscriberId~pin~denomination" string per PIN association whose transaction id
    // matches and whose activation date equals the transaction datetime. The list is empty when
    // nothing matches, the connection is null or the query throws. The connection belongs to the
    // caller and is left open.
    PreparedStatement pstmt     = null;
    ResultSet         rs        = null;

    int       index      = 0;

    String    pinNumber  = "";

    StringBuffer sql  = null;
    ArrayList al = new ArrayList();

    try
    {
      if(con != null)
      {
        sql = new StringBuffer(0);

        sql.append(" SELECT	c_subscriber_id, c_pin_number, c_denomination_value		");
        sql.append(" FROM	T_PIN_ASSOCIATION										");
        sql.append(" WHERE	C_SUBSCRIBER_TRANS_ID = ?								");
 	    sql.append(" and c_activation_date = TO_DATE(? ,'dd/MM/yyyy hh:mi:ss am') ");

        pstmt = con.prepareStatement(sql.toString().trim());
        pstmt.setString(1,transId);
        pstmt.setString(2,transDateTime);
        rs = pstmt.executeQuery();

        while(rs.next())
        {
          // Callers split each entry on '~' with StringTokenizer, which skips empty tokens, so an
          // empty field yields fewer than three parts.
          pinNumber = new StringBuffer().append(Utilities.getValidData(rs.getObject(1),"string")).append("~").append(Utilities.getValidData(rs.getObject(2),"string")).append("~").append(Utilities.getValidData(rs.getObject(3),"string")).toString();
          al.add(pinNumber);
        }
      }
    }
    catch(Exception ex)
    {
      Log.error("Exception in CallEntAutoReplenish::getPinNumbers(String transId, Connection con)=>"+Utilities.getStackTraceAsString(ex));
    }
    finally
    {
      DBConnection.closeConnection(rs, "CallEntAutoReplenish");
      DBConnection.closeConnection(pstmt, "CallEntAutoReplenish");
    }
    return al;
  }




  private static void deleteAssociatedReplenishments(String  transactionId, String transDateTime)
  {
    // Removes the PIN associations of a transaction, matched by transaction id and activation
    // datetime. It uses its own connection, separate from the one genEntAutoReplenish has just
    // rolled back. Failures are only logged.
    Connection        con     = null;
    PreparedStatement pstmt   = null;

    StringBuffer sql = null;

    try
    {
      con = DBConnection.getConnection();

      sql = new StringBuffer(0);

      sql.append(" DELETE FROM t_pin_association 		");
      sql.append(" WHERE  c_subscriber_trans_id = ?	");
 	   sql.append(" and c_activation_date = TO_DATE(? ,'dd/MM/yyyy hh:mi:ss am') ");

      pstmt = con.prepareStatement(sql.toString().trim());
      pstmt.setString(1,transactionId);
      pstmt.setString(2,transDateTime);

      if(pstmt.executeUpdate() > 0)
      {
        System.out.println("CallEntAutoReplenish:Associated Replenishments are Deleted");
      }
    }
    catch(Exception ex)
    {
      Log.error("Exception in CallEntAutoReplenish::deleteAssociatedReplenishments(String transactionId)=>"+Utilities.getStackTraceAsString(ex));
    }
    finally
    {
      DBConnection.closeConnection(pstmt, con, "CallEntAutoReplenish");
    }
  }

  /** Generate Corporate Auto-Replenishment for all eligible Subscribers
  ***********************************************************************
   * @Function Name : genEntAutoReplenish()
   * Stored Procedure Called:
   * 	FN_PRE_AUTOREPLENISHMENT
   * 	FN_CORPORATE_AUTOREPLENISH
   */
  public static String genEntAutoReplenish(String  subGroupId)
  {
    // Returns a user-facing text that reflects the last group that set one, or a fixed failure
    // text after an exception. Each group's database work is committed or rolled back on its own,
    // so groups committed earlier stay committed if a later group fails.
    System.out.println("Entering method CallEntAutoReplenish:genEntAutoReplenish=>"+new Date());

	// Holds the fields of FN_CORPORATE_AUTOREPLENISH's reply, as the uses below show. 0 is the
	// customer, 1 the amount, 2 the card or account number, 3 the expiry, 4 the card type, 5 the
	// payment type and 6 the transaction id. 7 is the PIN, 8 the bank, 9 the account type, 10 the
	// card type id, 11 the routing number, 12 the RUC number and 13 the transaction datetime. The
	// array is reused across groups without being cleared.
	String[] strDetails = new String[14] ;

	Hashtable ht = null;

	boolean authNumUpdateDone = false ;
	boolean isEligible            = false;
    boolean sysInitiated          = false;
	boolean										isATMPaymentAuthorized = false ;

    String          resultIds     = "";
    String          entSubGpId    ="";
    String          message       = "";
	String					authorizationNumber = "" ;
	String					chkStatus				 = "";

	Hashtable taxDetails = null ;
	Hashtable payHash = null ;
	Vector jposVt = null ;

	StringTokenizer st = null ;
	String  terminalId = "" ;

	String fcheck = "" ;
	String iceAmt = "" ;
	String ivaAmt = "" ;
	String taxAmt = "" ;
	String tempDCPinNumber = "";

	String	numAut = "" ;
	String	numRef = "" ;
	String	jpostransNo = "" ;

	String	cancelStatus = "" ;
	String	cancelApproved = "" ;

	StringBuffer sql = null;

    Connection con = null;
    ResultSet rs   = null;
    ResultSet rs1  = null;

    Statement  stmt = null;

    CallableStatement cstmt  = null;
    CallableStatement cs     = null;
    String resultStr         = "";
    TransDet  transDet       = null;

    try
    {
      con = DBConnection.getConnection();
      if(con != null)
      {

		// With autocommit off, the settlement row, tax and authorization updates of a group stay
		// pending until the commit or rollback for that group.
		con.setAutoCommit(false) ;
		ctxt = getContext();

        // A null or empty id means a system-initiated run: the stored function supplies the
        // '#'-separated group ids, and eligibility is taken as given.
        if(subGroupId == null || subGroupId.length() == 0)
        {

          System.out.println("CallEntAutoReplenish:System Initiated");

          cs = con.prepareCall("{?=call FN_PRE_AUTOREPLENISHMENT()}");
          cs.registerOutParameter(1,Types.VARCHAR);
          cs.executeUpdate();

          resultIds = cs.getString(1);
          isEligible            = true;
          sysInitiated          = true;
          System.out.println("CallEntAutoReplenish:System Initiated:resultIds=>"+resultIds);
        }
        else
        {
          System.out.println("CallEntAutoReplenish:User Initiated=>"+subGroupId+" TIME=>"+new Date());
          // The trailing '#' lets the same tokenizer loop handle a single id. If isEligible
          // returns anything but "SUCCESS", that text is kept as the result and the loop is
          // skipped.
          resultIds = subGroupId + "#";
          message   = isEligible(subGroupId);
          if(message.equalsIgnoreCase("SUCCESS"))
          {
            isEligible = true;
            sysInitiated = false;
            message = "";
          }
        }
        System.out.println("CallEntAutoReplenish:resultIds=>"+resultIds);
        System.out.println("CallEntAutoReplenish:isEligible=>"+isEligible);
        System.out.println("CallEntAutoReplenish:message=>"+message);
        // Example: resultIds "G1#G2#" is processed as G1 and then G2.
        if( (resultIds != null && resultIds.length()>0) && isEligible)
        {
          transDet  = new TransDet();

				   st = new StringTokenizer(resultIds,"#");
				   while(st.hasMoreTokens())
				   {
				   // Resets the status and payment flag so that one group's outcome cannot carry
				   // into the next.
				   chkStatus = "";
				   isATMPaymentAuthorized = false;
				     entSubGpId = st.nextToken();

				   if(entSubGpId == null || entSubGpId.length() == 0)
                     entSubGpId =  resultIds ;


				   System.out.println("Before Employee Balances Loading.......=>"+new Date()) ;
				   //Loads the balances for the employee accounts
				   System.out.println("CallEntAutoReplenish:Loaded the Employees Accounts ==>"+loadEmployeesAccountBalances(subGroupId));
				   System.out.println("After Employee Balances Loading.......=>"+new Date()) ;


				   System.out.println("Before calling Function.......=>"+new Date()) ;

					  // The function gets the group id and InfoLoader's JPOS increment value. Its
					  // reply is '#'-separated details, and a reply without '#' is treated as no
					  // response.
					  cstmt = con.prepareCall("{?=call FN_CORPORATE_AUTOREPLENISH(?,?)}");
					  cstmt.registerOutParameter(1,Types.VARCHAR);
					  cstmt.setString(2,entSubGpId);
					  cstmt.setString(3,InfoLoader.jposIncValueofToday);
					  cstmt.executeUpdate();

					  resultStr = cstmt.getString(1);

					  System.out.println("After calling Function.......=>"+new Date()) ;
					  System.out.println("CallEntAutoReplenish:status after FN_CORPORATE_AUTOREPLENISH execution=>"+resultStr);

					  if(resultStr != null && resultStr.length() > 0 && resultStr.indexOf("#")!=-1)
					  {
								  int  j     = 0;

								  // Each token fills the next slot, so "C1#150#..." gives
								  // strDetails[0]="C1" and strDetails[1]="150". A reply with more
								  // than 14 tokens overflows the array and ends in the catch
								  // block.
								  StringTokenizer  st1 = new StringTokenizer(resultStr,"#");
								  while(st1.hasMoreTokens())
								  {
									strDetails[j++]  = st1.nextToken();
								  }

								  System.out.println("CallEntAutoReplenish:strDetails[0] = "+strDetails[0]);
								  System.out.println("CallEntAutoReplenish:strDetails[1] = "+strDetails[1]);
								  // Card number, expiry and PIN are masked in the output.
								  System.out.println("CallEntAutoReplenish:strDetails[2] = "+"****");
								  System.out.println("CallEntAutoReplenish:strDetails[3] = "+"****");
								  System.out.println("CallEntAutoReplenish:strDetails[4] = "+strDetails[4]);
								  System.out.println("CallEntAutoReplenish:strDetails[5] = "+strDetails[5]);
								  System.out.println("CallEntAutoReplenish:strDetails[6] = "+strDetails[6]);
								  System.out.println("CallEntAutoReplenish:strDetails[7] = "+"****");
								  System.out.println("CallEntAutoReplenish:strDetails[8] = "+strDetails[8]);
								  System.out.println("CallEntAutoReplenish:strDetails[9] = "+strDetails[9]);
								  System.out.println("CallEntAutoReplenish:strDetails[10] = "+strDetails[10]);
								  System.out.println("CallEntAutoReplenish:strDetails[11] = "+strDetails[11]);
								  System.out.println("CallEntAutoReplenish:strDetails[12] = "+strDetails[12]);
								  System.out.println("CallEntAutoReplenish:strDetails[12] = "+strDetails[13]);//ddmmyyyy a/p


					  System.out.println("CallEntAutoReplenish:Before Calculating ,Getting and Setting the Taxes=>"+new Date()) ;
					  // The External bean is looked up through the shared context and computes the
					  // taxes for the transaction id and amount on the shared connection.
					  ExternalHome   externalHome        = (ExternalHome) ctxt.lookup("com.airejb.external");
					  External       externalRemote      = externalHome.create();
					  taxDetails  = externalRemote.setTransactionTaxes(strDetails[6],strDetails[1],con) ;

					  System.out.println("CallEntAutoReplenish:taxDetails=>"+taxDetails);

					  // When no taxes come back, the tax variables keep their earlier values,
					  // either "" or those of the previous group.
					  if(taxDetails != null && taxDetails.size() > 0)
					  {
						taxAmt = (String)taxDetails.get("TOTAL_TAX") ;
						ivaAmt = (String)taxDetails.get("IVA") ;
						iceAmt = (String)taxDetails.get("ICE") ;
						//This updates the taxes
						updateTaxes(strDetails[6],iceAmt,ivaAmt,con, strDetails[13]) ;
					  }

					  System.out.println("IVA Tax Amount=>"+ivaAmt) ;
					  System.out.println("ICE Tax Amount=>"+iceAmt) ;
					  System.out.println("Total Tax Amount=>"+taxAmt) ;
					  System.out.println("CallEntAutoReplenish:Before Calculating ,Getting and Setting the Taxes=>"+new Date()) ;


					  System.out.println	("CallEntAutoReplenish::Before chking Fraud Transaction.......=>"+new Date()) ;

					  FraudManagementSer fraudSer  = new FraudManagementSer();

					  // Builds the fraud-check record from the group id and the payment fields,
					  // using the same fixed replenishment channel code that is later put into
					  // TransDet.
					  fraudSer.CUSTOMER_ID = entSubGpId;
					  fraudSer.PARTNER_ID  = "";
					  fraudSer.PAYMENT_TYPE_ID  = strDetails[5];
					  fraudSer.CARD_NUMB  = strDetails[2];
					  fraudSer.SUBSCRIBER_TRANS_ID  = strDetails[6];
					  fraudSer.REPLENISHMENT_CHANNEL_ID  = "16";
					  fraudSer.PIN_DENOMINATION_ID  = "99";
					  fraudSer.PAYMENT_CARD_TYPE  = strDetails[4];
					  fraudSer.TOTAL_AMOUNT  = strDetails[1];
					  fraudSer.CREDIT_RISK_STATUS_ID  = "";
					  fraudSer.CREDIT_RISK_STATUS_DESC  ="";
					  fraudSer.CUSTOMER_TYPE  = "3";

					  System.out.println("CallEntAutoReplenish::fraudSer.CUSTOMER_ID=>"+fraudSer.CUSTOMER_ID) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.PARTNER_ID=>"+fraudSer.PARTNER_ID) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.PAYMENT_TYPE_ID=>"+fraudSer.PAYMENT_TYPE_ID) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.CARD_NUMB=>"+"****") ;
					  System.out.println("CallEntAutoReplenish::fraudSer.SUBSCRIBER_TRANS_ID=>"+fraudSer.SUBSCRIBER_TRANS_ID) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.REPLENISHMENT_CHANNEL_ID=>"+fraudSer.REPLENISHMENT_CHANNEL_ID) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.PIN_DENOMINATION_ID=>"+fraudSer.PIN_DENOMINATION_ID) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.PAYMENT_CARD_TYPE=>"+fraudSer.PAYMENT_CARD_TYPE) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.TOTAL_AMOUNT=>"+fraudSer.TOTAL_AMOUNT) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.CREDIT_RISK_STATUS_ID=>"+fraudSer.CREDIT_RISK_STATUS_ID) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.CREDIT_RISK_STATUS_DESC=>"+fraudSer.CREDIT_RISK_STATUS_DESC) ;
					  System.out.println("CallEntAutoReplenish::fraudSer.CUSTOMER_TYPE=>"+fraudSer.CUSTOMER_TYPE) ;

					  // Any non-blank reply from fraudCheck becomes the message and skips the
					  // payment. The status then stays "", so the group's work is rolled back.
					  fcheck = externalRemote.fraudCheck(fraudSer);

					  fcheck = (fcheck == null)?"":fcheck;
					  System.out.println	("CallEntAutoReplenish::After chking Fraud Transaction.......=>"+new Date()) ;
					  System.out.println("CallEntAutoReplenish::fcheck=>"+fcheck) ;

					  if(fcheck != null && fcheck.trim().length() > 0)
					  {
							  message = fcheck;
							  System.out.println("CallEntAutoReplenish:messageA = "+message) ;
					  }
					  else if(strDetails[1] != null && !strDetails[1].equals("0"))
					  {
							if(strDetails != null && strDetails.length > 0 )
							{
							  // Copies the function's fields into the payment request; the tax
							  // total is the one computed above for this transaction.
							  transDet.CUSTOMER_ACCOUNT_NO = strDetails[2];
							  transDet.PAYMENT_CARD_TYPE = strDetails[4];
							  transDet.EXPIRY_DATE = strDetails[3] ;
							  transDet.PAYMENT_AMOUNT = strDetails[1] ;
							  transDet.REPLENISHMENT_CHANNEL_ID = "16";
							  transDet.BANK_NAME = strDetails[8] ;
							  transDet.PAYMENT_TYPE_ID = strDetails[5];
							  transDet.CARD_TYPE_ID = strDetails[10] ;
							  transDet.PIN_NUMBER = strDetails[7] ;
							  transDet.TAX_AMOUNT = taxAmt ;
							  transDet.CUSTOMER_ID = strDetails[0];
							  transDet.TRANSACTION_NO = strDetails[6];

							  transDet.DB_ACCOUNT_TYPE  = strDetails[9];
							  transDet.BANK_ROUTING_NUMB  = strDetails[11];
							  transDet.TAX_IDENTIFICATION  = "";
							  transDet.RUC_NUMBER	 =  strDetails[12];

							  System.out.println("CallEntAutoReplenish::transDet.CUSTOMER_ACCOUNT_NO=>"+"****") ;
							  System.out.println("CallEntAutoReplenish::transDet.PAYMENT_CARD_TYPE=>"+transDet.PAYMENT_CARD_TYPE) ;
							  System.out.println("CallEntAutoReplenish::transDet.EXPIRY_DATE=>"+"****") ;
							  System.out.println("CallEntAutoReplenish::transDet.PAYMENT_AMOUNT=>"+transDet.PAYMENT_AMOUNT) ;
							  System.out.println("CallEntAutoReplenish::transDet.REPLENISHMENT_CHANNEL_ID=>"+transDet.REPLENISHMENT_CHANNEL_ID) ;
							  System.out.println("CallEntAutoReplenish::transDet.BANK_NAME=>"+transDet.BANK_NAME) ;
							  System.out.println("CallEntAutoReplenish::transDet.PAYMENT_TYPE_ID=>"+transDet.PAYMENT_TYPE_ID) ;
							  System.out.println("CallEntAutoReplenish::transDet.CARD_TYPE_ID=>"+transDet.CARD_TYPE_ID) ;
							  System.out.println("CallEntAutoReplenish::transDet.PIN_NUMBER=>"+"****") ;
							  System.out.println("CallEntAutoReplenish::transDet.TAX_AMOUNT=>"+transDet.TAX_AMOUNT) ;
							  System.out.println("CallEntAutoReplenish::transDet.CUSTOMER_ID=>"+transDet.CUSTOMER_ID) ;
							  System.out.println("CallEntAutoReplenish::transDet.TRANSACTION_NO=>"+transDet.TRANSACTION_NO) ;
							  System.out.println("CallEntAutoReplenish::transDet.DB_ACCOUNT_TYPE=>"+transDet.DB_ACCOUNT_TYPE) ;
							  System.out.println("CallEntAutoReplenish::transDet.BANK_ROUTING_NUMB=>"+transDet.BANK_ROUTING_NUMB) ;
							  System.out.println("CallEntAutoReplenish::transDet.TAX_IDENTIFICATION=>"+transDet.TAX_IDENTIFICATION) ;
							  System.out.println("CallEntAutoReplenish::transDet.RUC_NUMBER=>"+transDet.RUC_NUMBER) ;

								// The reply map carries the status and the bank and JPOS
								// references, which are later stored or used to cancel the
								// payment.
								payHash  = PaymentHandler.sendPaymentTransaction(transDet);

								chkStatus  = (String)payHash.get("CHECK_STATUS");
								authorizationNumber  = (String)payHash.get("APPROVAL_CODE");
								terminalId  = (String)payHash.get("TERMINAL_ID");
								numRef  = (String)payHash.get("ATM_NUMREF");
								numAut  = (String)payHash.get("ATM_NUMAUT");
								jpostransNo  = (String)payHash.get("JPOS_TRANS_ID");

								System.out.println("CallEntAutoReplenish::chkStatus=>"+chkStatus) ;
								System.out.println("CallEntAutoReplenish::authorizationNumber=>"+authorizationNumber) ;
								System.out.println("CallEntAutoReplenish::terminalId=>"+terminalId) ;
								System.out.println("CallEntAutoReplenish::numRef=>"+numRef) ;
								System.out.println("CallEntAutoReplenish::numAut=>"+numAut) ;
								System.out.println("CallEntAutoReplenish::jpostransNo=>"+jpostransNo) ;

								chkStatus = (chkStatus == null)?"":chkStatus;
								// "NoResponse" asks the user to retry later. A status starting
								// with "00" counts as approved, and any other status gives the
								// rejection text.
								if(chkStatus.equalsIgnoreCase("NoResponse"))
								{
									message = "We cannot process your Request now.Please contact our Local Representative" ;
								}
								//execute when response from JPOS is approved
								//00 is the Authorisation Status for Approval
							  else if(chkStatus.startsWith("00") )
								{
									message = "Corporate auto-replenishment process ran sucessfully.";
									// This flag tells the catch block that an approved payment may
									// need to be cancelled if a later step throws.
									isATMPaymentAuthorized = true;
								}
								else
								{
									message ="The Auto-Replenishments could not be completed because of one of the following :- \n  1.Invalid payment information. \n 2.Rejection by bank payment server. \n 3.Network Failure. \n Please contact your Local Representative." ;
								}
								/*
								* chkStatus -> Is Authorisation Status
								* authorizationNumber -> Approval Code from Bank
								* terminalId -> TID
								* numRef -> Reference Mumber
								* numAut -> Numb Authorisation
								* jpostransNo -> JPOS Transaction ID
								*/

								System.out.println("CallEntAutoReplenish:jpos:chkStatus=>"+chkStatus) ;
								System.out.println("CallEntAutoReplenish:jpos:chkStatus:Before=>"+message) ;
								System.out.println("CallEntAutoReplenish:jpos:chkStatus:After=>"+message) ;

						  }
						else
						{
							chkStatus = "NoResponse" ;
						}
					  }
					  else
					  {
						// A null or "0" amount means nothing is charged; the status stays "" and
						// the group is rolled back.
						message = "No Employees accounts need Auto-Replenishment.";
					  }

						chkStatus = (chkStatus == null)?"":chkStatus;
						System.out.println("CallEntAutoReplenish:jpos:chkStatus =>"+chkStatus) ;
					  }
					  else
					  {
						// A reply without '#' is treated as no response and rolled back below.
						chkStatus = "NoResponse" ;
					  }
					  // Only a status exactly equal to "00" goes on to applying PINs; every other
					  // status rolls back this group's pending work.
					  if(chkStatus != null && chkStatus.equals("00"))
							{
								  // The PINs created for the transaction are found by its id and
								  // datetime, which is strDetails[13].
								  ArrayList al = getPinNumbers(strDetails[6],con, strDetails[13]);
								  String pinNumber  = "";
								  String subId  = "";
								  String denomVal  = "0";
								  // count ends equal to the list size only if every PIN was
								  // applied. On a failure it is set to the failing index, which is
								  // the number already applied. Example: with 3 PINs and a failure
								  // on the second, count becomes 1, so only the first is reverted.
								  int count = 0;
								  String accntBal= "0.0";
								  String expiryDate = "";

								  for(int i = 0 ; i < al.size(); i++)
								  {
									pinNumber  = (String)al.get(i);
									StringTokenizer pinTok  = new StringTokenizer(pinNumber,"~");
									String[] results = new String[3];
									int count1 = 0;
									while(pinTok.hasMoreTokens())
									{
								  	  results[count1] = pinTok.nextToken();
								  	  count1++;
									}
									// An entry with no tokens is counted as done, so it does not
									// by itself trigger a revert.
									if(count1 == 0)
									{
										count++;
									}
									else{
									subId = results[0];
									pinNumber = results[1] ;
									float denomValue  = Float.parseFloat(results[2]);
									float promotionValue  = 0;
									// Recharge days come from ExternalBean, using the denomination
									// id that InfoLoader maps from the denomination text; the
									// promotion value is always 0.
									int rech_days  = ExternalBean.getRechargeDays(InfoLoader.getDenominationId(results[2]), denomValue);
									AirERSPrepaidInterface  airERSInterface  = new AirERSPrepaidInterface();

								  // A request id of -1 means the prepaid request could not be
								  // made, which stops the loop with the PINs applied so far
								  // counted.
								  int reqId  = airERSInterface.applyDebitCardBalance(subId,pinNumber,denomValue,promotionValue,rech_days,"epins");
								  if(reqId == -1)
								  {
									  chkStatus = "No Response  from prepaid";
									  count = i;
									  break;
								  }
								else
								{
								  Hashtable bcgDataHt  = BCGIMessageParser.getParameters(reqId);
								  // A null or empty reply neither counts the PIN nor breaks, which
								  // leaves count below the list size and forces the revert.
								  if(bcgDataHt != null && bcgDataHt.size() > 0)
								  {
								 	 if(!((String)bcgDataHt.get("RETURN_CODE")).equals("0"))
									{
									  count = i;
									  break;
								 	}
								 	else
									{
										// The returned balance and expiry are only printed.
										accntBal = (String)bcgDataHt.get("ACCOUNT_BALANCE");
									 	expiryDate = (String)bcgDataHt.get("EXPIRATION_DATE");
										count ++;
										System.out.println("Account Balance after prepaid "+accntBal);
								 	}
								  }
								 }
						}
							}
							System.out.println("Call Replesnishmnet "+count+"--"+al.size());
							// A count short of the list size means at least one PIN was not
							// applied. The code reverts the applied ones, cancels the payment,
							// rolls back and deletes the PIN links.
							if(count != al.size())
							{
								// Reverts the pins already applied and cancels the payment
								System.out.println("Entered into reverting back block "+count+"--"+al.size());
								AirERSPrepaidInterface  airERSInterface  = null;
								int reqId = -1;
								System.out.println("Sending revert back messages to prepaid");
								for(int i = 0 ; i < count; i++)
								{
									pinNumber  = (String)al.get(i);
									StringTokenizer pinTok  = new StringTokenizer(pinNumber,"~");
									String[] results = new String[3];
									int count1 = 0;
									while(pinTok.hasMoreTokens())
									{
								  	  results[count1] = pinTok.nextToken();
								  	  count1++;
									}
									if(count1 == 0)
									{
										count++;
									}
									else{
									subId = results[0];
									pinNumber = results[1] ;
									denomVal = results[2];
									// A blank denomination is treated as "0" so that parseFloat
									// succeeds and no payAccount call is made.
									if(denomVal  == null || denomVal.trim().length() == 0)
									{
										denomVal = "0";
									}
									airERSInterface =  new AirERSPrepaidInterface();
								  	// The request ids returned by the revert calls are not
								  	// checked.
								  	reqId  = airERSInterface.changeDebitStatus(pinNumber, 'A');
									if(Float.parseFloat(denomVal) > 0)
									{
									airERSInterface =  new AirERSPrepaidInterface();
									reqId  = airERSInterface.payAccount(subId,Float.parseFloat(denomVal) , (short) 2,"epins",false);
									}
									}

									}
									System.out.println("Done with reverting back with prepaid and startig of cancellation of datafast");

									//Cancel the payment transaction
									transDet.JPOS_APPROVAL_CODE= authorizationNumber ;
									transDet.JPOS_TRANS_ID= jpostransNo ;
									transDet.FINANCIAL_INST_REF_NO = numAut ;
									transDet.FIN_NETWORK_REF_NO = numRef ;
									payHash = PaymentHandler.sendPaymentCancellation(transDet);
									// Clearing the flag stops the catch block from cancelling the
									// same payment a second time.
									isATMPaymentAuthorized = false;
									cancelStatus  = (String)payHash.get("CHECK_STATUS");
									cancelApproved  = (String)payHash.get("APPROVAL_CODE");
									terminalId  = (String)payHash.get("TERMINAL_ID");
									numRef  = (String)payHash.get("ATM_NUMREF");
									numAut  = (String)payHash.get("ATM_NUMAUT");
									jpostransNo  = (String)payHash.get("JPOS_TRANS_ID");

									// Rolls back the shared connection first; the PIN associations
									// are then deleted on a separate connection.
									con.rollback() ;
									deleteAssociatedReplenishments(strDetails[6], strDetails[13]);

									message ="Auto-Replenishments could not be completed because of one of the Following :- \n  1.Prepaid System cannot be contacted. \n 2.Network Failure. \n Please contact your Local Representative." ;

								}
								else
								{
						System.out.println("CallEntAutoReplenish:jpos:authorizationNumber =>"+authorizationNumber) ;
						System.out.println("CallEntAutoReplenish:jpos:strDetails[6] =>"+strDetails[6]) ;
						// Success path: stores the bank references on the settlement row, then
						// commits this group's work.
						authNumUpdateDone =  updateAuthorizationNumber(authorizationNumber,numRef, terminalId, jpostransNo, strDetails[6],con, strDetails[13]);
						System.out.println("CallEntAutoReplenish:jpos:authNumUpdateDone =>"+authNumUpdateDone) ;

								con.commit() ;
								// Clearing the flag after the commit keeps the catch block from
								// cancelling a payment that is already committed.
								isATMPaymentAuthorized = false;
								}
							}
							else{
								con.rollback();
							}
				   }


					  	System.out.println("Aferr while loopmessage : "+message) ;
						// A null or empty message at the end, such as no group reaching an
						// outcome, is replaced with the generic failure text.
						message = (message == null)?"Auto-Replenishments could not be completed because of one of the Following :- \n  1.Invalid Payment Information. \n 2.Rejection by Bank Payment Server. \n 3.Network Failure. \n Please contact your Local Representative.":message;
						message = (message.equals(""))?"The Auto-Replenishments could not be completed because of one of the Following :- \n  1.Invalid Payment Information. \n 2.Rejection by Bank Payment Server. \n 3.Network Failure. \n Please contact your Local Representative.":message;
						// System-initiated runs also send the final message through the AirManage
						// bean, with fixed code values.
						if(sysInitiated)
						{

							AirManageHome airManageHome = (AirManageHome) ctxt.lookup("com.airejb.airmanage");
							AirManageRemote airmanageRemoteObj = airManageHome.create();
							airmanageRemoteObj.setAirwatchMessage("Corporate Auto-Replenishment::"+message,1007,"1");
						}
        }
	    // Final commit; pending work of the last group that reached neither commit nor rollback is
	    // committed here.
	    con.commit();
      }
      else
      {
        // Without a connection the method returns the initial empty message.
        return message;
      }
    }
    catch(Exception ex)
    {
        Log.error("Exception in CallEntAutoReplenish::genEntAutoReplenish(String subGroupId)=>"+Utilities.getStackTraceAsString(ex));
        try
        {
          // Rolls back only the current group's uncommitted work, and cancels its payment if it
          // was approved and not yet committed or cancelled.
          if(con != null)
            con.rollback();
          if(isATMPaymentAuthorized && transDet != null)
          {
            //Cancel the payment transaction
            transDet.JPOS_APPROVAL_CODE= authorizationNumber ;
            transDet.JPOS_TRANS_ID= jpostransNo ;
            transDet.FINANCIAL_INST_REF_NO = numAut ;
            transDet.FIN_NETWORK_REF_NO = numRef ;
            PaymentHandler.sendPaymentCancellation(transDet);
            isATMPaymentAuthorized = false;
          }
        }
        catch(Exception e)
        {
          Log.error("Exception in CallEntAutoReplenish::genEntAutoReplenish(String subGroupId)=>"+Utilities.getStackTraceAsString(e));
        }
        // After any exception the user sees this text, whatever earlier groups achieved.
        message = "We cannot process your Request now.Please contact our Local Representative" ;
    }
    finally
    {
      DBConnection.closeConnection(rs, stmt, null, "CallEntAutoReplenish");
      DBConnection.closeConnection(rs1, "CallEntAutoReplenish");
      // Closes the callable statements; the connection itself is released through
      // closeDBConnection.
      DBConnection.closeConnection(cs, "CallEntAutoReplenish");
      DBConnection.closeConnection(cstmt, "CallEntAutoReplenish");
      DBConnection.closeDBConnection(con, "CallEntAutoReplenish");
    }
    System.out.println("Exiting the method CallEntAutoReplenish:genEntAutoReplenish =>"+new Date());
    return message;
  }


  /** Updates the System Config Params.TXN_INCR_NUM value
  ***********************************************************************
   * @Function Name : updateJPOSTXN_INCR_NUM()
   * Stored Procedure Called: None
   * @see None
   */
  public static void updateJPOSTXN_INCR_NUM()
  {
    // Adds 1 to c_jpostxn_incr_num in every row of t_system_config_params, treating a null value
    // as 0, so null becomes 1 and 41 becomes 42. The scalar subquery needs the table to hold at
    // most one row. After a successful update, InfoLoader reloads its cached increment value.
    // Failures are only logged.
    Connection con  = null;
    Statement stmt  = null;

    StringBuffer sql   = null;

    try
    {
      con = DBConnection.getConnection();

      sql = new StringBuffer(0);

      sql.append(" UPDATE t_system_config_params				");
      sql.append(" SET    c_jpostxn_incr_num = 					"); //jpos txn_incr_num
      sql.append(" NVL((SELECT c_jpostxn_incr_num FROM t_system_config_params),0)+1	");//jpos incr

      stmt = con.createStatement();
      if (stmt.executeUpdate(sql.toString()) > 0)
      {
        System.out.println("CallEntAutoReplenish:System Config Params updated successfully.");
        InfoLoader.loadJposTxnIncrValue();
      }
      else
      {
        System.out.println("CallEntAutoReplenish:Failed to update System Config Params.");
      }
    }
    catch(Exception ex)
    {
      Log.error("Exception in CallEntAutoReplenish::updateJPOSTXN_INCR_NUM()=>"+Utilities.getStackTraceAsString(ex));
    }
    finally
    {
      DBConnection.closeConnection(stmt, con, "CallEntAutoReplenish class");
    }
  }
}
