package com.airejb.paymenttype;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.load.StartUp;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the payment types and payment group types
 */
public class PaymentTypeBean implements PaymentType {

	static Logger Log = Logger.getLogger(PaymentTypeBean.class);

	public PaymentTypeBean() {
	}

	/**
	 * gets all the payment types defined in the application
	 * @return result - ArrayList of PaymentTypeSer
	 */
	public ArrayList getPaymentTypes() {
		return StartUp.getPaymentTypes();
	}

	/**
	 * gets the ids of the enabled payment types against their names
	 * @return result - Hashtable containing payment type ids against the names
	 */
	public Hashtable getPaymentIdName() {
		Hashtable paymentIdHt = new Hashtable();
		Hashtable paymentNameHt = null;
		String paymentTypeId = "";
		try {
			paymentNameHt = StartUp.getPaymentTypeIdName();
			for (Enumeration enumeration = paymentNameHt.keys(); enumeration.hasMoreElements();) {
				paymentTypeId = (String) enumeration.nextElement();
				paymentIdHt.put(paymentNameHt.get(paymentTypeId), paymentTypeId);
			}
		} catch (Exception e) {
			Log.error("Exception in PaymentTypeBean::getPaymentIdName()=>" + Utilities.getStackTraceAsString(e));
		}
		return paymentIdHt;
	}

	/**
	 * gets the payment group types (1 primary group, 2 group paid by its parent)
	 * @return result - Hashtable containing payment group type names against the ids
	 */
	public Hashtable getPaymentGroupTypes() {
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		Hashtable paymentGroupTypesHt = new Hashtable();
		StringBuffer sql = new StringBuffer(0);
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				return paymentGroupTypesHt;
			}
			sql.append(" SELECT c_payment_group_type_id,\t\t");
			sql.append(" \t\tc_payment_group_type_name\t\t");
			sql.append(" FROM\tt_payment_group_types_m\t\t\t");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql.toString().trim());
			while (rs.next()) {
				paymentGroupTypesHt.put(Utilities.getValidData(rs.getObject(1), "string"),
						Utilities.getValidData(rs.getObject(2), "string"));
			}
		} catch (Exception e) {
			Log.error("Exception in PaymentTypeBean::getPaymentGroupTypes()=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, stmt, con, "PaymentTypeBean");
		}
		return paymentGroupTypesHt;
	}
}
