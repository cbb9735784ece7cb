package com.airejb.location;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the locations of the corporate groups, employees
 * and partners
 */
public class LocationBean implements Location {

	static Logger Log = Logger.getLogger(LocationBean.class);

	public LocationBean() {
	}

	/**
	 * gets the locations defined in the system
	 * @return result - Hashtable containing location descriptions against the location ids
	 */
	public Hashtable getLocationIdDescp() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		Hashtable locationHt = new Hashtable();
		StringBuffer sql = new StringBuffer(0);
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return locationHt;
			}
			sql.append(" SELECT c_location_id,\t\t");
			sql.append(" \t\tc_location_desc\t\t");
			sql.append(" FROM\tt_location_m\t\t\t");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString().trim());
			while (rs.next()) {
				locationHt.put(Utilities.getValidData(rs.getObject(1), "string"),
						Utilities.getValidData(rs.getObject(2), "string"));
			}
		} catch (Exception e) {
			Log.error("Exception in LocationBean::getLocationIdDescp()=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "LocationBean");
		}
		return locationHt;
	}
}
