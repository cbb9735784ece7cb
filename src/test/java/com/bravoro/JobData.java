package com.bravoro;

import com.bravoro.dbconnection.DBConnection;
import com.bravoro.load.StartUp;
import com.bravoro.utilities.InfoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Rows of the tests, through the server's own data source.
 */
public class JobData {

	/** runs an INSERT/UPDATE/DELETE with the given parameters; answers the update count */
	public static int exec(String sql, Object... args) throws Exception {
		// The connection is taken before the try, so a failing prepareStatement still reaches the
		// close in finally.
		Connection con = DBConnection.getConnection();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql);
			// Parameters are bound 1-based in the order given; setObject leaves the SQL type to
			// the driver.
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			return ps.executeUpdate();
		} finally {
			DBConnection.closeConnection(ps, con, "JobData");
		}
	}

	/** the first column of the first row as a String, or null when there is no row */
	public static String query(String sql, Object... args) throws Exception {
		String[][] rows = rows(sql, args);
		// A row whose first column is SQL NULL also answers null, which looks the same as no row.
		return rows.length > 0 ? rows[0][0] : null;
	}

	/** every row, each column as a String (getString), in the order the query gives */
	public static String[][] rows(String sql, Object... args) throws Exception {
		Connection con = DBConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			rs = ps.executeQuery();
			// All rows are held in memory before returning.
			Vector rows = new Vector();
			while (rs.next()) {
				String[] row = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
			return (String[][]) rows.toArray(new String[0][]);
		} finally {
			DBConnection.closeConnection(rs, ps, con, "JobData");
		}
	}

	/**
	 * makes the phone numbers that start with the prefix known to the prepaid system (HIAClient maps
	 * numbers through T_PHONE_NUMBER_PREFIX_M / T_PHONE_NUMBERS_SERIES), and reloads the series the
	 * server loaded at its start
	 */
	public static void mapPhonePrefix(int seriesId, String prefix) throws Exception {
		// The insert happens only when the series is absent, so repeated calls across tests add no
		// duplicate keys. The reload below runs every time, so InfoLoader sees rows added by
		// earlier calls too.
		if (query("SELECT C_SERIES_ID FROM T_PHONE_NUMBER_PREFIX_M WHERE C_SERIES_ID = ?", seriesId) == null) {
			// The positional VALUES lists rely on the tables' column order.
			exec("INSERT INTO T_PHONE_NUMBER_PREFIX_M VALUES (?, ?)", seriesId, prefix);
			exec("INSERT INTO T_PHONE_NUMBERS_SERIES VALUES (?, 'GEN', ?)", seriesId, prefix);
		}
		InfoLoader.phoneSeriesHt = StartUp.getPhoneSeries();
	}

	/**
	 * a corporate group with auto-replenishment on, paying by credit card (Visa) the PINs of denomination 9131
	 * of its employee, whose balance is below the threshold of 25; the denomination (10.00, time lap 3) is loaded
	 * as the server loads those it finds at its start
	 */
	public static void corporateGroup(String groupId, String cardNumber, String employee) throws Exception {
		// Denomination 9131 is inserted once. The expirations are reloaded only then, so later
		// calls reuse what is already loaded.
		if (query("SELECT C_PIN_DENOMINATION_ID FROM T_PIN_DENOMINATION WHERE C_PIN_DENOMINATION_ID = 9131") == null) {
			exec("INSERT INTO T_PIN_DENOMINATION (C_PIN_DENOMINATION_ID, C_DENOMINATION_VALUE, C_TIME_LAP_ID, C_DENOMINATION_STATUS) VALUES (9131, 10, 3, '1')");
			InfoLoader.loadAmtReplExpirations();
		}
		// NVL makes the first id 1 on an empty table.
		String cardId = query("SELECT NVL(MAX(C_CREDIT_CARD_INFO_ID),0)+1 FROM T_CREDIT_CARD_INFO");    // as CreditCardInfoBean numbers them
		exec("INSERT INTO T_CREDIT_CARD_INFO (C_CREDIT_CARD_INFO_ID, C_CUSTOMER_ACCT_ID, C_CREDIT_CARD_NUMB, C_CREDIT_CARD_EXPIRE_DATE,"
				+ " C_CREDIT_CARD_TYPE_CODE, C_CURRENT_ACCOUNT_FLAG, C_ISSUED_BANKNAME) VALUES (?, ?, FN_ENCRYPT(?), ADD_MONTHS(SYSDATE, 24), 5, 'Y', 'Visa')",
				cardId, groupId, cardNumber);
		exec("INSERT INTO T_SUB_SUBSCRIBER_GROUP (C_SUB_SUBSCRIBER_GROUP_ID, C_SUB_SUBSCRIBER_TYPE, C_PREPAID_FLAG, C_RUC_NUMBER,"
				+ " C_PAYMENT_TYPE_ID) VALUES (?, 3, 'Y', '1790000000001', 3)", groupId);
		// The group's profile points at denomination 9131 and at the card just inserted, with a
		// threshold of 25.
		exec("INSERT INTO T_PREPAID_SUB_PROFILE (C_CUSTOMER_ID, C_LOGIN_TYPE_ID, C_AUTO_TOP_UP_FLAG, C_TOP_UP_MAX_LIMIT, C_PAYMENT_TYPE_ID,"
				+ " C_CREDIT_CARD_INFO_ID, C_NEAR_ZERO_THRESHOLD) VALUES (?, 3, 'Y', 9131, 3, ?, 25)", groupId, cardId);
		exec("INSERT INTO T_SUB_SUBSCRIBER_DETAILS (C_SUB_SUBSCRIBER_ID, C_SUB_SUBSCRIBER_TYPE, C_SUB_SUBSCRIBER_GROUP_ID, C_PREPAID_FLAG,"
				+ " C_STATUS) VALUES (?, 2, ?, 'Y', 'Y')", employee, groupId);
		// A balance of 5 is under the threshold of 25, so the employee qualifies for
		// auto-replenishment.
		exec("INSERT INTO T_PREPAID_SUB_PROFILE (C_CUSTOMER_ID, C_LOGIN_TYPE_ID, C_AUTO_TOP_UP_FLAG, C_NEAR_ZERO_THRESHOLD,"
				+ " C_PREPAID_ACCOUNT_BALANCE) VALUES (?, 2, 'Y', 25, 5)", employee);
	}
}
