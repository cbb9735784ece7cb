package com.airejb.subscriber;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.SubscriberSer;
import com.bravoro.psinterface.AirERSPrepaidInterface;
import com.bravoro.psinterface.BCGIMessageParser;
import com.bravoro.utilities.InfoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the subscribers (T_SUB_SUBSCRIBER_DETAILS): validation of
 * a subscriber against AirERS and the prepaid system, login and password, and the
 * subscribers a corporate group loads
 */
public class SubscriberBean implements Subscriber {

	static Logger Log = Logger.getLogger(SubscriberBean.class);

	/** SUBSCRIBER_STATUS of a suspended subscriber on the prepaid system (AirERSPrepaidInterface) */
	public static final String SUSPENDED_STATUS = "4";

	public SubscriberBean() {
	}

	/**
	 * validates a subscriber: a subscriber AirERS holds must be a prepaid one, and the
	 * prepaid system must know the subscriber and not hold it suspended (unless
	 * C_SUSPEND_CHECK is "N")
	 * @param subscriberSer - SUB_ID of the subscriber
	 * @param channel - the channel asking ("IVR", "ATM", ...)
	 * @return String[] - [0] "SUCCESS", "NOT_A_VALID_SUBSCRIBER", "NOT A PREPAID_CUSTOMER",
	 * "SUBSCRIBER_SUSPENDED" or "No response from prepaid server"; [1] the subscriber's name
	 */
	public String[] validateSubscriber(SubscriberSer subscriberSer, String channel) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The default status stays in place after an exception, after a request id of -1, and
		// after any prepaid RETURN_CODE other than "0".
		String[] retVal = {"NOT_A_VALID_SUBSCRIBER", ""};
		try {
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(" SELECT C_PREPAID_FLAG, C_FIRST_NAME, C_LAST_NAME FROM T_SUB_SUBSCRIBER_DETAILS WHERE C_SUB_SUBSCRIBER_ID = ?\t");
			pstmt.setString(1, subscriberSer.SUB_ID);
			rs = pstmt.executeQuery();
			// A subscriber missing from the table is not rejected here: it still goes to the
			// prepaid check, and its name stays "".
			if (rs.next()) {
				// trim() drops the joining space when one of the two names is empty.
				retVal[1] = (Utilities.getValidData(rs.getString(2), "string") + " " + Utilities.getValidData(rs.getString(3), "string")).trim();
				// A null flag does not equal "Y", so that subscriber counts as not prepaid.
				if (!"Y".equalsIgnoreCase(rs.getString(1))) {
					retVal[0] = "NOT A PREPAID_CUSTOMER";
					return retVal;
				}
			}
			// A request id of -1 skips the parse and leaves the default status.
			int reqId = new AirERSPrepaidInterface().getSubscriberStatus(subscriberSer.SUB_ID);
			Hashtable prepaidHt = reqId == -1 ? null : BCGIMessageParser.getParameters(reqId);
			// A request that was sent but gets no parameters back is reported as no response
			// rather than as invalid.
			if (reqId != -1 && prepaidHt == null) {
				retVal[0] = "No response from prepaid server";
			} else if (prepaidHt != null && "0".equals(prepaidHt.get("RETURN_CODE"))) {
				// The suspension check stays on for every SUSPEND_CHECK value except "N" in any
				// case, including null.
				boolean isSuspended = SUSPENDED_STATUS.equals(prepaidHt.get("SUBSCRIBER_STATUS")) && !"N".equalsIgnoreCase(InfoLoader.SUSPEND_CHECK);
				retVal[0] = isSuspended ? "SUBSCRIBER_SUSPENDED" : "SUCCESS";
			}
			Log.debug("SubscriberBean: subscriber " + subscriberSer.SUB_ID + " validated for " + channel + " => " + retVal[0]);
		} catch (Exception e) {
			Log.error("Exception in SubscriberBean::validateSubscriber(SubscriberSer, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			// This also runs on the early return for a subscriber who is not prepaid.
			DBConnection.closeConnection(rs, pstmt, con, "SubscriberBean");
		}
		return retVal;
	}

	/**
	 * validates the login of a subscriber
	 * @param subId - subscriber id (phone number)
	 * @param pwd - password
	 * @return SubscriberSer - SUB_ID and STATUS: "DONE", "PASSWD_FAIL" or "INVALID_USER"
	 * (also when the validation could not be done)
	 */
	public SubscriberSer validate(String subId, String pwd) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SubscriberSer subscriberSer = new SubscriberSer();
		subscriberSer.SUB_ID = subId;
		// INVALID_USER stays when no row matches the id or the query fails.
		subscriberSer.STATUS = "INVALID_USER";
		try {
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(" SELECT C_PASSWORD FROM T_SUB_SUBSCRIBER_DETAILS WHERE C_SUB_SUBSCRIBER_ID = ?\t");
			pstmt.setString(1, subId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// The comparison is exact and case-sensitive. A null pwd, or a null stored
				// password, gives PASSWD_FAIL.
				subscriberSer.STATUS = pwd != null && pwd.equals(rs.getString(1)) ? "DONE" : "PASSWD_FAIL";
			}
		} catch (Exception e) {
			Log.error("Exception in SubscriberBean::validate(String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "SubscriberBean");
		}
		return subscriberSer;
	}

