package com.airejb.external;

import com.airejb.partnership.Partnership;
import com.airejb.subscriber.Subscriber;
import com.bravoro.autotopup.Settle;
import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.CreditCardInfoSer;
import com.bravoro.objects.ExtSer;
import com.bravoro.objects.FraudManagementSer;
import com.bravoro.objects.PartnershipSer;
import com.bravoro.objects.SubscriberSer;
import com.bravoro.objects.TransDet;
import com.bravoro.paymenthandler.PaymentHandler;
import com.bravoro.psinterface.AirERSPrepaidInterface;
import com.bravoro.psinterface.BCGIMessageParser;
import com.bravoro.service.HomeLoader;
import com.bravoro.utilities.InfoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the external interfaces (IVR, ATM, BNI, ISO, auto top-up):
 * the sale of PINs and top-ups, the payment of accounts, the transfer between accounts,
 * their reversals and the fraud limits they are checked against
 */
public class ExternalBean implements External {

	static Logger Log = Logger.getLogger(ExternalBean.class);

	/** denomination id of a free amount: topped up directly, without a PIN */
	public static final String AMOUNT_DENOMINATION = "99";

	/** CHECK_STATUS of a payment the payment network approved */
	public static final String APPROVED = "00";

	/** status the sale ends with */
	public static final String DONE = "DONE";

	/** completion status of a PIN sold and not yet used (GetPinStatus: 1 used, 2 assigned) */
	public static final int PIN_ASSIGNED = 2;

	public ExternalBean() {
	}

	/**
	 * sells a PIN of the denomination, or tops up the amount directly (denomination 99):
	 * checks the subscriber and the fraud limits, takes the PIN from the stock, charges the
	 * payment, credits the subscriber's prepaid account and writes the settlement and
	 * PIN-association rows; a sale that fails after the charge is cancelled at the payment
	 * network and on the prepaid system
	 * @param transDet - the sale, as the interfaces fill it
	 * @return Hashtable - "D" the status ("DONE" when sold), "B" the details joined with '#'
	 * (subscriber or amount, PIN, total amount, charge amount, promotion amount, account balance,
	 * transaction id, activation date, expiry date or "0", PIN number; "0" where there is none),
	 * "TAX" the taxes of setTransactionTaxes and, on the ATM channel, "ATMBELL"
	 */
	public Hashtable setPaymentForPins(TransDet transDet) {
		Hashtable resultHt = new Hashtable();
		Hashtable taxHt = new Hashtable();
		Hashtable payHt = new Hashtable();
		Hashtable prepaidHt = null;
		Connection con = null;
		String status = "";
		String subId = Utilities.getValidData(transDet.CUSTOMER_ID, "string").trim();
		String denomId = Utilities.getValidData(transDet.PIN_DENOMINATION_ID, "string").trim();
		String paymentAmt = Utilities.removeCommas(Utilities.getValidData(transDet.PAYMENT_AMOUNT, "string").trim());
		String expiryDate = transDet.EXPIRY_DATE;
		String[] trans = null;
		//PIN_NUMBER#PIN#PIN_ID of the PIN taken from the stock
		String[] pin = {"", "0", ""};
		float creditAmt = 0;
		int rechDays = 0;
		try {
			status = checkSale(transDet, subId, denomId, paymentAmt);
			if (status.length() == 0 && !AMOUNT_DENOMINATION.equals(denomId)) {
				// InfoLoader.getPin answers "PIN_NUMBER#PIN#PIN_ID". Fewer than three fields means
				// no PIN could be taken, and the sale stops before anything is charged.
				StringTokenizer st = new StringTokenizer(InfoLoader.getPin(denomId), "#");
				if (st.countTokens() < 3) {
					status = "NO_AVAILABLE_PINS";
				} else {
					pin = new String[] {st.nextToken(), st.nextToken(), st.nextToken()};
				}
			}
			if (status.length() == 0) {
				con = DBConnection.getConnection();
				// With auto-commit off, the settlement row, the PIN association and the stock
				// delete are committed together below, or rolled back in undo.
				con.setAutoCommit(false);
				// The days are needed before newTransaction, which derives the expiry date from
				// them.
				rechDays = getRechargeDays(denomId, Utilities.getDoubleValueFromString(paymentAmt));
				trans = newTransaction(con, rechDays);
				// The taxes use the sale's connection, so anything they write is committed or
				// rolled back with the sale.
				taxHt = setTransactionTaxes(trans[0], paymentAmt, con);
				transDet.TRANSACTION_NO = trans[0];
				transDet.TRANSACTION_DATETIME = trans[1];
				transDet.TAX_AMOUNT = (String) taxHt.get(SystemVariables.TOTAL_TAX);
				transDet.CUSTOMER_ACCOUNT_NO = transDet.CARD_NUMB;
				transDet.PIN_NUMBER = transDet.DBPIN;
				transDet.PARTNER_ID = transDet.LOGIN_ID;
				// The charge comes after the transaction id is known, because the payment goes out
				// with TRANSACTION_NO. Any failure from here on is cancelled at the network by
				// undo.
				payHt = authorize(transDet);
				status = getPaymentStatus(payHt);
			}
			// A PIN sold without a subscriber is not credited here. activatePin credits it later.
			if (status.length() == 0 && subId.length() > 0) {
				//the prepaid account is credited with the amount without the taxes
				creditAmt = (float) (Utilities.getDoubleValueFromString(paymentAmt) - Utilities.getDoubleValueFromString(Utilities.removeCommas(transDet.TAX_AMOUNT)));
				prepaidHt = getPrepaidResult(new AirERSPrepaidInterface().applyDebitCardBalance(subId, pin[0], creditAmt, 0, rechDays, SystemVariables.PSINT_OPERATORID));
				// Null means the request could not be sent or RETURN_CODE was not "0". prepaidHt
				// stays null, so undo takes nothing back from the account.
				if (prepaidHt == null) {
					status = "No response from prepaid server";
				}
			}
			if (status.length() == 0) {
				String balance = prepaidHt == null ? "0" : Utilities.getValidData(prepaidHt.get("ACCOUNT_BALANCE"), "double");
				String prepaidExpiry = prepaidHt == null ? "" : Utilities.getValidData(prepaidHt.get("EXPIRATION_DATE"), "string");
				// The prepaid system's expiration date wins, then the date rechDays after the
				// transaction, then "0".
				String expiry = prepaidExpiry.length() > 0 ? prepaidExpiry : (trans[2].length() > 0 ? trans[2] : "0");
				ExtSer extSer = getSaleExtSer(transDet, subId, paymentAmt, expiryDate);
				// Both writes share the uncommitted connection. If either returns false, status
				// stays "" and the finally block treats the sale as failed.
				if (postTransaction(con, extSer, trans, taxHt, payHt, balance)
						&& associatePin(con, pin, transDet, subId, subId.length() > 0 ? creditAmt : (float) Utilities.getDoubleValueFromString(paymentAmt), trans, expiry)) {
					con.commit();
					status = DONE;
					// The total and charge amounts are both the amount paid, and the promotion
					// amount is always 0.
					resultHt.put("B", (subId.length() > 0 ? subId : paymentAmt) + "#" + pin[1] + "#" + paymentAmt + "#" + paymentAmt
							+ "#0#" + balance + "#" + trans[0] + "#" + trans[1] + "#" + expiry + "#" + (pin[0].length() > 0 ? pin[0] : "0"));
					resultHt.put("TAX", taxHt);
					if (SystemVariables.REPLENISHMENT_ATM.equals(transDet.REPLENISHMENT_CHANNEL_ID)) {
						resultHt.put("ATMBELL", SystemVariables.ATM_BELL);
					}
				}
			}
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::setPaymentForPins(TransDet)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			// Any ending but DONE, including an exception, is undone and recorded as a reject. A
			// status still "" becomes "AIR_ERS_ERROR".
			if (!DONE.equals(status)) {
				status = status.length() > 0 ? status : "AIR_ERS_ERROR";
				// The credit is taken back only when the prepaid system confirmed it. pin[2] is ""
				// for a direct top-up, so no PIN is freed.
				undo(con, transDet, payHt, String.valueOf(SystemVariables.RESIDENTIAL_SUBSCRIBER), subId, prepaidHt == null ? 0 : creditAmt, pin[2]);
				insertRejectreason(subId, transDet.LOGIN_ID, transDet.PAYMENT_CARD_TYPE, transDet.CARD_NUMB, transDet.PAYMENT_TYPE_ID,
						trans == null ? "" : trans[0], denomId, transDet.CUSTOMER_TYPE, transDet.REPLENISHMENT_CHANNEL_ID, "E-100", paymentAmt, status);
			}
			DBConnection.closeDBConnection(con, "ExternalBean");
		}
		resultHt.put("D", status);
		return resultHt;
	}

