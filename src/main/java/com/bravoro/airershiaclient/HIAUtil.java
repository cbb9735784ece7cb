package com.bravoro.airershiaclient;

import com.bravoro.common.Utilities;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * Formats the values of the HIA requests.
 */
public class HIAUtil {
	static Logger Log = Logger.getLogger(HIAUtil.class);

	private HIAUtil() {
	}

	/**
	 * Returns the amount as a plain decimal with two decimals, e.g. "5.00" or "-5.00"
	 * (no exponent and no grouping, as a ',' would split the HIA request).
	 */
	public static String getValidData(float amount) {
		try {
			// Going through String.valueOf rounds the float's short decimal form, so 1.005f gives
			// "1.01" and not "1.00". NaN or infinity throws and gives "0.00".
			return new BigDecimal(String.valueOf(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		}
		catch(Exception exp) {
			Log.error("Exception in airershiaclient.HIAUtil.getValidData(float)" + Utilities.getStackTraceAsString(exp));
		}
		return "0.00";
	}

	/**
	 * Returns the text as an HIA string value, in double quotes (HIA states hold spaces, e.g. "Fraud Lockout").
	 */
	public static String getHIAString(String value) {
		return "\"" + (value == null ? "" : value) + "\"";
	}
}
