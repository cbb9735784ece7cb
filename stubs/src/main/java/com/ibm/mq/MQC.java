/*
 * Stand-in for com.ibm.mq.MQC (IBM MQ classes for Java; no queue manager here).
 * Only the constants com.bravoro.jposinterface.jposhelper.MQAiradaWriteXML uses, with IBM MQ's values.
 */
package com.ibm.mq;

public interface MQC {
	int MQOO_OUTPUT = 16;
	String MQFMT_STRING = "MQSTR   ";
	int MQFB_NONE = 0;
	int MQMT_DATAGRAM = 8;
	byte[] MQMI_NONE = new byte[24];
	byte[] MQCI_NONE = new byte[24];
}
