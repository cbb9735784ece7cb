package com.bravoro.dbconnection;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.Cryptography;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.h2.tools.SimpleResultSet;

/**
 * The stored procedures and functions of the AirERS database, as Java methods that the
 * database (H2 in Oracle mode) calls through CREATE ALIAS (db/airers.sql). Each takes the
 * caller's connection first and runs in the caller's transaction.
 *
 * A procedure with OUT parameters returns one row whose column n holds the value of
 * parameter n, which is what the driver hands to getString(n)/getObject(n). An OUT REF
 * CURSOR is a serializable ResultSet in a JAVA_OBJECT column, so
 * (ResultSet) cstmt.getObject(n) works as with Oracle.
 */
public class StoredProcedures {

	static Logger Log = Logger.getLogger(StoredProcedures.class);

	public static final String DATE_TIME_FORMAT = "dd/MM/yyyy hh:mi:ss am";
	public static final String ENCRYPTION_ALGORITHM = "3DES";
	public static final String ENCRYPTION_KEY_FILE = "/db/airers.key";
	public static final String NO_PAYMENT_INFO = "Valid Payment Information is not Available.";
	public static final String NO_EMPLOYEES = "No Employees accounts need Auto-Replenishment.";
	/** Stands for an empty field in the '#' lists: StringTokenizer skips empty tokens. */
	public static final String EMPTY_FIELD = " ";

	private static String keyFile = null;

	/*-------------------------------------------------------------- FN_ENCRYPT / FN_DECRYPT */

	/** FN_ENCRYPT(text): the text enciphered with the key file db/airers.key, Base64. */
	public static String fnEncrypt(String text) {
		if (text == null)
			return null;
		char[] encrypted = new Cryptography().encryptCharData(ENCRYPTION_ALGORITHM, getKeyFile(), text.toCharArray());
		return (encrypted == null) ? null : new String(encrypted);
	}

	/** FN_DECRYPT(text): the inverse of FN_ENCRYPT. */
	public static String fnDecrypt(String text) {
		if (text == null)
			return null;
		char[] clear = new Cryptography().decryptCharData(ENCRYPTION_ALGORITHM, getKeyFile(), text.toCharArray());
		return (clear == null) ? null : new String(clear);
	}

	private static synchronized String getKeyFile() {
		try {
			if (keyFile == null)
				keyFile = new File(StoredProcedures.class.getResource(ENCRYPTION_KEY_FILE).toURI()).getPath();
		} catch (Exception e) {
			Log.error("Exception in StoredProcedures::getKeyFile()=>" + Utilities.getStackTraceAsString(e));
		}
		return keyFile;
	}

	/*-------------------------------------------------------------- SP_GET_MULTIPLE_PINS */

	/**
	 * SP_GET_MULTIPLE_PINS(denomination id, count, OUT cursor): reserves up to count free PINs
	 * of the denomination (C_RESERVED_FLAG 'Y', C_FETCHID of this fetch) and returns them as a
	 * cursor of PIN_NUMBER, PIN, PIN_ID (StartUp.getMultiplePins). RestPins frees them at start.
	 */
	public static ResultSet spGetMultiplePins(Connection con, String denomId, int pinCount, String pins) throws SQLException {
		SimpleResultSet result = outParameters(new String[] {"P_DENOMINATION_ID", "P_PIN_COUNT", "P_PINS"},
				new int[] {Types.VARCHAR, Types.INTEGER, Types.JAVA_OBJECT});
		if (isColumnList(con))
			return result;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String fetchId = queryString(con, "SELECT SQ_PIN_FETCH_ID.NEXTVAL FROM DUAL");

			ps = con.prepareStatement("UPDATE T_PIN_AVAILABLE SET C_RESERVED_FLAG = 'Y', C_FETCHID = ?"
					+ " WHERE NVL(C_RESERVED_FLAG,'N') = 'N' AND C_PIN_ID IN (SELECT C_PIN_ID FROM T_PIN_AVAILABLE"
					+ " WHERE C_PIN_DENOMINATION_ID = ? AND NVL(C_RESERVED_FLAG,'N') = 'N'"
					+ " ORDER BY C_PIN_ID FETCH FIRST ? ROWS ONLY)");
			ps.setString(1, fetchId);
			ps.setString(2, denomId);
			ps.setInt(3, pinCount);
			ps.executeUpdate();
			ps.close();

			ps = con.prepareStatement("SELECT C_PIN_NUMBER, C_PIN, C_PIN_ID FROM T_PIN_AVAILABLE WHERE C_FETCHID = ? ORDER BY C_PIN_ID");
			ps.setString(1, fetchId);
			rs = ps.executeQuery();
			result.addRow(new Object[] {denomId, Integer.valueOf(pinCount), Cursor.of(rs)});
		} catch (SQLException e) {
			Log.error("Exception in StoredProcedures::spGetMultiplePins()=>" + Utilities.getStackTraceAsString(e));
			throw e;
		} finally {
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
		return result;
	}

