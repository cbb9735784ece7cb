package com.bravoro.isoserver;

import com.bravoro.airersbni.replenishment.BNIUtil;
import com.bravoro.atminterface.replenishment.ATMUtil;
import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.objects.TransDet;
import com.bravoro.utilities.InfoLoader;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Utility functions used by the ISO 8583 server (AIRERSISOServer, ISOProcess). The work is that of the
 * BNI and ATM replenishment interfaces; the results are given in the ISO codes, where "00" is success.
 */
public class AIRISOUtil {
	static Logger Log = Logger.getLogger(AIRISOUtil.class);

	AIRISOUtil() {
	}

	/** Returns COMPANYDESC, PORTNBR and BANKID of the connection (t_transport_conection_details) */
	public static Hashtable getTransactionConnectionDetails(String connectionId) {
		return BNIUtil.getTransactionConnectionDetails(connectionId);
	}

	/** Returns [status, name] of the subscriber; status "SUCCESS" when valid */
	public static String[] validateSubscriber(String msisdn) {
		return BNIUtil.validateSubscriber(msisdn);
	}

	/**
	 * Validates the denomination: "00" valid, "05" no or negative amount, "11" not an allowed value,
	 * "99" system error (the BNI codes without their leading 0)
	 */
	public static String validateDenomination(String denomValue) {
		return BNIUtil.validateDenomination(denomValue).substring(1);
	}

	/** True when the subscriber's top-ups of the day, week and month, with this one, stay within the limits */
	public static boolean checkSpendingLimits(String msisdn, String denomValue, String distributorId) {
		return ATMUtil.checkSpendingLimits(msisdn, denomValue);
	}

	/**
	 * Purchases a PIN paid in cash at the distributor's POS device, and tops the subscriber up with it
	 * when one is given. Returns the result of External.setPaymentForPins (D, B, TAX, ATMBELL), or null.
	 * @param distTransId the distributor's trace number (field 11), kept as the financial reference
	 * @param salesPerson the terminal (field 41)
	 */
	public static Hashtable purchasePin(String subscriberId, String distributorId, String denomValue, String distTransId, String salesPerson) {
		Hashtable retVal = null;
		try {
			TransDet transDet = new TransDet();
			transDet.LOGIN_ID = distributorId;
			transDet.SALESPERSON_ID = salesPerson;
			transDet.PAYMENT_TYPE_ID = "1";
			transDet.PAYMENT_ID = "";
			transDet.CARD_TYPE_ID = "";
			transDet.PAYMENT_CARD_TYPE = "";
			transDet.CUSTOMER_ID = subscriberId;
			transDet.CUSTOMER_TYPE = "1";
			transDet.PAYMENT_AMOUNT = denomValue;
			transDet.CARD_NUMB = "";
			transDet.CHECK_NUMBER = "";
			transDet.BANK_NAME = "";
			transDet.POS_DEVICE = distTransId;
			transDet.PIN_DENOMINATION_ID = BNIUtil.getDenominationId(denomValue);
			transDet.TOPUP_TYPE_ID = "1";
			transDet.REPLENISHMENT_CHANNEL_ID = SystemVariables.DISTRIBUTOR_POS_DEVICE;
			transDet.EXPIRY_DATE = "";
			transDet.NULL_FIELD = "";
			transDet.DBPIN = "";
			transDet.OVERRIDE_FRAUD = "off";
			transDet.GEN_BY = SystemVariables.INTERFACE_ISO;
			transDet.ATM_NETWORK_ID = distributorId;
			transDet.ATM_TERMINAL_ID = salesPerson;
			retVal = BNIUtil.getExternalObj().setPaymentForPins(transDet);
		}
		catch(Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "isoserver::AIRISOUtil.purchasePin(String, String, String, String, String)");
		}
		return retVal;
	}

	/**
	 * Reverses the PIN transaction of the distributor's trace number: "00" reversed, "11" incorrect value,
	 * "12" no such transaction or PIN already consumed, "13" already reversed, "99" error
	 * (the BNI codes without their leading 0); the sale must be the distributor's, or its sales person's
	 * (the terminal, which the sale keeps as its partner when given)
	 */
	public static String cancelPinTransaction(String distTransId, String msisdn, String salesPerson, String distributorId, String amount) {
		return BNIUtil.cancelPinTransaction(distTransId, msisdn, salesPerson, distributorId, "", amount).substring(1);
	}

	/** True when the distributor (field 24) is a partner with PIN denominations (T_PARTNER_TRANS_DENOM) */
	public static boolean isValidPartner(String distributorId) {
		try {
			Hashtable htDnomTrans = (Hashtable) InfoLoader.hashPinTransIncValueofToday.get(distributorId.trim().toUpperCase());
			return (htDnomTrans != null) && (htDnomTrans.size() > 0);
		}
		catch(Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "isoserver::AIRISOUtil.isValidPartner(String)");
		}
		return false;
	}

	/** Records a rejected transaction */
	public static void insertRejectreason(String customerId, String distributorId, String paymentCardType, String custAccntNumb, String paymentTypeId,
			String sq_pinPurTransId, String pinDenominationId, String tempCustomerType, String replenishmentId,
			String errorCode, String payAmount, String errorDesc) {
		try {
			BNIUtil.getExternalObj().insertRejectreason(customerId, distributorId, paymentCardType, custAccntNumb, paymentTypeId,
					sq_pinPurTransId, pinDenominationId, tempCustomerType, replenishmentId, errorCode, payAmount, errorDesc);
		}
		catch(Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "isoserver::AIRISOUtil.insertRejectreason(.....)");
		}
	}
}
