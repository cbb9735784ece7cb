package com.airejb.subsubscribergroup;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.SubSubscriberGroupSer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the corporate groups (sub subscriber groups):
 * login, password, creation of the groups and of their employee levels
 */
public class SubSubscriberGroupBean implements SubSubscriberGroup {

	static Logger Log = Logger.getLogger(SubSubscriberGroupBean.class);

	/** message returned when the record is stored */
	public static final String SUCCESS = "0";
	/** message returned when the record could not be stored */
	public static final String ERROR = "error";

	public SubSubscriberGroupBean() {
	}

	/**
	 * validates the login of the corporate group
	 * @param groupId - id of the group (its login id)
	 * @param pwd - password
	 * @return result - Vector containing the status: INVALID_USER, PASSWD_FAIL
	 * or SUCCESS; empty if the validation could not be done
	 */
	public Vector validate(String groupId, String pwd) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		// An empty vector means there was no connection or an exception occurred. Callers must
		// check its size before reading element 0.
		Vector statusVec = new Vector();
		try {
			con = DBConnection.getConnection();
			// The finally block still runs on this return, with rs and pstmt null.
			if (con == null) {
				return statusVec;
			}
			sql.append(" SELECT C_SUB_LOGIN_PASSWD\t\t\t\t\t");
			sql.append(" FROM   T_SUB_SUBSCRIBER_GROUP\t\t\t\t");
			sql.append(" WHERE  C_SUB_SUBSCRIBER_GROUP_ID = ?\t\t");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, groupId);
			rs = pstmt.executeQuery();
			// An unknown id is reported before any password check. A null pwd, or a null stored
			// password, gives PASSWD_FAIL.
			if (!rs.next()) {
				statusVec.add("INVALID_USER");
			} else if (pwd == null || !pwd.equals(rs.getString(1))) {
				statusVec.add("PASSWD_FAIL");
			} else {
				statusVec.add("SUCCESS");
			}
		} catch (Exception e) {
			Log.error("Exception in SubSubscriberGroupBean::validate(String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "SubSubscriberGroupBean");
		}
		return statusVec;
	}

	/**
	 * changes the password of the corporate group
	 * @param newPwd - new password
	 * @param groupId - id of the group
	 * @return true if the password is changed
	 */
	public boolean changeSubGroupPassword(String newPwd, String groupId) {
		Connection con = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		boolean isChanged = false;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return isChanged;
			}
			sql.append(" UPDATE T_SUB_SUBSCRIBER_GROUP\t\t\t\t");
			sql.append(" SET    C_SUB_LOGIN_PASSWD = ?\t\t\t\t");
			sql.append(" WHERE  C_SUB_SUBSCRIBER_GROUP_ID = ?\t\t");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, newPwd);
			pstmt.setString(2, groupId);
			// 0 rows means the group id is unknown, and the result stays false.
			if (pstmt.executeUpdate() != 0) {
				isChanged = true;
			}
		} catch (Exception e) {
			Log.error("Exception in SubSubscriberGroupBean::changeSubGroupPassword(String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(pstmt, con, "SubSubscriberGroupBean");
		}
		return isChanged;
	}

	/**
	 * creates a corporate group (from the corporate hierarchy Excel sheet)
	 * @param subSubscriberGroupSer - details of the group
	 * @return "0" if the group is created, otherwise "error"
	 */
	public String setSubscriberGroup(SubSubscriberGroupSer subSubscriberGroupSer) {
		Connection con = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		// ERROR stays on a null connection, on an exception, or when no row is inserted.
		String message = ERROR;
		int index = 0;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return message;
			}
			sql.append(" INSERT INTO T_SUB_SUBSCRIBER_GROUP\t\t");
			sql.append(" (\tC_SUB_SUBSCRIBER_GROUP_ID,\t\t\t");
			sql.append(" \tC_SUB_PARENT_GROUP_ID,\t\t\t\t");
			sql.append(" \tC_SUB_GROUP_DESCP,\t\t\t\t\t");
			sql.append(" \tC_RUC_NUMBER,\t\t\t\t\t\t");
			sql.append(" \tC_PAYMENT_GROUP_TYPE_ID,\t\t\t");
			sql.append(" \tC_BILL_BGN_DATE,\t\t\t\t\t");
			sql.append(" \tC_BILL_END_DATE,\t\t\t\t\t");
			sql.append(" \tC_BILLING_CYCLE_ID,\t\t\t\t\t");
			sql.append(" \tC_SUB_FIRST_NAME,\t\t\t\t\t");
			sql.append(" \tC_SUB_LAST_NAME,\t\t\t\t\t");
			sql.append(" \tC_LOCATION_ID,\t\t\t\t\t\t");
			sql.append(" \tC_SUB_LOGIN_ID,\t\t\t\t\t\t");
			sql.append(" \tC_SUB_LOGIN_PASSWD,\t\t\t\t\t");
			sql.append(" \tC_SUB_EMAIL_ID,\t\t\t\t\t\t");
			sql.append(" \tC_PAYMENT_TYPE_ID,\t\t\t\t\t");
			sql.append(" \tC_SUB_SUBSCRIBER_TYPE,\t\t\t\t");
			sql.append(" \tC_PREPAID_FLAG,\t\t\t\t\t\t");
			sql.append(" \tC_CREATED_BY,\t\t\t\t\t\t");
			sql.append(" \tC_SUB_GROUP_ADDED_DATE\t\t\t\t");
			// 18 bound values, with SYSDATE supplying the added date. The ++index binds below must
			// follow this column order exactly.
			sql.append(" ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,SYSDATE)");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(++index, subSubscriberGroupSer.SUB_GROUP_ID);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_PARENT_GROUP_ID);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_GROUP_ID_DESCP);
			pstmt.setString(++index, subSubscriberGroupSer.RUC_NUMBER);
			pstmt.setString(++index, subSubscriberGroupSer.PAYMENT_GROUP_TYPE_ID);
			// Both bill dates come from the one begin day: the begin date with months 0 and the
			// end date with months 1.
			pstmt.setDate(++index, getBillDate(subSubscriberGroupSer.BILL_BGN_DATE, 0));
			pstmt.setDate(++index, getBillDate(subSubscriberGroupSer.BILL_BGN_DATE, 1));
			pstmt.setString(++index, subSubscriberGroupSer.BILLING_CYCLE_ID);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_FIRST_NAME);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_LAST_NAME);
			pstmt.setString(++index, subSubscriberGroupSer.LOCATION_ID);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_LOGIN_ID);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_LOGIN_PASSWD);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_EMAIL_ID);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_PAYMENTTYPE);
			pstmt.setString(++index, subSubscriberGroupSer.SUB_TYPE);
			pstmt.setString(++index, subSubscriberGroupSer.PREPAID_FLAG);
			pstmt.setString(++index, subSubscriberGroupSer.ADMIN_USER);
			if (pstmt.executeUpdate() != 0) {
				message = SUCCESS;
			}
		} catch (Exception e) {
			Log.error("Exception in SubSubscriberGroupBean::setSubscriberGroup(SubSubscriberGroupSer)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(pstmt, con, "SubSubscriberGroupBean");
		}
		return message;
	}

	/**
	 * gets a date of the billing cycle that begins on the given day of the current
	 * month: its first day (months = 0) or its last day (months = 1), the day before
	 * the next cycle begins (the sheet gives that day as begin day - 1)
	 * @param billDay - day of the month the billing cycle begins
	 * @param months - 0 for the begin date, 1 for the end date
	 * @return the date, or null when no day is given
	 */
	private java.sql.Date getBillDate(String billDay, int months) {
		// With no day, both bill dates are bound as null.
		if (billDay == null || billDay.trim().length() == 0) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		// Zeroing the time makes the date fall at local midnight of the chosen day.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// The day is clamped to the length of the current month, so "31" in a 30-day month gives
		// the 30th. A non-numeric day throws, and setSubscriberGroup then returns "error".
		cal.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(billDay.trim()), cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// Any positive months value adds that many months and steps back one day. For example, day
		// "15" gives a begin date of the 15th of this month and an end date of the 14th of next
		// month.
		if (months > 0) {
			cal.add(Calendar.MONTH, months);
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		return new java.sql.Date(cal.getTimeInMillis());
	}

	/**
	 * creates an employee level of the corporate group with its spending limit
	 * @param corpGroupId - id of the primary corporate group
	 * @param empLevel - id of the employee level
	 * @param descp - description of the level
	 * @param spendLimit - spending limit of the level (may hold commas)
	 * @return "0" if the level is created, otherwise "error"
	 */
	public String setEmployeeLevel(String corpGroupId, String empLevel, String descp, String spendLimit) {
		Connection con = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		String message = ERROR;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return message;
			}
			sql.append(" INSERT INTO T_EMPLOYEE_LEVELS\t\t\t");
			sql.append(" (\tC_SUB_SUBSCRIBER_GROUP_ID,\t\t\t");
			sql.append(" \tC_EMPLOYEE_LEVEL_ID,\t\t\t\t");
			sql.append(" \tC_LEVELDESCRIPTION,\t\t\t\t\t");
			sql.append(" \tC_SPENDING_LIMIT_AMOUNT\t\t\t\t");
			sql.append(" ) VALUES (?,?,?,?)\t\t\t\t\t\t");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, corpGroupId);
			pstmt.setString(2, empLevel);
			pstmt.setString(3, descp);
			// spendLimit goes through Utilities.removeCommas before it is bound as a string.
			pstmt.setString(4, Utilities.removeCommas(spendLimit));
			if (pstmt.executeUpdate() != 0) {
				message = SUCCESS;
			}
		} catch (Exception e) {
			Log.error("Exception in SubSubscriberGroupBean::setEmployeeLevel(String, String, String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(pstmt, con, "SubSubscriberGroupBean");
		}
		return message;
	}
}