	/*-------------------------------------------------------------- SP_INCREMENT_TRANS_NUM */

	/**
	 * SP_INCREMENT_TRANS_NUM(): the daily step of the partners' transaction numbers by
	 * denomination (T_PARTNER_TRANS_DENOM, loaded by InfoLoader.loadPinTransIncrValue).
	 * Committed, because CallSettlement reloads the numbers from another connection before its commit.
	 * @return the number of rows stepped
	 */
	public static int spIncrementTransNum(Connection con) throws SQLException {
		PreparedStatement ps = null;
		int count = 0;
		try {
			ps = con.prepareStatement("UPDATE T_PARTNER_TRANS_DENOM SET C_PART_TRANS_ID = NVL(C_PART_TRANS_ID,0) + 1");
			count = ps.executeUpdate();
			con.commit();
		} catch (SQLException e) {
			Log.error("Exception in StoredProcedures::spIncrementTransNum()=>" + Utilities.getStackTraceAsString(e));
			throw e;
		} finally {
			DBConnection.closeConnection(ps, "StoredProcedures");
		}
		return count;
	}

	/*-------------------------------------------------------------- SP_CALC_PIN_VOLUME_COMMISSIONS */

	/**
	 * SP_CALC_PIN_VOLUME_COMMISSIONS(card number, OUT result): for each partner, the volume of
	 * its sales (T_SETTLEMENT_TRANSACTION.C_PARTNER_ID) since its last commission, and the
	 * commission on it by T_PIN_VOLUME_COMMISSION_RATES. Each commission is written to
	 * T_PIN_VOLUME_COMMISSIONS (C_VOLUMECOMMFLAG 'N', C_DATE now) and committed, because
	 * CallCommissionCalc.updateStatus marks those rows from another connection.
	 * The OUT result is "partnerId#amount@partnerId#amount@" (CallCommissionCalc.java:47-60).
	 */
	public static ResultSet spCalcPinVolumeCommissions(Connection con, String cardNumber, String commissions) throws SQLException {
		SimpleResultSet result = outParameters(new String[] {"P_CARD_NUMBER", "P_COMMISSIONS"},
				new int[] {Types.VARCHAR, Types.VARCHAR});
		if (isColumnList(con))
			return result;
		PreparedStatement ps = null;
		PreparedStatement psRate = null;
		PreparedStatement psInsert = null;
		ResultSet rs = null;
		ResultSet rsRate = null;
		StringBuffer resultStr = new StringBuffer(0);
		try {
			String now = queryString(con, "SELECT TO_CHAR(SYSDATE,'" + DATE_TIME_FORMAT + "') FROM DUAL");

			ps = con.prepareStatement("SELECT st.C_PARTNER_ID, SUM(st.C_PAYMENT_AMOUNT) FROM T_SETTLEMENT_TRANSACTION st"
					+ " WHERE st.C_PARTNER_ID IS NOT NULL AND st.C_TRANSACTION_STATUS_ID = 1"
					+ " AND st.C_TRANSACTION_DATETIME <= TO_DATE(?,'" + DATE_TIME_FORMAT + "')"
					+ " AND st.C_TRANSACTION_DATETIME > NVL((SELECT MAX(vc.C_DATE) FROM T_PIN_VOLUME_COMMISSIONS vc"
					+ " WHERE vc.C_DISTRIBUTOR_ID = st.C_PARTNER_ID), TO_DATE('01/01/1900','dd/MM/yyyy'))"
					+ " GROUP BY st.C_PARTNER_ID ORDER BY st.C_PARTNER_ID");
			psRate = con.prepareStatement("SELECT C_COMMISSION_PERCENT FROM T_PIN_VOLUME_COMMISSION_RATES"
					+ " WHERE ? BETWEEN C_MIN_VOLUME AND C_MAX_VOLUME");
			psInsert = con.prepareStatement("INSERT INTO T_PIN_VOLUME_COMMISSIONS (C_DISTRIBUTOR_ID, C_DATE, C_VOLUME_AMOUNT,"
					+ " C_COMMISSION_AMOUNT, C_VOLUMECOMMFLAG) VALUES (?, TO_DATE(?,'" + DATE_TIME_FORMAT + "'), ?, ?, 'N')");
			ps.setString(1, now);
			rs = ps.executeQuery();
			while (rs.next()) {
				String partnerId = rs.getString(1);
				BigDecimal volume = rs.getBigDecimal(2);
				if (volume == null)
					continue;
				psRate.setBigDecimal(1, volume);
				rsRate = psRate.executeQuery();
				BigDecimal percent = rsRate.next() ? rsRate.getBigDecimal(1) : null;
				rsRate.close();
				if (percent == null)
					continue;
				BigDecimal commission = volume.multiply(percent).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
				if (commission.signum() <= 0)
					continue;
				psInsert.setString(1, partnerId);
				psInsert.setString(2, now);
				psInsert.setBigDecimal(3, volume);
				psInsert.setBigDecimal(4, commission);
				psInsert.executeUpdate();
				resultStr.append(partnerId).append("#").append(commission.toPlainString()).append("@");
			}
			con.commit();
			result.addRow(new Object[] {cardNumber, resultStr.toString()});
		} catch (SQLException e) {
			Log.error("Exception in StoredProcedures::spCalcPinVolumeCommissions()=>" + Utilities.getStackTraceAsString(e));
			throw e;
		} finally {
			DBConnection.closeConnection(rsRate, "StoredProcedures");
			DBConnection.closeConnection(psRate, "StoredProcedures");
			DBConnection.closeConnection(psInsert, "StoredProcedures");
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
		return result;
	}

	/*-------------------------------------------------------------- SP_SUBS_AMT_TRANSFER_COMM */

	/**
	 * SP_Subs_Amt_Transfer_Comm(time lap, OUT cursor): the commission of each subscriber
	 * (source account type 1) on the amounts it transferred (T_PAYMENT_TRANSACTIONS) in the
	 * C_DAYS of the time lap before today, at the percent of T_AMT_TRANSFER_COMMISSION_M.
	 * One settlement transaction is inserted per subscriber, left to the caller's commit; the
	 * cursor gives customer id, commission, transaction id (AmtTransferCommCalc.java:69-73).
	 */
	public static ResultSet spSubsAmtTransferComm(Connection con, int timeLap, String commissions) throws SQLException {
		SimpleResultSet result = outParameters(new String[] {"P_TIME_LAP", "P_COMMISSIONS"},
				new int[] {Types.INTEGER, Types.JAVA_OBJECT});
		if (isColumnList(con))
			return result;
		PreparedStatement ps = null;
		PreparedStatement psInsert = null;
		ResultSet rs = null;
		ArrayList rows = new ArrayList();
		try {
			String days = queryString(con, "SELECT C_DAYS FROM T_TIME_LAP_M WHERE C_TIME_LAP_ID = " + timeLap);
			String percent = queryString(con, "SELECT C_COMMISSION_PERCENT FROM T_AMT_TRANSFER_COMMISSION_M WHERE C_TIME_LAP_ID = " + timeLap);
			if (days != null && percent != null) {
				String now = queryString(con, "SELECT TO_CHAR(SYSDATE,'" + DATE_TIME_FORMAT + "') FROM DUAL");
				ps = con.prepareStatement("SELECT C_SOURCE_ACCT_NBR, SUM(C_AMOUNT) FROM T_PAYMENT_TRANSACTIONS"
						+ " WHERE C_SOURCE_ACCT_TYPE = 1 AND C_TRANSACTION_DATE >= TRUNC(SYSDATE) - CAST(? AS INTEGER)"
						+ " AND C_TRANSACTION_DATE < TRUNC(SYSDATE) GROUP BY C_SOURCE_ACCT_NBR ORDER BY C_SOURCE_ACCT_NBR");
				psInsert = con.prepareStatement("INSERT INTO T_SETTLEMENT_TRANSACTION (C_TRANSACTION_ID, C_TRANSACTION_DATETIME,"
						+ " C_TRANSACTION_STATUS_ID, C_PAYMENT_TYPE_ID, C_CUSTOMER_ID, C_LOGIN_TYPE_ID, C_PAYMENT_AMOUNT,"
						+ " C_TRANSACTION_SETTLE, C_COMMENTS) VALUES (?, TO_DATE(?,'" + DATE_TIME_FORMAT + "'), 1, 1, ?, 1, ?, 'N',"
						+ " 'Amount Transfer Commission')");
				ps.setInt(1, Integer.parseInt(days));
				rs = ps.executeQuery();
				while (rs.next()) {
					String customerId = rs.getString(1);
					BigDecimal amount = rs.getBigDecimal(2);
					if (amount == null)
						continue;
					BigDecimal commission = amount.multiply(new BigDecimal(percent)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
					if (commission.signum() <= 0)
						continue;
					String transId = queryString(con, "SELECT SQ_PIN_PURCHASE_TRANS_ID.NEXTVAL FROM DUAL");
					psInsert.setString(1, transId);
					psInsert.setString(2, now);
					psInsert.setString(3, customerId);
					psInsert.setBigDecimal(4, commission);
					psInsert.executeUpdate();
					rows.add(new Object[] {customerId, commission.toPlainString(), transId});
				}
			}
			result.addRow(new Object[] {Integer.valueOf(timeLap), Cursor.of(new String[] {"C_CUSTOMER_ID", "C_COMMISSION", "C_TRANSACTION_ID"},
					new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR}, rows)});
		} catch (SQLException e) {
			Log.error("Exception in StoredProcedures::spSubsAmtTransferComm()=>" + Utilities.getStackTraceAsString(e));
			throw e;
		} finally {
			DBConnection.closeConnection(psInsert, "StoredProcedures");
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
		return result;
	}

	/*-------------------------------------------------------------- FN_PRE_AUTOREPLENISHMENT */

	/**
	 * FN_PRE_AUTOREPLENISHMENT(): the corporate groups due for the system's auto-replenishment
	 * run, "G1#G2#": every group with auto-replenishment on and a payment card
	 * (the same test as CallEntAutoReplenish.isEligible).
	 */
	public static String fnPreAutoReplenishment(Connection con) throws SQLException {
		StringBuffer groupIds = new StringBuffer(0);
		Vector groups = getEligibleGroups(con);
		for (int i = 0; i < groups.size(); i++)
			groupIds.append(groups.get(i)).append("#");
		return groupIds.toString();
	}

	/*-------------------------------------------------------------- FN_CORPORATE_AUTOREPLENISH */

	/**
	 * FN_CORPORATE_AUTOREPLENISH(group id, jPOS increment of the day): replenishes the
	 * employees of a corporate group whose balance (T_PREPAID_SUB_PROFILE, loaded just before
	 * by the caller) is below their near-zero threshold. Each gets one PIN of the
	 * denomination C_TOP_UP_MAX_LIMIT of their profile (else of the group's): the PIN leaves
	 * T_PIN_AVAILABLE and goes to T_PIN_ASSOCIATION. The group pays the total with its card,
	 * in one T_SETTLEMENT_TRANSACTION. Nothing is committed: the caller commits or rolls back.
	 * Employees of sub-groups (prepaid flag 'Y') are included, unless a sub-group pays for
	 * itself (it is then one of FN_PRE_AUTOREPLENISHMENT's groups).
	 * @return customer id#total#card no#expiry (yymm)#card type#payment type id#transaction id#
	 * debit card PIN#bank#account type#card type id#routing no#RUC#date-time (dd/MM/yyyy hh:mi:ss am),
	 * empty fields as " " (CallEntAutoReplenish.java:624-733); or a message without '#'.
	 */
	public static String fnCorporateAutoReplenish(Connection con, String groupId, String incrVal) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String[] card = null;
		String paymentTypeId = "";
		String denomId = null;
		BigDecimal threshold = null;
		String ruc = "";
		BigDecimal total = new BigDecimal(0).setScale(2);
		try {
			ps = con.prepareStatement("SELECT psp.C_PAYMENT_TYPE_ID, psp.C_CREDIT_CARD_INFO_ID, psp.C_DEBIT_CARD_INFO_ID,"
					+ " psp.C_TOP_UP_MAX_LIMIT, psp.C_NEAR_ZERO_THRESHOLD, ssg.C_RUC_NUMBER"
					+ " FROM T_SUB_SUBSCRIBER_GROUP ssg, T_PREPAID_SUB_PROFILE psp"
					+ " WHERE ssg.C_SUB_SUBSCRIBER_GROUP_ID = ? AND psp.C_CUSTOMER_ID = ssg.C_SUB_SUBSCRIBER_GROUP_ID");
			ps.setString(1, groupId);
			rs = ps.executeQuery();
			if (rs.next()) {
				paymentTypeId = Utilities.getValidData(rs.getString(1), "string");
				if (paymentTypeId.equals("3") && rs.getString(2) != null)
					card = getCreditCard(con, rs.getString(2));
				else if (paymentTypeId.equals("4") && rs.getString(3) != null)
					card = getDebitCard(con, rs.getString(3));
				denomId = rs.getString(4);
				threshold = rs.getBigDecimal(5);
				ruc = Utilities.getValidData(rs.getString(6), "string");
			}
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
			rs = null;
			ps = null;
			if (card == null)
				return NO_PAYMENT_INFO;

			ps = con.prepareStatement("SELECT SQ_PIN_PURCHASE_TRANS_ID.NEXTVAL, TO_CHAR(SYSDATE,'" + DATE_TIME_FORMAT + "') FROM DUAL");
			rs = ps.executeQuery();
			rs.next();
			String transId = rs.getString(1);
			String transDateTime = rs.getString(2);
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
			rs = null;
			ps = null;

			Vector groups = getPayingGroupTree(con, groupId);
			for (int i = 0; i < groups.size(); i++) {
				ps = con.prepareStatement("SELECT ssd.C_SUB_SUBSCRIBER_ID, NVL(psp.C_TOP_UP_MAX_LIMIT, ?)"
						+ " FROM T_SUB_SUBSCRIBER_DETAILS ssd, T_PREPAID_SUB_PROFILE psp"
						+ " WHERE ssd.C_SUB_SUBSCRIBER_GROUP_ID = ? AND ssd.C_SUB_SUBSCRIBER_TYPE = 2"
						+ " AND UPPER(ssd.C_PREPAID_FLAG) = 'Y' AND psp.C_CUSTOMER_ID = ssd.C_SUB_SUBSCRIBER_ID"
						+ " AND NVL(UPPER(psp.C_AUTO_TOP_UP_FLAG),'Y') <> 'N'"
						+ " AND NVL(psp.C_PREPAID_ACCOUNT_BALANCE,0) < NVL(psp.C_NEAR_ZERO_THRESHOLD, ?)"
						+ " ORDER BY ssd.C_SUB_SUBSCRIBER_ID");
				ps.setString(1, denomId);
				ps.setString(2, (String) groups.get(i));
				ps.setBigDecimal(3, threshold);
				rs = ps.executeQuery();
				while (rs.next()) {
					BigDecimal value = assignPin(con, rs.getString(1), rs.getString(2), transId, transDateTime);
					if (value != null)
						total = total.add(value);
				}
				DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
				rs = null;
				ps = null;
			}
			if (total.signum() <= 0)
				return NO_EMPLOYEES;

			ps = con.prepareStatement("INSERT INTO T_SETTLEMENT_TRANSACTION (C_TRANSACTION_ID, C_TRANSACTION_DATETIME,"
					+ " C_TRANSACTION_STATUS_ID, C_PAYMENT_TYPE_ID, C_ACCOUNT_INFO_ID, C_CUSTOMER_ID, C_LOGIN_TYPE_ID,"
					+ " C_PAYMENT_AMOUNT, C_CUSTOMER_ACCOUNT_NO, C_BANK_NAME, C_PAYMENT_NETWORK_ID, C_ACCEPT_FLAG,"
					+ " C_TRANSACTION_TYPE, C_EXP_DATE, C_CARD_TYPE_ID, C_INCR_VAL, C_REPLENISHMENT_CHANNEL_ID,"
					+ " C_TRANSACTION_SETTLE, C_COMMENTS)"
					+ " VALUES (?, TO_DATE(?,'" + DATE_TIME_FORMAT + "'), 1, ?, ?, ?, 3, ?, ?, ?, '1001', 'Y', 'P',"
					+ " TO_DATE(?,'yymm'), ?, ?, 16, 'N', 'Amount Replenishment from Auto-Topup')");
			int index = 0;
			ps.setString(++index, transId);
			ps.setString(++index, transDateTime);
			ps.setString(++index, paymentTypeId);
			ps.setString(++index, card[CARD_INFO_ID]);
			ps.setString(++index, groupId);
			ps.setBigDecimal(++index, total);
			ps.setString(++index, card[CARD_ENCRYPTED_NUMBER]);
			ps.setString(++index, card[CARD_BANK]);
			ps.setString(++index, card[CARD_EXPIRY]);
			ps.setString(++index, card[CARD_TYPE_ID]);
			ps.setString(++index, incrVal);
			ps.executeUpdate();

			String[] fields = {groupId, total.toPlainString(), card[CARD_NUMBER], card[CARD_EXPIRY], card[CARD_TYPE_DESC],
					paymentTypeId, transId, card[CARD_PIN], card[CARD_BANK], card[CARD_ACCOUNT_TYPE], card[CARD_TYPE_ID],
					card[CARD_ROUTING], ruc, transDateTime};
			StringBuffer resultStr = new StringBuffer(0);
			for (int i = 0; i < fields.length; i++) {
				if (i > 0)
					resultStr.append("#");
				resultStr.append((fields[i] == null || fields[i].trim().length() == 0) ? EMPTY_FIELD : fields[i]);
			}
			return resultStr.toString();
		} catch (SQLException e) {
			Log.error("Exception in StoredProcedures::fnCorporateAutoReplenish()=>" + Utilities.getStackTraceAsString(e));
			throw e;
		} finally {
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
	}

	// indexes of the card details of getCreditCard / getDebitCard
	private static final int CARD_INFO_ID = 0;
	private static final int CARD_ENCRYPTED_NUMBER = 1;
	private static final int CARD_NUMBER = 2;
	private static final int CARD_EXPIRY = 3;
	private static final int CARD_TYPE_ID = 4;
	private static final int CARD_TYPE_DESC = 5;
	private static final int CARD_BANK = 6;
	private static final int CARD_PIN = 7;
	private static final int CARD_ACCOUNT_TYPE = 8;
	private static final int CARD_ROUTING = 9;

	private static String[] getCreditCard(Connection con, String cardInfoId) throws SQLException {
		return getCard(con, cardInfoId, "SELECT cc.C_CREDIT_CARD_INFO_ID, cc.C_CREDIT_CARD_NUMB, TO_CHAR(cc.C_CREDIT_CARD_EXPIRE_DATE,'yymm'),"
				+ " cc.C_CREDIT_CARD_TYPE_CODE, ct.C_CARD_TYPE_DESC, cc.C_ISSUED_BANKNAME, NULL, NULL, NULL"
				+ " FROM T_CREDIT_CARD_INFO cc LEFT OUTER JOIN T_CARD_TYPES_M ct ON ct.C_CARD_TYPE_ID = cc.C_CREDIT_CARD_TYPE_CODE"
				+ " WHERE cc.C_CREDIT_CARD_INFO_ID = ?");
	}

	private static String[] getDebitCard(Connection con, String cardInfoId) throws SQLException {
		return getCard(con, cardInfoId, "SELECT dc.C_DEBIT_CARD_INFO_ID, dc.C_DEBIT_CARD_NUMB, TO_CHAR(dc.C_DEBIT_CARD_EXPIRE_DATE,'yymm'),"
				+ " dc.C_DEBIT_CARD_TYPE_CODE, ct.C_CARD_TYPE_DESC, dc.C_ISSUED_BANKNAME, dc.C_DEBIT_CARD_PIN_NUMB,"
				+ " dc.C_ACCOUNT_TYPE, dc.C_BANK_ROUTING_NUMB"
				+ " FROM T_DEBIT_CARD_INFO dc LEFT OUTER JOIN T_CARD_TYPES_M ct ON ct.C_CARD_TYPE_ID = dc.C_DEBIT_CARD_TYPE_CODE"
				+ " WHERE dc.C_DEBIT_CARD_INFO_ID = ?");
	}

	/** the card of the query's row, the number and PIN deciphered; null if there is none */
	private static String[] getCard(Connection con, String cardInfoId, String sql) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String[] card = null;
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, cardInfoId);
			rs = ps.executeQuery();
			if (rs.next()) {
				card = new String[10];
				card[CARD_INFO_ID] = rs.getString(1);
				card[CARD_ENCRYPTED_NUMBER] = rs.getString(2);
				card[CARD_NUMBER] = fnDecrypt(rs.getString(2));
				card[CARD_EXPIRY] = rs.getString(3);
				card[CARD_TYPE_ID] = rs.getString(4);
				card[CARD_TYPE_DESC] = rs.getString(5);
				card[CARD_BANK] = rs.getString(6);
				card[CARD_PIN] = fnDecrypt(rs.getString(7));
				card[CARD_ACCOUNT_TYPE] = rs.getString(8);
				card[CARD_ROUTING] = rs.getString(9);
				if (card[CARD_NUMBER] == null)
					card = null;
			}
		} finally {
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
		return card;
	}

