/*
 * Holds the values that fraud-management workers pass around as public String fields with no
 * methods; every field starts null except TOTAL_RECORDS_SATISFIED, which starts as "0". Fields
 * come in triples ending in 0, 1 and 2, alongside an unindexed set with the same stems, plus OLD_
 * and NEW_ groups that form a change record. None of these groups are linked in code, so keeping
 * them consistent is up to whoever assigns them.
 */
package com.bravoro.objects;

import java.io.Serializable;

/**
 * This Class is the placeholder for the
 * data model used by Worker Classes related to
 * Fraud Management service.
 */

public class FraudManagementSer implements Serializable  {
	public String CUSTOMER_ID; /* To store the Company ID */
	public String CREDIT_RISK_STATUS;
	public String CUSTOMER_TYPE;/* To store the Profile ID */
	public String CREDIT_RISK_HIGH_AMOUNT;
	/**
	 * CUST_TYPE is a separate field from CUSTOMER_TYPE above, so writing one leaves the other
	 * unchanged.
	 */
	public String CUST_TYPE;
	public String PAYMENT_TYPE;
	public String CUSTOMER_ACCOUNT_NO;
	public String BANK_NAME;
	public String PAYMENT_CARD_TYPE;
	public String EXP_DATE;
	public String COMMENTS;
	public String FRAUD_MGMT_RULE_ID;
	public String FRAUD_ID;
	public String FRAUD_DESC;

/*
 *  Defined for Particular Partner(Subscriber) Payment details
 */
	public String TIME_LAP_ID0;
	/**
	 * VALUE0 and VALUE_PREF0 pair with TIME_LAP_ID0 above; the suffix 0 is the only thing tying
	 * the three together.
	 */
	public String VALUE0;
	public String VALUE_PREF0;
 /*
  *  Defined for Particular Partner Id(Subscriber ID) details
  */
	public String TIME_LAP_ID1;
	public String VALUE1;
	public String VALUE_PREF1;
 /*
  *  Defined for Particular Partner Id(Subscriber ID) payment details
  */
	public String TIME_LAP_ID2;
	public String VALUE2;
	public String VALUE_PREF2;
	
	public String TIME_LAP_ID;
	public String TIME_LAP_DESC;
	public String LOGIN_TYPE_ID;
	public String LOGIN_TYPE;
	public String VALUE_TYPE_ID;
	public String VALUE_TYPE;
	public String VALUE;
	public String VALUE_PREF;
	public String CREATED_BY;
	public String CREATION_DATE;
	public String STATUS;
	public String LAST_UPDATE_DATE;
	public String LAST_UPDATED_BY;

	public String SPECIFIED_PERIOD;
	
	public String TOTAL_RECORDS_SATISFIED = "0";
	public String FRAUD_TRANS_ID;
	public String SUBSCRIBER_ID;
	public String PAYMENT_TYPE_ID;
	public String FRAUD_INFO;
	public String IGNORE_STATUS;
	
	public String FRAUD_LOCK_ID;
	public String FRAUD_LOCKED;

	public String PARTNER_ID;
	public String CARD_NUMB;
	public String SUBSCRIBER_TRANS_ID;
	public String REPLENISHMENT_CHANNEL_ID;
	public String PIN_DENOMINATION_ID;
	public String TOTAL_AMOUNT;
	
//Fraud Locking Response	
	public String CREDIT_RISK_STATUS_ID;
	public String CREDIT_RISK_STATUS_DESC;

     public String CARD_TYPE_ID;
	 public String REPLENISHMENT_CHANNEL_DESC;
	public String LOCK_MODE;
	public String ADMIN_LOCK;
//audit	

	public String ACTION;
	/**
	 * Each OLD_ field in this block has a NEW_ counterpart further down with the same suffix,
	 * eleven pairs in all, and each also has an unprefixed field of the same stem elsewhere in the
	 * class.
	 */
	public String OLD_LOGIN_TYPE_ID;
	public String OLD_LOGIN_TYPE;
	public String OLD_VALUE_TYPE_ID;
	public String OLD_VALUE_TYPE;
	public String OLD_VALUE;
	public String OLD_STATUS;
	public String OLD_COMMENTS;
	public String OLD_VALUE_PREF;
	public String OLD_LOCK_MODE;
	public String OLD_REPLENISHMENT_CHANNEL_ID;
	public String OLD_REPLENISHMENT_CHANNEL_DESC;
	
	public String NEW_LOGIN_TYPE_ID;
	public String NEW_LOGIN_TYPE;
	public String NEW_VALUE_TYPE_ID;
	public String NEW_VALUE_TYPE;
	public String NEW_VALUE;
	public String NEW_STATUS;
	public String NEW_COMMENTS;
	public String NEW_VALUE_PREF;
	public String NEW_LOCK_MODE;
	public String NEW_REPLENISHMENT_CHANNEL_ID;
	public String NEW_REPLENISHMENT_CHANNEL_DESC;
	
	
}