	/**
	 * checks that the sale may go on: a subscriber given must be valid, an amount needs a
	 * subscriber to be topped up, and the subscriber must stay within the fraud limits
	 * unless the channel overrides them
	 * @return "" when the sale may go on, else the status that refuses it
	 */
	private String checkSale(TransDet transDet, String subId, String denomId, String paymentAmt) throws Exception {
		String status = "";
		if (subId.length() > 0) {
			SubscriberSer subscriberSer = new SubscriberSer();
			subscriberSer.SUB_ID = subId;
			subscriberSer.SUB_TYPE = transDet.CUSTOMER_TYPE;
			// validateSubscriber answers "SUCCESS" in [0] for a valid subscriber; anything else
			// there is the refusal status.
			status = getSubscriber().validateSubscriber(subscriberSer, transDet.REPLENISHMENT_CHANNEL_ID)[0];
			status = "SUCCESS".equals(status) ? "" : status;
		} else if (AMOUNT_DENOMINATION.equals(denomId)) {
			// A free amount has no PIN to hand out, so it can only go to a subscriber.
			status = "NOT_A_VALID_SUBSCRIBER";
		}
		// OVERRIDE_FRAUD "on" (any case) skips the limits. With no subscriber, fraudCheck passes
		// anyway.
		if (status.length() == 0 && !"on".equalsIgnoreCase(transDet.OVERRIDE_FRAUD)) {
			FraudManagementSer fraudSer = new FraudManagementSer();
			fraudSer.CUSTOMER_ID = subId;
			fraudSer.TOTAL_AMOUNT = paymentAmt;
			status = Utilities.getValidData(fraudCheck(fraudSer), "string");
		}
		return status;
	}

	/**
	 * the settlement row of a sale, with the fields of the sale
	 * (postTransaction adds those of the transaction and of its payment)
	 */
	private static ExtSer getSaleExtSer(TransDet transDet, String subId, String paymentAmt, String expiryDate) {
		ExtSer extSer = new ExtSer();
		extSer.PAYMENT_TYPE_ID = transDet.PAYMENT_TYPE_ID;
		extSer.ACCOUNT_INFO_ID = transDet.PAYMENT_ID;
		extSer.CUSTOMER_ID = subId;
		extSer.LOGIN_TYPE_ID = transDet.CUSTOMER_TYPE;
		extSer.PAYMENT_AMOUNT = paymentAmt;
		extSer.CUSTOMER_ACCOUNT_NO = transDet.CARD_NUMB;
		extSer.CHECK_NUMBER = transDet.CHECK_NUMBER;
		extSer.BANK_NAME = transDet.BANK_NAME;
		extSer.TRANSACTION_STATUS_ID = SystemVariables.PROCESSED_TRANS;
		extSer.PAYMENT_NETWORK_ID = "1001";
		extSer.ACCEPT_FLAG = "Y";
		extSer.CONCERN_FLAG = "Y";
		extSer.EXP_DATE = expiryDate;
		extSer.CARD_TYPE_ID = transDet.CARD_TYPE_ID;
		extSer.REPLENISHMENT_CHANNEL_ID = transDet.REPLENISHMENT_CHANNEL_ID;
		extSer.PARTNER_ID = transDet.LOGIN_ID;
		extSer.SALESPERSON_ID = transDet.SALESPERSON_ID;
		//the reference the interface gives (the bank's transaction number) is what its reversal looks for
		extSer.FIN_INST_REF_NO = transDet.POS_DEVICE;
		extSer.ATM_BELL = SystemVariables.ATM_BELL;
		extSer.ATM_NETWORK_ID = transDet.ATM_NETWORK_ID;
		extSer.ATM_TERMINAL_ID = transDet.ATM_TERMINAL_ID;
		return extSer;
	}

	/**
	 * writes the settlement row of the transaction through Settle.postTransactions, on the
	 * caller's connection (not committed), with the references the payment network answered
	 * a card payment (NUMREF, the jPOS trace number), which Settle does not write and the reversal sends back
	 * @param trans - transaction id and time (newTransaction)
	 * @param payHt - result of the payment (authorize)
	 * @param balance - prepaid account balance after the transaction
	 * @return true if the row is written
	 */
	private static boolean postTransaction(Connection con, ExtSer extSer, String[] trans, Hashtable taxHt, Hashtable payHt, String balance) throws Exception {
		extSer.TRANSACTION_ID = trans[0];
		extSer.TRANSACTION_DATETIME = trans[1];
		extSer.TAX_IVA = (String) taxHt.get("IVA");
		extSer.TAX_ICE = (String) taxHt.get("ICE");
		extSer.TERMINAL_ID = (String) payHt.get(SystemVariables.TERMINAL_ID);
		extSer.TRANSACTION_TYPE = SystemVariables.PURCHASED;
		extSer.ACCNT_BAL = balance;
		// The reference the interface gave is kept. Only when there is none does the approval code
		// take its place.
		if (extSer.FIN_INST_REF_NO == null || extSer.FIN_INST_REF_NO.trim().length() == 0) {
			extSer.FIN_INST_REF_NO = (String) payHt.get(SystemVariables.APPROVAL_CODE);
		}
		boolean isDone = Settle.postTransactions(con, new StringBuffer(0), extSer);
		// Non-card payments have no network references. For cards, an update matching no row makes
		// the sale fail.
		if (isDone && isPaidByCard(extSer.PAYMENT_TYPE_ID)) {
			PreparedStatement pstmt = null;
			try {
				pstmt = con.prepareStatement(" UPDATE T_SETTLEMENT_TRANSACTION SET C_FIN_NETWORK_REF_NO = ?, C_JPOS_TRANS = ?\t"
						+ " WHERE C_TRANSACTION_ID = ? AND C_TRANSACTION_DATETIME = TO_DATE(?,'dd/MM/yyyy hh:mi:ss am')\t");
				pstmt.setString(1, (String) payHt.get(SystemVariables.ATM_NUMREF));
				pstmt.setString(2, (String) payHt.get(SystemVariables.JPOS_TRANS_ID));
				pstmt.setString(3, trans[0]);
				pstmt.setString(4, trans[1]);
				isDone = pstmt.executeUpdate() > 0;
			} finally {
				DBConnection.closeConnection(pstmt, "ExternalBean");
			}
		}
		return isDone;
	}

