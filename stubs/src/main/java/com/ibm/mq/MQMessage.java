/*
 * Stand-in for com.ibm.mq.MQMessage (IBM MQ classes for Java; no queue manager here).
 * The message descriptor fields and body calls MQAiradaWriteXML uses; the body is kept as
 * UTF-8 bytes and written to a file by the MQQueue stand-in.
 */
package com.ibm.mq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class MQMessage {
	public String format = "        ";
	public int feedback = MQC.MQFB_NONE;
	public int messageType = MQC.MQMT_DATAGRAM;
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
	public byte[] messageId = MQC.MQMI_NONE;
	public byte[] correlationId = MQC.MQCI_NONE;

	private ByteArrayOutputStream body = new ByteArrayOutputStream();

	public void clearMessage() throws IOException {
		body.reset();
	}

	public void writeString(String str) throws IOException {
		body.write(str.getBytes(StandardCharsets.UTF_8));
	}

	byte[] getBody() {
		return body.toByteArray();
	}
}
