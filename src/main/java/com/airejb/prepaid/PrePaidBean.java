package com.airejb.prepaid;

import com.airejb.creditcardinfo.CreditCardInfo;
import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.CreditCardInfoSer;
import com.bravoro.objects.ExtSer;
import com.bravoro.objects.PrePaidSer;
import com.bravoro.service.HomeLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the prepaid subscribers: the PIN denominations, the
 * auto-replenishment profile (T_PREPAID_SUB_PROFILE, T_PREPAID_AUTOTOPUP_DAY) with the
 * payment mean it pays with (kept by the CreditCardInfo bean), and the check of a credit
 * card number
 */
public class PrePaidBean implements PrePaid {

	static Logger Log = Logger.getLogger(PrePaidBean.class);

	/** AirERS payment types an auto-replenishment pays with */
	public static final String CREDIT_CARD = String.valueOf(SystemVariables.CREDIT_CARD);
	public static final String DEBIT_CARD = String.valueOf(SystemVariables.DEBIT_CARD);
	public static final String DIRECT_DEBIT = String.valueOf(SystemVariables.DIRECT_DEBIT);

	/** replenishment type on given days of the month (the other, 'R', below a threshold) */
	public static final String ONE_OFF = "O";

	public PrePaidBean() {
	}

	/**
	 * gets the active PIN denominations
	 * @param imageFlag - "Y" only those with an image, "N" only those without, null all
	 * @return ArrayList - ExtSer with DENOMINATION_ID and DENOMINATION_VALUE, by value
	 */
	public ArrayList getAllPinDenominationsWithImageFlag(String imageFlag) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer(0);
		ArrayList denominations = new ArrayList();
		try {
			// A null denomination value is read as 0.
			sql.append(" SELECT C_PIN_DENOMINATION_ID, NVL(C_DENOMINATION_VALUE,0) FROM T_PIN_DENOMINATION\t");
			sql.append(" WHERE C_DENOMINATION_STATUS = '1'\t");
			if (imageFlag != null) {
				// Any non-null flag other than "Y" (any case) selects the denominations without an
				// image.
				sql.append("Y".equalsIgnoreCase(imageFlag) ? " AND C_IMAGE IS NOT NULL\t" : " AND C_IMAGE IS NULL\t");
			}
			sql.append(" ORDER BY C_DENOMINATION_VALUE\t");
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ExtSer denomination = new ExtSer();
				denomination.DENOMINATION_ID = rs.getString(1);
				denomination.DENOMINATION_VALUE = rs.getString(2);
				denominations.add(denomination);
			}
		} catch (Exception e) {
			Log.error("Exception in PrePaidBean::getAllPinDenominationsWithImageFlag(String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "PrePaidBean");
		}
		return denominations;
	}

	/**
	 * sets the auto-replenishment of a subscriber: the payment mean (a stored one, which
	 * becomes the current one, or a new one, stored as current), the profile and, for a
	 * replenishment on a day of the month, that day with its amount
	 * @param prePaidSer - the request (IVR1112: TOP_UP_MAX_LIMIT is a denomination id,
	 * TOTAL_AMOUNT its value, EXP_DATE MMYY or MM/YY)
	 * @return "SUCCESS", "INVALID_PAYMENT_ID", "PAYMENT_DETAILS_NOT_FOUND",
	 * "PAYMENT_DETAILS_ALREADY_EXISTS" or "SET_AUTO_REPLENISHMENT_FAILED"
	 */
	public String setAutoReplenishmentRequest(PrePaidSer prePaidSer) {
		Connection con = null;
		// If the save or the read-back fails, this result is returned with no profile written,
		// while the payment mean may already be stored by the CreditCardInfo bean.
		String result = "SET_AUTO_REPLENISHMENT_FAILED";
		String paymentId = prePaidSer.PAYMENT_ID;
		String subId = prePaidSer.CUSTOMER_ID;
		String number = Utilities.getValidData(prePaidSer.CARD_OR_ACCT_NO, "string").trim();
		boolean isStored = "Y".equalsIgnoreCase(prePaidSer.STORED_PAYMENT_FLAG);
		try {
			if (!CREDIT_CARD.equals(paymentId) && !DEBIT_CARD.equals(paymentId) && !DIRECT_DEBIT.equals(paymentId)) {
				return "INVALID_PAYMENT_ID";
			}
			CreditCardInfo cards = HomeLoader.invoker().creditCardInfoHome.create();
			CreditCardInfoSer card = findPaymentMean(cards, paymentId, subId, number);
			// A stored payment mean must already exist, and a new one must not.
			if (isStored && card == null) {
				return "PAYMENT_DETAILS_NOT_FOUND";
			}
			if (!isStored && card != null) {
				return "PAYMENT_DETAILS_ALREADY_EXISTS";
			}
			card = isStored ? card : getNewPaymentMean(prePaidSer, number);
			// The mean used here always becomes the current one, stored or new.
			card.CURRENT_ACCOUNT_FLAG = "Y";
			// Direct debit saves through setDirectDebit whether stored or new.
			boolean isSaved = CREDIT_CARD.equals(paymentId) ? (isStored ? cards.resetCreditCardDetails(card) : cards.creatingCreditCardInfo(card))
					: (DEBIT_CARD.equals(paymentId) ? (isStored ? cards.resetDebitCardDetails(card) : cards.setDeditCardInfo(card)) : cards.setDirectDebit(card));
			// Read back after saving because the profile needs CREDIT_CARD_INFO_ID or
			// DEBIT_CARD_INFO_ID, which a mean built by getNewPaymentMean does not carry.
			card = findPaymentMean(cards, paymentId, subId, number);
			if (isSaved && card != null) {
				con = DBConnection.getConnection();
				// The profile and the day row commit together; the catch rolls both back. The
				// payment mean written above is outside this transaction.
				con.setAutoCommit(false);
				save(con, " UPDATE T_PREPAID_SUB_PROFILE SET C_LOGIN_TYPE_ID = ?, C_REPLENISHMENT_TYPE = ?, C_TOP_UP_MAX_LIMIT = ?,\t"
						+ " C_PAYMENT_TYPE_ID = ?, C_CREDIT_CARD_INFO_ID = ?, C_DEBIT_CARD_INFO_ID = ?, C_NEAR_ZERO_THRESHOLD = ?,\t"
						+ " C_AUTO_TOP_UP_MAX_FREQUENCY = ?, C_AUTO_TOP_UP_FLAG = 'Y', C_LAST_UPDATED_DATE = SYSDATE WHERE C_CUSTOMER_ID = ?\t",
						" INSERT INTO T_PREPAID_SUB_PROFILE (C_LOGIN_TYPE_ID, C_REPLENISHMENT_TYPE, C_TOP_UP_MAX_LIMIT, C_PAYMENT_TYPE_ID,\t"
						+ " C_CREDIT_CARD_INFO_ID, C_DEBIT_CARD_INFO_ID, C_NEAR_ZERO_THRESHOLD, C_AUTO_TOP_UP_MAX_FREQUENCY, C_CUSTOMER_ID,\t"
						+ " C_AUTO_TOP_UP_FLAG, C_LAST_UPDATED_DATE, C_AUTO_TOP_UP_FREQUENCY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 'Y', SYSDATE, 0)\t",
						new String[] {prePaidSer.CUSTOMER_TYPE, prePaidSer.REPLENISHMENT_TYPE, prePaidSer.TOP_UP_MAX_LIMIT, paymentId,
							CREDIT_CARD.equals(paymentId) ? card.CREDIT_CARD_INFO_ID : null, DEBIT_CARD.equals(paymentId) ? card.DEBIT_CARD_INFO_ID : null,
							prePaidSer.NEAR_ZERO_THRESHOLD, prePaidSer.AUTO_TOP_UP_MAX_FREQ, subId});
				// The day row is written only for 'O' (any case); a threshold replenishment sets
				// just the profile.
				if (ONE_OFF.equalsIgnoreCase(prePaidSer.REPLENISHMENT_TYPE)) {
					save(con, " UPDATE T_PREPAID_AUTOTOPUP_DAY SET C_AUTO_TOPUP_DENOMVALUE = ?, C_STATUS = 'Y'\t"
							+ " WHERE C_CUSTOMER_ID = ? AND C_AUTO_TOPUP_START_DAY = ?\t",
							" INSERT INTO T_PREPAID_AUTOTOPUP_DAY (C_AUTO_TOPUP_DENOMVALUE, C_CUSTOMER_ID, C_AUTO_TOPUP_START_DAY, C_STATUS)\t"
							+ " VALUES (?, ?, ?, 'Y')\t",
							new String[] {Utilities.removeCommas(prePaidSer.TOTAL_AMOUNT), subId, getDay(prePaidSer.AUTO_TOPUP_START_DAY)});
				}
				con.commit();
				result = "SUCCESS";
			}
		} catch (Exception e) {
			Log.error("Exception in PrePaidBean::setAutoReplenishmentRequest(PrePaidSer)=>" + Utilities.getStackTraceAsString(e));
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception re) {
				Log.error("Exception in PrePaidBean::setAutoReplenishmentRequest(PrePaidSer) rollback=>" + Utilities.getStackTraceAsString(re));
			}
		} finally {
			DBConnection.closeDBConnection(con, "PrePaidBean");
		}
		return result;
	}

	/**
	 * gets the auto-replenishment of a subscriber
	 * @return null when the subscriber has none set, else "AUTO_TOPU_UP_PROFILE" (sic) the
	 * profile (PAYMENT_ID, CARD_OR_ACCT_NO of the current payment mean of that type,
	 * REPLENISHMENT_TYPE, NEAR_ZERO_THRESHOLD, TOP_UP_MAX_LIMIT a denomination id,
	 * AUTO_TOP_UP_FREQ) and "AUTO_TOP_UP_DAYS" an ArrayList of the days set
	 * (AUTO_TOPUP_START_DAY, TOP_UP_MAX_LIMIT the amount)
	 */
	public Hashtable getAutoReplenishment(String subId) {
		Hashtable autoReplHt = null;
		try {
			ArrayList profiles = getPrePaidSers(" SELECT C_PAYMENT_TYPE_ID, C_REPLENISHMENT_TYPE, C_NEAR_ZERO_THRESHOLD, C_TOP_UP_MAX_LIMIT,\t"
					+ " C_AUTO_TOP_UP_MAX_FREQUENCY FROM T_PREPAID_SUB_PROFILE WHERE C_CUSTOMER_ID = ? AND UPPER(C_AUTO_TOP_UP_FLAG) = 'Y'\t",
					subId, new String[] {"PAYMENT_ID", "REPLENISHMENT_TYPE", "NEAR_ZERO_THRESHOLD", "TOP_UP_MAX_LIMIT", "AUTO_TOP_UP_FREQ"});
			// Only the first matching profile row is used.
			if (profiles.size() > 0) {
				PrePaidSer profile = (PrePaidSer) profiles.get(0);
				profile.CUSTOMER_ID = subId;
				// The selected max frequency arrives in AUTO_TOP_UP_FREQ and is copied so both
				// fields hold it.
				profile.AUTO_TOP_UP_MAX_FREQ = profile.AUTO_TOP_UP_FREQ;
				// A null number selects the current payment mean of the profile's type.
				CreditCardInfoSer card = findPaymentMean(HomeLoader.invoker().creditCardInfoHome.create(), profile.PAYMENT_ID, subId, null);
				if (card != null) {
					profile.CARD_OR_ACCT_NO = CREDIT_CARD.equals(profile.PAYMENT_ID) ? card.CREDIT_CARD_NUMB
							: (DEBIT_CARD.equals(profile.PAYMENT_ID) ? card.DEBIT_CARD_NUMB : card.BANK_ACCOUNT_NUMB);
				}
				autoReplHt = new Hashtable();
				autoReplHt.put("AUTO_TOPU_UP_PROFILE", profile);
				autoReplHt.put("AUTO_TOP_UP_DAYS", getPrePaidSers(" SELECT C_AUTO_TOPUP_START_DAY, C_AUTO_TOPUP_DENOMVALUE FROM T_PREPAID_AUTOTOPUP_DAY\t"
						+ " WHERE C_CUSTOMER_ID = ? AND UPPER(C_STATUS) = 'Y' ORDER BY C_AUTO_TOPUP_START_DAY\t",
						subId, new String[] {"AUTO_TOPUP_START_DAY", "TOP_UP_MAX_LIMIT"}));
			}
		} catch (Exception e) {
			Log.error("Exception in PrePaidBean::getAutoReplenishment(String)=>" + Utilities.getStackTraceAsString(e));
		}
		return autoReplHt;
	}

	/**
	 * checks a credit card number: the length and prefix of the brand of the card type
	 * (1 American Express 34/37, 3 Diners 30/36/38, 4 Master Card 51-55, 5 Visa 4; any
	 * other type 12 to 19 digits) and the Luhn check digit
	 * @return true if the number is valid
	 */
	public boolean isValidCreditCardNumber(String ccNo, String cardTypeId) {
		String pattern = "\\d{12,19}";
		if (String.valueOf(SystemVariables.AMERICAN_EXPRESS).equals(cardTypeId)) {
			pattern = "3[47]\\d{13}";
		} else if (String.valueOf(SystemVariables.DINERS_INTERNATIONAL).equals(cardTypeId)) {
			pattern = "3[068]\\d{12}";
		} else if (String.valueOf(SystemVariables.MASTER_CARD).equals(cardTypeId)) {
			pattern = "5[1-5]\\d{14}";
		} else if (String.valueOf(SystemVariables.VISA).equals(cardTypeId)) {
			pattern = "4\\d{12}(\\d{3})?";
		}
		// Null is invalid, and spaces around the number are ignored. By pattern, American Express
		// has 15 digits, Diners 14, Master Card 16, Visa 13 or 16, any other type 12 to 19.
		if (ccNo == null || !ccNo.trim().matches(pattern)) {
			return false;
		}
		String digits = ccNo.trim();
		int sum = 0;
		// Luhn: index%2+1 gives 1 for the rightmost digit and 2 for the next, and so on. A doubled
		// digit over 9 loses 9, e.g. 8*2=16 counts 7. For "79927398713" the sum is 70, so it is
		// valid.
		for (int index = 0; index < digits.length(); index++) {
			//every second digit from the right is doubled
			int digit = (digits.charAt(digits.length() - 1 - index) - '0') * (index % 2 + 1);
			sum += digit > 9 ? digit - 9 : digit;
		}
		return sum % 10 == 0;
	}

	/**
	 * unsets an auto-replenishment of the customer: a day of the month ('O'), or the
	 * replenishment below the threshold ('R')
	 * @return true if unset
	 */
	public boolean unsetAutoReplenishmentDetails(String customerId, String day, String replType) {
		Connection con = null;
		boolean isUnset = false;
		try {
			con = DBConnection.getConnection();
			if (ONE_OFF.equalsIgnoreCase(replType)) {
				// Day rows are only marked 'N', never deleted, so setting that day again updates
				// the same row back to 'Y'.
				isUnset = save(con, " UPDATE T_PREPAID_AUTOTOPUP_DAY SET C_STATUS = 'N' WHERE C_CUSTOMER_ID = ? AND C_AUTO_TOPUP_START_DAY = ?\t",
						null, new String[] {customerId, getDay(day)});
			} else {
				// Only the profile flag is cleared. The day rows keep their status, but
				// getAutoReplenishment returns null once the flag is not 'Y'.
				isUnset = save(con, " UPDATE T_PREPAID_SUB_PROFILE SET C_AUTO_TOP_UP_FLAG = 'N', C_LAST_UPDATED_DATE = SYSDATE WHERE C_CUSTOMER_ID = ?\t",
						null, new String[] {customerId});
			}
		} catch (Exception e) {
			Log.error("Exception in PrePaidBean::unsetAutoReplenishmentDetails(String, String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeDBConnection(con, "PrePaidBean");
		}
		return isUnset;
	}

	/**
	 * the payment mean of the payment type the customer holds: the one with the number or,
	 * with number null, the current one
	 * @return CreditCardInfoSer, or null
	 */
	private static CreditCardInfoSer findPaymentMean(CreditCardInfo cards, String paymentId, String subId, String number) {
		// Starts empty so that an unknown payment type finds nothing and returns null.
		List found = new ArrayList();
		if (CREDIT_CARD.equals(paymentId)) {
			// The single lookup is wrapped in a list so that one loop serves both cases. A null
			// result is skipped below.
			found = number != null ? Collections.singletonList(cards.viewCreditCardInfo(subId, number)) : cards.getDefaultCreditCard(subId);
		} else if (DEBIT_CARD.equals(paymentId)) {
			found = number != null ? Collections.singletonList(cards.viewDebitCardInfo(subId, number)) : cards.viewDebitCardInfo(subId);
		} else if (DIRECT_DEBIT.equals(paymentId)) {
			found = cards.getDirectDebitInfo(subId, number, number != null ? null : "Y");
		}
		for (int index = 0; index < found.size(); index++) {
			CreditCardInfoSer card = (CreditCardInfoSer) found.get(index);
			// With a number, the first non-null match is taken. Without one, only a mean flagged
			// current ("Y", any case) counts.
			if (card != null && (number != null || "Y".equalsIgnoreCase(card.CURRENT_ACCOUNT_FLAG))) {
				return card;
			}
		}
		return null;
	}

	/** the payment mean a request brings along, for the CreditCardInfo bean to store */
	private static CreditCardInfoSer getNewPaymentMean(PrePaidSer prePaidSer, String number) {
		String expDate = Utilities.getValidData(prePaidSer.EXP_DATE, "string").trim();
		CreditCardInfoSer card = new CreditCardInfoSer();
		card.CUSTOMER_ACCT_ID = prePaidSer.CUSTOMER_ID;
		// The number goes into all three fields so that whichever save method runs finds it in its
		// own field.
		card.CREDIT_CARD_NUMB = card.DEBIT_CARD_NUMB = card.BANK_ACCOUNT_NUMB = number;
		card.CREDIT_CARD_TYPE_CODE = card.DEBIT_CARD_TYPE_CODE = prePaidSer.CARD_TYPE;
		card.CREDIT_CARD_PIN_NUMB = card.DEBIT_CARD_PIN_NUMB = prePaidSer.SEC_CODE;
		card.VERIFICATION_CODE = prePaidSer.VERIFICATION_CODE;
		//the IVR gives MMYY, the cards are kept as MM/YY
		card.EXPIRE_DATE = expDate.length() == 4 ? expDate.substring(0, 2) + "/" + expDate.substring(2) : expDate;
		card.CARD_HOLDER_NAME = prePaidSer.FULL_NAME;
		card.ACCOUNT_TYPE = prePaidSer.ACCOUNT_TYPE;
		card.BANK_ROUTING_NUMB = prePaidSer.BANK_ROUTING_NUMB;
		card.ISSUED_BANKNAME = "";
		card.CREATED_BY = prePaidSer.CUSTOMER_ID;
		return card;
	}

	/** a day of the month as T_PREPAID_AUTOTOPUP_DAY keeps it (TO_CHAR(SYSDATE,'DD'): two digits) */
	private static String getDay(String day) {
		day = Utilities.getValidData(day, "string").trim();
		// "5" becomes "05"; "15" is kept.
		return day.length() == 1 ? "0" + day : day;
	}

	/**
	 * runs the update with the values and, when it changes no row and an insert is given,
	 * the insert with the same values
	 * @return true if a row is written
	 */
	private static boolean save(Connection con, String updateSql, String insertSql, String[] values) throws Exception {
		PreparedStatement pstmt = null;
		int rows = 0;
		String[] sqls = {updateSql, insertSql};
		try {
			// The update runs first. The insert runs only when the update changed no row and an
			// insert is given, so a null insertSql makes this update-only.
			for (int sql = 0; sql < sqls.length && rows == 0 && sqls[sql] != null; sql++) {
				// Closes the statement of the previous pass before the next is prepared. On the
				// first pass pstmt is still null.
				DBConnection.closeConnection(pstmt, "PrePaidBean");
				pstmt = con.prepareStatement(sqls[sql]);
				// Both statements get the same values in the same order, so their placeholders
				// must list the columns identically, with the customer id last in both.
				for (int index = 0; index < values.length; index++) {
					pstmt.setString(index + 1, values[index]);
				}
				rows = pstmt.executeUpdate();
			}
		} finally {
			DBConnection.closeConnection(pstmt, "PrePaidBean");
		}
		return rows > 0;
	}

	/**
	 * runs a query on the customer and sets the columns of each row, in order, into the
	 * fields of a PrePaidSer
	 * @return ArrayList - PrePaidSer of each row
	 */
	private static ArrayList getPrePaidSers(String sql, String customerId, String[] fields) throws Exception {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList prePaidSers = new ArrayList();
		try {
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, customerId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				PrePaidSer prePaidSer = new PrePaidSer();
				for (int index = 0; index < fields.length; index++) {
					// Columns are set by position into the public fields named, as strings, so
					// fields must match the SELECT column for column.
					PrePaidSer.class.getField(fields[index]).set(prePaidSer, Utilities.getValidData(rs.getObject(index + 1), "string"));
				}
				prePaidSers.add(prePaidSer);
			}
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "PrePaidBean");
		}
		return prePaidSers;
	}
}