	/**
	 * records the PIN sold (or, for a direct top-up, the amount) against the subscriber and
	 * the transaction, and takes the PIN out of the stock; on the caller's connection
	 * @param pin - PIN_NUMBER, PIN, PIN_ID; PIN_NUMBER "" for a direct top-up
	 * @param creditAmt - amount credited to the subscriber's account
	 * @param trans - transaction id and time (newTransaction)
	 * @param expiry - expiry date dd/MM/yyyy, or "0"
	 * @return true if recorded
	 */
	private static boolean associatePin(Connection con, String[] pin, TransDet transDet, String subId, float creditAmt, String[] trans, String expiry) {
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		boolean isDone = false;
		int index = 0;
		try {
			sql.append(" INSERT INTO T_PIN_ASSOCIATION (C_PIN_NUMBER, C_COMPLETION_STATUS, C_SUBSCRIBER_ID,\t");
			sql.append(" \tC_SUBSCRIBER_TRANS_ID, C_ACTIVATION_DATE, C_DENOMINATION_VALUE, C_SERIAL_NUMBER, C_PIN_EXPIRY_DATE, C_PIN)\t");
			sql.append(" VALUES (?, ?, ?, ?, TO_DATE(?,'dd/MM/yyyy hh:mi:ss am'), ?, ?, TO_DATE(?,'dd/MM/yyyy'), ?)\t");
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(++index, pin[0]);
			pstmt.setInt(++index, PIN_ASSIGNED);
			pstmt.setString(++index, subId);
			pstmt.setString(++index, trans[0]);
			pstmt.setString(++index, trans[1]);
			// For a PIN sold without a subscriber this is the full amount paid. activatePin
			// recomputes the credit from the settlement row.
			pstmt.setFloat(++index, creditAmt);
			//the sequence number the interface gave (Servipagos), else the PIN's own id
			pstmt.setString(++index, transDet.SEQ_NUM != null && transDet.SEQ_NUM.trim().length() > 0 ? transDet.SEQ_NUM : pin[2]);
			// "0" means no expiry date; an empty string reaches TO_DATE as null in Oracle.
			pstmt.setString(++index, "0".equals(expiry) ? "" : expiry);
			pstmt.setString(++index, pin[0].length() > 0 ? pin[1] : "");
			isDone = pstmt.executeUpdate() > 0;
			// The stock row goes only after the association is written, and only when a PIN was
			// taken. The delete count is not checked.
			if (isDone && pin[0].length() > 0) {
				// The insert statement is closed before the variable is reused; the finally block
				// closes the delete.
				DBConnection.closeConnection(pstmt, "ExternalBean");
				pstmt = con.prepareStatement(" DELETE FROM T_PIN_AVAILABLE WHERE C_PIN_ID = ?\t");
				pstmt.setString(1, pin[2]);
				pstmt.executeUpdate();
			}
		} catch (Exception e) {
			// false keeps the caller from committing.
			isDone = false;
			Log.error("Exception in ExternalBean::associatePin(Connection, String[], TransDet, String, float, String[], String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(pstmt, "ExternalBean");
		}
		return isDone;
	}

	/**
	 * starts a transaction: the next sq_pin_purchase_trans_id and the time of the transaction
	 * @param days - days of validity of what is sold
	 * @return String[] - transaction id, time 'dd/MM/yyyy hh:mi:ss am', and the date the
	 * given days later (dd/MM/yyyy), "" when no days are given
	 */
	private static String[] newTransaction(Connection con, int days) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String[] trans = new String[3];
		try {
			pstmt = con.prepareStatement(" SELECT sq_pin_purchase_trans_id.NEXTVAL, TO_CHAR(SYSDATE,'dd/MM/yyyy hh:mi:ss am') FROM DUAL ");
			rs = pstmt.executeQuery();
			// A SELECT from DUAL always returns one row.
			rs.next();
			trans[0] = rs.getString(1);
			trans[1] = rs.getString(2);
			// The first ten characters are the dd/MM/yyyy part of the time. With days 30 this is
			// the date 30 days on.
			trans[2] = days > 0 ? Utilities.getRequiredDate(null, "dd/MM/yyyy", trans[1].substring(0, 10), days) : "";
		} finally {
			DBConnection.closeConnection(pstmt, "ExternalBean");
			DBConnection.closeConnection(rs, "ExternalBean");
		}
		return trans;
	}

	/**
	 * days of validity of the denomination or, for an amount (denomination 99), of the range
	 * it falls in (InfoLoader amount replenishment expirations, "denomId#min#max#activationDate#days#expirationDate")
	 * @return the days, 0 when none are set
	 */
	public static int getRechargeDays(String denomId, double amount) {
		Vector expirations = InfoLoader.getAmtReplExpirations();
		for (int index = 0; expirations != null && index < expirations.size(); index++) {
			String[] fields = ((String) expirations.get(index)).split("#");
			// Five fields are needed to read the days. Any other denomination takes the first row
			// with its id; 99 also needs the amount within min..max, both ends included.
			if (fields.length > 4 && fields[0].equals(denomId) && (!AMOUNT_DENOMINATION.equals(denomId)
					|| (amount >= Utilities.getDoubleValueFromString(fields[1]) && amount <= Utilities.getDoubleValueFromString(fields[2])))) {
				// The days are read as a number and truncated: a row "99#10#50#x#30#y" with amount
				// 20 gives 30.
				return (int) Utilities.getDoubleValueFromString(fields[4]);
			}
		}
		return 0;
	}

	/**
	 * sends the payment of a credit card, debit card or direct debit to the payment network
	 * (PaymentHandler); any other payment (cash at the ATM or POS) is approved as it is
	 * @return Hashtable - CHECK_STATUS, APPROVAL_CODE, TERMINAL_ID, ATM_NUMREF, ATM_NUMAUT, JPOS_TRANS_ID
	 */
	private static Hashtable authorize(TransDet transDet) {
		if (isPaidByCard(transDet.PAYMENT_TYPE_ID)) {
			return PaymentHandler.sendPaymentTransaction(transDet);
		}
		// Non-card payments get no network references, so cancelPayment has nothing to cancel for
		// them.
		Hashtable payHt = new Hashtable();
		payHt.put(SystemVariables.CHECK_STATUS, APPROVED);
		payHt.put(SystemVariables.APPROVAL_CODE, "");
		payHt.put(SystemVariables.TERMINAL_ID, "");
		return payHt;
	}

	/**
	 * @return "" for an approved payment, "NoResponse" when the payment network did not
	 * answer, else "Finacial Rejection" (sic, as the callers look for it)
	 */
	private static String getPaymentStatus(Hashtable payHt) {
		String checkStatus = Utilities.getValidData(payHt.get(SystemVariables.CHECK_STATUS), "string");
		if (APPROVED.equals(checkStatus)) {
			return "";
		}
		// For example, CHECK_STATUS "05" gives "Finacial Rejection 05", and an empty CHECK_STATUS
		// gives "Finacial Rejection".
		return checkStatus.equalsIgnoreCase("NoResponse") ? "NoResponse" : ("Finacial Rejection " + checkStatus).trim();
	}

	/** cancels at the payment network a payment it approved (a card payment) */
	private static void cancelPayment(TransDet transDet, Hashtable payHt) {
		if (isPaidByCard(transDet.PAYMENT_TYPE_ID)) {
			transDet.JPOS_APPROVAL_CODE = (String) payHt.get(SystemVariables.APPROVAL_CODE);
			transDet.JPOS_TRANS_ID = (String) payHt.get(SystemVariables.JPOS_TRANS_ID);
			transDet.FINANCIAL_INST_REF_NO = (String) payHt.get(SystemVariables.ATM_NUMAUT);
			transDet.FIN_NETWORK_REF_NO = (String) payHt.get(SystemVariables.ATM_NUMREF);
			Hashtable cancelHt = PaymentHandler.sendPaymentCancellation(transDet);
			Log.info("ExternalBean: cancellation of the payment of transaction " + transDet.TRANSACTION_NO + " => " + cancelHt.get(SystemVariables.CHECK_STATUS));
		}
	}

	/** true for the payments the payment network authorizes: credit card, debit card, direct debit */
	private static boolean isPaidByCard(String paymentTypeId) {
		return String.valueOf(SystemVariables.CREDIT_CARD).equals(paymentTypeId)
				|| String.valueOf(SystemVariables.DEBIT_CARD).equals(paymentTypeId)
				|| String.valueOf(SystemVariables.DIRECT_DEBIT).equals(paymentTypeId);
	}

