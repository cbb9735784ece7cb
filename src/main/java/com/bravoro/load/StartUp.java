/*
 * Loads configuration and reference data from the database into in-memory collections through
 * independent static methods that share nothing but the logger. Each method opens its own
 * connection from DBConnection (validateArborUser uses getBSConnection instead), runs one query or
 * stored-procedure call, converts columns with Utilities.getValidData or reads them raw, and
 * passes its JDBC objects to DBConnection.closeConnection. No method relies on another having run
 * first, so they can be called in any order. Most failures are caught and logged, so callers get
 * an empty, partial or null collection rather than an exception, and which of these they get
 * differs from method to method. Results are Vectors read by position, Hashtables keyed by ids,
 * and strings joined with '#'.
 */
package com.bravoro.load;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.AdministratorSer;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.objects.CreditCardInfoSer;
import com.bravoro.objects.PaymentTypeSer;
import com.bravoro.objects.TransDet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Loads the Product Details, Payment types, validated amounts and other
 * configuration data from the database
 */
public final class StartUp {

	/**
	 * Class-wide log4j logger used by every method for caught exceptions, except getPrefixes,
	 * which prints to standard output instead; getDistrConDetails and validateArborUser also write
	 * debug lines through it.
	 */
	static Logger Log = Logger.getLogger(StartUp.class);
	
	/**
	 * loading Prepaid Response Wait Time at application startup
	 * 
	 * @return Int value of the prepaid Response Wait Time (1 if no connection is available)
	 * 
	 */
	public static int getPrepaidResponseWaitTime() {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// Starts at "0", so an empty configuration table, or a failure before the value is read,
		// yields 0 rather than the 1 returned when no connection is available.
		String prepaidResWaitTime = "0";
		StringBuffer sql = new StringBuffer(0);
		try {
			con = DBConnection.getConnection();
			// Returning from inside the try still runs the finally block, so closeConnection is
			// called here with a null ResultSet and statement; the same holds for every early
			// return in this class.
			if (con == null) {

				return 1;
			}
			sql.append("SELECT ");
			sql.append("c_prepaid_res_max_wait_time a ");
			sql.append("FROM t_system_config_params");
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			// Only the first row is read. The query has no WHERE clause, so this relies on the
			// configuration table holding the setting in whichever row comes back first.
			if (rs.next()) {
				prepaidResWaitTime = Utilities.getValidData(rs.getObject("a"),
						"int");
			}

		} catch (Exception ex) {
			Log.error("Exception in getPrepaidResponseWaitTime():StartUp class "
							+ "\n" + Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		// Integer.parseInt runs after the try block, so if getValidData hands back text that does
		// not parse, the NumberFormatException reaches the caller instead of being logged.
		return Integer.parseInt(prepaidResWaitTime);
	}

	/**
	 * loading Active Currency at application startup
	 * 
	 * @return Vector containing the currency details of the application
	 */
	public static Vector getActiveCurrency() {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer(0);
		// The Vector is read by position. After a hit it holds seven values in select order:
		// currency id, symbol, description, precision, PIN digits, tax regulator identification
		// and sub phone length. Adding or reordering columns shifts every later index that callers
		// use.
		Vector vectCurrency = new Vector();
		try {

			conn = DBConnection.getConnection();
			if (conn == null) {
				return vectCurrency;
			}
			sql.append(" SELECT \tcurr.c_currency_id,\t\t\t\t\t ");
			sql.append(" \t\t\tcurr.c_currency_symbol,\t\t\t\t ");
			sql.append(" \t\t\tcurr.c_currency_description,\t\t ");
			sql.append(" \t\t\tscp.c_currency_precision,\t\t\t ");
			sql.append(" \t\t\tscp.c_pin_digits,\t\t\t \t\t ");
			sql.append(" \t\t\tscp.c_tax_regulator_identification,\t ");
			sql.append(" \t\t\tscp.c_sub_phone_length\t\t\t\t ");
			sql.append(" FROM\t\tt_currency_m curr,\t\t\t\t\t ");
			sql.append(" \t\t\tt_system_config_params scp\t\t\t ");
			sql.append(" WHERE\t\tscp.c_currency_id=curr.c_currency_id ");//to get active currency
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql.toString().trim());
			int index = 0;
			// Only one row is taken. The Vector stays empty when there is no connection, when the
			// configured currency id has no match in t_currency_m, or when the query fails.
			if (rs.next()) {
				index = 0;
				vectCurrency.add(Utilities.getValidData(rs.getObject(++index),
						"string"));
				vectCurrency.add(Utilities.getValidData(rs.getObject(++index),
						"string"));
				vectCurrency.add(Utilities.getValidData(rs.getObject(++index),
						"string"));
				vectCurrency.add(Utilities.getValidData(rs.getObject(++index),
						"int"));
				vectCurrency.add(Utilities.getValidData(rs.getObject(++index),
						"int"));
				vectCurrency.add(Utilities.getValidData(rs.getObject(++index),
				"String"));
				vectCurrency.add(Utilities.getValidData(rs.getObject(++index),
				"int"));
			}
		}

		catch (java.lang.Exception ex) {
			Log
					.error(Utilities.getStackTraceAsString(ex) + "in "
							+ "getActiveCurrency:StartUp class");
		} finally {
			DBConnection.closeConnection(rs, stmt, conn, "StartUp");
		}
		return vectCurrency;
	}

	/**
	 * loading Amount Replenishment Expirations at application startup
	 * 
	 * @return Vector containing the amount replenishment expiration details
	 * 
	 */
	public static Vector getAmtReplExpirations() {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		int index = 0;
		String denominationId = "";
		String minReplValue = "";
		String maxReplValue = "";
		String activationDate = "";
		String days = "";
		String expirationDate = "";
		String finalString = "";
		StringBuffer sql = new StringBuffer(0);
		// Each element is one '#'-joined string, built from a two-branch UNION: expiration rules
		// and PIN denominations, both joined to their time-lapse days.
		Vector vectAmtReplExpInfo = new Vector();
		try {

			conn = DBConnection.getConnection();
			if (conn == null) {
				return vectAmtReplExpInfo;
			}
			
			// The first branch gives one row per expiration rule with the fixed denomination id 99
			// and the configured min and max values, with NVL turning nulls into 0. The second
			// gives one row per PIN denomination with min 0 and max equal to the denomination
			// value. UNION also drops rows that are exact duplicates.
			sql.append(" SELECT 99 DenominationId,\t\t\t\t\t\t\t\t\t\t\t\t ");
			sql.append(" \t   NVL(are.C_MIN_REPLENISHMENT_VALUE,0),\t\t\t\t\t\t\t ");
			sql.append(" \t   NVL(are.C_MAX_REPLENISHMENT_VALUE,0),\t\t\t\t\t\t     ");
			// Activation is the current database time in 12-hour form with an am/pm marker, while
			// ExpirationDate is that time plus C_DAYS days in date-only form, so the two fields
			// have different formats.
			sql.append(" \t   to_char(SYSDATE,'dd/MM/yyyy hh:mi:ss am') ActivationDate,\t\t\t\t\t ");
			sql.append(" \t   tlm.C_DAYS C_DAYS,\t\t\t\t\t\t\t\t\t\t\t\t ");
			sql.append(" \t   to_char(SYSDATE + tlm.C_DAYS,'dd/MM/yyyy') ExpirationDate\t\t ");
			sql.append(" FROM   T_AMOUNT_REPL_EXPIRATIONS are,\t\t\t\t\t\t\t\t\t ");
			sql.append(" \t   T_TIME_LAP_M tlm\t\t\t\t\t\t\t\t\t\t\t\t\t ");
			sql.append(" WHERE  are.C_TIME_LAP_ID = tlm.C_TIME_LAP_ID\t\t\t\t\t\t\t ");
			sql.append(" UNION\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t ");
			sql.append(" SELECT pd.C_PIN_DENOMINATION_ID DenominationId,\t\t\t\t\t\t ");
			sql.append(" \t   0 C_MIN_REPLENISHMENT_VALUE,\t\t\t\t\t\t\t\t\t\t ");
			sql.append(" \t   nvl(pd.C_DENOMINATION_VALUE,0) C_MAX_REPLENISHMENT_VALUE,\t\t ");
			sql.append(" \t   to_char(SYSDATE,'dd/MM/yyyy hh:mi:ss am') ActivationDate,\t\t\t\t\t ");
			sql.append(" \t   tlm.C_DAYS C_DAYS,\t\t\t\t\t\t\t\t\t\t\t\t ");
			sql.append("       to_char(SYSDATE + tlm.C_DAYS,'dd/MM/yyyy') ExpirationDate\t\t ");
			sql.append(" FROM   T_PIN_DENOMINATION pd,\t\t\t\t\t\t\t\t\t\t\t ");
			sql.append(" \t   T_TIME_LAP_M tlm\t\t\t\t\t\t\t\t\t\t\t\t\t ");
			sql.append(" WHERE  pd.C_TIME_LAP_ID = tlm.C_TIME_LAP_ID\t\t\t\t\t\t\t ");
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql.toString().trim());
			while (rs.next()) {
				// index is reset for each row because columns are read by position with ++index;
				// the same pattern recurs in most methods below.
				index = 0;
				denominationId = Utilities.getValidData(rs.getObject(++index),
						"string");
				minReplValue = Utilities.getValidData(rs.getObject(++index),
						"string");
				maxReplValue = Utilities.getValidData(rs.getObject(++index),
						"string");
				activationDate = Utilities.getValidData(rs.getObject(++index),
						"string");
				days = Utilities.getValidData(rs.getObject(++index), "string");
				expirationDate = Utilities.getValidData(rs.getObject(++index),
						"string");
				// Joins the six columns in select order. For example, a denomination row with id
				// 5, value 20 and 30 days becomes 5#0#20#<activation>#30#<expiration>, and
				// splitting on '#' recovers the fields in that order.
				finalString = denominationId + "#" + minReplValue + "#"
						+ maxReplValue + "#" + activationDate + "#" + days + "#"
						+ expirationDate;
				vectAmtReplExpInfo.add(finalString);
			}
		}

		catch (java.lang.Exception ex) {
			Log.error(Utilities.getStackTraceAsString(ex) + "in "
					+ "vectAmtReplExpInfo:StartUp class");
		} finally {
			DBConnection.closeConnection(rs, stmt, conn, "StartUp");
		}
		return vectAmtReplExpInfo;
	}

