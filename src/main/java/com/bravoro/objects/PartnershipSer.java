/*
 * Carries partner data for partnership workers as public fields with no methods; all of them are
 * Strings except PROMOTIONIDS, which is a raw Hashtable. Fields start null apart from
 * TOTAL_RECORDS_SATISFIED, which starts as "0". Serializing an instance also requires every object
 * placed in PROMOTIONIDS to be serializable, or writing fails with NotSerializableException.
 */
package com.bravoro.objects;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This Class is the placeholder for the
 * data model used by Worker Classes related to
 * Partnerships.
 */

public class PartnershipSer implements Serializable  {

/* Variables defined from DB. */

	public String PARTNER_ID;
	public String PARTNER_COMP_NAME;
	public String PARTNER_FIRST_NAME;
	public String PARTNER_LAST_NAME;
	public String PARTNER_LOGIN_ID;
	public String PAYMENT_TYPE_ID;
	public String PAYMENT_TYPE;
	public String PARTNER_EMAIL_ID;
	public String LAST_UPDATE_COMMENT;
	public String PARTNER_PASSWORD;
	public String PARTNER_TYPE;
	public String PARTNER_PARENT_ID;
	public String ADDRESS_ID;
	public String BILL_ADDRESS_ID;
	public String UPDATED_BY;
	public String ADMIN_USER;
	public String PARTNER_TYPE_ID;
	public String PARTNER_TYPE_DESCP;
	public String CREDIT_LIMIT;
	public String CREDIT_AVAILABLE;
	public String CITY;
	public String GL_CODE;
	public String BANK_CREDIT_CARD_NUMBER;
	public String DISTRIBUTOR_TYPE_ID;
	public String DISTRIBUTOR_TYPE_DESC;
	public String STATUS;
	public String ACCNT_BAL;
	public String IS_CREDIT;
	public String FUND_REVERSAL_FLAG;

	public String BILL_CYCLE_EFF_TIME;
	public String BILL_CYCLE_BGN_DT;
	public String BILL_CYCLE_END_DT;
	public String BILL_CYCLE_ID;
	public String BILL_FREQUENCY;
	public String BILLING_CYCLE_NAME;
	public String DENOMINATION_VALUE;
	public String PINS_REMAINING;
	
	/**
	 * The OLD_ and NEW_ credit fields are independent of CREDIT_LIMIT and CREDIT_AVAILABLE, so
	 * updating the current values leaves these untouched.
	 */
	public String OLD_CREDIT_LIMIT;
	public String NEW_CREDIT_LIMIT;
	public String OLD_CREDIT_AVAILABLE;
	public String NEW_CREDIT_AVAILABLE;
	public String CHANGED_DATE;	
	public String ACTION_FLAG;
	public String COMMENTS;

	public String LOCATION_ID;
	public String LOCATION_DESC;
	public String TOTAL_RECORDS_SATISFIED = "0";
	
	public String DISTRIBUTOR_RATING_ID;
	public String DISTRIBUTOR_RATING_DESC;

	public String COMMISSION_FLAG;
	
	
//Partner Distributor Module	
	
	
	public String DISTRIBUTORTYPEID;
	public String DISTRIBUTORTYPEDESC;
	public String LOCATIONID;
	public String LOCATIONDESC;
	public String DISTRIBUTORRATINGID;
	public String DISTRIBUTORDESC;
	public String PARTNEREMAILID;
	/**
	 * A raw, untyped Hashtable that starts null, so code must create it before adding entries and
	 * must cast what it reads back; Hashtable rejects null keys and values with
	 * NullPointerException.
	 */
	public Hashtable PROMOTIONIDS = null;
	
	

	public String RUC_NUMBER;
	public String IVR_TRANS_NO;

	//For Fund Transfer Module
	public String MAX_FUND_LIMIT;
	public String FUND_AMOUNT;
	public String NZ_THRESHOLD_AMT;
	public String NZ_THRESHOLD_AMT_TIMES;
    
	public String FUND_TRANSFER_ID;
	public String FROM_ACCOUNT;
	public String FROM_TYPE;
	public String TO_ACCOUNT;
	public String TO_TYPE;
	public String FUND_TRANSFER_DATE;
	public String FUND_TRANSFER_AMT;
	public String PRE_TRANSFER_BALANCE;
	
	public String SUBDIST_FUND_AMOUNT;
    public String SUBDIST_NZ_THRESHOLD_AMT;
    public String SUBDIST_NZ_THRSHLD_AMT_TIMES;
	
	public String DISTRIBUTOR_ID;
	public String BILLING_CYCLE_BGN_DATE;
    public String BILLING_CYCLE_END_DATE;
	public String INITIAL_ACCOUNT_BAL;
	public String TOTAL_FUND_TRANSFER;
	public String TOTAL_SALES;
	public String TOTAL_CREDITS;
	public String CURRENT_ACCOUNT_BAL;
	public String AVAILABLE_BAL;
	public String END_ACCOUNT_BAL;
  
}