	/**
	 * the answer of the prepaid system to a request of AirERSPrepaidInterface
	 * @param reqId - id of the request, -1 when it could not be sent
	 * @return Hashtable - the answer when RETURN_CODE is "0", else null
	 */
	private static Hashtable getPrepaidResult(int reqId) {
		// -1 means the request was never sent, so no answer is parsed.
		Hashtable prepaidHt = reqId == -1 ? null : BCGIMessageParser.getParameters(reqId);
		// An answer with any RETURN_CODE but "0" counts as no answer.
		return prepaidHt != null && "0".equals(prepaidHt.get("RETURN_CODE")) ? prepaidHt : null;
	}

	/**
	 * undoes what a sale or payment did before it failed: its rows on the connection, the
	 * amount credited to the account (changeBalance), the payment the network approved, and
	 * the PIN taken from the stock (InfoLoader.getPin reserved it), which is freed for the next sale
	 * @param creditedAmt - the amount credited, 0 when none
	 * @param pinId - the id of the PIN taken from the stock, "" when none (frees none)
	 */
	private static void undo(Connection con, TransDet transDet, Hashtable payHt, String accType, String accNo, float creditedAmt, String pinId) {
		PreparedStatement pstmt = null;
		try {
			// con is null when the failure came before a connection was opened.
			if (con != null) {
				// The rollback drops the uncommitted rows. The PIN's reservation is then released
				// in a commit of its own.
				con.rollback();
				pstmt = con.prepareStatement(" UPDATE T_PIN_AVAILABLE SET C_RESERVED_FLAG = 'N' WHERE C_PIN_ID = ?\t");
				pstmt.setString(1, pinId);
				pstmt.executeUpdate();
				con.commit();
			}
			// The credit is taken back by subtracting (2) the same amount.
			if (creditedAmt > 0) {
				changeBalance(accType, accNo, creditedAmt, (short) 2);
			}
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::undo(Connection, TransDet, Hashtable, String, String, float, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(pstmt, "ExternalBean");
		}
		// This runs outside the try, so an approved payment is cancelled even when the database
		// steps threw.
		if (APPROVED.equals(payHt.get(SystemVariables.CHECK_STATUS))) {
			cancelPayment(transDet, payHt);
		}
	}

	private static Subscriber getSubscriber() throws Exception {
		return HomeLoader.invoker().subscriberHome.create();
	}

	private static Partnership getPartnership() throws Exception {
		return HomeLoader.invoker().partnershipHome.create();
	}

	/**
	 * Method Will Calculate the Taxes Mentioned in t_tax_m (Settle.setTransactionTaxes)
	 * @param transNo - transaction id
	 * @param paymentAmt - amount paid, taxes included
	 * @param con - the caller's connection, neither committed nor closed; null to use one of its own
	 * @return Hashtable - the tax amount under each tax name ("IVA", "ICE") and "TOTAL_TAX"
	 */
	public Hashtable setTransactionTaxes(String transNo, String paymentAmt, Connection con) {
		try {
			return Settle.setTransactionTaxes(transNo, paymentAmt, con);
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::setTransactionTaxes(String, String, Connection)=>" + Utilities.getStackTraceAsString(e));
		}
		return new Hashtable();
	}

	/**
	 * checks the payment against the fraud limits: the customer's processed payments of the
	 * last day, week and month, with this one, must stay within the amounts of
	 * T_VALIDATED_AMTS (InfoLoader.validatedHash, time laps "16" day, "1" week, "3" month),
	 * or InfoLoader's DAY/WEEK/MONTH_MAXAMOUNT where none is set
	 * @param fraudSer - CUSTOMER_ID and TOTAL_AMOUNT of the payment
	 * @return "" when the payment passes, else the rejection message
	 */
	public String fraudCheck(FraudManagementSer fraudSer) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String message = "";
		String[] timeLaps = {"16", "1", "3"};
		String[] defaultLimits = {InfoLoader.DAY_MAXAMOUNT, InfoLoader.WEEK_MAXAMOUNT, InfoLoader.MONTH_MAXAMOUNT};
		String[] periods = {"daily", "weekly", "monthly"};
		int[] days = {1, 7, 30};
		try {
			String customerId = Utilities.getValidData(fraudSer.CUSTOMER_ID, "string").trim();
			double amount = Utilities.getDoubleValueFromString(Utilities.removeCommas(fraudSer.TOTAL_AMOUNT));
			// No customer means nothing to sum, so the payment passes.
			if (customerId.length() == 0) {
				return message;
			}
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(" SELECT NVL(SUM(C_PAYMENT_AMOUNT),0) FROM T_SETTLEMENT_TRANSACTION\t"
					+ " WHERE C_CUSTOMER_ID = ? AND C_TRANSACTION_STATUS_ID = ? AND C_TRANSACTION_DATETIME > ?\t");
			// The loop stops at the first limit exceeded, checking day, then week, then month.
			for (int index = 0; index < timeLaps.length && message.length() == 0; index++) {
				double limit = Utilities.getDoubleValueFromString((String) InfoLoader.validatedHash.get(timeLaps[index]));
				// A missing or zero limit in T_VALIDATED_AMTS falls back to InfoLoader's default.
				limit = limit > 0 ? limit : Utilities.getDoubleValueFromString(defaultLimits[index]);
				pstmt.setString(1, customerId);
				pstmt.setString(2, SystemVariables.PROCESSED_TRANS);
				// The windows roll back from now. The 24L keeps the product a long: 30 days is
				// 2,592,000,000 ms, past the int range.
				pstmt.setTimestamp(3, new Timestamp(System.currentTimeMillis() - days[index] * 24L * 60 * 60 * 1000));
				rs = pstmt.executeQuery();
				// For example, 80 already paid this week, 30 now and a weekly limit of 100 refuses
				// with "weekly".
				if (rs.next() && rs.getDouble(1) + amount > limit) {
					message = "Fraud Management: the " + periods[index] + " limit of " + limit + " would be exceeded";
				}
				// The result set is closed each pass while the statement is reused.
				DBConnection.closeConnection(rs, "ExternalBean");
			}
		} catch (Exception e) {
			// An error leaves the message as it stood when it happened.
			Log.error("Exception in ExternalBean::fraudCheck(FraudManagementSer)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "ExternalBean");
		}
		return message;
	}

	/**
	 * transfers an amount from one account to another: the prepaid account of a subscriber
	 * (login type 1) or the balance of a partner; the transfer is recorded in T_PAYMENT_TRANSACTIONS
	 * @param srcAccType - login type of the source account
	 * @param channel - replenishment channel of the transfer
	 * @return Hashtable - "RESULT" (SUCCESS, UNKNOWN_ERROR, INSUFFICIENT_FUNDS, TRNSACTION_REJECTED,
	 * DESTINATION_ACCOUNT_DOESNT_EXIST, SOURCE_ACCOUNT_DOESNT_EXIST, REJECTED_BY_FRAUD_MANAGEMENT),
	 * "SOURCEACCTBAL", "DESTACCTBAL", "TRANSACTIONID", and "rejectReason" when refused
	 */
	public Hashtable transferAmount(String srcAccType, String srcAccNo, String amount, String destAccType, String destAccNo, String channel) {
		Hashtable transferHt = new Hashtable();
		Connection con = null;
		PreparedStatement pstmt = null;
		String result = "UNKNOWN_ERROR";
		String srcBalance = null;
		String destBalance = null;
		int index = 0;
		try {
			float transferAmt = (float) Utilities.getDoubleValueFromString(Utilities.removeCommas(amount));
			FraudManagementSer fraudSer = new FraudManagementSer();
			fraudSer.CUSTOMER_ID = srcAccNo;
			fraudSer.TOTAL_AMOUNT = amount;
			// The limits are checked against the source account number.
			String fraudMessage = fraudCheck(fraudSer);
			// The balance is read before the checks, so SOURCEACCTBAL is answered even on a
			// refusal.
			srcBalance = getBalance(srcAccType, srcAccNo);
			if (fraudMessage.length() > 0) {
				result = "REJECTED_BY_FRAUD_MANAGEMENT";
				transferHt.put("rejectReason", fraudMessage);
			} else if (srcBalance == null) {
				result = "SOURCE_ACCOUNT_DOESNT_EXIST";
			} else if (Utilities.getDoubleValueFromString(Utilities.removeCommas(srcBalance)) < transferAmt) {
				result = "INSUFFICIENT_FUNDS";
			} else if ((srcBalance = changeBalance(srcAccType, srcAccNo, transferAmt, (short) 2)) == null) {
				result = "TRNSACTION_REJECTED";
			} else if ((destBalance = changeBalance(destAccType, destAccNo, transferAmt, (short) 1)) == null) {
				changeBalance(srcAccType, srcAccNo, transferAmt, (short) 1);
				result = "DESTINATION_ACCOUNT_DOESNT_EXIST";
			} else {
				// This connection keeps JDBC's default auto-commit, so the insert commits on its
				// own.
				con = DBConnection.getConnection();
				String[] trans = newTransaction(con, 0);
				StringBuffer sql = new StringBuffer(0);
				sql.append(" INSERT INTO T_PAYMENT_TRANSACTIONS (C_TRANSACTION_ID, C_SOURCE_ACCT_NBR, C_SOURCE_ACCT_TYPE,\t");
				sql.append(" \tC_DEST_ACCT_NBR, C_DEST_ACCT_TYPE, C_AMOUNT, C_REPLENISHMENT_CHANNEL_ID, C_TRANSACTION_DATE)\t");
				sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, TO_DATE(?,'dd/MM/yyyy hh:mi:ss am'))\t");
				pstmt = con.prepareStatement(sql.toString());
				pstmt.setString(++index, trans[0]);
				pstmt.setString(++index, srcAccNo);
				pstmt.setString(++index, srcAccType);
				pstmt.setString(++index, destAccNo);
				pstmt.setString(++index, destAccType);
				pstmt.setFloat(++index, transferAmt);
				pstmt.setString(++index, channel);
				pstmt.setString(++index, trans[1]);
				pstmt.executeUpdate();
				transferHt.put("TRANSACTIONID", trans[0]);
				result = "SUCCESS";
			}
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::transferAmount(String, String, String, String, String, String)=>" + Utilities.getStackTraceAsString(e));
			// destBalance is set only once both balances changed. A failure after that moves the
			// amount back.
			if (destBalance != null && !"SUCCESS".equals(result)) {
				//both balances were changed but the transfer was not recorded: move the amount back
				try {
					float transferAmt = (float) Utilities.getDoubleValueFromString(Utilities.removeCommas(amount));
					// The destination is debited first. The source is credited back only if that
					// debit succeeds, so the amount never exists twice.
					if ((destBalance = changeBalance(destAccType, destAccNo, transferAmt, (short) 2)) != null) {
						srcBalance = changeBalance(srcAccType, srcAccNo, transferAmt, (short) 1);
					}
				} catch (Exception ex) {
					Log.error("Exception in ExternalBean::transferAmount(String, String, String, String, String, String)=>" + Utilities.getStackTraceAsString(ex));
				}
			}
		} finally {
			DBConnection.closeConnection(pstmt, con, "ExternalBean");
		}
		transferHt.put("RESULT", result);
		transferHt.put("SOURCEACCTBAL", Utilities.getValidData(srcBalance, "double"));
		transferHt.put("DESTACCTBAL", Utilities.getValidData(destBalance, "double"));
		if (!"SUCCESS".equals(result) && transferHt.get("rejectReason") == null) {
			transferHt.put("rejectReason", result);
		}
		return transferHt;
	}