	/**
	 * gives the employee one free PIN of the denomination: the PIN leaves T_PIN_AVAILABLE and
	 * is associated with the employee and the transaction
	 * @return the value of the PIN, or null if no PIN of the denomination is free
	 */
	private static BigDecimal assignPin(Connection con, String subId, String denomId, String transId, String transDateTime) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		BigDecimal value = null;
		try {
			ps = con.prepareStatement("SELECT pa.C_PIN_ID, pa.C_PIN_NUMBER, pd.C_DENOMINATION_VALUE, NVL(tlm.C_DAYS,0)"
					+ " FROM T_PIN_AVAILABLE pa JOIN T_PIN_DENOMINATION pd ON pd.C_PIN_DENOMINATION_ID = pa.C_PIN_DENOMINATION_ID"
					+ " LEFT OUTER JOIN T_TIME_LAP_M tlm ON tlm.C_TIME_LAP_ID = pd.C_TIME_LAP_ID"
					+ " WHERE pa.C_PIN_DENOMINATION_ID = ? AND pd.C_DENOMINATION_STATUS = '1' AND NVL(pa.C_RESERVED_FLAG,'N') = 'N'"
					+ " ORDER BY pa.C_PIN_ID FETCH FIRST 1 ROWS ONLY");
			ps.setString(1, denomId);
			rs = ps.executeQuery();
			if (!rs.next())
				return null;
			String pinId = rs.getString(1);
			String pinNumber = rs.getString(2);
			BigDecimal pinValue = rs.getBigDecimal(3);
			int days = rs.getInt(4);
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
			rs = null;
			ps = null;

			ps = con.prepareStatement("DELETE FROM T_PIN_AVAILABLE WHERE C_PIN_ID = ? AND NVL(C_RESERVED_FLAG,'N') = 'N'");
			ps.setString(1, pinId);
			if (ps.executeUpdate() == 0)
				return null;
			ps.close();

			ps = con.prepareStatement("INSERT INTO T_PIN_ASSOCIATION (C_PIN_NUMBER, C_COMPLETION_STATUS, C_SUBSCRIBER_ID,"
					+ " C_SUBSCRIBER_TRANS_ID, C_ACTIVATION_DATE, C_DENOMINATION_VALUE, C_SERIAL_NUMBER, C_PIN_EXPIRY_DATE)"
					+ " VALUES (?, 2, ?, ?, TO_DATE(?,'" + DATE_TIME_FORMAT + "'), ?, ?, TO_DATE(?,'" + DATE_TIME_FORMAT + "') + CAST(? AS INTEGER))");
			ps.setString(1, pinNumber);
			ps.setString(2, subId);
			ps.setString(3, transId);
			ps.setString(4, transDateTime);
			ps.setBigDecimal(5, pinValue);
			ps.setString(6, pinId);
			ps.setString(7, transDateTime);
			ps.setInt(8, days);
			ps.executeUpdate();
			value = pinValue;
		} finally {
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
		return value;
	}

