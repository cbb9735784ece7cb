package com.airejb.creditcardinfo;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.load.StartUp;
import com.bravoro.objects.CreditCardInfoSer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the payment means a customer keeps: credit cards
 * (T_CREDIT_CARD_INFO), debit cards (T_DEBIT_CARD_INFO) and direct debits (T_DIRECT_DEBIT).
 * Card and account numbers and debit card PINs are kept encrypted (FN_ENCRYPT/FN_DECRYPT),
 * expiry dates as dates, handed over as MM/YY. A customer has one current (primary) entry
 * of each kind, the one auto top-up pays with.
 */
public class CreditCardInfoBean implements CreditCardInfo {

	static Logger Log = Logger.getLogger(CreditCardInfoBean.class);

	/** the kinds of payment means, indexes of TABLES and COLUMNS */
	public static final int CREDIT_CARD = 0;
	public static final int DEBIT_CARD = 1;
	public static final int DIRECT_DEBIT = 2;

	/** per kind: table, id column, CreditCardInfoSer field of the id, number column (encrypted), field of the number */
	private static final String[][] TABLES = {
		{"T_CREDIT_CARD_INFO", "C_CREDIT_CARD_INFO_ID", "CREDIT_CARD_INFO_ID", "C_CREDIT_CARD_NUMB", "CREDIT_CARD_NUMB"},
		{"T_DEBIT_CARD_INFO", "C_DEBIT_CARD_INFO_ID", "DEBIT_CARD_INFO_ID", "C_DEBIT_CARD_NUMB", "DEBIT_CARD_NUMB"},
		{"T_DIRECT_DEBIT", "C_DIRECT_DEBIT_ID", "CREDIT_CARD_ID", "C_BANK_ACCOUNT_NUMBER", "BANK_ACCOUNT_NUMB"}};

	/** per kind: the other columns, with their CreditCardInfoSer field and how they are kept (DATE MM/YY, ENCRYPTED) */
	private static final String[][][] COLUMNS = {
		{{"C_CREDIT_CARD_TYPE_CODE", "CREDIT_CARD_TYPE_CODE", ""}, {"C_CREDIT_CARD_EXPIRE_DATE", "EXPIRE_DATE", "DATE"},
			{"C_VERIFICATION_CODE", "CREDIT_CARD_PIN_NUMB", ""}, {"C_ISSUED_BANKNAME", "ISSUED_BANKNAME", ""},
			{"C_CARD_HOLDER_NAME", "CARD_HOLDER_NAME", ""}, {"C_CURRENT_ACCOUNT_FLAG", "CURRENT_ACCOUNT_FLAG", ""}},
		{{"C_DEBIT_CARD_TYPE_CODE", "DEBIT_CARD_TYPE_CODE", ""}, {"C_DEBIT_CARD_EXPIRE_DATE", "EXPIRE_DATE", "DATE"},
			{"C_ISSUED_BANKNAME", "ISSUED_BANKNAME", ""}, {"C_DEBIT_CARD_PIN_NUMB", "DEBIT_CARD_PIN_NUMB", "ENCRYPTED"},
			{"C_ACCOUNT_TYPE", "ACCOUNT_TYPE", ""}, {"C_BANK_ROUTING_NUMB", "BANK_ROUTING_NUMB", ""},
			{"C_CARD_HOLDER_NAME", "CARD_HOLDER_NAME", ""}, {"C_CURRENT_ACCOUNT_FLAG", "CURRENT_ACCOUNT_FLAG", ""}},
		{{"C_BANK_NAME", "ISSUED_BANKNAME", ""}, {"C_VERIFICATION_CODE", "VERIFICATION_CODE", ""},
			{"C_BANK_ROUTING_NUMBER", "BANK_ROUTING_NUMB", ""}, {"C_CARD_HOLDER_NAME", "CARD_HOLDER_NAME", ""},
			{"C_CURRENT_ACCOUNT_FLAG", "CURRENT_ACCOUNT_FLAG", ""}, {"C_CREATED_BY", "CREATED_BY", ""}}};

	public CreditCardInfoBean() {
	}

	/**
	 * loads the card types
	 * @return Hashtable - card type descriptions against their ids (StartUp.getCreditCardTypes)
	 */
	public Hashtable getCreditCardTypes() {
		return StartUp.getCreditCardTypes();
	}

	/** @return the credit card of the subscriber with that number, or null */
	public CreditCardInfoSer viewCreditCardInfo(String subId, String cardNumber) {
		ArrayList cards = getPaymentMeans(CREDIT_CARD, subId, cardNumber, null);
		return cards.size() > 0 ? (CreditCardInfoSer) cards.get(0) : null;
	}

	/** @return the debit card of the subscriber with that number, or null */
	public CreditCardInfoSer viewDebitCardInfo(String subId, String cardNumber) {
		ArrayList cards = getPaymentMeans(DEBIT_CARD, subId, cardNumber, null);
		return cards.size() > 0 ? (CreditCardInfoSer) cards.get(0) : null;
	}