	/**
	 * the balance of an account: the prepaid account of a subscriber (login type 1), else
	 * the balance of the partner (Partnership.getPartnerRecord)
	 * @return the balance, or null when there is no such account
	 */
	private static String getBalance(String accType, String accNo) throws Exception {
		// Login type RESIDENTIAL_SUBSCRIBER means a prepaid account; any other type is looked up
		// as a partner.
		if (String.valueOf(SystemVariables.RESIDENTIAL_SUBSCRIBER).equals(accType)) {
			Hashtable prepaidHt = getPrepaidResult(new AirERSPrepaidInterface().getAccount(accNo));
			return prepaidHt == null ? null : (String) prepaidHt.get("ACCOUNT_BALANCE");
		}
		PartnershipSer partnerSer = getPartnership().getPartnerRecord(accNo);
		// A partner record without a PARTNER_ID means there is no such partner.
		return partnerSer.PARTNER_ID == null || partnerSer.PARTNER_ID.length() == 0 ? null : partnerSer.ACCNT_BAL;
	}

	/**
	 * adds (addOrSubtract 1) or subtracts (2) the amount on an account: the prepaid account of
	 * a subscriber (login type 1), else the balance of the partner (T_PARTNER.C_ACCNT_BAL,
	 * which is not taken below zero)
	 * @return the new balance, or null when the account could not be changed
	 */
	private static String changeBalance(String accType, String accNo, float amount, short addOrSubtract) throws Exception {
		if (String.valueOf(SystemVariables.RESIDENTIAL_SUBSCRIBER).equals(accType)) {
			Hashtable prepaidHt = getPrepaidResult(new AirERSPrepaidInterface().payAccount(accNo, amount, addOrSubtract, SystemVariables.PSINT_OPERATORID, false));
			return prepaidHt == null ? null : Utilities.getValidData(prepaidHt.get("ACCOUNT_BALANCE"), "double");
		}
		Connection con = null;
		PreparedStatement pstmt = null;
		int updated = 0;
		try {
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(" UPDATE T_PARTNER SET C_ACCNT_BAL = NVL(C_ACCNT_BAL,0) + ?\t"
					+ " WHERE C_PARTNER_ID = UPPER(?) AND NVL(C_ACCNT_BAL,0) + ? >= 0\t");
			// Subtracting (2) adds the negated amount.
			pstmt.setFloat(1, addOrSubtract == 2 ? -amount : amount);
			pstmt.setString(2, accNo);
			pstmt.setFloat(3, addOrSubtract == 2 ? -amount : amount);
			updated = pstmt.executeUpdate();
		} finally {
			DBConnection.closeConnection(pstmt, con, "ExternalBean");
		}
		// The new balance is read back after the update.
		return updated > 0 ? getBalance(accType, accNo) : null;
	}

