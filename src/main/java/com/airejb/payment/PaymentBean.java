/*
 * Builds a customer's payment history for a date range from one query over settlement
 * transactions, left-joined to payment type, card type, channel, PIN denomination and availed
 * loyalty points. Rows become PaymentSer objects in a working list while their final amounts are
 * summed. The five-entry summary header is written ahead of them in the returned list only after
 * the loop, so any failure or an empty period leaves the result empty.
 */
package com.airejb.payment;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.PaymentSer;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the payments: payment history of a customer
 */
public class PaymentBean implements Payment {

	static Logger Log = Logger.getLogger(PaymentBean.class);

	public PaymentBean() {
	}

	/**
	 * gets the payment transactions of a customer between two dates (both included)
	 * @param filter1 - not used ("" from the IVR)
	 * @param customerId - id of the customer (subscriber number)
	 * @param fromDate - first day, d/m/yyyy
	 * @param toDate - last day, d/m/yyyy
	 * @param filter5 to filter11 - not used (null/0 from the IVR)
	 * @return result - ArrayList: 5 summary entries (customer id, from date, to date,
	 * number of transactions, total amount paid), then a PaymentSer per transaction,
	 * latest first; empty when the customer has no transaction in the period
	 */
	public ArrayList getCustomerPaymentDetails(String filter1, String customerId, String fromDate, String toDate, String filter5,
			int filter6, int filter7, String filter8, String filter9, String filter10, String filter11) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		// Rows gather here first; the returned list receives the header and these rows only once
		// the query has been read to the end.
		ArrayList paymentsAl = new ArrayList();
		ArrayList paymentDetailsAl = new ArrayList();
		PaymentSer paymentSer = null;
		// Summed with BigDecimal from the amount strings, so two rows of 10.50 and 4.25 give
		// exactly 14.75 with no binary rounding.
		BigDecimal totalAmount = new BigDecimal(0);
		int index = 0;
		try {
			con = DBConnection.getConnection();
			if (con == null) {
				// No connection means an empty list, and the finally block still runs for cleanup.
				return paymentDetailsAl;
			}
			sql.append(" SELECT st.c_transaction_id,\t\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tTO_CHAR(st.c_transaction_datetime,'dd/mm/yyyy'),\t\t\t");
			sql.append(" \t\tst.c_replenishment_channel_id,\t\t\t\t\t\t\t");
			sql.append(" \t\trc.c_replenishment_channel_desc,\t\t\t\t\t\t");
			sql.append(" \t\tpt.c_payment_type_descp,\t\t\t\t\t\t\t\t");
			sql.append(" \t\tct.c_card_type_desc,\t\t\t\t\t\t\t\t\t");
			sql.append(" \t\tFN_DECRYPT(st.c_customer_account_no),\t\t\t\t\t");
			// A PIN top-up reports its denomination; without a matching PIN row, the payment
			// amount is used as the value.
			sql.append(" \t\tNVL(pa.c_denomination_value,st.c_payment_amount),\t\t");
			sql.append(" \t\tNVL(lvt.c_availed_loyalty_points,0),\t\t\t\t\t");
			sql.append(" \t\tst.c_payment_amount\t\t\t\t\t\t\t\t\t\t");
			sql.append(" FROM\tt_settlement_transaction st\t\t\t\t\t\t\t\t");
			sql.append(" LEFT OUTER JOIN t_payment_types_m pt\t\t\t\t\t\t\t");
			sql.append(" \t\tON pt.c_payment_type_id = st.c_payment_type_id\t\t\t");
			sql.append(" LEFT OUTER JOIN t_card_types_m ct\t\t\t\t\t\t\t\t");
			sql.append(" \t\tON ct.c_card_type_id = st.c_card_type_id\t\t\t\t");
			sql.append(" LEFT OUTER JOIN t_replenishment_channels_m rc\t\t\t\t");
			sql.append(" \t\tON rc.c_replenishment_channel_id = st.c_replenishment_channel_id ");
			sql.append(" LEFT OUTER JOIN t_pin_association pa\t\t\t\t\t\t\t");
			sql.append(" \t\tON pa.c_subscriber_trans_id = st.c_transaction_id\t\t");
			// The PIN row must also match the transaction datetime exactly; with the outer join, a
			// miss only nulls these columns and keeps the transaction.
			sql.append(" \t\tAND pa.c_activation_date = st.c_transaction_datetime\t\t");
			sql.append(" LEFT OUTER JOIN t_loyalty_availed_transactions lvt\t\t\t\t");
			sql.append(" \t\tON lvt.c_transaction_id = st.c_transaction_id\t\t\t");
			sql.append(" \t\tAND lvt.c_availed_date = st.c_transaction_datetime\t\t");
			sql.append(" WHERE\tst.c_customer_id = ?\t\t\t\t\t\t\t\t\t\t");
			sql.append(" AND\tst.c_transaction_datetime >= TO_DATE(?,'dd/mm/yyyy')\t\t");
			// Comparing below midnight after the last day keeps every time on that last day, so
			// the range covers whole days from fromDate through toDate.
			sql.append(" AND\tst.c_transaction_datetime < TO_DATE(?,'dd/mm/yyyy') + 1\t");
			sql.append(" ORDER BY st.c_transaction_datetime DESC\t\t\t\t\t\t");
			pstmt = con.prepareStatement(sql.toString().trim());
			pstmt.setString(1, customerId);
			pstmt.setString(2, fromDate);
			pstmt.setString(3, toDate);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// The counter restarts for each row so the reads below follow the ten SELECT
				// columns in order; adding a column means keeping both lists aligned.
				index = 0;
				paymentSer = new PaymentSer();
				paymentSer.TRANSACTION_ID = Utilities.getValidData(rs.getObject(++index), "string");
				paymentSer.TRANSACTION_DATETIME = Utilities.getValidData(rs.getObject(++index), "string");
				paymentSer.REPLENISHMENT_CHANNEL_ID = Utilities.getValidData(rs.getObject(++index), "string");
				paymentSer.REPLENISHMENT_CHANNEL_DESC = Utilities.getValidData(rs.getObject(++index), "string");
				paymentSer.PAYMENT_TYPE_DESCP = Utilities.getValidData(rs.getObject(++index), "string");
				paymentSer.PAYMENT_CARD_TYPE = Utilities.getValidData(rs.getObject(++index), "string");
				paymentSer.CARD_NUMB = Utilities.getValidData(rs.getObject(++index), "string");
				paymentSer.DENOMINATION_VALUE = Utilities.getValidData(rs.getObject(++index), "double");
				paymentSer.LOYALTY_POINTS = Utilities.getValidData(rs.getObject(++index), "int");
				paymentSer.FINAL_AMOUNT = Utilities.getValidData(rs.getObject(++index), "double");
				// no promotion amount is kept with the settlement transaction
				paymentSer.PROMOTION_AMOUNT = "0";
				totalAmount = totalAmount.add(new BigDecimal(paymentSer.FINAL_AMOUNT));
				paymentsAl.add(paymentSer);
			}
			// Header order is fixed for callers: customer id, fromDate, toDate, the row count as a
			// string, then the total, followed by the rows, latest first.
			if (paymentsAl.size() > 0) {
				paymentDetailsAl.add(customerId);
				paymentDetailsAl.add(fromDate);
				paymentDetailsAl.add(toDate);
				paymentDetailsAl.add(paymentsAl.size() + "");
				paymentDetailsAl.add(totalAmount.toString());
				paymentDetailsAl.addAll(paymentsAl);
			}
		} catch (Exception e) {
			Log.error("Exception in PaymentBean::getCustomerPaymentDetails(..)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			// Closes the result set, statement and connection on every path, including the early
			// return.
			DBConnection.closeConnection(rs, pstmt, con, "PaymentBean");
		}
		return paymentDetailsAl;
	}
}
