package com.bravoro.atminterface.replenishment;

import java.util.Hashtable;

/**
 * A message of the ATM protocol as the ATM server reads and answers it;
 * the format is that of the authorization side.
 */
public class ATMMessage extends com.bravoro.atminterface.authorization.ATMMessage {

	public ATMMessage(String msg, int msgType) {
		super(msg, msgType);
	}

	/** Returns the message code, the value of CODMSG */
	public String getMsgCode() {
		return getValue("CODMSG");
	}

	/** Ends the message with the close tag, which the listener removes before sending */
	public void addCloseTag() {
		message = message + "ATM_MSG_END";
	}

	public Hashtable getATMMessageHash() {
		return itemsHt;
	}
}