	/**
	 * changes the password of the subscriber
	 * @return true if changed
	 */
	public boolean changeSubscriberPassword(String newPwd, String subId) {
		// The order is reversed from the signature here: newPwd binds to C_PASSWORD and subId
		// binds to the WHERE clause.
		return update(" UPDATE T_SUB_SUBSCRIBER_DETAILS SET C_PASSWORD = ? WHERE C_SUB_SUBSCRIBER_ID = ?\t", new String[] {newPwd, subId});
	}

	/**
	 * updates the identification of the subscriber: tax identification (RUC), passport
	 * number and country, as given (the IVR gives the tax identification only, with the
	 * others empty)
	 * @param subscriberSer - SUB_ID, TAX_IDENTIFICATION, PASSPORT_NUMBER, COUNTRY
	 * @param flag - the only caller passes false; nothing else is updated either way
	 * @return true if updated
	 */
	public boolean resetSubscriberDetails(SubscriberSer subscriberSer, boolean flag) {
		// Every field is written as given, so a field left empty overwrites the stored value.
		return update(" UPDATE T_SUB_SUBSCRIBER_DETAILS SET C_TAX_IDENTIFICATION = ?, C_PASSPORT_NUMBER = ?, C_COUNTRY = ?\t"
				+ " WHERE C_SUB_SUBSCRIBER_ID = ?\t",
				new String[] {subscriberSer.TAX_IDENTIFICATION, subscriberSer.PASSPORT_NUMBER, subscriberSer.COUNTRY, subscriberSer.SUB_ID});
	}

	/**
	 * creates a subscriber: the employees a corporate group loads from its Excel sheet
	 * @param subscriberSer - the subscriber (SUB_ID, SUB_TYPE, SUB_GROUP_ID, names, login,
	 * password, location, employee level, spending limit, billing cycle, creator, CREATEDDATE)
	 * @return "0" when created, else "ERROR" (an existing subscriber is not created again)
	 */
	public String setSubscriber(SubscriberSer subscriberSer) {
		StringBuffer sql = new StringBuffer(0);
		sql.append(" INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_SUB_SUBSCRIBER_GROUP_ID,\t");
		sql.append(" \tC_PREPAID_FLAG, C_TAX_IDENTIFICATION, C_BILLING_CYCLE_ID, C_FIRST_NAME, C_LAST_NAME, C_EMAIL_ID,\t");
		sql.append(" \tC_LOGIN_ID, C_PASSWORD, C_LOCATION_ID, C_EMPLOYEE_LEVEL_ID, C_MAX_SPENDING_FLAG, C_MAX_SPENDING_AMOUNT_LIMIT,\t");
		sql.append(" \tC_MAX_CURRENT_SPENDING_AMOUNT, C_PAYMENT_GROUP_TYPE_ID, C_CREATED_BY, C_CREATED_DATE)\t");
		sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)\t");
		// The order must match the 19 columns above one for one. CREATEDDATE is bound with setDate
		// only when it is a java.sql.Date.
		Object[] values = {subscriberSer.SUB_ID, subscriberSer.SUB_TYPE, subscriberSer.SUB_GROUP_ID, subscriberSer.IS_PREPAID,
				subscriberSer.TAX_IDENTIFICATION, subscriberSer.BILL_CYCLE_ID, subscriberSer.FIRST_NAME, subscriberSer.LAST_NAME,
				subscriberSer.EMAIL_ID, subscriberSer.LOGIN_ID, subscriberSer.PASSWORD, subscriberSer.LOCATION_ID, subscriberSer.EMP_LEVEL_ID,
				subscriberSer.MAX_SPENDING_FLAG, subscriberSer.MAX_SPENDING_AMOUNT_LIMIT, subscriberSer.MAX_CURRENT_SPENDING_AMOUNT,
				subscriberSer.PAYMENT_GROUP_TYPE_ID, subscriberSer.ADMIN_USER, subscriberSer.CREATEDDATE};
		// A failed insert is logged by update and returns "ERROR".
		return update(sql.toString(), values) ? "0" : "ERROR";
	}

	/**
	 * runs an insert or update of the subscriber table with the values given (Strings, or a java.sql.Date)
	 * @return true if a row is written
	 */
	private static boolean update(String sql, Object[] values) {
		Connection con = null;
		PreparedStatement pstmt = null;
		boolean isUpdated = false;
		try {
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(sql);
			// JDBC parameters are 1-based. Any value that is not a java.sql.Date is cast to
			// String, so another type throws, is logged, and gives false.
			for (int index = 0; index < values.length; index++) {
				if (values[index] instanceof java.sql.Date) {
					pstmt.setDate(index + 1, (java.sql.Date) values[index]);
				} else {
					pstmt.setString(index + 1, (String) values[index]);
				}
			}
			// An update of an unknown id changes 0 rows and gives false.
			isUpdated = pstmt.executeUpdate() > 0;
		} catch (Exception e) {
			Log.error("Exception in SubscriberBean::update(String, Object[])=>" + Utilities.getStackTraceAsString(e));
		} finally {
			// Only the statement and the connection are closed; no ResultSet is opened here.
			DBConnection.closeConnection(pstmt, con, "SubscriberBean");
		}
		return isUpdated;
	}
}
