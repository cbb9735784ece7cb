/*
 * Stand-in for com.ibm.mq.MQPutMessageOptions (IBM MQ classes for Java; no queue manager here).
 * MQAiradaWriteXML only passes default options to MQQueue.put.
 */
package com.ibm.mq;

/**
 * There are no members here, unlike IBM MQ's class, which carries put options.
 */
public class MQPutMessageOptions {
}