	/** @return ArrayList - the current (primary) credit cards of the subscriber */
	public ArrayList getDefaultCreditCard(String subId) {
		return getPaymentMeans(CREDIT_CARD, subId, null, "Y");
	}

	/** @return ArrayList - all the credit cards of the subscriber */
	public ArrayList viewCreditCardInfo(String subId) {
		return getPaymentMeans(CREDIT_CARD, subId, null, null);
	}

	/** @return Vector - all the debit cards of the subscriber */
	public Vector viewDebitCardInfo(String subId) {
		return new Vector(getPaymentMeans(DEBIT_CARD, subId, null, null));
	}

	/** stores a new credit card; false when the customer holds that card already */
	public boolean creatingCreditCardInfo(CreditCardInfoSer creditCardInfoSer) {
		return savePaymentMean(CREDIT_CARD, creditCardInfoSer, true);
	}

	/** updates the details of a credit card the customer holds */
	public boolean resetCreditCardDetails(CreditCardInfoSer creditCardInfoSer) {
		return savePaymentMean(CREDIT_CARD, creditCardInfoSer, false);
	}

	/** stores a new debit card; false when the customer holds that card already */
	public boolean setDeditCardInfo(CreditCardInfoSer debitCardInfoSer) {
		return savePaymentMean(DEBIT_CARD, debitCardInfoSer, true);
	}

	/** updates the details of a debit card the customer holds */
	public boolean resetDebitCardDetails(CreditCardInfoSer debitCardInfoSer) {
		return savePaymentMean(DEBIT_CARD, debitCardInfoSer, false);
	}

	/** stores the direct debit of an account, or updates it when the customer holds it already */
	public boolean setDirectDebit(CreditCardInfoSer directDebitSer) {
		return savePaymentMean(DIRECT_DEBIT, directDebitSer, true) || savePaymentMean(DIRECT_DEBIT, directDebitSer, false);
	}

	/**
	 * @param acctNbr - the account number, null for all
	 * @param acctFlag - the current account flag ("Y"), null for all
	 * @return Vector - the direct debits of the subscriber
	 */
	public Vector getDirectDebitInfo(String subId, String acctNbr, String acctFlag) {
		return new Vector(getPaymentMeans(DIRECT_DEBIT, subId, acctNbr, acctFlag));
	}

