/*
 * Builds subscriber numbers of SystemVariables.SUB_NUMBER_LENGTH digits by joining a prefix and
 * random zero-padded digits; any failure returns a fixed default.
 */
package com.bravoro.atminterface.replenishment;

import com.bravoro.common.SystemVariables;

import java.util.Random;
import java.util.ResourceBundle;

class GenRandomData {

	private static Random rand = new Random();

	private static String suffix = "";

	private static ResourceBundle resourcebundle = null;

	public static String getSubscriberId(String prefix) {
		String subId = "0000000000";
		try {
			if (prefix.trim().length() >= SystemVariables.SUB_NUMBER_LENGTH) {
				subId = prefix;
			} else {
				// With length 10 and prefix "2", the bound is 999999999; a draw of 4521 is padded,
				// cut to its last nine digits, and gives "2000004521".
				int randValue = Integer.parseInt(String.valueOf(Math.round(Math
						.pow(10, (SystemVariables.SUB_NUMBER_LENGTH - prefix.length())) - 1)));
				suffix = String.valueOf(Math.abs(rand.nextInt(
						randValue)));
				suffix = subId + suffix;
				subId = prefix
						+ suffix.substring(suffix.length()
								- (SystemVariables.SUB_NUMBER_LENGTH - prefix.length()));
			}
		} catch (Exception exp) {
			subId = "2125550100";	
		}
		return subId;
	}
}