	/**
	 * the corporate groups with auto-replenishment on and a payment card, in id order
	 */
	private static Vector getEligibleGroups(Connection con) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Vector groups = new Vector();
		try {
			ps = con.prepareStatement("SELECT ssg.C_SUB_SUBSCRIBER_GROUP_ID FROM T_SUB_SUBSCRIBER_GROUP ssg, T_PREPAID_SUB_PROFILE psp"
					+ " WHERE ssg.C_SUB_SUBSCRIBER_TYPE = 3 AND psp.C_CUSTOMER_ID = ssg.C_SUB_SUBSCRIBER_GROUP_ID"
					+ " AND psp.C_LOGIN_TYPE_ID = 3 AND UPPER(psp.C_AUTO_TOP_UP_FLAG) = 'Y'"
					+ " AND ((psp.C_PAYMENT_TYPE_ID = 3 AND psp.C_CREDIT_CARD_INFO_ID IS NOT NULL)"
					+ " OR (psp.C_PAYMENT_TYPE_ID = 4 AND psp.C_DEBIT_CARD_INFO_ID IS NOT NULL))"
					+ " ORDER BY ssg.C_SUB_SUBSCRIBER_GROUP_ID");
			rs = ps.executeQuery();
			while (rs.next())
				groups.add(rs.getString(1));
		} catch (SQLException e) {
			Log.error("Exception in StoredProcedures::getEligibleGroups()=>" + Utilities.getStackTraceAsString(e));
			throw e;
		} finally {
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
		return groups;
	}

