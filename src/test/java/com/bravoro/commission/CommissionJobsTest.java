package com.bravoro.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravoro.JobData;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import standin.ftp.FtpFixture;
import standin.jboss.ServerFixture;

/**
 * The jobs of CommissionCalcTimer (the amount transfer commissions, weekly on Mondays and monthly on
 * the 1st; the loyalty points file at 00:59:59), and CallCommissionCalc's PIN volume commissions.
 */
public class CommissionJobsTest {

	@Test
	public void weeklyAndMonthlyRunsCommissionTheTransfersOfTheirWindow() throws Exception {
		ServerFixture.start();
		JobData.mapPhonePrefix(7713, "7713");
		// one transfer in last week (in the windows of every weekday's run), one 20 days ago, in the month only
		transfer(913001, "771300001", 100, daysAgo(7, 1));
		transfer(913002, "771300002", 50, daysAgo(20, 0));

		AmtTransferCommCalc.calcCommission(1);
		assertEquals("1.00/balance", commission("771300001"));    // 1 %, with the balance the prepaid system gave before it
		assertNull(commission("771300002"));

		transfer(913003, "881300003", 50, daysAgo(20, 0));    // a number that no prefix maps to the prepaid system
		AmtTransferCommCalc.calcCommission(3);
		assertEquals("1.00/balance", commission("771300002"));    // 2 %
		assertEquals("3", JobData.query("SELECT C_TRANSACTION_STATUS_ID FROM T_SETTLEMENT_TRANSACTION"
				+ " WHERE C_CUSTOMER_ID = '881300003' AND C_PREPAID_ACCTBAL IS NULL"));    // not paid: cancelled
	}

	@Test
	public void volumeCommissionPaysEachPartnerOnceForItsSales() throws Exception {
		ServerFixture.start();
		JobData.exec("INSERT INTO T_SETTLEMENT_TRANSACTION (C_TRANSACTION_ID, C_TRANSACTION_DATETIME, C_TRANSACTION_STATUS_ID,"
				+ " C_CUSTOMER_ID, C_LOGIN_TYPE_ID, C_PAYMENT_AMOUNT, C_PARTNER_ID) VALUES (913010, SYSDATE - 1, 1, '771300010', 1, 150, 'TIMERS')");

		// updateStatus finds the procedure's rows by their time to the second: start at the start of one
		while (System.currentTimeMillis() % 1000 > 100)
			Thread.sleep(10);
		CallCommissionCalc.calcCommission();
		CallCommissionCalc.calcCommission();

		assertEquals("Y", JobData.query("SELECT C_VOLUMECOMMFLAG FROM T_PIN_VOLUME_COMMISSIONS"
				+ " WHERE C_DISTRIBUTOR_ID = 'TIMERS' AND C_VOLUME_AMOUNT = 150 AND C_COMMISSION_AMOUNT = 3"));    // 2 %
		assertEquals("1", JobData.query("SELECT COUNT(*) FROM T_CARRIER_PAYMENTS cp, T_SETTLEMENT_TRANSACTION st"
				+ " WHERE cp.C_PARTNER_ID = 'TIMERS' AND cp.C_PAYMENT_AMOUNT = 3 AND st.C_TRANSACTION_ID = cp.C_TRANSACTION_NO AND st.C_PAYMENT_AMOUNT = 3"));
	}

	@Test
	public void loyaltyTaskSendsYesterdaysPointsFileToTheFtpServer() throws Exception {
		ServerFixture.start();
		File home = FtpFixture.start();
		Timestamp yesterday = daysAgo(1, 10);
		JobData.exec("INSERT INTO T_SETTLEMENT_TRANSACTION (C_TRANSACTION_ID, C_TRANSACTION_DATETIME, C_TRANSACTION_STATUS_ID,"
				+ " C_CUSTOMER_ID, C_LOGIN_TYPE_ID, C_PAYMENT_AMOUNT) VALUES (913020, ?, 1, '771300020', 1, 10)", yesterday);
		JobData.exec("INSERT INTO T_LOYALTY_AVAILED_TRANSACTIONS VALUES (913020, ?, 35)", yesterday);

		File sent = new File(home, "LoyaltyPoints_" + new SimpleDateFormat("dd-MM-yyyy").format(yesterday) + ".txt");
		sent.delete();

		CommissionCalcTimer timers = new CommissionCalcTimer();
		timers.timer.cancel();
		timers.loyaltyTimer.cancel();
		timers.new RemindLoyaltyTask().run();

		String day = new SimpleDateFormat("ddMMyyyy").format(yesterday);
		List<String> lines = Files.readAllLines(sent.toPath());
		assertTrue(lines.get(0), lines.get(0).matches(day + "0{14}[1-9]"));
		assertEquals(lines.get(0), lines.get(lines.size() - 1));
		assertTrue(lines.contains(String.format("%-15s%s%08d%-50s", "771300020", day, 35, "denominationpurchase")));
	}

	private static void transfer(int id, String source, int amount, Timestamp date) throws Exception {
		JobData.exec("INSERT INTO T_PAYMENT_TRANSACTIONS (C_TRANSACTION_ID, C_SOURCE_ACCT_NBR, C_SOURCE_ACCT_TYPE, C_DEST_ACCT_NBR,"
				+ " C_DEST_ACCT_TYPE, C_AMOUNT, C_REPLENISHMENT_CHANNEL_ID, C_TRANSACTION_DATE) VALUES (?, ?, 1, '771300009', 1, ?, 3, ?)",
				id, source, amount, date);
	}

	/** amount/whether the balance before was recorded, of the customer's commissions, lowest amount first; null if it has none */
	private static String commission(String customerId) throws Exception {
		return JobData.query("SELECT C_PAYMENT_AMOUNT || NVL2(C_PREVIOUS_BALANCE, '/balance', '/none') FROM T_SETTLEMENT_TRANSACTION"
				+ " WHERE C_CUSTOMER_ID = ? AND C_COMMENTS = 'Amount Transfer Commission' ORDER BY C_PAYMENT_AMOUNT", customerId);
	}

	private static Timestamp daysAgo(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new Timestamp(c.getTimeInMillis());
	}
}
