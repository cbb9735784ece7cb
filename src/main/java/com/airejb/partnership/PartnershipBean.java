package com.airejb.partnership;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.PartnershipSer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the partners (distributors): login, password and
 * account record
 */
public class PartnershipBean implements Partnership {

	static Logger Log = Logger.getLogger(PartnershipBean.class);

	public PartnershipBean() {
	}

	/**
	 * changes the password of the partner when the old password matches
	 * @param partnerId - id of the partner
	 * @param oldPwd - current password
	 * @param newPwd - new password
	 * @return true if the password is changed
	 */
	public boolean resetPartnerPassword(String partnerId, String oldPwd, String newPwd) {
		Connection con = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		boolean isReset = false;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return isReset;
			}
			sql.append(" UPDATE T_PARTNER\t\t\t\t\t\t");
			sql.append(" SET    C_PARTNER_PASSWORD = ?\t\t\t");
			sql.append(" WHERE  C_PARTNER_ID  = UPPER(?)\t\t");
			sql.append(" AND    C_PARTNER_PASSWORD = ?\t\t\t");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, newPwd);
			pstmt.setString(2, partnerId);
			pstmt.setString(3, oldPwd);
			if (pstmt.executeUpdate() != 0) {
				isReset = true;
			}
		} catch (Exception e) {
			Log.error("Exception in PartnershipBean::resetPartnerPassword(String, String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(pstmt, con, "PartnershipBean");
		}
		return isReset;
	}

	/**
	 * validates the login of the partner
	 * @param userId - id of the partner
	 * @param pwd - password
	 * @return result - Vector containing the status: INVALID_USER, PASSWD_FAIL,
	 * INACTIVE_USER or SUCCESS; empty if the validation could not be done
	 */
	public Vector validate(String userId, String pwd) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		Vector statusVec = new Vector();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return statusVec;
			}
			sql.append(" SELECT C_PARTNER_PASSWORD, C_STATUS\t");
			sql.append(" FROM   T_PARTNER\t\t\t\t\t\t");
			sql.append(" WHERE  C_PARTNER_ID  = UPPER(?)\t\t");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, userId);
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				statusVec.add("INVALID_USER");
			} else if (pwd == null || !pwd.equals(rs.getString(1))) {
				statusVec.add("PASSWD_FAIL");
			} else if (!"Y".equalsIgnoreCase(rs.getString(2))) {
				statusVec.add("INACTIVE_USER");
			} else {
				statusVec.add("SUCCESS");
			}
		} catch (Exception e) {
			Log.error("Exception in PartnershipBean::validate(String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "PartnershipBean");
		}
		return statusVec;
	}

	/**
	 * gets the record of the partner
	 * @param partnerId - id of the partner
	 * @return PartnershipSer - partner id, type, RUC number and account balance;
	 * empty when the partner is not found
	 */
	public PartnershipSer getPartnerRecord(String partnerId) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		PartnershipSer partnerSer = new PartnershipSer();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return partnerSer;
			}
			sql.append(" SELECT C_PARTNER_ID, C_PARTNER_TYPE_ID,\t");
			sql.append(" \t    C_RUC_NUMBER, C_ACCNT_BAL\t\t\t");
			sql.append(" FROM   T_PARTNER\t\t\t\t\t\t");
			sql.append(" WHERE  C_PARTNER_ID  = UPPER(?)\t\t");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, partnerId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				partnerSer.PARTNER_ID = Utilities.getValidData(rs.getObject(1), "string");
				partnerSer.PARTNER_TYPE_ID = Utilities.getValidData(rs.getObject(2), "string");
				partnerSer.RUC_NUMBER = Utilities.getValidData(rs.getObject(3), "string");
				partnerSer.ACCNT_BAL = Utilities.getValidData(rs.getObject(4), "string");
			}
		} catch (Exception e) {
			Log.error("Exception in PartnershipBean::getPartnerRecord(String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "PartnershipBean");
		}
		return partnerSer;
	}
}
