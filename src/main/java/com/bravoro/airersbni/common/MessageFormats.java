/*
 * Integer codes for the wire formats; BNIMessage compares a BankSer's MESSAGE_FORMAT_CODE against
 * them to choose a codec.
 */
package com.bravoro.airersbni.common;

public final class MessageFormats {

	public final static int ATM = 40961;
	public static final int BNI = 40962;
	public static final int PRODU_BANK = 40963;
	public static final int BANK_INTERNATIONAL = 40964;
	public static final int SERVIPAGOS = 40965;	
	
	private MessageFormats(){}
}