	/**
	 * the group and its prepaid sub-groups, down the tree, leaving out the sub-groups that pay
	 * for themselves (and theirs)
	 */
	private static Vector getPayingGroupTree(Connection con, String groupId) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Vector tree = new Vector();
		HashSet selfPaying = new HashSet(getEligibleGroups(con));
		Hashtable seen = new Hashtable();
		try {
			ps = con.prepareStatement("SELECT C_SUB_SUBSCRIBER_GROUP_ID FROM T_SUB_SUBSCRIBER_GROUP"
					+ " WHERE C_SUB_PARENT_GROUP_ID = ? AND UPPER(C_PREPAID_FLAG) = 'Y' ORDER BY C_SUB_SUBSCRIBER_GROUP_ID");
			tree.add(groupId);
			seen.put(groupId, groupId);
			for (int i = 0; i < tree.size(); i++) {
				ps.setString(1, (String) tree.get(i));
				rs = ps.executeQuery();
				while (rs.next()) {
					String child = rs.getString(1);
					if (!selfPaying.contains(child) && !seen.containsKey(child)) {
						tree.add(child);
						seen.put(child, child);
					}
				}
				rs.close();
				rs = null;
			}
		} finally {
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
		return tree;
	}

	/*-------------------------------------------------------------- helpers */

