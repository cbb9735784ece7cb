package com.bravoro.atminterface.authorization;

import com.bravoro.common.SystemVariables;

/**
 * BANK_ID is read once, when this class is first loaded.
 */
public class ATMConstants {

	/** The distributor id of the ATM bank: the bank id (c_misc) of the ATM authorization server's connection */
	public static String BANK_ID = (String)ATMUtil.getTransactionConnectionDetails(SystemVariables.ATM_AUTHORIZATION_CONNECTION_ID).get("BANKID");
}
