package com.bravoro.atminterface.replenishment;

import java.util.Hashtable;

public class ATMConstants {

	/** The connection id (t_transport_conection_details) of the ATM replenishment server */
	public static final String ATM_SERVER_CONNECTION_ID = "1020";

	/** COMPANYDESC, PORTNBR and BANKID of the ATM server's connection, loaded when the server starts */
	public static Hashtable connectionHt = new Hashtable();

	/** The distributor id of the ATM bank (BANKID), loaded when the server starts */
	public static String BANK_ID = "";
}
