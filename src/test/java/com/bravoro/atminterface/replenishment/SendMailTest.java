package com.bravoro.atminterface.replenishment;

import static org.junit.Assert.assertEquals;

import com.bravoro.utilities.InfoLoader;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import standin.mail.SmtpFixture;

/**
 * Mails of both SendMail classes reach the SMTP server of the setting SMTP_HOST (GreenMail in the tests).
 */
public class SendMailTest {

	@Test
	public void mailsReachTheSmtpServer() throws Exception {
		GreenMail smtp = SmtpFixture.start();
		File report = File.createTempFile("settle", ".txt");
		FileWriter w = new FileWriter(report);
		w.write("batch 15 sent");
		w.close();

		// One comma-separated list of two recipients, with an attachment: each recipient gets a
		// copy, so this call makes two of the three messages counted below.
		com.bravoro.utilities.SendMail.sendNotification("", "", InfoLoader.SMTP_HOST, "airers@mailer.example",
				"ops@bank.example,audit@bank.example", "SendMail 15 utilities", "The batch is sent", report.getPath());
		SendMail.sendNotification("", "", InfoLoader.SMTP_HOST, "atm@mailer.example", "ops@bank.example", "SendMail 15 atm", "ATM replenished", null);
		// an attachment that is not there: nothing is sent, and the caller goes on
		SendMail.sendNotification("", "", InfoLoader.SMTP_HOST, "atm@mailer.example", "ops@bank.example", "SendMail 15 missing", "x", "/nonexistent/report.txt");
		report.delete();

		// one message per recipient: subject, its recipients, whether it carries the attachment
		TreeSet<String> got = new TreeSet<String>();
		int copies = 0;
		for (MimeMessage m : smtp.getReceivedMessages())
			if (m.getSubject().startsWith("SendMail 15")) {
				got.add(m.getSubject() + " to " + Arrays.toString(m.getAllRecipients()) + " " + GreenMailUtil.getBody(m).contains("batch 15 sent"));
				copies++;
			}
		assertEquals("[SendMail 15 atm to [ops@bank.example] false, SendMail 15 utilities to [ops@bank.example, audit@bank.example] true]", got.toString());
		// Two copies of the utilities mail and one of the atm mail; the mail with the missing
		// attachment never arrives.
		assertEquals(3, copies);
	}
}
