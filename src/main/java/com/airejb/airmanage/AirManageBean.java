package com.airejb.airmanage;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.load.StartUp;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.service.EchoMonitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the AirManage module: connection details of the
 * interfaces and distributors, and the Airwatch messages in T_ERROR_LOG
 */
public class AirManageBean implements AirManageRemote {

	static Logger Log = Logger.getLogger(AirManageBean.class);

	public AirManageBean() {
	}

	/**
	 * gets the connection details of all the distributor connections, both
	 * authorization (A) and replenishment (R)
	 * @return result - Hashtable containing AirManageDetails against the connection ids
	 */
	public Hashtable getDistriConnectionDetails() {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		AirManageDetails distConDetails = null;
		Hashtable distConDetailsHt = new Hashtable();
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return distConDetailsHt;
			}
			sql.append("SELECT * FROM T_DISTRIBUTOR_CONNECTION_DET\t");

			pstmt = con.prepareStatement(sql.toString().trim());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				distConDetails = new AirManageDetails();
				distConDetails.CONNECTION_ID = Utilities.getValidData(rs.getObject("C_CONNECTION_ID"), "string");
				distConDetails.DISTRIBUTOR_ID = Utilities.getValidData(rs.getObject("C_DISTRIBUTOR_ID"), "string");
				distConDetails.CONNECTION_ADDRESS = Utilities.getValidData(rs.getObject("C_CONNECTION_ADDRESS"), "string");
				// an empty port number matches any port of the client
				distConDetails.PORTNBR = Utilities.getValidData(rs.getObject("C_PORTNBR"), "string");
				distConDetails.ENC_FLAG = Utilities.getValidData(rs.getObject("C_ENC_FLAG"), "string");
				distConDetails.ENC_TYPE = Utilities.getValidData(rs.getObject("C_ENC_TYPE"), "string");
				distConDetails.ENC_FORMAT = Utilities.getValidData(rs.getObject("C_ENC_FORMAT"), "string");
				distConDetails.CONNECTION_TYPE = Utilities.getValidData(rs.getObject("C_CONNECTION_TYPE"), "string");
				distConDetails.ENC_KEY = Utilities.getValidData(rs.getObject("C_ENC_KEY"), "string");
				// message format of the connection (1014, 1015, 1016)
				distConDetails.FILEFORMAT_ID = Utilities.getValidData(rs.getObject("C_MESSAGE_FORMAT_ID"), "string");
				distConDetailsHt.put(distConDetails.CONNECTION_ID, distConDetails);
			}
		} catch (Exception e) {
			Log.error("Exception in AirManageBean::getDistriConnectionDetails()=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "AirManageBean");
		}
		return distConDetailsHt;
	}

	/**
	 * writes a message for Airwatch into the error log
	 * @param message - message to be logged
	 * @param moduleId - id of the module that logs the message
	 * @param severityFlag - severity of the message ("0", "1", "2")
	 * @return true if the message is logged
	 */
	public boolean setAirwatchMessage(String message, int moduleId, String severityFlag) {
		return EchoMonitor.setAirwatchMessage(message, moduleId, severityFlag);
	}

	/**
	 * gets the connection details against connection id and interface type id
	 * @param connectionId - id of the connection
	 * @param interfaceTypeId - id of the interface type
	 * @return result - Vector containing company, protocol, ip address, port,
	 * user name, password, connection address and misc, or an empty Vector
	 */
	public Vector getConnectionDetails(String connectionId, String interfaceTypeId) {
		return StartUp.getConnectionDetails(connectionId, interfaceTypeId);
	}
}