	/**
	 * pays into an account (the IVR's "pay account"): the payment is charged at the payment
	 * network and credited to the partner's balance, or to the prepaid account of a subscriber;
	 * the payment of a corporate group (PARTNER_ID) is recorded only
	 * @param extSer - the payment, as IVRUtil.payAccount fills it (EXP_DATE as MMYY)
	 * @return Vector - [0] "SUCCESS", "FINANCIAL_REJECT", "NoResponse" or "ERROR", and on
	 * success [1] transaction id, [2] account balance, [3] promotion amount, [4] charge amount
	 */
	public Vector setNewPayment(ExtSer extSer) {
		Vector resultVt = new Vector();
		Hashtable payHt = new Hashtable();
		Connection con = null;
		TransDet transDet = new TransDet();
		String status = "ERROR";
		String accType = String.valueOf(SystemVariables.RESIDENTIAL_SUBSCRIBER);
		String balance = "0.0";
		boolean isCredited = false;
		float paymentAmt = 0;
		try {
			paymentAmt = (float) Utilities.getDoubleValueFromString(Utilities.removeCommas(extSer.PAYMENT_AMOUNT));
			//the settlement row and the payment network take the expiry date as YYMM
			String expDate = Utilities.getValidData(extSer.EXP_DATE, "string").replaceAll("/", "");
			// MMYY becomes YYMM: "12/27" becomes "1227", then "2712". Values not four digits long
			// pass unchanged.
			extSer.EXP_DATE = expDate.length() == 4 ? expDate.substring(2) + expDate.substring(0, 2) : expDate;
			con = DBConnection.getConnection();
			// The settlement row is committed only after the payment is approved and credited.
			con.setAutoCommit(false);
			String[] trans = newTransaction(con, 0);
			Hashtable taxHt = setTransactionTaxes(trans[0], extSer.PAYMENT_AMOUNT, con);
			transDet.TRANSACTION_NO = trans[0];
			transDet.TRANSACTION_DATETIME = trans[1];
			transDet.TAX_AMOUNT = (String) taxHt.get(SystemVariables.TOTAL_TAX);
			transDet.CUSTOMER_ID = extSer.CUSTOMER_ID;
			transDet.PARTNER_ID = extSer.PARTNER_ID;
			transDet.PAYMENT_TYPE_ID = extSer.PAYMENT_TYPE_ID;
			transDet.PAYMENT_AMOUNT = extSer.PAYMENT_AMOUNT;
			transDet.CUSTOMER_ACCOUNT_NO = extSer.CUSTOMER_ACCOUNT_NO;
			transDet.EXPIRY_DATE = extSer.EXP_DATE;
			transDet.CARD_TYPE_ID = extSer.CARD_TYPE_ID;
			transDet.PAYMENT_CARD_TYPE = extSer.PAYMENT_CARD_TYPE;
			transDet.BANK_NAME = extSer.BANK_NAME;
			transDet.REPLENISHMENT_CHANNEL_ID = extSer.REPLENISHMENT_CHANNEL_ID;
			transDet.PIN_NUMBER = extSer.PIN_NUMBER;
			transDet.DB_ACCOUNT_TYPE = extSer.DB_ACCOUNT_TYPE;
			transDet.BANK_ROUTING_NUMB = extSer.ROUTING_NO;
			payHt = authorize(transDet);
			status = getPaymentStatus(payHt);
			// "NoResponse" is kept as it is; every other rejection becomes "FINANCIAL_REJECT".
			if (status.length() > 0) {
				status = status.equals("NoResponse") ? status : "FINANCIAL_REJECT";
			} else if (extSer.PARTNER_ID == null || extSer.PARTNER_ID.trim().length() == 0) {
				// A customer id that is a distributor partner is credited on the partner balance,
				// else on the prepaid account.
				if (getBalance(String.valueOf(SystemVariables.DISTRIBUTOR), extSer.CUSTOMER_ID) != null) {
					accType = String.valueOf(SystemVariables.DISTRIBUTOR);
				}
				balance = changeBalance(accType, extSer.CUSTOMER_ID, paymentAmt, (short) 1);
				isCredited = balance != null;
				status = isCredited ? "" : "ERROR";
			}
			if (status.length() == 0 && postTransaction(con, extSer, trans, taxHt, payHt, balance)) {
				con.commit();
				status = "SUCCESS";
				resultVt.add(status);
				resultVt.add(trans[0]);
				resultVt.add(balance);
				resultVt.add("0.0");
				resultVt.add(extSer.PAYMENT_AMOUNT);
			}
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::setNewPayment(ExtSer)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			if (!"SUCCESS".equals(status)) {
				status = status.length() > 0 ? status : "ERROR";
				// Only a credit that succeeded is taken back, from the same kind of account. The
				// "" pin id frees no PIN.
				undo(con, transDet, payHt, accType, extSer.CUSTOMER_ID, isCredited ? paymentAmt : 0, "");
				resultVt.add(status);
			}
			DBConnection.closeDBConnection(con, "ExternalBean");
		}
		return resultVt;
	}

	/**
	 * reverses the PIN sale the bank (or distributor) asks to reverse, when it is its own sale:
	 * the sale's partner is the bank or the network that asks
	 * @param finInstRefNbr - the bank's transaction number given with the sale
	 * @param carrierTransId - the AirERS transaction id ("" when not known)
	 * @param amount - amount of the sale
	 * @return "SUCCESS", "INCORRECT_VALUE", "PIN_ALREADY_CONSUMED",
	 * "TRANSACTION_DOES_NOT_EXIST_FOR_REVERSAL", "TRANSACTION_ALREADY_REVERSED" or "ERROR"
	 */
	public String cancelPinTransaction(String finInstRefNbr, String phoneNbr, String bankId, String networkId, String carrierTransId, String amount) {
		String result = "ERROR";
		try {
			// Without the bank's reference the sale cannot be found. The sale's partner must be
			// the bank or the network.
			Hashtable transHt = Utilities.getValidData(finInstRefNbr, "string").trim().length() == 0 ? null : findTransaction(carrierTransId, finInstRefNbr, new String[] {bankId, networkId});
			if (transHt == null) {
				result = "TRANSACTION_DOES_NOT_EXIST_FOR_REVERSAL";
			} else if (Utilities.getDoubleValueFromString((String) transHt.get("C_PAYMENT_AMOUNT")) != Utilities.getDoubleValueFromString(Utilities.removeCommas(amount))) {
				result = "INCORRECT_VALUE";
			} else if (SystemVariables.TRANS_STATUS_CANCELLED.equals(transHt.get("C_TRANSACTION_STATUS_ID"))) {
				result = "TRANSACTION_ALREADY_REVERSED";
			} else if (String.valueOf(SystemVariables.EXPIRY_COMPLETION_STATUS).equals(transHt.get("C_COMPLETION_STATUS"))) {
				result = "PIN_ALREADY_CONSUMED";
			} else {
				result = reverseTransaction(transHt, true);
			}
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::cancelPinTransaction(String, String, String, String, String, String)=>" + Utilities.getStackTraceAsString(e));
		}
		return result;
	}

	/**
	 * reverses a sale whose answer could not be delivered to the interface
	 * @param transId - the AirERS transaction id of the sale
	 * @param finInstRefNbr - the interface's reference of the sale ("" when not known)
	 * @param interfaceId - the interface ("IVR", "ATM")
	 * @param prepaidCallFlag - true to take the amount back from the prepaid account too
	 */
	public void cancelInterfacePinTransaction(String transId, String finInstRefNbr, String interfaceId, boolean prepaidCallFlag) {
		try {
			Hashtable transHt = findTransaction(transId, finInstRefNbr, null);
			// A sale already cancelled is left alone. The result of the reversal is only logged.
			if (transHt != null && !SystemVariables.TRANS_STATUS_CANCELLED.equals(transHt.get("C_TRANSACTION_STATUS_ID"))) {
				Log.info("ExternalBean: reversal of transaction " + transId + " of " + interfaceId + " => " + reverseTransaction(transHt, prepaidCallFlag));
			}
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::cancelInterfacePinTransaction(String, String, String, boolean)=>" + Utilities.getStackTraceAsString(e));
		}
	}

