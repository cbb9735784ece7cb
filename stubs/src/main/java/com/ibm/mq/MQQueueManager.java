/*
 * Stand-in for com.ibm.mq.MQQueueManager (IBM MQ classes for Java; no queue manager here).
 * The "queue manager" is a folder: system property airers.mq.dir (default data/mq). Each queue
 * is a sub-folder named after the queue; MQQueue.put writes each message there as one file.
 */
package com.ibm.mq;

import java.io.File;

public class MQQueueManager {
	static org.apache.log4j.Logger Log = org.apache.log4j.Logger.getLogger(MQQueueManager.class);

	public static final String DIR_PROPERTY = "airers.mq.dir";
	public static final String DEFAULT_DIR = "data/mq";

	private String name;
	private File dir;
	private boolean connected;

	public MQQueueManager(String name) throws MQException {
		this.name = name;
		this.dir = new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR));
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new MQException("MQQueueManager " + name + ": cannot create folder " + dir.getAbsolutePath(), null);
		connected = true;
		Log.info("MQQueueManager " + name + " (" + MQEnvironment.hostname + ":" + MQEnvironment.port + ", channel "
				+ MQEnvironment.channel + ") on folder " + dir.getAbsolutePath());
	}

	public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName, String dynamicQueueName,
			String alternateUserId) throws MQException {
		if (!connected)
			throw new MQException("MQQueueManager " + name + " is disconnected", null);
		File qdir = new File(dir, queueName);
		if (!qdir.isDirectory() && !qdir.mkdirs())
			throw new MQException("MQQueueManager " + name + ": cannot create folder " + qdir.getAbsolutePath(), null);
		return new MQQueue(queueName, qdir);
	}

	public void disconnect() throws MQException {
		connected = false;
	}
}