	/** true when H2 calls the procedure only to learn its result columns */
	private static boolean isColumnList(Connection con) throws SQLException {
		return "jdbc:columnlist:connection".equals(con.getMetaData().getURL());
	}

	/** the one-row result of a procedure call: column n is parameter n */
	private static SimpleResultSet outParameters(String[] names, int[] types) {
		SimpleResultSet result = new SimpleResultSet();
		for (int i = 0; i < names.length; i++)
			result.addColumn(names[i], types[i], types[i] == Types.VARCHAR ? 4000 : 0, 0);
		return result;
	}

	/** the first column of the first row of a query, or null */
	private static String queryString(Connection con, String sql) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DBConnection.closeConnection(rs, ps, null, "StoredProcedures");
		}
	}

	/**
	 * An OUT REF CURSOR: the rows of a query, kept so they survive the driver's
	 * serialization of the OUT value, and read back through an H2 SimpleResultSet.
	 */
	static class Cursor implements InvocationHandler, Serializable {

		private static final long serialVersionUID = 1L;
		private String[] names;
		private int[] types;
		private ArrayList rows;
		private transient SimpleResultSet resultSet;

		static ResultSet of(ResultSet rs) throws SQLException {
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			String[] names = new String[count];
			int[] types = new int[count];
			for (int i = 0; i < count; i++) {
				names[i] = meta.getColumnLabel(i + 1);
				types[i] = meta.getColumnType(i + 1);
			}
			ArrayList rows = new ArrayList();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			return of(names, types, rows);
		}

		static ResultSet of(String[] names, int[] types, ArrayList rows) {
			Cursor cursor = new Cursor();
			cursor.names = names;
			cursor.types = types;
			cursor.rows = rows;
			return (ResultSet) Proxy.newProxyInstance(StoredProcedures.class.getClassLoader(), new Class[] {ResultSet.class}, cursor);
		}

		public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (resultSet == null) {
				resultSet = new SimpleResultSet();
				for (int i = 0; i < names.length; i++)
					resultSet.addColumn(names[i], types[i], 0, 0);
				for (int i = 0; i < rows.size(); i++)
					resultSet.addRow((Object[]) rows.get(i));
			}
			try {
				return method.invoke(resultSet, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		}
	}
}
