package com.bravoro.airersbni.common;

import java.util.Hashtable;

/**
 * Constants and shared tables of the BNI interfaces (replenishment server and authorization client)
 */
public class BNIConstants {

	/** The connection id (t_transport_conection_details) of the BNI replenishment server */
	public static final String BNI_SERVER_CONNECTION_ID = "1021";

	/** COMPANYDESC, PORTNBR and BANKID of the BNI server's connection, loaded when the server starts */
	public static Hashtable connectionHt = null;

	/** The distributor connections (T_DISTRIBUTOR_CONNECTION_DET): connection id to AirManageDetails; null until the BNI server loads them */
	public static Hashtable dcdHt = null;

	/** Encryption types of a distributor connection (C_ENC_TYPE) */
	public static final String ENC_TYPE_DES = "DES";
	public static final String ENC_TYPE_3DES = "3DES";

	/** Formats of the enciphered message of a distributor connection (C_ENC_FORMAT) */
	public static final String ENC_FORMAT_HEXA = "HEXA";
	public static final String ENC_FORMAT_ALPHA = "ALPHA";

	/**
	 * Converts an AirERS account type (InfoLoader.getDebitCardAcctTypes: CC current, CA savings) to the code
	 * of the given message format (MessageFormats). The PRODU_BANK format takes AH for savings and CC
	 * (PrudoBankMessage.buildPrudoRequest); the other formats take the AirERS code.
	 * Never returns null.
	 */
	public static String getAcctType(String acctType, int msgFmtType) {
		// A null type gives "", so callers can concatenate the result without a check.
		if (acctType == null) {
			return "";
		}
		// Only "CA" is mapped, after trimming and ignoring case, so " ca " gives "AH". Every other
		// value is returned untrimmed.
		if (msgFmtType == MessageFormats.PRODU_BANK && acctType.trim().equalsIgnoreCase("CA")) {
			return "AH";
		}
		return acctType;
	}
}
