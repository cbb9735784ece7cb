/*
 * Stand-in for com.ibm.mq.MQQueue (IBM MQ classes for Java; no queue manager here).
 * put() writes the message body as one file, <yyyyMMddHHmmssSSS>-<n>.msg, into the queue's folder
 * (see MQQueueManager); it is written under a temporary name first and then renamed, so a reader
 * never sees half a message.
 */
package com.ibm.mq;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MQQueue {
	private static int counter = 0;

	private String name;
	private File dir;
	private boolean open = true;

	MQQueue(String name, File dir) {
		this.name = name;
		this.dir = dir;
	}

	public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
		if (!open)
			throw new MQException("MQQueue " + name + " is closed", null);
		String base;
		synchronized (MQQueue.class) {
			base = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "-" + (++counter);
		}
		File tmp = new File(dir, base + ".tmp");
		File msg = new File(dir, base + ".msg");
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(message.getBody());
			} finally {
				out.close();
			}
			if (!tmp.renameTo(msg))
				throw new java.io.IOException("cannot rename " + tmp + " to " + msg);
		} catch (java.io.IOException e) {
			tmp.delete();
			throw new MQException("MQQueue " + name + ": put failed", e);
		}
	}

	public void close() throws MQException {
		open = false;
	}
}
