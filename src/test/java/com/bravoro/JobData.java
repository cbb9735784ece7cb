package com.bravoro;

import com.bravoro.dbconnection.DBConnection;
import com.bravoro.load.StartUp;
import com.bravoro.utilities.InfoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Rows of the timer jobs' tests, through the server's own data source.
 */
public class JobData {

	/** runs an INSERT/UPDATE/DELETE with the given parameters; answers the update count */
	public static int exec(String sql, Object... args) throws Exception {
		Connection con = DBConnection.getConnection();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			return ps.executeUpdate();
		} finally {
			DBConnection.closeConnection(ps, con, "JobData");
		}
	}

	/** the first column of the first row as a String, or null when there is no row */
	public static String query(String sql, Object... args) throws Exception {
		Connection con = DBConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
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
		if (query("SELECT C_SERIES_ID FROM T_PHONE_NUMBER_PREFIX_M WHERE C_SERIES_ID = ?", seriesId) == null) {
			exec("INSERT INTO T_PHONE_NUMBER_PREFIX_M VALUES (?, ?)", seriesId, prefix);
			exec("INSERT INTO T_PHONE_NUMBERS_SERIES VALUES (?, 'GEN', ?)", seriesId, prefix);
		}
		InfoLoader.phoneSeriesHt = StartUp.getPhoneSeries();
	}
}
