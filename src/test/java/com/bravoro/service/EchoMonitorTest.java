package com.bravoro.service;

import static com.bravoro.JobData.exec;
import static com.bravoro.JobData.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravoro.atminterface.authorization.ATMAuthorizationInterface;
import com.bravoro.jposinterface.jposutility.DBLogger;
import com.bravoro.utilities.InfoLoader;

import java.util.Vector;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import standin.jboss.ServerFixture;
import standin.mail.SmtpFixture;

/**
 * One run of the echo monitor as the start fires it (new EchoMonitor(): at once, then every 5 minutes): the ATM
 * authorization server, last seen up, now gone from its connection row's port, is recorded down; a purchase the
 * payment processor never answered goes to it again as a cancel and is marked sent; the ATM replenishment link,
 * silent past its limit, is mailed to its recipient through the SMTP server of the setting SMTP_HOST.
 */
public class EchoMonitorTest {

	@Test
	public void runRecordsDownLinkResendsNoResponseAndMails() throws Exception {
		ServerFixture.start();
		GreenMail smtp = SmtpFixture.start();
		// Connection 1009 is moved to port 17099, where nothing listens, so the monitor cannot
		// reach the ATM authorization server. The finally block puts back 17009.
		exec("UPDATE T_TRANSPORT_CONECTION_DETAILS SET C_PORTNBR = 17099 WHERE C_CONNECTION_ID = 1009");
		// A socket still open from earlier tests is closed and cleared, so the link cannot look up
		// through it.
		if (ATMAuthorizationInterface.socket != null) {
			ATMAuthorizationInterface.socket.close();
			ATMAuthorizationInterface.socket = null;
		}
		// The link is marked as last seen up, so its change to "N" shows that this run recorded it
		// down.
		InfoLoader.htEchoMsg.put("ATM_AUTHORIZATION", "Y");
		// This moves the last message time back by one more than the limit, so the replenishment
		// link counts as silent.
		InfoLoader.ATM_LAST_MESSAGE_RECEIVED -= InfoLoader.ATM_TIME_LIMIT + 1;
		Vector purchase = new Vector();
		// There are 18 empty slots. The slots filled below are the fields the resend uses, and
		// slot 17 is the settlement transaction id checked at the end.
		for (int i = 0; i < 18; i++)
			purchase.add("");
		purchase.set(0, "4111111111111111");
		purchase.set(3, "2912");
		purchase.set(5, "9.99");
		purchase.set(10, "3");
		purchase.set(16, "04/03/2026 05:06:07 AM");
		purchase.set(17, "913201");
		// log0200NoResp returns the number of rows logged, which is one here.
		assertEquals(1, DBLogger.log0200NoResp(purchase, InfoLoader.jposIncValueofToday));
		MimeMessage mail = null;
		try {
			EchoMonitor monitor = new EchoMonitor();
			// This polls once a second for up to 300 s, until both the mail has arrived and the
			// link is marked "N".
			for (int i = 0; i < 300 && (mail == null || !"N".equals(InfoLoader.htEchoMsg.get("ATM_AUTHORIZATION"))); i++) {
				Thread.sleep(1000);
				for (MimeMessage m : smtp.getReceivedMessages())
					if ("AirERS ATM replenishment".equals(m.getSubject()))
						mail = m;
			}
			// The timer is cancelled so that the 5-minute repeat does not keep running into later
			// tests.
			monitor.timer.cancel();
		} finally {
			exec("UPDATE T_TRANSPORT_CONECTION_DETAILS SET C_PORTNBR = 17009 WHERE C_CONNECTION_ID = 1009");
		}
		assertNotNull(mail);
		assertEquals("operator@localhost", mail.getAllRecipients()[0].toString());

		assertEquals("N", InfoLoader.htEchoMsg.get("ATM_AUTHORIZATION"));
		assertEquals("0", query("SELECT C_SEVERITY_FLAG FROM T_ERROR_LOG WHERE C_MODULE_ID = 1004"
				+ " AND C_ERROR_MESSAGE = 'ATM Pichincha Authorization Server is not responding.'"));
		assertEquals("Y", query("SELECT C_SENT_ID FROM T_NORESP_PAYMENT_LOGS WHERE C_SETTLEMENT_TRANS_ID = 913201"));
	}
}
