package com.bravoro.atminterface.replenishment;

import com.bravoro.airersbni.replenishment.BNIUtil;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.utilities.InfoLoader;
import com.bravoro.utilities.InterfaceUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Utility functions used by the ATM replenishment interface. The calls to the
 * EJB layer are those of the BNI replenishment interface, with the ATM codes.
 */
public class ATMUtil {
	/**
	 * Every member is static; this logger and the constructor below exist only for this class's
	 * own use.
	 */
	static Logger Log = Logger.getLogger(ATMUtil.class);

	/** The key the ATM messages are enciphered with */
	private static final String CIPHER_KEY = "CHANGE_ME_CIPHER_KEY";

	ATMUtil() {
	}

	public static String getURLEncodedString(String message) {
		return InterfaceUtil.getURLEncodedString(message);
	}

	public static String getURLDecodedString(String message) {
		return InterfaceUtil.getURLDecodedString(message);
	}

	/** Enciphers the message when InfoLoader.ENCRYPTION is "Y" */
	public static byte[] encrypt(String message) {
		// Only the enciphered branch trims the message. The plain branch keeps any surrounding
		// spaces and encodes with the platform default charset, so both ends must share that
		// charset.
		return InfoLoader.ENCRYPTION.equalsIgnoreCase("Y") ? MCipherPad.encipherText(CIPHER_KEY, message.trim()) : message.getBytes();
	}

	/** Deciphers the message when InfoLoader.ENCRYPTION is "Y" */
	public static String decrypt(byte[] message) {
		// The plain branch decodes with the platform default charset, mirroring encrypt; a null
		// message throws.
		return InfoLoader.ENCRYPTION.equalsIgnoreCase("Y") ? MCipherPad.decipherText(CIPHER_KEY, message) : new String(message);
	}

	/** Returns COMPANYDESC, PORTNBR and BANKID of the connection */
	public static Hashtable getTransactionConnectionDetails(String connectionId) {
		return BNIUtil.getTransactionConnectionDetails(connectionId);
	}

	/** Returns [status, name] of the subscriber */
	public static String[] validateSubscriber(String phoneNumber) {
		return BNIUtil.validateSubscriber(phoneNumber);
	}

	/**
	 * Validates the denomination, answering with the ATM codes:
	 * 000 valid, 011 incorrect value, 999 system not available
	 */
	public static String validateDenomination(String denomValue) {
		// Only the BNI codes 005 and 099 are translated. Any other code, 000 among them, passes
		// through unchanged, so the two code sets must agree on those.
		String errorCode = BNIUtil.validateDenomination(denomValue);
		if(errorCode.equals("005")) return ATMReturnMessage.INCORRECT_VALUE;
		if(errorCode.equals("099")) return ATMReturnMessage.GENERAL_ERROR_SYSTEM_NOT_AVAILABLE;
		return errorCode;
	}

