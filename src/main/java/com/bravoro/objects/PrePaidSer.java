package com.bravoro.objects;

import java.io.Serializable;

/**
 * This Class is the placeholder for the
 * data model of a prepaid subscriber's
 * auto-replenishment profile and days.
 */

public class PrePaidSer implements Serializable {
	public String CUSTOMER_ID, CUSTOMER_TYPE, COMMENTS;
	public String AUTO_TOP_UP_FLAG, REPLENISHMENT_TYPE, REPLENISHMENT_CHANNEL_ID;
	public String NEAR_ZERO_THRESHOLD, AUTO_TOP_UP_FREQ, AUTO_TOP_UP_MAX_FREQ, TOP_UP_MAX_LIMIT;
	public String AUTO_TOPUP_START_DAY, TOTAL_AMOUNT;
	public String PAYMENT_ID, STORED_PAYMENT_FLAG, CARD_TYPE, CARD_OR_ACCT_NO, ACCOUNT_TYPE;
	public String FULL_NAME, SEC_CODE, EXP_DATE, VERIFICATION_CODE, BANK_ROUTING_NUMB;
}
