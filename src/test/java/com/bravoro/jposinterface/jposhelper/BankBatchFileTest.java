package com.bravoro.jposinterface.jposhelper;

import static com.bravoro.JobData.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravoro.jposinterface.jposutility.DBLogger;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import standin.jboss.ServerFixture;

/**
 * The debit-card batch file to the bank (T_FILE_TRANSFER_PROTOCOL type 4: MQ, DCBatch): transactions logged by
 * DBLogger go, at the second run of the TxDCFileToBank timer task that the start joins, into one batch file, which
 * MQAiradaWriteXML puts on the queue inQName of the MQ stand-in; the batch is logged and its transactions marked.
 */
public class BankBatchFileTest {

	@Test
	public void loggedTransactionsGoToTheQueueAsOneBatch() throws Exception {
		ServerFixture.start();
		assertNotNull(TxnProcessStarter.txnBatchProcessor);
		File queue = new File("target/test-data/mq/AIRERS.BATCH.IN");
		// The MQ folder must be set before the task runs. AIRERS.BATCH.IN under it is the queue
		// inQName.
		System.setProperty("airers.mq.dir", "target/test-data/mq");
		int first = DBLogger.sendFileToDB("XML", "<TRANSACTION><ID>913101</ID></TRANSACTION>", "I", "4", "OutGoing", "913101", "00", "20291001");
		int second = DBLogger.sendFileToDB("XML", "<TRANSACTION><ID>913102</ID></TRANSACTION>", "I", "4", "OutGoing", "913102", "00", "20291001");
		// Each call logs a new row and returns its transaction id, and the ids increase.
		assertTrue(first > 0 && second > first);

		TxDCFileToBank task = new TxDCFileToBank();
		task.run();
		// The first run puts nothing on the queue. Only the second run sends the batch.
		assertFalse(queue.exists());
		task.run();

		File[] messages = queue.listFiles();
		// Both transactions go out as one message, not one message each.
		assertEquals(1, messages.length);
		String message = new String(Files.readAllBytes(messages[0].toPath()));
		assertTrue(message, message.startsWith("<?xml version='1.0'?><BATCHTRANSACTIONS><TRANSACTION>"));
		assertTrue(message, message.contains("<ID>913101</ID>") && message.contains("<ID>913102</ID>"));
		// The intermediate DCBatch.xml is not left behind after sending.
		assertFalse(new File("classes/jposinterface/DCBatch.xml").exists());

		// This is a self-join: each logged row points through C_BATCHED_TRANSACTION_ID to the
		// batch row, which holds the whole message with type "B".
		assertArrayEquals(new String[][] {{message, "B"}, {message, "B"}}, rows("SELECT b.C_TRANSACTION, b.C_TRANSACTION_TYPE FROM T_TRANSACTIONS_LOGS i, T_TRANSACTIONS_LOGS b"
				+ " WHERE i.C_TRANSACTION_ID IN (" + first + ", " + second + ") AND b.C_TRANSACTION_ID = i.C_BATCHED_TRANSACTION_ID"));
	}
}
