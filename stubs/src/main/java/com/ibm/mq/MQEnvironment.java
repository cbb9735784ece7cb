/*
 * Stand-in for com.ibm.mq.MQEnvironment (IBM MQ classes for Java; no queue manager here).
 * Holds the client connection settings MQAiradaWriteXML sets; the file-based MQQueueManager
 * stand-in only logs them.
 */
package com.ibm.mq;

public class MQEnvironment {
	public static String hostname = null;
	public static String channel = null;
	public static int port = 1414;
}
