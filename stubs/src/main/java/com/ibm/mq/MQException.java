/*
 * Stand-in for com.ibm.mq.MQException (IBM MQ classes for Java; no queue manager here).
 * Thrown by the file-based queue stand-ins when the message folder cannot be used.
 */
package com.ibm.mq;

public class MQException extends Exception {
	MQException(String message, Throwable cause) {
		super(message, cause);
	}
}