	/**
	 * the newest settlement transaction of the transaction id and the financial institution's
	 * reference (either may be ""), with the PIN associated with it
	 * @param partners - the partners one of which must be the sale's, null for any
	 * @return Hashtable - the columns under their labels, or null when there is none
	 */
	private static Hashtable findTransaction(String transId, String finInstRefNbr, String[] partners) throws Exception {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer(0);
		Hashtable transHt = null;
		String[] keys = {Utilities.getValidData(transId, "string").trim(), Utilities.getValidData(finInstRefNbr, "string").trim()};
		int index = 0;
		try {
			// With neither key given, the query would match every transaction, so none is
			// returned.
			if (keys[0].length() == 0 && keys[1].length() == 0) {
				return transHt;
			}
			sql.append(" SELECT st.C_TRANSACTION_ID, TO_CHAR(st.C_TRANSACTION_DATETIME,'dd/MM/yyyy hh:mi:ss am') TRANSACTION_DATETIME,\t");
			sql.append(" \tst.C_TRANSACTION_STATUS_ID, st.C_PAYMENT_AMOUNT, st.C_CUSTOMER_ID, st.C_PAYMENT_TYPE_ID, st.C_CARD_TYPE_ID,\t");
			sql.append(" \tFN_DECRYPT(st.C_CUSTOMER_ACCOUNT_NO) CUSTOMER_ACCOUNT_NO, TO_CHAR(st.C_EXP_DATE,'YYMM') EXP_DATE,\t");
			sql.append(" \tst.C_BANK_NAME, st.C_FIN_INST_REF_NO, st.C_FIN_NETWORK_REF_NO, st.C_REPLENISHMENT_CHANNEL_ID,\t");
			sql.append(" \tst.C_PARTNER_ID, st.C_JPOS_TRANS, pa.C_COMPLETION_STATUS, pa.C_DENOMINATION_VALUE\t");
			sql.append(" FROM T_SETTLEMENT_TRANSACTION st LEFT JOIN T_PIN_ASSOCIATION pa\t");
			sql.append(" ON pa.C_SUBSCRIBER_TRANS_ID = st.C_TRANSACTION_ID AND pa.C_ACTIVATION_DATE = st.C_TRANSACTION_DATETIME\t");
			// "WHERE 1 = 1" lets the AND clauses be appended whether or not the id is given.
			sql.append(keys[0].length() > 0 ? " WHERE st.C_TRANSACTION_ID = ?\t" : " WHERE 1 = 1\t");
			sql.append(keys[1].length() > 0 ? " AND st.C_FIN_INST_REF_NO = ?\t" : "");
			// There are exactly two placeholders, so partners must hold two entries.
			sql.append(partners == null ? "" : " AND UPPER(st.C_PARTNER_ID) IN (UPPER(?), UPPER(?))\t");
			// Newest first, and only the first row is read.
			sql.append(" ORDER BY st.C_TRANSACTION_DATETIME DESC\t");
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(sql.toString());
			// Parameters are bound in the order their clauses were appended: id, reference,
			// partners.
			for (int key = 0; key < keys.length; key++) {
				if (keys[key].length() > 0) {
					pstmt.setString(++index, keys[key]);
				}
			}
			for (int key = 0; partners != null && key < partners.length; key++) {
				pstmt.setString(++index, partners[key]);
			}
			rs = pstmt.executeQuery();
			if (rs.next()) {
				transHt = new Hashtable();
				for (index = 1; index <= rs.getMetaData().getColumnCount(); index++) {
					// Labels are upper-cased, so the aliases TRANSACTION_DATETIME,
					// CUSTOMER_ACCOUNT_NO and EXP_DATE are the keys.
					transHt.put(rs.getMetaData().getColumnLabel(index).toUpperCase(), Utilities.getValidData(rs.getObject(index), "string"));
				}
			}
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "ExternalBean");
		}
		return transHt;
	}

	/**
	 * reverses a sale: takes the amount credited back from the subscriber's prepaid account
	 * (when prepaidCallFlag), cancels the card payment at the payment network, and marks the
	 * transaction cancelled and its PIN suspended
	 * @param transHt - the sale (findTransaction)
	 * @return "SUCCESS", "PIN_ALREADY_CONSUMED" when the prepaid account no longer holds the
	 * amount credited, or "ERROR"
	 */
	private static String reverseTransaction(Hashtable transHt, boolean prepaidCallFlag) throws Exception {
		Connection con = null;
		PreparedStatement pstmt = null;
		String subscriberType = String.valueOf(SystemVariables.RESIDENTIAL_SUBSCRIBER);
		String subId = (String) transHt.get("C_CUSTOMER_ID");
		// C_DENOMINATION_VALUE holds the amount associatePin recorded as credited.
		float creditAmt = (float) Utilities.getDoubleValueFromString((String) transHt.get("C_DENOMINATION_VALUE"));
		if (prepaidCallFlag && subId.length() > 0 && creditAmt > 0) {
			String balance = getBalance(subscriberType, subId);
			// A balance below the credit means the subscriber has spent it. Nothing is changed and
			// the reversal is refused.
			if (balance == null || Utilities.getDoubleValueFromString(Utilities.removeCommas(balance)) < creditAmt) {
				return "PIN_ALREADY_CONSUMED";
			}
			if (changeBalance(subscriberType, subId, creditAmt, (short) 2) == null) {
				return "ERROR";
			}
		}
		TransDet transDet = new TransDet();
		transDet.TRANSACTION_NO = (String) transHt.get("C_TRANSACTION_ID");
		transDet.TRANSACTION_DATETIME = (String) transHt.get("TRANSACTION_DATETIME");
		transDet.CUSTOMER_ID = subId;
		transDet.PARTNER_ID = (String) transHt.get("C_PARTNER_ID");
		transDet.PAYMENT_TYPE_ID = (String) transHt.get("C_PAYMENT_TYPE_ID");
		transDet.PAYMENT_AMOUNT = (String) transHt.get("C_PAYMENT_AMOUNT");
		transDet.CUSTOMER_ACCOUNT_NO = (String) transHt.get("CUSTOMER_ACCOUNT_NO");
		transDet.EXPIRY_DATE = (String) transHt.get("EXP_DATE");
		transDet.CARD_TYPE_ID = (String) transHt.get("C_CARD_TYPE_ID");
		transDet.PAYMENT_CARD_TYPE = (String) InfoLoader.htCardTypes.get(transDet.CARD_TYPE_ID);
		//the bank of the card's type, as PaymentHandler.sendPaymentTransaction fills it for the sale
		CreditCardInfoSer cardType = (CreditCardInfoSer) InfoLoader.htCardTypeDetails.get(transDet.CARD_TYPE_ID);
		if (cardType != null) {
			transDet.ABA_NUMBER = cardType.ABA_NUMBER;
			transDet.DIST_ID = cardType.DISTRIBUTOR_ID;
		}
		transDet.BANK_NAME = (String) transHt.get("C_BANK_NAME");
		transDet.REPLENISHMENT_CHANNEL_ID = (String) transHt.get("C_REPLENISHMENT_CHANNEL_ID");
		Hashtable payHt = new Hashtable();
		// The approval code and NUMAUT both come from C_FIN_INST_REF_NO, which holds the approval
		// code when the interface gave no reference.
		payHt.put(SystemVariables.APPROVAL_CODE, transHt.get("C_FIN_INST_REF_NO"));
		payHt.put(SystemVariables.ATM_NUMAUT, transHt.get("C_FIN_INST_REF_NO"));
		payHt.put(SystemVariables.ATM_NUMREF, transHt.get("C_FIN_NETWORK_REF_NO"));
		payHt.put(SystemVariables.JPOS_TRANS_ID, transHt.get("C_JPOS_TRANS"));
		// The cancellation's answer is only logged; the rows below are updated whatever it is.
		cancelPayment(transDet, payHt);
		String[] sqls = {" UPDATE T_SETTLEMENT_TRANSACTION SET C_TRANSACTION_STATUS_ID = ?\t"
				+ " WHERE C_TRANSACTION_ID = ? AND C_TRANSACTION_DATETIME = TO_DATE(?,'dd/MM/yyyy hh:mi:ss am')\t",
				" UPDATE T_PIN_ASSOCIATION SET C_COMPLETION_STATUS = ?\t"
				+ " WHERE C_SUBSCRIBER_TRANS_ID = ? AND C_ACTIVATION_DATE = TO_DATE(?,'dd/MM/yyyy hh:mi:ss am')\t"};
		// Each status pairs with the statement of the same index.
		String[] statuses = {SystemVariables.TRANS_STATUS_CANCELLED, String.valueOf(SystemVariables.SUSPENDED_COMPLETION_STATUS)};
		try {
			// Default auto-commit: each update commits on its own.
			con = DBConnection.getConnection();
			for (int index = 0; index < sqls.length; index++) {
				pstmt = con.prepareStatement(sqls[index]);
				pstmt.setString(1, statuses[index]);
				pstmt.setString(2, transDet.TRANSACTION_NO);
				pstmt.setString(3, transDet.TRANSACTION_DATETIME);
				pstmt.executeUpdate();
				DBConnection.closeConnection(pstmt, "ExternalBean");
			}
		} finally {
			DBConnection.closeConnection(pstmt, con, "ExternalBean");
		}
		return "SUCCESS";
	}

	/**
	 * gets the prepaid system connection the subscriber is served by
	 * @return the connection id (T_SUB_SUBSCRIBER_DETAILS.C_CONNECTION_ID), or null
	 */
	public String getPrepaidInterfaceConnectionId(String subId) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String connectionId = null;
		try {
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(" SELECT C_CONNECTION_ID FROM T_SUB_SUBSCRIBER_DETAILS WHERE C_SUB_SUBSCRIBER_ID = ?\t");
			pstmt.setString(1, subId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				connectionId = rs.getString(1);
			}
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::getPrepaidInterfaceConnectionId(String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "ExternalBean");
		}
		return connectionId;
	}

	/**
	 * records a transaction an interface or this bean refused, with the reason
	 * (the account number is kept encrypted)
	 */
	public void insertRejectreason(String customerId, String distributorId, String paymentCardType, String custAccntNumb, String paymentTypeId,
			String sq_pinPurTransId, String pinDenominationId, String tempCustomerType, String replenishmentId,
			String errorCode, String payAmount, String errorDesc) {
		Connection con = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer(0);
		String[] values = {customerId, distributorId, paymentCardType, custAccntNumb, paymentTypeId, sq_pinPurTransId,
				pinDenominationId, tempCustomerType, replenishmentId, errorCode, payAmount, errorDesc};
		try {
			sql.append(" INSERT INTO T_REJECT_REASONS (C_CUSTOMER_ID, C_DISTRIBUTOR_ID, C_PAYMENT_CARD_TYPE, C_CUSTOMER_ACCOUNT_NO,\t");
			sql.append(" \tC_PAYMENT_TYPE_ID, C_TRANSACTION_ID, C_PIN_DENOMINATION_ID, C_CUSTOMER_TYPE, C_REPLENISHMENT_CHANNEL_ID,\t");
			sql.append(" \tC_ERROR_CODE, C_PAYMENT_AMOUNT, C_ERROR_DESC, C_REJECT_DATE)\t");
			// The account number goes through FN_ENCRYPT, and the reject date is the database's
			// time.
			sql.append(" VALUES (?, ?, ?, FN_ENCRYPT(?), ?, ?, ?, ?, ?, ?, ?, ?, SYSDATE)\t");
			con = DBConnection.getConnection();
			pstmt = con.prepareStatement(sql.toString());
			// The values are bound in the column order of the insert.
			for (int index = 0; index < values.length; index++) {
				pstmt.setString(index + 1, values[index]);
			}
			pstmt.executeUpdate();
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::insertRejectreason(.......)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(pstmt, con, "ExternalBean");
		}
	}

	/**
	 * activates a PIN sold without a subscriber (ATM 23): credits its value to the subscriber's
	 * prepaid account as a sale of its denomination is credited (the amount paid without its
	 * taxes, with the denomination's days), and marks it used by the subscriber
	 * @param pin - the PIN the sale answered
	 * @return the details joined with '#' (subscriber, PIN, denomination value, charge amount,
	 * promotion amount, account balance, transaction id of the sale), or "PIN_NOT_FOUND",
	 * "PIN_ALREADY_ACTIVATED", "INVALID_PIN_NUMBER" (suspended by a reversal) or "FAILED"
	 */
	public String activatePin(String pin, String subId) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String result = "FAILED";
		try {
			con = DBConnection.getConnection();
			// The PIN's status change is committed only after the prepaid system credits it.
			con.setAutoCommit(false);
			pstmt = con.prepareStatement(" SELECT pa.C_COMPLETION_STATUS, pa.C_SUBSCRIBER_ID, pa.C_PIN_NUMBER, pa.C_SUBSCRIBER_TRANS_ID, st.C_PAYMENT_AMOUNT,\t"
					+ " \tNVL(st.C_TAX_IVA,0) + NVL(st.C_TAX_ICE,0) FROM T_PIN_ASSOCIATION pa JOIN T_SETTLEMENT_TRANSACTION st\t"
					+ " ON st.C_TRANSACTION_ID = pa.C_SUBSCRIBER_TRANS_ID AND st.C_TRANSACTION_DATETIME = pa.C_ACTIVATION_DATE WHERE pa.C_PIN = ?\t");
			pstmt.setString(1, pin);
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				result = "PIN_NOT_FOUND";
			} else if (String.valueOf(SystemVariables.SUSPENDED_COMPLETION_STATUS).equals(rs.getString(1))) {
				result = "INVALID_PIN_NUMBER";
			} else if (!String.valueOf(SystemVariables.ACTIVE_COMPLETION_STATUS).equals(rs.getString(1)) || rs.getString(2) != null) {
				//used, or credited to the subscriber it was sold to
				result = "PIN_ALREADY_ACTIVATED";
			} else {
				String pinNumber = rs.getString(3);
				String transId = rs.getString(4);
				// setScale(2) has no rounding mode, so an amount with more decimals throws and
				// ends as "FAILED". For example, 10 becomes "10.00".
				String value = rs.getBigDecimal(5).setScale(2).toPlainString();
				// For example, 10.00 paid with 1.20 of taxes credits 8.80, as setPaymentForPins
				// credits a sale.
				float creditAmt = rs.getBigDecimal(5).subtract(rs.getBigDecimal(6)).floatValue();
				int rechDays = getRechargeDays(InfoLoader.getDenominationId(value), Utilities.getDoubleValueFromString(value));
				// The query's statement is closed but the connection is kept for the update.
				DBConnection.closeConnection(rs, pstmt, null, "ExternalBean");
				// Matching on the active status lets only one of two concurrent activations change
				// the row.
				pstmt = con.prepareStatement(" UPDATE T_PIN_ASSOCIATION SET C_COMPLETION_STATUS = ?, C_SUBSCRIBER_ID = ? WHERE C_PIN = ? AND C_COMPLETION_STATUS = ?\t");
				pstmt.setInt(1, SystemVariables.EXPIRY_COMPLETION_STATUS);
				pstmt.setString(2, subId);
				pstmt.setString(3, pin);
				pstmt.setInt(4, SystemVariables.ACTIVE_COMPLETION_STATUS);
				Hashtable prepaidHt = null;
				if (pstmt.executeUpdate() == 0) {
					result = "PIN_ALREADY_ACTIVATED";
				} else if ((prepaidHt = getPrepaidResult(new AirERSPrepaidInterface().applyDebitCardBalance(subId, pinNumber, creditAmt, 0, rechDays, SystemVariables.PSINT_OPERATORID))) != null) {
					con.commit();
					result = subId + "#" + pin + "#" + value + "#" + value + "#0#" + Utilities.getValidData(prepaidHt.get("ACCOUNT_BALANCE"), "double") + "#" + transId;
				} else {
					// The PIN stays active when the prepaid system did not credit it.
					con.rollback();
				}
			}
		} catch (Exception e) {
			Log.error("Exception in ExternalBean::activatePin(String, String)=>" + Utilities.getStackTraceAsString(e));
		} finally {
			DBConnection.closeConnection(rs, pstmt, con, "ExternalBean");
		}
		return result;
	}
}