	/**
	 * Checks that the subscriber's replenishments of today, of this week and of this month,
	 * with the denomination added, stay within the limits of InfoLoader.htAmounts (DAY, WEEK, MON).
	 */
	public static boolean checkSpendingLimits(String phoneNumber, String denomValue) {
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			// Midnight today, in the default time zone, is the start of the day total.
			Calendar day = Calendar.getInstance();
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			Calendar week = (Calendar)day.clone();
			// Setting the weekday can land after today, for example a Sunday-first week seen from
			// a Saturday it may resolve forward. The next line steps back seven days so the week
			// start is never after today.
			week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
			if(week.after(day)) week.add(Calendar.DATE, -7);
			Calendar month = (Calendar)day.clone();
			month.set(Calendar.DAY_OF_MONTH, 1);
			// The earlier of week start and month start bounds the scan. On the 2nd of a month
			// whose week began three days earlier, the week start is the earlier one; later in the
			// month the 1st is.
			Calendar from = week.before(month) ? week : month;

			conn = DBConnection.getConnection();
			// One pass gives all three totals: each SUM counts only the rows at or after its own
			// bound, and the WHERE clause keeps rows from the earliest bound on. Only rows with
			// status 1 count.
			pStmt = conn.prepareStatement(
				" SELECT SUM(CASE WHEN C_TRANSACTION_DATETIME >= ? THEN C_PAYMENT_AMOUNT ELSE 0 END),\t" +
				"\t\tSUM(CASE WHEN C_TRANSACTION_DATETIME >= ? THEN C_PAYMENT_AMOUNT ELSE 0 END),\t" +
				"\t\tSUM(CASE WHEN C_TRANSACTION_DATETIME >= ? THEN C_PAYMENT_AMOUNT ELSE 0 END)\t" +
				" FROM \tT_SETTLEMENT_TRANSACTION \t" +
				" WHERE \tC_CUSTOMER_ID = ? AND C_TRANSACTION_STATUS_ID = 1 AND C_TRANSACTION_DATETIME >= ?\t");
			pStmt.setTimestamp(1, new Timestamp(day.getTimeInMillis()));
			pStmt.setTimestamp(2, new Timestamp(week.getTimeInMillis()));
			pStmt.setTimestamp(3, new Timestamp(month.getTimeInMillis()));
			pStmt.setString(4, phoneNumber);
			pStmt.setTimestamp(5, new Timestamp(from.getTimeInMillis()));
			rs = pStmt.executeQuery();
			// An aggregate without GROUP BY always returns one row. A subscriber with no rows gets
			// SQL NULL sums, which getDouble reads as 0.
			rs.next();
			// The limits are inclusive. With a DAY limit of 100, a day total of 90 and a
			// denomination of 10, the sum is exactly 100 and passes; 11 would fail.
			double amount = Double.parseDouble(denomValue);
			return rs.getDouble(1) + amount <= Double.parseDouble((String)InfoLoader.htAmounts.get("DAY"))
				&& rs.getDouble(2) + amount <= Double.parseDouble((String)InfoLoader.htAmounts.get("WEEK"))
				&& rs.getDouble(3) + amount <= Double.parseDouble((String)InfoLoader.htAmounts.get("MON"));
		}
		catch(Exception exp) {
			// A non-numeric denomination, a missing limit key or any database error ends here and
			// refuses the replenishment (false below).
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "ATMInterface::ATMUtil.checkSpendingLimits(String, String)");
		}
		finally {
			// This runs before the method returns, on both the success and the failure path.
			DBConnection.closeConnection(rs, pStmt, conn, "ATMInterface");
		}
		return false;
	}

	/**
	 * Purchases a PIN, and tops the subscriber up with it when one is given (message 22),
	 * paid in cash at the ATM of the bank. Returns the result of External.setPaymentForPins.
	 */
	public static Hashtable purchasePin(String subscriberId, String distributorId, String denomValue, String atmTransId) {
		// The distributor id is passed twice; the remaining arguments are fixed for every ATM
		// purchase.
		return BNIUtil.purchasePin(subscriberId, distributorId, denomValue, atmTransId, distributorId, "", false, "", "");
	}

	/**
	 * Reverses the PIN transaction the bank's transaction number identifies,
	 * answering with the ATM return codes
	 */
	public static String cancelPinTransaction(String finInstRefNbr, String phoneNbr, String bankId, String networkId, String carrierTransId, String amount) {
		try {
			// A result other than the five strings below, a null result or any exception all
			// answer GENERAL_ERROR_SYSTEM_NOT_AVAILABLE.
			String result = BNIUtil.getExternalObj().cancelPinTransaction(finInstRefNbr, phoneNbr, bankId, networkId, carrierTransId, amount);
			if(result.equals("SUCCESS")) return ATMReturnMessage.SUCCESS;
			if(result.equals("INCORRECT_VALUE")) return ATMReturnMessage.INCORRECT_VALUE;
			if(result.equals("TRANSACTION_DOES_NOT_EXIST_FOR_REVERSAL")) return ATMReturnMessage.TRANS_NOT_EXIST_FOR_REVERSING;
			if(result.equals("TRANSACTION_ALREADY_REVERSED")) return ATMReturnMessage.TRANS_PREVIOUSLY_REVESED;
			if(result.equals("PIN_ALREADY_CONSUMED")) return ATMReturnMessage.MNTS_ALREADY_CONSUMED_CANNOT_BE_REVERSED;
		}
		catch(Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "ATMInterface::ATMUtil.cancelPinTransaction(String, String, String, String, String, String)");
		}
		return ATMReturnMessage.GENERAL_ERROR_SYSTEM_NOT_AVAILABLE;
	}

	/**
	 * Cancels the PIN purchase of the AirERS transaction whose answer could not reach the ATM;
	 * prepaidCallFlag also reverses the top-up on the prepaid system.
	 */
	public static void cancelInterfacePinTransaction(String transId, String atmTransId, boolean prepaidCallFlag) {
		try {
			// A failure is only logged; the caller is not told whether the cancellation took
			// effect.
			BNIUtil.getExternalObj().cancelInterfacePinTransaction(transId, atmTransId, "ATM", prepaidCallFlag);
		}
		catch(Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "ATMInterface::ATMUtil.cancelInterfacePinTransaction(String, String, boolean)");
		}
	}

	/**
	 * A reversal whose answer could not reach the ATM: nothing in AirERS undoes a reversal,
	 * so it is logged for the operators.
	 */
	public static void cancelReversalTransaction(String atmTransId) {
		Log.error("ATMInterface::ATMUtil.cancelReversalTransaction(String): the answer to the reversal of ATM transaction " + atmTransId + " was not delivered; the reversal stands");
	}
}
