package com.bravoro.service;

import static com.bravoro.JobData.exec;
import static com.bravoro.JobData.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravoro.jposinterface.jposhelper.FTPSender;
import com.bravoro.utilities.InfoLoader;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import standin.ftp.FtpFixture;
import standin.jboss.ServerFixture;
import standin.mail.SmtpFixture;

/**
 * The 19:01 job of SystemScheduler (RemindTask2: BatchTransactions.buildTransactions): the settled Visa sales of
 * the closed lot become the fixed-width file <ddMMyy>.VIS in the SETTLE_PATH folder, FTPSender sends it to the FTP
 * server of connection 1001 and mails it to the module 1002 recipient, and the sales are marked settled.
 */
public class SettlementBatchTest {

	@Test
	public void closedLotGoesToTheAcquirerByFtpAndMail() throws Exception {
		ServerFixture.start();
		File ftpHome = FtpFixture.start();
		GreenMail smtp = SmtpFixture.start();
		String lot = (Integer.parseInt(InfoLoader.jposIncValueofToday) - 1) + "";
		exec("INSERT INTO T_SETTLEMENT_TRANSACTION (C_TRANSACTION_ID, C_TRANSACTION_DATETIME, C_TRANSACTION_STATUS_ID,"
				+ " C_PAYMENT_TYPE_ID, C_TAX_IVA, C_TAX_ICE, C_PAYMENT_AMOUNT, C_CUSTOMER_ACCOUNT_NO, C_FIN_INST_REF_NO, C_TERMINAL_ID,"
				+ " C_EXP_DATE, C_CARD_TYPE_ID, C_INCR_VAL, C_TRANSACTION_SETTLE, C_JPOS_TRANS) VALUES (913001,"
				+ " TO_DATE('2026-03-04 05:06:07','YYYY-MM-DD HH24:MI:SS'), 1, 3, 1.08, 0.12, 9.99, FN_ENCRYPT('4111111111111111'),"
				+ " 'A12345', '20291001', SYSDATE, 5, " + lot + ", 'N', '000123')");

		new BatchTransactions().buildTransactions();

		String name = new SimpleDateFormat("ddMMyy").format(new Date()) + ".VIS";
		String sent = new String(Files.readAllBytes(new File(ftpHome, name).toPath()));
		String yyMMdd = new SimpleDateFormat("yyMMdd").format(new Date());
		// the header of the sale's terminal (the corporate auto top-ups of other tests of this JVM are in the lot too)
		assertTrue(sent, sent.contains("1200024760100" + yyMMdd + String.format("%07d", Integer.parseInt(lot)) + "20291001"));
		assertTrue(sent, sent.contains("\n24111111111111111   003000260304050607000123A123450000000000999"
				+ "1" + "00" + "00" + "012" + "840" + "0000000000120" + "0000000000000"));
		assertEquals(sent, new String(Files.readAllBytes(new File("target/test-data/settle", name).toPath())));

		assertEquals("Y", query("SELECT C_TRANSACTION_SETTLE FROM T_SETTLEMENT_TRANSACTION WHERE C_TRANSACTION_ID = 913001"));

		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage mail = null;
		for (MimeMessage m : smtp.getReceivedMessages())
			if ("FTP Success".equals(m.getSubject()))
				mail = m;
		assertEquals("operator@localhost", mail.getAllRecipients()[0].toString());
		assertEquals(name, ((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName());
	}

	@Test
	public void refusedUploadIsMailedAsFailed() throws Exception {
		ServerFixture.start();
		File ftpHome = FtpFixture.start();
		GreenMail smtp = SmtpFixture.start();
		new File(ftpHome, "REFUSED.VIS").mkdirs();    // the server cannot store a file where a folder is
		File settle = new File("target/test-data/settle");
		settle.mkdirs();
		Files.write(new File(settle, "REFUSED.VIS").toPath(), "lot".getBytes());

		assertEquals("FAILED", FTPSender.sendFile("REFUSED", "VIS"));
		for (int i = 0; i < 100 && !mailed(smtp, "FTP failed"); i++)
			Thread.sleep(100);
		assertTrue(mailed(smtp, "FTP failed"));
	}

	private static boolean mailed(GreenMail smtp, String subject) throws Exception {
		for (MimeMessage m : smtp.getReceivedMessages())
			if (subject.equals(m.getSubject()))
				return true;
		return false;
	}
}