	/**
	 * unsets the current (primary) credit card, debit card or direct debit of the customer
	 * @param payAcctNbr - the number, or its last digits
	 * @param payTypeId - payment type: 3 credit card, 4 debit card, 6 direct debit
	 * @return "SUCCESS", "NO_DATA_FOUND" when the customer has no such current entry, or "ERROR"
	 */
	public String unsetPaymentMethod(String customerId, String payAcctNbr, String payTypeId) {
		Connection con = null;
		String result = "ERROR";
		int kind = "3".equals(payTypeId) ? CREDIT_CARD : ("4".equals(payTypeId) ? DEBIT_CARD : ("6".equals(payTypeId) ? DIRECT_DEBIT : -1));
		try {
			if (kind != -1) {
				con = DBConnection.getConnection();
				result = unsetCurrent(con, kind, customerId, "LIKE", "%" + Utilities.getValidData(payAcctNbr, "string").trim()) > 0 ? "SUCCESS" : "NO_DATA_FOUND";
			}
		} catch (Exception e) {
			Log.error("Exception in CreditCardInfoBean::unsetPaymentMethod(String, String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeDBConnection(con, "CreditCardInfoBean");
		}
		return result;
	}

	/**
	 * reads the payment means of a kind the customer holds
	 * @param number - the card or account number, null for all
	 * @param flag - the current account flag, null for all
	 * @return ArrayList - CreditCardInfoSer of each, numbers and PINs decrypted, expiry dates MM/YY
	 */
	private static ArrayList getPaymentMeans(int kind, String customerId, String number, String flag) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer(0);
		ArrayList paymentMeans = new ArrayList();
		String[] table = TABLES[kind];
		int index = 0;
		try {
			sql.append(" SELECT " + table[1] + ", FN_DECRYPT(" + table[3] + ")");
			for (index = 0; index < COLUMNS[kind].length; index++) {
				String[] column = COLUMNS[kind][index];
				sql.append(", " + ("DATE".equals(column[2]) ? "TO_CHAR(" + column[0] + ",'MM/YY')" : ("ENCRYPTED".equals(column[2]) ? "FN_DECRYPT(" + column[0] + ")" : column[0])));
			}
			sql.append(" FROM " + table[0] + " WHERE C_CUSTOMER_ACCT_ID = ?\t");
			sql.append(number != null ? " AND FN_DECRYPT(" + table[3] + ") = ?\t" : "");
			sql.append(flag != null ? " AND UPPER(C_CURRENT_ACCOUNT_FLAG) = UPPER(?)\t" : "");
			sql.append(" ORDER BY " + table[1]);
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(sql.toString());
			index = 0;
			pstmt.setString(++index, customerId);
			if (number != null) {
				pstmt.setString(++index, number);
			}
			if (flag != null) {
				pstmt.setString(++index, flag);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CreditCardInfoSer paymentMean = new CreditCardInfoSer();
				paymentMean.CUSTOMER_ACCT_ID = customerId;
				CreditCardInfoSer.class.getField(table[2]).set(paymentMean, Utilities.getValidData(rs.getObject(1), "string"));
				CreditCardInfoSer.class.getField(table[4]).set(paymentMean, Utilities.getValidData(rs.getObject(2), "string"));
				for (index = 0; index < COLUMNS[kind].length; index++) {
					CreditCardInfoSer.class.getField(COLUMNS[kind][index][1]).set(paymentMean, Utilities.getValidData(rs.getObject(index + 3), "string"));
				}
				//the card's security code is also its verification code
				paymentMean.VERIFICATION_CODE = kind == CREDIT_CARD ? paymentMean.CREDIT_CARD_PIN_NUMB : paymentMean.VERIFICATION_CODE;
				paymentMeans.add(paymentMean);
			}
		} catch (Exception e) {
			Log.error("Exception in CreditCardInfoBean::getPaymentMeans(int, String, String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "CreditCardInfoBean");
		}
		return paymentMeans;
	}

	/**
	 * stores a payment mean of a kind (insert), or updates the one the customer holds with
	 * that number; a current one (CURRENT_ACCOUNT_FLAG "Y") makes the customer's other ones
	 * of the kind not current
	 * @return true if stored; an insert of a number the customer holds already stores nothing
	 */
	private static boolean savePaymentMean(int kind, CreditCardInfoSer paymentMean, boolean isNew) {
		Connection con = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		String[] table = TABLES[kind];
		boolean isSaved = false;
		int index = 0;
		try {
			String number = (String) CreditCardInfoSer.class.getField(table[4]).get(paymentMean);
			if (isNew == (getPaymentMeans(kind, paymentMean.CUSTOMER_ACCT_ID, number, null).size() > 0)) {
				return isSaved;
			}
			if (isNew) {
				sql.append(" INSERT INTO " + table[0] + " (" + table[1] + ", C_CUSTOMER_ACCT_ID, " + table[3]);
				for (index = 0; index < COLUMNS[kind].length; index++) {
					sql.append(", " + COLUMNS[kind][index][0]);
				}
				sql.append(") SELECT NVL(MAX(" + table[1] + "),0)+1, ?, FN_ENCRYPT(?)");
			} else {
				sql.append(" UPDATE " + table[0] + " SET C_CUSTOMER_ACCT_ID = ?, " + table[3] + " = FN_ENCRYPT(?)");
			}
			for (index = 0; index < COLUMNS[kind].length; index++) {
				String[] column = COLUMNS[kind][index];
				String value = "DATE".equals(column[2]) ? "TO_DATE(?,'MM/YY')" : ("ENCRYPTED".equals(column[2]) ? "FN_ENCRYPT(?)" : "?");
				sql.append(isNew ? ", " + value : ", " + column[0] + " = " + value);
			}
			sql.append(isNew ? " FROM " + table[0] : " WHERE C_CUSTOMER_ACCT_ID = ? AND FN_DECRYPT(" + table[3] + ") = ?");
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, paymentMean.CUSTOMER_ACCT_ID);
			pstmt.setString(2, number);
			for (index = 0; index < COLUMNS[kind].length; index++) {
				pstmt.setString(index + 3, (String) CreditCardInfoSer.class.getField(COLUMNS[kind][index][1]).get(paymentMean));
			}
			if (!isNew) {
				pstmt.setString(COLUMNS[kind].length + 3, paymentMean.CUSTOMER_ACCT_ID);
				pstmt.setString(COLUMNS[kind].length + 4, number);
			}
			isSaved = pstmt.executeUpdate() > 0;
			if (isSaved && "Y".equalsIgnoreCase(paymentMean.CURRENT_ACCOUNT_FLAG)) {
				unsetCurrent(con, kind, paymentMean.CUSTOMER_ACCT_ID, "<>", number);
			}
		} catch (Exception e) {
			Log.error("Exception in CreditCardInfoBean::savePaymentMean(int, CreditCardInfoSer, boolean)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(pstmt, con, "CreditCardInfoBean");
		}
		return isSaved;
	}

	/**
	 * makes the current payment means of a kind of the customer whose number compares
	 * (LIKE, <>) with the value not current
	 * @return the number of them
	 */
	private static int unsetCurrent(Connection con, int kind, String customerId, String operator, String value) throws Exception {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(" UPDATE " + TABLES[kind][0] + " SET C_CURRENT_ACCOUNT_FLAG = 'N'\t"
					+ " WHERE C_CUSTOMER_ACCT_ID = ? AND UPPER(C_CURRENT_ACCOUNT_FLAG) = 'Y' AND FN_DECRYPT(" + TABLES[kind][3] + ") " + operator + " ?\t");
			pstmt.setString(1, customerId);
			pstmt.setString(2, value);
			return pstmt.executeUpdate();
		} finally {
			DBConnection.closeConnection(pstmt, "CreditCardInfoBean");
		}
	}
}