	/**
	 * loading Credit Card types at application startup
	 * 
	 * @return Hashtable containing Credit card ids and their names.
	 */
	public static Hashtable getCreditCardTypes() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		// Stays null unless executeQuery returns a ResultSet. A missing connection fails at
		// createStatement, and any failure before this point leaves the caller with null rather
		// than an empty table.
		Hashtable creditCardHt = null;
		StringBuffer sql = null;
		try {
			con = DBConnection.getConnection();
			sql = new StringBuffer(0);
			sql.append(" SELECT c_card_type_id,    ");
			sql.append("        c_card_type_desc   ");
			sql.append(" FROM   t_card_types_m     ");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString());
			if (rs != null) {
				creditCardHt = new Hashtable();
				while (rs.next()) {
					// Hashtable rejects null keys and values, so a row with a null id or
					// description throws NullPointerException. That exception is caught below, and
					// the rows already read are still returned. When an id repeats, the last
					// description wins.
					creditCardHt.put(rs.getString(1), rs.getString(2));
				}
			}
		} catch (Exception ex) {
			Log.error("Error in getCreditCardTypes() method of PrePaidBean class \n"
							+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return creditCardHt;
	}

	/**
	 * loads payment types defined in the application 
	 * @return result - ArrayList of all payment types defined in the application
	 */
	public static ArrayList getPaymentTypes() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		// Unlike most loaders here, this returns null rather than an empty list when no connection
		// is available, so callers have to handle both null and empty.
		ArrayList paymentTypesAl = new ArrayList();
		PaymentTypeSer paymentTypeSer = null;
		StringBuffer sql = null;
		try {
			con = DBConnection.getConnection();
			if (con == null) {

				return null;
			}
			sql = new StringBuffer(0);
			sql
					.append("SELECT c_payment_type_id,c_payment_type_descp FROM t_payment_types_m");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString());
			// The query has no ORDER BY, so the list follows whatever order the database returns.
			while (rs.next()) {
				paymentTypeSer = new PaymentTypeSer();
				// Both columns are read by name, so reordering the SELECT list does not affect
				// this mapping.
				paymentTypeSer.PAYMENTTYPEID = rs.getString("c_payment_type_id");
				paymentTypeSer.PAYMENTTYPEDESP = rs.getString("c_payment_type_descp");
				//adding the payment type objects to the arraylist
				paymentTypesAl.add(paymentTypeSer);
			}
		} catch (Exception ex) {
			Log
					.error(Utilities.getStackTraceAsString(ex)
							+ "in getPaymentIdName():StartUp class");

		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return paymentTypesAl;
	}

	/**
	 * Prepares the messages (latest ones) to be displayed on the administrator home page
	 * @return result Hashtable containing messages against the receiver ids
	 */
	public static Hashtable getMessages() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		int loopVar = 0;
		int index = 0;
		String receiverId = "";
		String temp = "";
		StringBuffer sql = new StringBuffer(0);
		AdministratorSer messageAdminSerObj = null;
		Vector messagesVecObj = new Vector();
		// Maps receiver id to a Vector of AdministratorSer messages, built in one pass over rows
		// sorted by receiver. temp holds the receiver whose group is being collected, and
		// messagesVecObj holds that group's messages.
		Hashtable messagesHtObj = new Hashtable();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return messagesHtObj;
			}
			sql.append(" SELECT     DISTINCT                                ");
			sql.append("            c_receiver_id,                          ");
			sql.append("            c_message_id,                           ");
			sql.append("            TO_CHAR(c_created_date,'dd/MM/yyyy HH24:MI:SS'), ");
			sql.append("            c_message,                              ");
			sql.append("            c_sender_id,                            ");
			sql.append("            c_islatest                              ");
			sql.append(" FROM       t_messages                              ");
			// Only messages flagged latest, in any letter case, are loaded, and DISTINCT removes
			// identical rows.
			sql.append(" WHERE      UPPER(c_islatest)   = 'Y'           ");
			sql.append(" ORDER BY   c_receiver_id, c_sender_id, c_message_id");

			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString().trim());
			while (rs.next()) {
				//getting messages
				index = 0;
				messageAdminSerObj = new AdministratorSer();
				// The receiver id is not stored on the AdministratorSer object; it serves only as
				// the grouping key.
				receiverId = Utilities.getValidData(rs.getObject(++index),
						"string");
				messageAdminSerObj.MESSAGE_ID = Utilities.getValidData(rs
						.getObject(++index), "int");
				messageAdminSerObj.CREATED_DATE = Utilities.getValidData(rs
						.getObject(++index), "date");
				messageAdminSerObj.MESSAGE = Utilities.getValidData(rs
						.getObject(++index), "string");
				messageAdminSerObj.SENDER_ID = Utilities.getValidData(rs
						.getObject(++index), "string");
				messageAdminSerObj.ISLATEST = Utilities.getValidData(rs
						.getObject(++index), "string");
				//to segregate the messages based on receiver id
				//and if the received id is different that is an new iten hence adding to hashtable
				if (loopVar == 0) {
					// Seeds the current receiver from the first row, so the change test below does
					// not store an empty group.
					temp = receiverId;
				}
				if (!receiverId.equals(temp)) {

					// A copy is stored because messagesVecObj is cleared and reused for the next
					// receiver; storing the same object would empty the saved group. For example,
					// receivers A, A, B store [A1, A2] under A when B arrives, and B's group is
					// stored by the put after the loop.
					messagesHtObj.put(temp, new Vector(messagesVecObj));
					messagesVecObj.removeAllElements();
					temp = receiverId;
				}
				//same loop is executed mutiple times with single different
				//receiver id, this adds all the objects to vector if the receiver id is same.
				messagesVecObj.add(messageAdminSerObj);
				// loopVar only records that the first row has been seen. With zero rows, the put
				// after the loop still runs with the initial temp value and an empty Vector, so
				// the table gets one entry.
				loopVar++;
			}
			//adds the vector as an object  item  to the hashtable
			messagesHtObj.put(temp, new Vector(messagesVecObj));

		} catch (Exception ex) {
			Log
					.error(Utilities.getStackTraceAsString(ex) + "in "
							+ "getMessages():StartUp class");
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return messagesHtObj;
	}

	/**
	 * Prepares the complaints with high priority to be displayed on
	 * administrator home page
	 * 
	 * @return result Hashtable containing complaints agaist their assignees ids
	 */
	public static Hashtable getHighPriorityComplaints() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		int loopVar = 0;
		int index = 0;
		String assignedTo = "";
		String temp = "";
		StringBuffer sql = new StringBuffer(0);
		AdministratorSer complaintSerObj = null;
		Vector complaintsVecObj = new Vector();
		// Uses the same single-pass grouping as getMessages, but keyed by call-centre agent id
		// (the last selected column). It depends on the ORDER BY keeping each agent's rows
		// together.
		Hashtable complaintsHtObj = new Hashtable();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return complaintsHtObj;
			}
			// Selects complaints of priority '1' or '2' whose latest processing row, the one with
			// the highest c_sno for the ticket, does not have result status '4'. The IN subquery
			// limits cp to that single latest row, so each ticket joins once.
			sql.append(" SELECT DISTINCT c_customer_id,             ");
			sql.append("        TO_CHAR(cc.c_complaint_date, 'dd/MM/yyyy HH24:MI:SS'),  ");
			sql.append("        c_complaint_type_code,              ");
			sql.append("        c_complaint_subject,                ");
			sql.append("        cc.c_complaint_priority,            ");
			sql.append("        pr.c_complaint_priority_desc,       ");
			sql.append("        c_complaint_mediacode,              ");
			sql.append("        c_feedback_mediacode,               ");
			sql.append("        c_complaint_description,            ");
			sql.append("        cc.c_troubleticket_no,              ");
			sql.append("        cs.c_complaint_status_desc,         ");
			sql.append("        cp.c_callcenter_agent_id            ");
			sql.append(" FROM   t_customer_complaints     cc,         ");
			sql.append("        t_complaint_processing    cp,         ");
			sql.append("        t_complaint_priorities_m  pr,         ");
			sql.append("        t_complaint_status_m      cs          ");
			sql.append(" WHERE  cc.c_troubleticket_no = cp.c_troubleticket_no           ");
			sql.append(" AND    cs.c_complaint_status_type_code =   \t\t\t\t\t");
			sql.append("        cp.c_complaint_result_status_code   \t\t\t\t\t");
			sql.append(" AND    cc.c_complaint_priority = pr.c_complaint_priority_code  ");
			sql.append(" AND    cc.c_complaint_priority IN ('1','2')\t\t\t\t\t");
			sql.append(" AND    cp.c_complaint_result_status_code != '4' \t\t\t\t");
			sql.append(" AND    (cp.c_troubleticket_no, cp.c_sno) IN                    ");
			sql.append("        (                                                       ");
			sql.append("            SELECT  a.c_troubleticket_no, MAX(a.c_sno)          ");
			sql.append("            FROM    t_complaint_processing  a,                  ");
			sql.append("                    t_customer_complaints   b                   ");
			sql.append("            WHERE   a.c_troubleticket_no = b.c_troubleticket_no ");
			sql.append("            AND     b.c_complaint_priority IN ('1','2')         ");
			sql.append("            GROUP BY a.c_troubleticket_no                       ");
			sql.append("        )                                                       ");
			// Rows are sorted by agent first so the grouping below works, then by customer, then
			// by the formatted complaint date, descending.
			sql.append(" ORDER BY   cp.c_callcenter_agent_id,       ");
			sql.append("            c_customer_id,                  ");
			sql.append("            TO_CHAR(cc.c_complaint_date, 'dd/MM/yyyy HH24:MI:SS') DESC ");

			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString().trim());
			while (rs.next()) {
				//getting complaints
				index = 0;
				complaintSerObj = new AdministratorSer();
				complaintSerObj.CUSTOMER_ID = Utilities.getValidData(rs
						.getObject(++index), "string");
				complaintSerObj.COMPLAINT_DATE = Utilities.getValidData(rs
						.getObject(++index), "string");
				complaintSerObj.COMPLAINT_TYPECODE = Utilities.getValidData(rs
						.getObject(++index), "string");
				complaintSerObj.COMPLAINT_SUBJECT = Utilities.getValidData(rs
						.getObject(++index), "string");
				complaintSerObj.COMPLAINT_PRIORITY = Utilities.getValidData(rs
						.getObject(++index), "string");
				complaintSerObj.COMPLAINT_PRIORITY_DESC = Utilities
						.getValidData(rs.getObject(++index), "string");
				complaintSerObj.COMPLAINT_MEDIACODE = Utilities.getValidData(rs
						.getObject(++index), "string");
				complaintSerObj.FEEDBACK_MEDIACODE = Utilities.getValidData(rs
						.getObject(++index), "string");
				complaintSerObj.COMPLAINT_DESCRIPTION = Utilities
						.getValidData(rs.getObject(++index), "string");
				complaintSerObj.TROUBLETICKET_NO = Utilities.getValidData(rs
						.getObject(++index), "string");
				complaintSerObj.STATUS = Utilities.getValidData(rs.getObject(++index),
						"string");

				// The agent id is not stored on the AdministratorSer object; it is used only as
				// the grouping key.
				assignedTo = Utilities.getValidData(rs.getObject(++index),
						"string");
				//groups the complaints by assignee id; when the assignee id
				//changes, the collected complaints are added to the hashtable.
				if (loopVar == 0) {
					temp = assignedTo;
				}
				if (!assignedTo.equals(temp)) {
					// The Vector is copied before it is cleared, for the same reason as in
					// getMessages.
					complaintsHtObj.put(temp, new Vector(complaintsVecObj));
					complaintsVecObj.removeAllElements();
					temp = assignedTo;
				}
				complaintsVecObj.add(complaintSerObj);
				loopVar++;
			}
			complaintsHtObj.put(temp, new Vector(complaintsVecObj));

		} catch (Exception ex) {
			Log.error(Utilities.getStackTraceAsString(ex) + "in "
					+ "getHighProrityComplaints():StartUp class");
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return complaintsHtObj;
	}

	/**
	 * Prepares the privileges assigned to a user based on his user type
	 * @param userTypeId -String type parameter containing user type
	 * @param userId - String type parameter containing user id
	 * @param activeFlag  - string type parameter containing flag inidcating user state wheteher active or inactive
	 * @return Result - Hashtable containing privileges (left panel,topbar,hyperlink menus )for a user after login
	 */
	public static Hashtable getUserPrivileges(String userTypeId, String userId,
			String activeFlag) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String leftPanelMenu = "";
		String topBarMenu = "";
		String hyperlinkMenu = "";
		StringBuffer sql = new StringBuffer(0);
		// Maps left-panel image name to a Vector of "topbar#hyperlink" strings for privileges
		// matching the user type and active flag, and also the user id when one is supplied.
		Hashtable userPrivilegesHtObj = new Hashtable();
		Vector leftPanelsVecObj = new Vector();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return userPrivilegesHtObj;
			}
			sql.append(" SELECT\tL.c_lp_image_name lp,T.c_tb_image_name tb,H.c_hl_image_name hl ");
			// The LEFT JOINs keep privileges that have no top-bar or hyperlink entry; those
			// columns then come back null and are passed through getValidData.
			sql
					.append(" FROM t_user_privileges U, t_user_type_privileges S, t_privileges P LEFT JOIN t_topbar_m T ON P.c_tb_code=T.c_tb_code LEFT JOIN t_hyperlinks_m H ON P.c_hl_code=H.c_hl_code,");
			sql
					.append("      t_leftpanel_m L ");
			// WHERE 1=1 lets every following condition start with AND, whether or not the optional
			// user-id filter is appended.
			sql.append(" WHERE 1=1 ");

			// The same test guards both this placeholder and its bind value below, so the number
			// of placeholders and parameters stays in step. When userId is null or empty,
			// privileges of all matching users of this type are returned together.
			if ((userId != null) && (userId.length()>0)) 
				sql.append(" AND UPPER(U.c_user_id)=UPPER(?) ");
			sql.append(" AND S.c_user_type=? AND UPPER(U.c_active)=? ");
			sql
					.append(" AND U.c_user_type_privilege_id=S.c_user_type_privilege_id ");
			sql.append(" AND S.c_privilege_id=P.c_privilege_id ");
			sql.append(" AND P.c_lp_code=L.c_lp_code    ");
			sql.append(" ORDER BY L.c_lp_image_name,T.c_tb_image_name,H.c_hl_image_name ");
			pstmt = con.prepareStatement(sql.toString());
			int index = 0;
			if ((userId != null) && (userId.length()>0)) 
				pstmt.setString(++index, userId);
			pstmt.setString(++index, userTypeId);

			// activeFlag is upper-cased to match UPPER(U.c_active). A null activeFlag throws
			// NullPointerException here, which is logged, and an empty table is returned.
			pstmt.setString(++index, activeFlag.toUpperCase());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				leftPanelMenu = Utilities.getValidData(rs.getObject("lp"),
						"string");
				topBarMenu = Utilities.getValidData(rs.getObject("tb"), "int");
				hyperlinkMenu = Utilities.getValidData(rs.getObject("hl"),
						"int");
				// Rows are sorted by left-panel name, so each panel's rows are contiguous. A new
				// panel gets a fresh Vector that is stored at once, and later rows append to it
				// through leftPanelsVecObj. For example, rows (P1,1,2), (P1,3,0), (P2,1,1) give P1
				// -> [1#2, 3#0] and P2 -> [1#1].
				if (!userPrivilegesHtObj.containsKey(leftPanelMenu)) {
					leftPanelsVecObj = new Vector();
					userPrivilegesHtObj.put(leftPanelMenu, leftPanelsVecObj);
				}
				leftPanelsVecObj
						.add(topBarMenu + "#"
								+ hyperlinkMenu);
			}

		} catch (Exception ex) {
			Log
					.error("Exception in getUserPrivileges(String,String,String):StartUp class\n"
							+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return userPrivilegesHtObj;
	}

	/**
	 * Loads the left panel, top bar, hyperlink menus assigned to a user type 
	 * @param activeFlag -string type parameter containing flag indicating whether user active or not
	 * @return result - Hashtable containing menu options for every user type
	 */
	public static Hashtable getUserPrivileges(String activeFlag) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		int loopVar = 0;
		int index = 0;
		String customerTypeId = "";
		String customerTypeDescp = "";
		String userId = "";
		String moduleName = "";
		String leftPanelMenu = "";
		String topBarMenu = "";
		String hyperlinkMenu = "";
		String tempCustomerTypeId = "";
		String tempUserId = "";
		String tempLeftPanelMenu = "";
		StringBuffer sql = new StringBuffer(0);
		// Builds a three-level table: user type id -> user id -> left-panel name -> Vector of
		// "topbar#hyperlink" strings. Rows are walked in sorted order, with the current key of
		// each level held in the temp variables and the partly built levels in leftPanelsVecObj,
		// leftPanelsHtObj and userIdsHtObj.
		Hashtable leftPanelsHtObj = new Hashtable();
		Hashtable userIdsHtObj = new Hashtable();
		Hashtable userPrivilegesHtObj = new Hashtable();
		Vector leftPanelsVecObj = new Vector();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return userPrivilegesHtObj;
			}
			sql.append(" SELECT     s.c_user_type,                          ");
			sql.append("            c.c_login_type_id,                      ");
			sql.append("            u.c_user_id,                            ");
			sql.append("            s.c_module_name,                        ");
			sql.append("            l.c_lp_image_name,                      ");
			sql.append("            t.c_tb_image_name,                      ");
			sql.append("            h.c_hl_image_name                       ");
			sql.append(" FROM       t_user_privileges       u,              ");
			sql.append("            t_user_type_privileges  s,              ");
			sql.append("            t_privileges            p               ");
			sql.append(" LEFT JOIN  t_topbar_m              t ON p.c_tb_code = t.c_tb_code ");
			sql.append(" LEFT JOIN  t_hyperlinks_m          h ON p.c_hl_code = h.c_hl_code,");
			sql.append("            t_login_types_m         c,              ");
			sql.append("            t_leftpanel_m           l               ");
			sql.append(" WHERE      s.c_user_type = c.c_login_type_id       ");
			sql.append(" AND        u.c_user_type_privilege_id = s.c_user_type_privilege_id ");
			sql.append(" AND        s.c_privilege_id = p.c_privilege_id     ");
			sql.append(" AND        p.c_lp_code = l.c_lp_code               ");
			sql.append(" AND        UPPER(u.c_active) = ?                   ");
			sql.append(" ORDER BY   s.c_user_type, u.c_user_id, s.c_module_name,");
			sql.append("            l.c_lp_image_name,t.c_tb_image_name,h.c_hl_image_name   ");

			pstmt = con.prepareStatement(sql.toString().trim());
			// As in the three-argument overload, a null activeFlag fails here with a logged
			// NullPointerException and an empty result.
			pstmt.setString(1, activeFlag.toUpperCase());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				index = 0;

				customerTypeId = Utilities.getValidData(rs.getObject(++index),
						"int");
				customerTypeDescp = Utilities.getValidData(rs
						.getObject(++index), "string");
				userId = Utilities.getValidData(rs.getObject(++index), "string");
				moduleName = Utilities.getValidData(rs.getObject(++index),
						"string");
				leftPanelMenu = Utilities.getValidData(rs.getObject(++index),
						"string");
				topBarMenu = Utilities.getValidData(rs.getObject(++index),
						"int");
				hyperlinkMenu = Utilities.getValidData(rs
						.getObject(++index), "int");

				// Seeds all three current keys from the first row so that none of the change tests
				// fire on it.
				if (loopVar == 0) {
					tempCustomerTypeId = customerTypeId;
					tempUserId = userId;
					tempLeftPanelMenu = leftPanelMenu;
				}
				// A change of user type closes every level. The panel Vector is stored under the
				// current panel, the panel table under the current user, and the user table under
				// the current type, each as a copy, and fresh containers are started. Afterwards
				// tempUserId and tempLeftPanelMenu already equal this row's values, so the two
				// tests below do not fire for the same row.
				if (!customerTypeId.equals(tempCustomerTypeId)) {
					leftPanelsHtObj.put(tempLeftPanelMenu, new Vector(
							leftPanelsVecObj));
					leftPanelsVecObj.removeAllElements();
					tempLeftPanelMenu = leftPanelMenu;

					userIdsHtObj.put(tempUserId, new Hashtable(leftPanelsHtObj));
					leftPanelsHtObj = null;
					leftPanelsHtObj = new Hashtable();
					tempUserId = userId;

					userPrivilegesHtObj.put(tempCustomerTypeId, new Hashtable(
							userIdsHtObj));
					userIdsHtObj = null;
					userIdsHtObj = new Hashtable();

					tempCustomerTypeId = customerTypeId;

				}
				// A new user within the same type stores the last panel and the finished user's
				// panel table, but keeps userIdsHtObj open for further users of this type.
				if (!userId.equals(tempUserId)) {
					leftPanelsHtObj.put(tempLeftPanelMenu, new Vector(
							leftPanelsVecObj));
					leftPanelsVecObj.removeAllElements();
					tempLeftPanelMenu = leftPanelMenu;

					userIdsHtObj.put(tempUserId, new Hashtable(leftPanelsHtObj));
					leftPanelsHtObj = null;
					leftPanelsHtObj = new Hashtable();
					tempUserId = userId;
				}
				// A new panel for the same user only stores the finished panel's Vector.
				if (!leftPanelMenu.equals(tempLeftPanelMenu)) {
					leftPanelsHtObj.put(tempLeftPanelMenu, new Vector(
							leftPanelsVecObj));
					leftPanelsVecObj.removeAllElements();
					tempLeftPanelMenu = leftPanelMenu;
				}
				// Example, with a to d standing for "topbar#hyperlink" strings: rows (T1,U1,P1,a),
				// (T1,U1,P2,b), (T1,U2,P1,c), (T2,U3,P1,d) end as T1 -> {U1 -> {P1:[a], P2:[b]},
				// U2 -> {P1:[c]}} and T2 -> {U3 -> {P1:[d]}}.
				leftPanelsVecObj.add(topBarMenu + "#"
						+ hyperlinkMenu);
				loopVar++;
			}
			// A group is stored only when the next one starts, so these three puts store the last
			// group. With no rows, they add one entry under the initial keys holding empty
			// containers.
			leftPanelsHtObj.put(tempLeftPanelMenu, new Vector(leftPanelsVecObj));
			userIdsHtObj.put(tempUserId, new Hashtable(leftPanelsHtObj));
			userPrivilegesHtObj.put(tempCustomerTypeId, new Hashtable(
					userIdsHtObj));

		} catch (Exception ex) {
			Log
					.error(Utilities.getStackTraceAsString(ex) + "in "
							+ "getUserPrivileges(String):StartUp class");
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return userPrivilegesHtObj;
	}

	/**
	 * Loads JPOS Increment Value updated for today
	 * @return result - String type parameter containing jpos increment value
	 */
	public static String getJposIncrementValue() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;

		StringBuffer sql = null;
		PreparedStatement ps = null;
		// Returns "" when there is no row or the query fails. There is no separate null-connection
		// check, so a missing connection fails at prepareStatement and is logged like any other
		// error.
		String incValueofToday = "";

		try {
			con = DBConnection.getConnection();

			sql = new StringBuffer(0);
			sql.append(" SELECT c_jpostxn_incr_num  ");
			sql.append(" FROM \t\t\t\t\t\t");
			sql.append(" T_SYSTEM_CONFIG_PARAMS\t\t");

			ps = con.prepareStatement(sql.toString().trim());
			rs = ps.executeQuery();
			if (rs.next()) {
				incValueofToday = Utilities.getValidData(rs.getObject(1),
						"string");
			}
		}

		catch (Exception ex) {
			Log.error("Exception in getJposIncrementValue():StartUp class "
							+ "\n" + Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, ps, con, "StartUp");
		}
		return incValueofToday;
	}

	/**
	 * Loads the partner transaction Ids for every partner.
	 * @return result - Hashtable containing the partner transaction ids against the each pin denomination 
	 * of every partner
	 */
	public static Hashtable getPinTransIncrementValue() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;

		StringBuffer sql = new StringBuffer(0);

		// Maps partner id to a Hashtable of PIN denomination id -> partner transaction id.
		// denomHtObj always refers to the inner table of the partner added most recently.
		Hashtable partHtObj = new Hashtable();
		Hashtable denomHtObj = new Hashtable();
		String distrId = "";
		String denomId = "";
		String transId = "";
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return partHtObj;
			}
			sql
					.append("SELECT c_partner_id a,c_pin_denomination_id b,c_part_trans_id c ");
			sql.append("FROM t_partner_trans_denom ORDER BY c_partner_id");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString());

			while (rs.next()) {
				// Values are read raw; a null in any column makes Hashtable.put throw, and the
				// exception is caught with the partners read so far kept.
				distrId = rs.getString("a");
				denomId = rs.getString("b");
				transId = rs.getString("c");

				// rows are ordered by partner, so the current denomination table belongs to this partner
				if (partHtObj.containsKey(distrId)) {
					denomHtObj.put(denomId, transId);
					
				}
				else
				{
					// For example, rows (P1,D1,t1), (P1,D2,t2), (P2,D1,t3) give P1 -> {D1:t1,
					// D2:t2} and P2 -> {D1:t3}; a repeated partner/denomination pair keeps the
					// last transaction id.
					denomHtObj =  new Hashtable();
					denomHtObj.put(denomId, transId);
					partHtObj.put(distrId, denomHtObj);
				}
			}
		} catch (Exception ex) {
			Log.error("Exception in getPinTransIncrementValue():StartUp class "
					+ "\n" + Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return partHtObj;

	}

	/**
	 * Loads the suspend status of the system
	 * @return suspendStatus - String type parameter containing the C_SUSPEND_CHECK value, "Y" if it is empty
	 */
	public static String getSuspendStatus() {

		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		// Starts empty, so a missing connection, or a failure before the value is checked, returns
		// "", while a blank value returns "Y".
		String suspendStatus = "";
		StringBuffer sql = null;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return suspendStatus;
			}
			sql = new StringBuffer(0);
			sql.delete(0, sql.length());
			sql.append(" SELECT C_SUSPEND_CHECK  \t\t\t  ");
			sql.append(" FROM\t  T_SYSTEM_CONFIG_PARAMS\t  ");

			ps = con.prepareStatement(sql.toString());

			rs = ps.executeQuery();
			if (rs.next()) {
				suspendStatus = Utilities.getValidData(rs.getString(1),
						"string");
			}

			// A missing row also reaches this branch, because suspendStatus is still empty, so it
			// too yields "Y".
			if (suspendStatus.trim().length() == 0) {
				// if C_SUSPEND_CHECK value is null in database then Y should
				// return
				suspendStatus = "Y";
			}
		} catch (Exception ex) {
			Log.error("Exception in getSuspendStatus():StartUp class " + "\n"
					+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, ps, con, "StartUp");
		}
		return suspendStatus;
	}

	/**
	 * Loads the system configuration details
	 * @return Result - AirManageDetails type object containing the system configuration parameters defined for the system 
	 */
	public static AirManageDetails getSystemConfigParams() {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		int index = 0;
		StringBuffer sql = new StringBuffer(0);
		// Returns null when there is no connection, no matching row, or a failure before the first
		// row is read.
		AirManageDetails systemConfigParamsSerObj = null;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return null;
			}
			sql.append(" SELECT     s.c_pin_digits,                     ");
			sql.append("            s.c_currency_id,                    ");
			sql.append("            s.c_currency_precision,             ");
			sql.append("            c.c_currency_description,           ");
			sql.append("            c.c_currency_symbol,                ");
			sql.append("            c_volume_comm_calculate_time,       ");
			sql.append("            c_time_lap_id,                      ");
			sql.append("            c_pin_threshold,                    ");
			sql.append("            c_pin_gen_qty,                      ");
			sql.append("            c_auto_topup_time_interval,         ");
			sql.append("            c_prepaid_file_email,\t\t\t\t");
			sql.append("            c_prepaid_file_pager,\t\t\t\t");
			sql.append("            c_audit_logs_days,\t\t\t\t\t");
			sql.append("            c_prepaid_res_max_wait_time,\t\t");
			sql.append("            c_suspend_check,\t\t\t\t    ");
			sql.append("            c_enable_audit_logs,\t\t\t\t");
			sql.append("            c_tax_regulator_identification,\t\t");
			sql.append("            c_sub_phone_length\t\t\t\t\t");

			sql.append(" FROM       t_system_config_params s,           ");
			sql.append("            t_currency_m c                      ");
			sql.append(" WHERE      c.c_currency_id  = s.c_currency_id  ");
			// When several configuration rows join to a currency, the one used has the most PIN
			// digits, with ties broken by currency description in alphabetical order.
			sql.append(" ORDER BY   s.c_pin_digits      DESC,           ");
			sql.append("            c.c_currency_description            ");

			pstmt = con.prepareStatement(sql.toString().trim());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				index = 0;
				// The object is assigned before its fields are filled, so a failure part way
				// through still returns it. For example, a sub phone length that does not parse in
				// the final Integer.parseInt leaves only SUB_NUMBER_LENGTH unset.
				systemConfigParamsSerObj = new AirManageDetails();
				systemConfigParamsSerObj.PIN_DIGITS = Utilities.getValidData(rs
						.getObject(++index), "int");
				systemConfigParamsSerObj.CURRENCY_ID = Utilities.getValidData(rs
						.getObject(++index), "string");
				systemConfigParamsSerObj.CURRENCY_DECIMAL = Utilities
						.getValidData(rs.getObject(++index), "int");
				systemConfigParamsSerObj.CURRENCY_DESCP = Utilities
						.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.CURRENCY_SYMBOL = Utilities
						.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.VOLUME_COMM_CALCULATE_TIME = Utilities
						.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.TIME_LAP_ID = Utilities.getValidData(rs
						.getObject(++index), "string");
				systemConfigParamsSerObj.PIN_THRESHOLD = Utilities
						.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.PIN_GEN_QTY = Utilities.getValidData(rs
						.getObject(++index), "string");
				systemConfigParamsSerObj.AUTO_TOPUP_TIME_INTERVAL = Utilities
						.getValidData(rs.getObject(++index), "string");
				// c_prepaid_file_email is stored in AIRMANAGEADDRESS and c_prepaid_file_pager in
				// PAGERADDRESS; further down, c_suspend_check goes into STATUS.
				systemConfigParamsSerObj.AIRMANAGEADDRESS = Utilities
						.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.PAGERADDRESS = Utilities
						.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.AUDIT_LOGS_DAYS = Utilities
				.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.PREPAID_RES_MAX_WAIT_TIME = Utilities
				.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.STATUS = Utilities
				.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.ENABLE_AUDIT_LOGS = Utilities
				.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.TAX_REGULATOR_IDENTIFICATION = Utilities
				.getValidData(rs.getObject(++index), "string");
				systemConfigParamsSerObj.SUB_NUMBER_LENGTH = Integer.parseInt(Utilities
				.getValidData(rs.getObject(++index), "int"));
			}

		} catch (Exception ex) {
			Log.error("Exception in getSystemConfigParams():StartUp class "
					+ "\n" + Utilities.getStackTraceAsString(ex));

		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return systemConfigParamsSerObj;
	}

	/**
	 * loads the connection details from the database at the application startup
	 * @param connectionID - String type parameter containing the connection id
	 * @param intrfaceTypeId - String type parameter containing the interface id
	 * @return result - Vector containing the connection details against connection id and ineterface id
	 */
	public static Vector getConnectionDetails(String connectionID,String intrfaceTypeId) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		int index = 0;
		StringBuffer sql = new StringBuffer(0);
		// The Vector is read by position, holding eight values in select order: company, protocol
		// description, IP address, port, user name, password, connection address and misc. It
		// stays empty when nothing matches.
		Vector connectionDetails = new Vector();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return connectionDetails;
			}

			sql.append(" SELECT c_company_desc,\t\t\t\t\t\t\t");
			sql.append(" \t    tpt.c_protocol_description,\t\t\t\t");
			sql.append(" \t    c_ipaddress,\t\t\t\t\t\t    ");
			sql.append(" \t    c_portnbr,\t\t\t\t\t\t\t\t");
			sql.append(" \t    c_username,\t\t\t\t\t\t\t\t");
			sql.append(" \t    c_passwd,\t\t\t\t\t\t\t\t");
			sql.append(" \t    c_connection_address,\t\t\t\t\t");
			sql.append(" \t    c_misc\t\t\t\t\t\t\t\t\t");
			sql.append(" FROM   T_TRANSPORT_CONECTION_DETAILS tcd,\t\t");
			sql.append(" \t    T_TRANSPORT_PROTOCOL_TYPES_M  tpt\t\t");
			sql.append(" WHERE  tcd.c_connection_id = ?\t\t\t\t\t");
			sql
					.append(" AND    tcd.c_protocol_id = tpt.c_protocol_id\t");
			sql
					.append(" AND    tcd.c_interfacetype_id = ?\t");
			pstmt = con.prepareStatement(sql.toString().trim());
			// connectionID must parse as an int. Non-numeric or null input throws
			// NumberFormatException, which is logged, and the empty Vector is returned.
			pstmt.setInt(1, Integer.parseInt(connectionID));
			pstmt.setString(2, intrfaceTypeId);
			rs = pstmt.executeQuery();

			// Only the first matching row is used.
			if (rs.next()) {
				index = 0;
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "int"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
			}

		} catch (Exception ex) {
			Log
					.error("Exception in getConnectionDetails(String connectionID, String intrfaceTypeId):StartUp class "
							+ "\n" + Utilities.getStackTraceAsString(ex));

		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return connectionDetails;
	}

	/**
	 * loads the connection details of the distributor linked to a card type
	 * (connection type A)
	 * @param cardType - String type parameter aginst which connection details are shown
	 * @return result - Vector containing the connection details for the distributor
	 */
	public static Vector getDistrConDetails(String cardType) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		int index = 0;
		StringBuffer sql = new StringBuffer(0);
		// The Vector is read by position, holding ten values in select order: connection id,
		// distributor id, connection address, port, encryption flag, encryption type, encryption
		// format, connection type, encryption key and message format id.
		Vector connectionDetails = new Vector();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return connectionDetails;
			}

			sql.append(" SELECT C_CONNECTION_ID, \t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_DISTRIBUTOR_ID, \t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_CONNECTION_ADDRESS, \t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_PORTNBR, \t\t\t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_ENC_FLAG, \t\t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_ENC_TYPE, \t\t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_ENC_FORMAT, \t\t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_CONNECTION_TYPE, \t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_ENC_KEY, \t\t\t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tC_MESSAGE_FORMAT_ID\t\t\t\t\t\t\t\t\t\t\t");
			sql.append(" FROM\tT_DISTRIBUTOR_CONNECTION_DET\t\t\t\t\t\t\t\t");
			// The subquery must return at most one distributor for the card description. If
			// several card types share a description, Oracle raises an error, which is logged and
			// leaves the Vector empty; an unknown description matches nothing.
			sql.append(" WHERE \tupper(C_DISTRIBUTOR_ID) = (SELECT C_DISTRIBUTOR_ID \t\t\t");
			sql.append(" \t\t\t\t\t  \t\t       FROM   T_CARD_TYPES_M \t\t\t");
			sql
					.append(" \t\t\t\t\t\t           WHERE  C_CARD_TYPE_DESC = ?)\t");
			// Only connections of type 'A', in any case, qualify; if several do, the first row
			// returned is used.
			sql.append(" AND    upper(C_CONNECTION_TYPE) = 'A'\t\t\t\t\t\t\t\t");

			Log.debug("cardType : " + cardType);
			pstmt = con.prepareStatement(sql.toString().trim());
			pstmt.setString(1, cardType);
			rs = pstmt.executeQuery();

			Log.debug("cardType : " + cardType);
			if (rs.next()) {
				index = 0;
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "int"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
				connectionDetails.add(Utilities.getValidData(rs
						.getObject(++index), "string"));
			}

		} catch (Exception ex) {
			Log
					.error("Exception in getDistrConDetails(String cardType):StartUp class "
							+ "\n" + Utilities.getStackTraceAsString(ex));

		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return connectionDetails;
	}

	/**
	 * loads the Jpos parameters (batch settlement details per payment type)
	 * @return result - Vector containing jpos parameters defined in the system
	 */
	public static Vector getJposParameters() {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		int index = 0;
		StringBuffer sql = new StringBuffer(0);
		AirManageDetails batchInformationDetails = null;
		// Holds one AirManageDetails per T_FILE_TRANSFER_PROTOCOL row, in database order, with
		// only the five batch fields set.
		Vector jposParameters = new Vector();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return jposParameters;
			}
			sql.append(" SELECT c_payment_type_id,\t\t\t   ");
			sql.append(" \t    c_batch_transaction_protocol,  ");
			sql.append(" \t    c_enable_batch_settlement, \t   ");
			sql.append(" \t\tc_batch_transaction_file_name, ");
			sql.append(" \t\tc_settlement_schedule_time\t   ");
			sql.append(" FROM   T_FILE_TRANSFER_PROTOCOL\t   ");

			pstmt = con.prepareStatement(sql.toString().trim());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				index = 0;
				batchInformationDetails = new AirManageDetails();
				batchInformationDetails.PAYMENT_TYPE_ID = Utilities.getValidData(rs.getObject(++index),
						"string");
				batchInformationDetails.BATCH_TRANSACTION_PROTOCOL = Utilities.getValidData(rs.getObject(++index),
						"string");
				batchInformationDetails.ENABLE_BATCH_SETTLEMENT = Utilities.getValidData(rs.getObject(++index),
				"string");
				batchInformationDetails.BATCH_TRANSACTION_FILE_NAME = Utilities
				.getValidData(rs.getObject(++index), "string");
				batchInformationDetails.SETTLEMENT_SCHEDULE_TIME = Utilities
		        .getValidData(rs.getObject(++index), "string");
				jposParameters.add(batchInformationDetails);
			}
		} catch (Exception ex) {
			Log.error("Exception in getJposParameters():StartUp class " + "\n"
					+ Utilities.getStackTraceAsString(ex));

		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return jposParameters;
	}

	/**
	 * loads the denomination names agaist their ids 
	 * @return result - Hashtable containing pin denomination names defined in the system
	 */
	public static Hashtable getDenominationIdName() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		// Maps denomination id to its value as text. NVL turns a null value into 0, so
		// Hashtable.put never receives a null value from that column.
		Hashtable denomHt = new Hashtable();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return denomHt;
			}
			//loading all denomination details (only active denominations)
			StringBuffer sql = new StringBuffer(0);
			sql.append("SELECT c_pin_denomination_id,NVL(c_denomination_value,0) ");
			sql.append("FROM t_pin_denomination WHERE c_denomination_status='1' ");

			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString());
			while (rs.next()) {
				denomHt.put(rs.getString(1), rs.getString(2));
			}

		}

		catch (Exception ex) {
			Log.error("Error in getDenominationIdName() method of StartUp class \n"
									+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return denomHt;

	}
	/**
	 * Gets the pins against the denomination opted and pin count mentioned while call the method
	 * @param denomId
	 * @param pinCount
	 * @return result - Vector containing PIN_NUMBER#PIN#PIN_ID combination of a pin
	 */
	public static Vector getMultiplePins(String denomId,int pinCount){
		Connection con = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		StringBuffer sql = null;
		String pin = "";
		Vector vecPins = new Vector();
		int index = 0;
		try{
			con = DBConnection.getConnection();
			if (con == null) {
				return vecPins;
			}
			// The procedure takes the denomination id and count and returns rows through its third
			// parameter as a cursor. How many rows come back is decided by the procedure, not
			// checked here.
			cstmt = con.prepareCall("{ call SP_GET_MULTIPLE_PINS(?,?,?) }");
			//first parameter - denomination id
			cstmt.setString(++index, denomId);
			//second parameter - pin count
			cstmt.setInt(++index,pinCount);
			// register the type of the out param -an Oracle specific type
			cstmt.registerOutParameter(++index, oracle.jdbc.OracleTypes.CURSOR);

			// execute and retrieve the result set
			cstmt.execute();
			// The Oracle driver returns a CURSOR out parameter as a ResultSet, which is why this
			// cast works. It can only be read after execute.
			rs = (ResultSet) cstmt.getObject(3);
			
			while (rs.next()) {
				//prepares final string with PIN_NUMBER#PIN#PIN_ID for every row
				pin = rs.getString(1)
						+"#"+rs.getString(2)+"#"+rs.getString(3);
				//adds pin string as object to vector
				vecPins.add(pin);
			}
		}
		catch(Exception ex){
			Log.error(
					"Error in getMultiplePins() method of External class \n"
							+  Utilities.getStackTraceAsString(ex));
		}
		DBConnection.closeConnection(rs, cstmt, con,"StartUp");
		return vecPins;
	}
	/**
	 * gets the flag which tells whether audit is enabled or not
	 * @return enable - string type parameter containing "Y" (if audit enabled) or "N" (if audit disabled)
	 */
	public static String getEnableAudit() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		// Defaults to "N" when there is no connection or no row. The column is read raw, so a null
		// database value is returned as null.
		String enable = "N";
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return enable;
			}

			StringBuffer sql = new StringBuffer(0);
			sql.append("SELECT c_enable_audit_logs FROM t_system_config_params ");

			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString());
			if (rs.next()) {
				enable = rs.getString(1);
			}

		}

		catch (Exception ex) {
			Log.error("Error in getEnableAudit() method of PrePaidBean class \n"
									+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return enable;

	}

	/**
	 * Method to get the various Card Types Details
	 * 
	 * @return cardTypes Hashtable
	 */
	public static Hashtable getCardTypeDetails() {
		PreparedStatement pstmt = null;
		Connection conn = null;
		StringBuffer sql = null;
		ResultSet rs = null;
		// Builds three views of t_card_types_m, each keyed by card type id with CreditCardInfoSer
		// values: "CC" for ids up to 5, "DC" for the rest, and "ALL" for both.
		Hashtable ccCardTypes = new Hashtable();
		Hashtable dcCardTypes = new Hashtable();
		Hashtable cardTypes = new Hashtable();
		CreditCardInfoSer cardTypesDetails = null;
		try {
			conn = DBConnection.getConnection();
			sql = new StringBuffer();
			sql.append(" SELECT c_card_type_id,\t\t");
			sql.append("\t\tc_card_type_desc,\t");
			sql.append("\t\tc_aba_number,\t\t");
			sql.append("\t\tc_distributor_id\t");
			sql.append(" FROM \tt_card_types_m \t\t");
			pstmt = conn.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				cardTypesDetails = new CreditCardInfoSer();
				cardTypesDetails.CARD_TYPE_ID = Utilities.getValidData(rs.getString(1), "string");
				cardTypesDetails.CARD_TYPE_DESC = Utilities.getValidData(rs.getString(2), "string");
				cardTypesDetails.ABA_NUMBER = Utilities.getValidData(rs.getString(3), "string");
				cardTypesDetails.DISTRIBUTOR_ID = Utilities.getValidData(rs.getString(4), "string");
				// Card type ids must be numeric text. An id that does not parse throws
				// NumberFormatException, which is caught and leaves cardTypes empty, because the
				// three puts come after the loop. For example, ids 3 and 7 put 3 under CC and 7
				// under DC.
				if (Integer.parseInt(cardTypesDetails.CARD_TYPE_ID) <= 5) {
					ccCardTypes.put(cardTypesDetails.CARD_TYPE_ID, cardTypesDetails);
				} else {
					dcCardTypes.put(cardTypesDetails.CARD_TYPE_ID, cardTypesDetails);
				}
			}
			// ALL holds the same CreditCardInfoSer objects as CC and DC, not copies, so a change
			// made through one view shows in the others.
			Hashtable ht = new Hashtable();
			ht.putAll(ccCardTypes);
			ht.putAll(dcCardTypes);

			cardTypes.put("CC", ccCardTypes);
			cardTypes.put("DC", dcCardTypes);
			cardTypes.put("ALL", ht);
		} catch (Exception ex) {
			Log.error("Exception in StartUp::CardTypeDetails() \n" + Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, pstmt, conn, "StartUp");
		}
		return cardTypes;
	}
	/**
	 * Loads the email details configured for each module
	 * @return result - Hashtable containing email details against the module description
	 * (null if no connection is available)
	 */
	public static Hashtable getEmailDetails() {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// Maps module description to a per-row Hashtable with keys TO, FROM, CC, SUB, MESSAGE,
		// DESC and ID. Two rows with the same description leave only the later one.
		Hashtable emailDtSetHt = new Hashtable();
		Hashtable emailDtRecordHt = null;
		int index = 0;
		String desc = "";
		StringBuffer sql = null;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				// emailDtRecordHt is still null at this point, so a missing connection gives the
				// caller null, while a query that finds no rows gives an empty table.
				return emailDtRecordHt;
			}

			sql = new StringBuffer(0);
			sql.append(" SELECT mailto, \t \n");
			sql.append(" \t    mailfrom, \t \n");
			sql.append(" \t    mailcc, \t \n");
			sql.append(" \t    mailsub, \t \n");
			sql.append(" \t    mailmessage, \n");
			sql.append(" \t    moduledesc,  \n");
			sql.append(" \t    moduleid\t \n");
			sql.append(" FROM   t_email_m\t \n");

			pstmt = con.prepareStatement(sql.toString().trim());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				index = 0;
				// A new inner table is needed for each row, because the outer table stores the
				// object itself, not a copy.
				emailDtRecordHt = new Hashtable();
				emailDtRecordHt.put("TO", Utilities.getValidData(rs
						.getObject(++index), "string"));
				emailDtRecordHt.put("FROM", Utilities.getValidData(rs
						.getObject(++index), "string"));
				emailDtRecordHt.put("CC", Utilities.getValidData(rs
						.getObject(++index), "string"));
				emailDtRecordHt.put("SUB", Utilities.getValidData(rs
						.getObject(++index), "string"));

				emailDtRecordHt.put("MESSAGE", Utilities.getValidData(rs
						.getObject(++index), "string"));

				desc = Utilities.getValidData(rs.getObject(++index), "string");
				emailDtRecordHt.put("DESC", desc);

				emailDtRecordHt.put("ID", Utilities.getValidData(rs
						.getObject(++index), "string"));
				emailDtSetHt.put(desc, emailDtRecordHt);
			}
		} catch (Exception ex) {
			Log.error("Error in getEmailDetails() in com.bravoro.load.StartUp class \n"
									+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return emailDtSetHt;
	}
	/**
	 * gets the transport connection details details 
	 * @return result - Hashtable containing the connection details information
	 */
	public static Hashtable getTransConDetails() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer(0);
		int index = 0;
		AirManageDetails transConDetails = null;
		/* Hashtable holding the transport conneciton details */
		Hashtable transConDetailsHt = new Hashtable();
		try {
			conn = DBConnection.getConnection();
			if (conn == null) {
				return transConDetailsHt;
			}

			sb.append("SELECT C_CONNECTION_ID , \t\t    ");
			sb.append("\tC_COMPANY_DESC\t,  \t\t\t\t\t");
			sb.append("\tC_IPADDRESS , \t\t\t\t\t\t");
			sb.append("\tC_PORTNBR , \t\t\t\t\t\t");
			sb.append("\tC_USERNAME , \t\t\t\t\t\t");
			sb.append("\tC_PASSWD , \t\t\t\t\t\t\t");
			sb.append("\tC_MISC , \t\t\t\t\t\t\t");
			sb.append("\tC_INTERFACETYPE_ID \t\t\t\t\t");
			sb.append("\tFROM T_TRANSPORT_CONECTION_DETAILS \t");

			pstmt = conn.prepareStatement(sb.toString().trim());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// A fresh object is created for each row, because the table stores the object
				// itself.
				transConDetails = new AirManageDetails();
				index = 0;
				// Connection ID
				transConDetails.CONNECTION_ID = Utilities.getValidData(rs
						.getString(++index), "string");
				// Connection Description
				transConDetails.COMPANY_DESC = Utilities.getValidData(rs
						.getString(++index), "string");
				// IP address
				transConDetails.IPADDRESS = Utilities.getValidData(rs
						.getString(++index), "string");
				// Port Number
				transConDetails.PORTNBR = Utilities.getValidData(rs
						.getString(++index), "string");
				// Username
				transConDetails.USERNAME = Utilities.getValidData(rs
						.getString(++index), "string");
				// Password
				transConDetails.PASSWD = Utilities.getValidData(rs
						.getString(++index), "string");

				// The seventh column, C_MISC, is stored in DISTRIBUTOR_ID, and the eighth in
				// INTERFACE_TYPE_ID.
				transConDetails.DISTRIBUTOR_ID = Utilities.getValidData(rs
						.getString(++index), "string");
				transConDetails.INTERFACE_TYPE_ID = Utilities
						.getValidData(rs.getString(++index), "string");
				transConDetailsHt.put(transConDetails.C_CONNECTION_ID,
						transConDetails);
			}
		} catch (Exception ex) {
			Log
					.error(Utilities.getStackTraceAsString(ex)
							+ "\n"
							+ "ATMInterface::StartUp.getTransConDetails(String connectionId)");
		} finally {
			DBConnection.closeConnection(rs, pstmt, conn, "ATMInterface");
		}

		return transConDetailsHt;
	}

	/**
	 * loads the validated amounts - daily, weekly and monthly amounts
	 * @return validateHash - Hashtable containing the validated amounts with their creation details
	 */
	public static Hashtable getValidatedAmts() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		// Only the first row of T_VALIDATED_AMTS is read. With no row, the table is returned
		// empty, so callers must allow for missing keys.
		Hashtable validatedHash = new Hashtable();
		int index = 0;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return validatedHash;
			}
			StringBuffer sql = new StringBuffer(0);
			sql
					.append("SELECT DAYAMT,WEEKAMT,MONTHAMT,to_char(CREATEDDATE,'dd/MM/yyyy HH24:MI:SS'),CREATEDBY FROM T_VALIDATED_AMTS ");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString());
			if (rs.next()) {
				// keys: "16" daily, "1" weekly, "3" monthly amount
				validatedHash.put("16", Utilities.getValidData(rs
						.getString(++index), "int"));
				validatedHash.put("1", Utilities.getValidData(rs
						.getString(++index), "int"));
				validatedHash.put("3", Utilities.getValidData(rs
						.getString(++index), "int"));
				validatedHash.put("CREATED_DATE", Utilities.getValidData(rs
						.getString(++index), "string"));
				validatedHash.put("CREATED_BY", Utilities.getValidData(rs
						.getString(++index), "string"));
			}

		} catch (Exception ex) {
			Log.error("Error in getValidatedAmts() method of PrePaidBean class \n"
									+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return validatedHash;
	}

	/**
	 * Loads the payment type names agaisnst their ids
	 * @return result - Hashtable containing payment type names defined in the
	 * system
	 */
	public static Hashtable getPaymentTypeIdName() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		// Unlike getPaymentTypes, only enabled types are included, with C_ISENABLED compared
		// case-insensitively.
		Hashtable paymentNameHt = new Hashtable();
		StringBuffer sql = null;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return paymentNameHt;
			}
			//payment types loaded against the id - only the payment types which are enabled
			sql = new StringBuffer(0);
			sql
					.append("SELECT c_payment_type_id id,c_payment_type_descp descp FROM t_payment_types_m where UPPER(C_ISENABLED) = UPPER('Y')");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString());
			while (rs.next()) {
				// A null description makes Hashtable.put throw; the exception is caught, and the
				// types read so far are returned.
				paymentNameHt.put(rs.getString("id"), rs.getString("descp"));
			}
		} catch (Exception ex) {
			Log.error(Utilities.getStackTraceAsString(ex)
					+ "in getPaymentTypeIdName():in StartUp class");
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "StartUp");
		}
		return paymentNameHt;
	}

	/**
	 * Validates the user and returns the result of validation
	 * @param subId - String type parameter containing subscriber id
	 * @param passWord - String type parameter containing the password
	 * @return true if the validation succeeded, otherwise false
	 */
	public static boolean validateArborUser(String subId, String passWord) {

		String errorCode = "";
		String errMesg = "";
		String retVal = "";
		boolean successflag = false;
		Connection con = null;
		CallableStatement cstmt = null;
		int index = 0;
		try {
			// Only a 9-character subId is checked; anything else, including null, returns false
			// without touching the database. The first two characters are dropped and a
			// three-digit prefix is added. For example, "125012345" becomes "5012345" and then
			// "0755012345", while "126012345" becomes "0746012345".
			if ((subId != null) && (subId.length() == 9)) {
				subId = subId.substring(2, subId.length());
				if ((subId != null)
						&& (subId.startsWith("50") || subId.startsWith("51"))) {
					subId = "075" + subId;
				} else {
					subId = "074" + subId;

				}

				// Uses the separate connection from getBSConnection rather than the one the
				// loaders use, opened only after the id has been reshaped.
				con = DBConnection.getBSConnection();
				if (con == null) {
					return successflag;
				}
				cstmt = con
						.prepareCall("{call BS_IVR_TRAN.BSIVR_CHECKPIN(?,?,?,?,?,?,?)}");
				index = 0;
				// provide parameters to callable statement
				cstmt.setString(++index, subId);
				cstmt.setString(++index, passWord);
				cstmt.setString(++index, "300");
				cstmt.setString(++index, "EPINS");
				// Parameters five to seven are outputs, read back after the call into errorCode,
				// errMesg and retVal.
				cstmt.registerOutParameter(++index, java.sql.Types.NUMERIC);
				cstmt.registerOutParameter(++index, java.sql.Types.VARCHAR);
				cstmt.registerOutParameter(++index, java.sql.Types.NUMERIC);
				cstmt.executeUpdate();

				errorCode = cstmt.getString(5);
				errMesg = cstmt.getString(6);
				retVal = cstmt.getString(7);
				// Only a return value of exactly "1" counts as success. A null return value throws
				// NullPointerException here, which is caught and leaves the result false.
				if (retVal.equals("1")) {
					successflag = true;
				} else {
					successflag = false;
				}
				Log.debug("subId:" + subId + "--errorCode:" + errorCode
						+ "-- errMesg:" + errMesg + "-- retVal:" + retVal);
			} else {
				Log.debug("In else subId:" + subId + "--errorCode:"
						+ errorCode + "-- errMesg:" + errMesg + "-- retVal:"
						+ retVal);
				successflag = false;
			}
		} catch (Exception ex) {
			Log.error(Utilities.getStackTraceAsString(ex)
					+ "in validateArborUser():in StartUp class");
		} finally {
			DBConnection.closeConnection(null, cstmt, con, "StartUp");
		}
		return successflag;
	}

	/**
	 * Loads the modules
	 * @return result - Hashtable containing the distributor ids against the connection ids of connection type R
	 */
	public static Hashtable loadModules(Hashtable moduleObj) {
		// Adds entries to the caller's Hashtable and returns that same object, so existing entries
		// stay and any connection id already present is overwritten.
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);

		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return moduleObj;
			}
			sql.append("SELECT C_CONNECTION_ID, C_DISTRIBUTOR_ID\t");
			sql.append("FROM T_DISTRIBUTOR_CONNECTION_DET WHERE \t");
			sql.append("C_CONNECTION_TYPE=?\t\t\t\t\t\t\t");

			pstmt = con.prepareStatement(sql.toString());
			// The bound value is compared without UPPER, so only rows whose connection type is
			// exactly "R" are loaded.
			pstmt.setString(1, "R");
			rs = pstmt.executeQuery();
			while (rs.next()) {
				moduleObj.put(rs.getString("C_CONNECTION_ID"), rs
						.getString("C_DISTRIBUTOR_ID"));
			}
		} catch (Exception ex) {
			Log.error("Exception in loadModules():StartUp class " + "\n"
					+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return moduleObj;
	}

	/**
	 * Loads the rate plans
	 * @return result - Hashtable containing preferred rate plans defined in the system
	 */
	public static Hashtable loadRatePlans() {
		Hashtable denomRPHt = new Hashtable();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer(0);
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return denomRPHt;
			}
			sql.append(" select C_RATEPLAN_ID, \t\t\t");
			sql.append(" \t\tC_COMMENTS \t\t\t\t");
			sql.append(" from  t_preferred_rateplans  \t");
			ps = con.prepareStatement(sql.toString().trim());
			rs = ps.executeQuery();
			while (rs.next()) {
				// The comment column is checked for null because Hashtable rejects null values; a
				// null rate plan id would still throw, and that exception is caught.
				denomRPHt
						.put(rs.getString(1),
								rs.getString(2) == null ? "" : rs.getString(2));
			}
		}// try ends
		catch (Exception ex) {
			Log.error("Error in loadRatePlans() method of ." + "\n"
					+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, ps, con, "StartUp");
		}
		return denomRPHt;
	}

	/**
	 * Gets the phone number series defined in the system
	 * @return Hashtable containing phone series(prefixes) defined in the system
	 */
	public static Hashtable getPhoneSeries() {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = null;
		String tempVal = "";
		// Both tables start null, so a missing connection returns null. Otherwise the result maps
		// series number to a Hashtable of actual series -> changed series, and phoneSeriesHt is
		// only the inner table being created for a new series number.
		Hashtable phoneSeriesHt = null;
		Hashtable actualSeriesHt = null;
		try {
			// getting the connection
			con = DBConnection.getConnection();
			if (con == null) {
				return phoneSeriesHt;
			}
			phoneSeriesHt = new Hashtable();
			actualSeriesHt = new Hashtable();
			sql = new StringBuffer();
			sql.append("SELECT C_SERIES_NUMBER,C_ACTUAL_SERIES, \t\t\t\t\t");
			sql.append("C_CHANGED_SERIES FROM T_PHONE_NUMBERS_SERIES tns,\t\t\t");
			sql.append("T_PHONE_NUMBER_PREFIX_M tnp\t\t\t\t\t\t\t\t\t");
			sql.append("WHERE tns.C_SERIES_ID = tnp.C_SERIES_ID \t\t\t\t \t");
			sql.append("ORDER BY C_SERIES_NUMBER DESC,C_ACTUAL_SERIES DESC\t\t\t");

			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				tempVal = Utilities.getValidData(rs.getString(1), "string");
				// Existing inner tables are looked up by key, so rows need not be grouped. For
				// example, rows (S1,A1,C1), (S1,A2,C2), (S2,A3,C3) give S1 -> {A1:C1, A2:C2} and
				// S2 -> {A3:C3}.
				if (actualSeriesHt.containsKey(tempVal)) {
					//series number already known - add the actual/changed series to its table
					((Hashtable) actualSeriesHt.get(tempVal)).put(Utilities
							.getValidData(rs.getString(2), "string"),
							Utilities.getValidData(rs.getString(3), "string"));
				} else {
					//new series number - create a table for its actual/changed series
					phoneSeriesHt = new Hashtable();
					phoneSeriesHt.put(Utilities.getValidData(rs.getString(2),
							"string"), Utilities
							.getValidData(rs.getString(3), "string"));
					actualSeriesHt.put(tempVal, phoneSeriesHt);
				}
			}
		}// try ends
		catch (Exception ex) {
			Log.error("Error in getPhoneSeries() method of ." + "\n"
					+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "Startup->getPhoneSeries");
		}
		return actualSeriesHt;//now it has the list of phone series available in the system
	}

	/**
	 * Prepares the list of active connections of interface type 1002 and application type S
	 * @return conTypesAl - ArrayList containing connection details defined in the system
	 */
	public static ArrayList getConDetails() {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// Returns null when no connection is available, but an empty list when nothing matches.
		// Only active connections with interface type '1002' and application type 'S' are
		// selected.
		ArrayList conTypesAl = new ArrayList();
		TransDet transSer = null;
		StringBuffer sql = null;
		int index = 0;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return null;
			}
			sql = new StringBuffer(0);
			sql.append(" SELECT c_connection_id,\t\t\t\t");
			sql.append(" \t \tc_company_desc,\t\t\t\t\t");
			sql.append(" \t\tc_ipaddress,\t\t\t\t\t");
			sql.append("        c_portnbr,\t\t\t\t\t\t");
			sql.append("        c_active\t\t\t\t\t\t");
			sql.append(" FROM  \tt_transport_conection_details\t");
			sql.append(" WHERE  c_interfacetype_id = '1002'");
			sql.append(" AND upper(c_application_type) = 'S'\t");
			sql.append(" AND  upper(c_active) \t\t\t= 'Y'    ");

			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				//iterating object through loop and adding them to arraylist.
				index = 0;
				transSer = new TransDet();
				transSer.CONN_ID = Utilities.getValidData(rs.getObject(++index),
						"string");
				transSer.COMPANY_NAME = Utilities.getValidData(rs
						.getObject(++index), "string");
				transSer.IP_ADDRESS = Utilities.getValidData(rs
						.getObject(++index), "string");
				// PORT_NO is parsed to int before the object is added. A value that does not parse
				// throws; the exception is logged, and the list returned holds only the earlier
				// rows.
				transSer.PORT_NO = Integer.parseInt(Utilities.getValidData(rs
						.getObject(++index), "int"));
				transSer.STATUS = Utilities.getValidData(rs.getObject(++index),
						"string");
				conTypesAl.add(transSer);
			}
		}// try ends
		catch (Exception ex) {
			Log.error(Utilities.getStackTraceAsString(ex)
					+ "in getConDetails():StartUp class");
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return conTypesAl;
	}

	/**
	 * Prepares the list of Altamira Simulator connections (application type C)
	 * @return conTypesAl - arraylist containing altamira connection details
	 */
	public static ArrayList getAltamiraSimulatorConDetails() {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// Mirrors getConDetails except that it selects application type 'C'; its null, empty and
		// partial-result cases are the same.
		ArrayList conTypesAl = new ArrayList();
		TransDet transSer = null;
		StringBuffer sql = null;
		int index = 0;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return null;
			}
			sql = new StringBuffer(0);
			sql.append(" SELECT c_connection_id,\t\t\t\t");
			sql.append(" \t \tc_company_desc,\t\t\t\t\t");
			sql.append(" \t\tc_ipaddress,\t\t\t\t\t");
			sql.append("        c_portnbr,\t\t\t\t\t\t");
			sql.append("        c_active\t\t\t\t\t\t");
			sql.append(" FROM  \tt_transport_conection_details\t");
			sql.append(" WHERE  c_interfacetype_id = '1002'");
			sql.append(" AND upper(c_application_type) = 'C'\t");
			sql.append(" AND  upper(c_active) \t\t\t= 'Y'    ");
			
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				//iterating object through loop and adding them to arraylist.
				index = 0;
				transSer = new TransDet();
				transSer.CONN_ID = Utilities.getValidData(rs.getObject(++index),
						"string");
				transSer.COMPANY_NAME = Utilities.getValidData(rs
						.getObject(++index), "string");
				transSer.IP_ADDRESS = Utilities.getValidData(rs
						.getObject(++index), "string");
				transSer.PORT_NO = Integer.parseInt(Utilities.getValidData(rs
						.getObject(++index), "int"));
				transSer.STATUS = Utilities.getValidData(rs.getObject(++index),
						"string");
				conTypesAl.add(transSer);
			}
		}// try ends
		catch (Exception ex) {
			Log.error(Utilities.getStackTraceAsString(ex)
					+ "in getAltamiraSimulatorConDetails():StartUp class");
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "StartUp");
		}
		return conTypesAl;
	}

	/**
	 * Prepares the List of login types available
	 * @return loginTypes - Hashtable containing login type id agaisnt id
	 */
	public static Hashtable getLoginTypes() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer(0);
		Hashtable loginTypes = new Hashtable();
		int index = 0;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return loginTypes;
			}
			sql.append(" SELECT  c_login_type_id,       ");
			sql.append("         c_login_type           ");
			sql.append(" FROM    t_login_types_m        ");

			ps = con.prepareStatement(sql.toString().trim());
			rs = ps.executeQuery();
			while (rs.next()) {
				index = 0;
				// Java evaluates arguments left to right, so the key comes from column 1 and the
				// value from column 2. A repeated id keeps the last name.
				loginTypes.put(Utilities.getValidData(rs.getObject(++index),
						"string"), Utilities.getValidData(rs.getObject(++index),
						"string"));
			}
		}// try ends
		catch (Exception ex) {
			Log
					.error("Exception in selecting table t_login_types_m and getting all the Logintype ID's and their Logintypes "
							+ "in getLoginTypes():StartUp class. \n"
							+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, ps, con, "StartUp");
		}
		return loginTypes;
	}

	/**
	 * Prepares the list of phone series with their ids
	 * @return result - Hashtable containing series against its ids
	 * @throws Exception
	 */
	public static Hashtable getPrefixes() throws Exception {
		int index = 0;
		String seriesId = "";
		String seriesNumber = "";
		StringBuffer sql = null;
		// Every Exception inside the try is caught and printed to standard output rather than the
		// logger, and the entries read so far are returned. A Hashtable keeps no order, so the
		// DESC sort in the query does not reach callers.
		Hashtable hashPerfixes = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBConnection.getConnection();
			hashPerfixes = new Hashtable();
			if (con == null) {
				return hashPerfixes;
			}
			sql = new StringBuffer(0);
			sql.append("  SELECT C_SERIES_ID,C_SERIES_NUMBER\t\t");
			sql.append("   FROM T_PHONE_NUMBER_PREFIX_M\t\t\t\t");
			sql.append("  ORDER BY C_SERIES_NUMBER DESC\t        \t");

			ps = con.prepareStatement(sql.toString().trim());
			rs = ps.executeQuery();
			while (rs.next()) {
				index = 0;
				seriesId = Utilities.getValidData(rs.getObject(++index),
						"string");
				seriesNumber = Utilities.getValidData(rs.getObject(++index),
						"string");
				hashPerfixes.put(seriesId, seriesNumber);
			}// end of while
		}// end of try block
		catch (Exception ex) {
			System.out.println(" Exception in getPrefixes(): "
					+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, ps, con, "");
		}
		return hashPerfixes;
	}

	/**
	 * Gets the prefixes and the details
	 * @return prefixesAl - ArrayList containing prefixed details
	 * @throws Exception
	 */
	public static ArrayList getPrefixesAL() throws Exception {
		int index = 0;
		String seriesId = "";
		String seriesNumber = "";
		AirManageDetails prefixesObj = null;
		// Runs the same query as getPrefixes, but the list keeps rows in descending series-number
		// order and keeps duplicate ids, and errors go to the logger.
		ArrayList prefixesAl = null;
		StringBuffer sql = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBConnection.getConnection();
			prefixesAl = new ArrayList();
			if (con == null) {
				return prefixesAl;
			}
			sql = new StringBuffer(0);
			sql.append("  SELECT C_SERIES_ID,C_SERIES_NUMBER\t\t");
			sql.append("   FROM T_PHONE_NUMBER_PREFIX_M\t\t\t\t");
			sql.append("  ORDER BY C_SERIES_NUMBER DESC\t        \t");

			ps = con.prepareStatement(sql.toString().trim());
			rs = ps.executeQuery();
			while (rs.next()) {
				index = 0;
				prefixesObj = new AirManageDetails();
				prefixesObj.SERIES_ID = Utilities.getValidData(rs.getString(++index)
						, "string");
				prefixesObj.SERIES_NUMBER = Utilities.getValidData(rs.getString(
						++index), "string");
				prefixesAl.add(prefixesObj);
			}// end of while
		}// end of try block
		catch (Exception ex) {
			Log.error(" Exception in getPrefixes(): "
					+ Utilities.getStackTraceAsString(ex));
		} finally {
			DBConnection.closeConnection(rs, ps, con, "");
		}
		return prefixesAl;
	}
}
