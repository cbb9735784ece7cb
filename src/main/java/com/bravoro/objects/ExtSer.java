/*
 * Holds, as one flat set of public mutable fields with no methods or accessors, the values that
 * worker code reads and writes for external-service operations. Nearly every field is a String,
 * including amounts, counts and dates, so a consumer parses text such as "0.0" or "0" itself and
 * must handle null on any field that was never assigned. A handful of fields have non-null
 * defaults, so reading them before assignment gives a usable value instead of null. Because the
 * class is Serializable and declares no serialVersionUID, Java derives one from its members, so
 * adding, removing or retyping a field changes it and makes earlier serialized instances fail to
 * read back with InvalidClassException.
 */
package com.bravoro.objects;

import java.io.Serializable;

/**
 * This Class is the placeholder for the
 * data model used by Worker Classes related to
 * external services.
 */

public class ExtSer implements Serializable  {
    /**
     * Declares two String fields in one statement; both start as null.
     */
    public String SERVIPAGOS_TRANS_ID, ACTIVATED;
    public String DB_ACCOUNT_TYPE;
    /**
     * Primitive boolean starting false; unlike the String fields around it, it can never be null,
     * so a reader always gets true or false.
     */
    public boolean IS_SERVIPAGOS = false;
    public String TRANSACTION_TYPE_ID;

    /**
     * This field and SEND_MESSAGE start true, the opposite of IS_SERVIPAGOS, so code that never
     * touches them reads true.
     */
    public boolean TRANSACTION_STATUS = true;
    public String ERROR;
    public boolean SEND_MESSAGE = true;
    public String DESTINATION_TYPE;
    public String SEQ_NUM;

  	public String PIN_NUMBER;
	/**
	 * Starts as the text "0" rather than null, so code that parses it as a number before any
	 * assignment gets zero instead of failing on null.
	 */
	public String DENOMINATION_VALUE = "0";
	public String DENOMINATION_ID;
	public String PINS_REMAINING;
	public String INVENTORY_THRESHOLD;
	public String PINS_PURCHASED_VALUE;
	public String PIN_GENERATED_DATE;
	public String PIN_EXPIRY_DATE;
	public String PIN_STATUS_CODE;

	public String PARTNER_ID;
	public String SUBSCRIBER_ID;

    public String DISTRIBUTOR_PURCHASE_DATE;
    public String ACTIVATION_DATE;
    public String DEACTIVATION_DATE;
	public String COMPLETION_STATUS;
	public String COMMISSION;

    public String PIN_STATUS_NAME;
    public String PARTNER_COMPANY_NAME;
    public String PARTNER_EMAIL_ID;
    public String PARTNER_NAME;
    public String SALESPERSON_ID;
    public String PART_SUB_PAY;
    public String BILL_CYCLE_ID;
    public String LOCATION_DESCRIPTION;    
    public String ADDRESS_ID;
    public String DEVICE_ID;
    public String DEVICE_DESCRIPTION;
    public String DEVICE_CAPABILITIES;
    public String DEVICE_CAP_ID;
    public String DEVICE_NETWORK_ADDRESS;
    public String DEVICE_PHYSICAL_ADDRESS;
    public String AUTHENTICATION_TYPE;
    public String MAX_PURCHASE_AMOUNT_LIMIT;
    public String AVAIL_PURCHASE_AMT_LIMIT;
	public String REVENUE_SHARE_ID;
	public String PARTNER_TYPE;
    public String PARTNER_TYPE_DESCP;
    public String PARTNER_TYPE_ID;
	public String SHARE_TYPE_ID;
	public String SHARE_VALUE;
	public String OLD_SHARE_VALUE;
	public String NEW_SHARE_VALUE;
	public String NEW_SHARE_VALUE_START_DATE;
	public String OLD_SHARE_VALUE_START_DATE;
	public String NEW_SHARE_VALUE_END_DATE;
	public String OLD_SHARE_VALUE_END_DATE;
	public String CHANGED_BY;
    public String CHANGED_DATE;
    public String MIN_MAX_RANGE_TYPE;
    public String OLD_MIN_MAX_RANGE_TYPE;
    public String NEW_MIN_MAX_RANGE_TYPE;
    public String MIN_VALUE;
    public String OLD_MIN_VALUE;
    public String NEW_MIN_VALUE;
    public String MAX_VALUE;
    public String OLD_MAX_VALUE;
    public String NEW_MAX_VALUE;
	public String PARENT_PARTNER_ID;
	public String C_VALUE_TYPE;
	public String SUBSCRIBER_PURCHASE_DATE;
	public String SUBSCRIBER_NAME;
	public String SUB_EMAIL_ID;
    public String FIRST_NAME;
    public String SECOND_NAME;
    public String TOTAL_AMOUNT;
    public String ISPAID;
    public String SHARE_NAME;
    public String NEW_SHARE_NAME;
    public String TIME_LAP_DESC;
    public String NEW_TIME_LAP_DESC;
    /**
     * Like DENOMINATION_VALUE, holds "0" by default so numeric parsing works before any
     * assignment.
     */
    public String DAYS = "0";
    public String TIME_LAP_ID;
    public String VALUE_TYPE;
    public String NEW_VALUE_TYPE;
    public String QUANTITY;
    public String RECALLED_QUANITTY;
	public String COMPLETION_STATUS_CODE;
	public String COMPLETION_STATUS_NAME;
	public String EXPIRY_NUMBER_OF_LAPS;
    public String LOGIN_PARTNER_ID;  /* Partner id of the partner which has logged in */
	public String PAYMENT_ID;
	/**
	 * Defaults to the decimal text "0.0", while TOTAL_PINS beside it defaults to the integer text
	 * "0"; parsing this field with an integer parser such as Integer.parseInt would fail even on
	 * the default.
	 */
	public String TOTAL_AMT = "0.0";
	public String TOTAL_PINS = "0";
	public String TRANS_TYPE_NAME;
	public String LOCATION_ID;
	public String PAYMENT_TYPE_ID;
	public String PAYMENT_TYPE;
	public String ACCOUNT_INFO_ID;
	public String CUSTOMER_ID;
	public String CUSTOMER_TYPE;
	public String PAYMENT_AMOUNT;
	public String CUSTOMER_ACCOUNT_NO;
	public String CHECK_NUMBER;
	public String BANK_NAME;
	public String ISCREDIT;
	public String NEW_ISCREDIT;
	public String PAYMENT_CARD_TYPE;
	/**
	 * Defaults to "0" like the other count fields in this class, so an instance built without a
	 * sale count still reads as zero.
	 */
	public String PIN_SOLD = "0";
	public String TOTAL_COMMISSION;
	public String TOTAL_PAYMENTS_MADE;
	public String TOTAL_DUES;

    public String SALESDESK_EAR;
    public String ELECTRONIC_EAR;
    public String PRINTED_EAR;
    public String POSDEVICE_EAR;
    public String PINTYPE;
    public String TOPUP_TYPE_ID;
    public String TOPUP_TYPE_DESC;
    public String AVG_PINS_SOLD = "0";
	public String AVG_PRINTED_EPINS_SOLD = "0";
	public String REPLENISHMENT_DAYS;
	public String REPLENISHMENT_SOLD_PERCENT;
    public String PRINTED_EPIN;
    public String EPIN;
    public String PRINTED_EPIN_RETAIL_VALUE;
    public String EPIN_RETAIL_VALUE;
    public String PIN_RECALLED_DATE;
    
    public String MODIFIED_DATE;
    public String MODIFIED_BY;
    /**
     * Each OLD_ field in this block has a NEW_ counterpart with the same suffix; they are separate
     * Strings with no link in code, so setting one never updates the other or the unprefixed field
     * of the same stem.
     */
    public String OLD_DEVICE_DESCRIPTION;
    public String NEW_DEVICE_DESCRIPTION;
    public String OLD_DEVICE_CAPABILITIES;
    public String NEW_DEVICE_CAPABILITIES;
    public String OLD_DEVICE_NETWORK_ADDRESS;
    public String NEW_DEVICE_NETWORK_ADDRESS;
    public String OLD_DEVICE_PHYSICAL_ADDRESS;
    public String NEW_DEVICE_PHYSICAL_ADDRESS;
    public String OLD_AUTHENTICATION_TYPE;
    public String NEW_AUTHENTICATION_TYPE;
    public String OLD_MAX_PURCHASE_AMT_LIMIT;
    public String NEW_MAX_PURCHASE_AMT_LIMIT;
    public String OLD_LOCATION_ID;
    public String NEW_LOCATION_ID;
    public String OLD_ADDRESS_ID;
    public String NEW_ADDRESS_ID;
    
    public String ACTION_FLAG;
    public String COMMENTS;

//Expiration Time
    public String OLD_TIME_LAP_ID;
    public String NEW_TIME_LAP_ID;
    public String OLD_EXPIRATION_START_STATUS;
    public String NEW_EXPIRATION_START_STATUS;

// Threshold Generation

    public String PIN_OLDSTATUS_CODE;
    /**
     * PIN_OLDSTATUS_CODE and PIN_NEWSTATUS_CODE put the OLD/NEW marker inside the name rather than
     * as a prefix, so a search for the OLD_ or NEW_ prefix misses them.
     */
    public String PIN_NEWSTATUS_CODE;
    public String OLD_THRESHOLD_VALUE;
    public String NEW_THRESHOLD_VALUE;
    public String OLD_PINGEN_VALUE;
    public String NEW_PINGEN_VALUE;
    public String PIN_DENOMINATION_ID;
    public String OLD_RECALL_START_STATUS;
    public String NEW_RECALL_START_STATUS;
    public String OLD_DAYS;
    public String NEW_DAYS;

    public String REP_DEVICE_TYPE_ID;
    public String REP_DEVICE_TYPE_DESC;
    /**
     * Defaults to "0", the same default as the like-named field in ExternalSer, FraudManagementSer
     * and PartnershipSer, so all four read as zero until a count is assigned.
     */
    public String TOTAL_RECORDS_SATISFIED = "0";
    public String IMAGE_EXT;
    /**
     * Unlike most fields here, which start null, this one starts as the empty string, so a reader
     * that checks only for null sees it as already set.
     */
    public String PIN_PURCHASE_TRANS_ID = "";
    public String DISTRIBUTOR_RATING_ID;
	public String DISTRIBUTOR_RATING_DESC;


	public String PIN_SERIES_START_NBR;
	public String PIN_SERIES_END_NBR;
	public String TRANSACTION_DATE;
	public String TRANSACTION_STATUS_DESC;
	public String EXP_DATE;
	public String CARRIER_ACCOUNT_NO;
	public String CARRIER_BANK_NAME;
	public String PAYMENT_DATE;
  public String RETAIL_SUM_OF_SOLD_PINS;
	public String ACCRUED_LIABILITY;
	public String BOOKED_REVENUE;
	public String COLLECTIONS;
	public String NO_OF_PINS_SOLD;
//Replenishment
	public String REPLENISHMENT_CHANNEL_ID;
	public String REPLENISHMENT_CHANNEL_DESC;
	public String PIN_SEQUENCE_ID;
	public String SEQUENCE_VALUE;
	public String SEQ_STATUS_FLAG;
	
	public String PREPAIDCARD_NO;
    public String PROMOTION_AMOUNT;
    public String TRANSACTION_ID;
    public String TRANSACTION_DATETIME;
    public String TRANSACTION_STATUS_ID;
    public String PAYMENT_TYPE_DESCP;
    public String LOGIN_TYPE_ID;
    public String LOGIN_TYPE;
    public String FIN_INST_REF_NO;
    public String PAYMENT_NETWORK_ID;
    public String PAYMENT_NETWORK_DESC;
    public String ACCEPT_FLAG;
    public String CONCERN_FLAG;
    public String PAYMENT_PROTOCOL_ID;
    public String PAYMENT_PROTOCOL_DESC;
	public String STATUS_CHANGED_DATE;
	public String STATUS_CHANGED_BY;
	public String TRANSACTION_TYPE;
	public String CARD_TYPE_ID;
	public String ATM_BELL;
	public String DIST_TRANS_ID;
	public String TAX_IVA;
	public String TAX_ICE;
	public String TRANSACTION_SETTLE;
	public String LOYALTY_POINTS;
	public String TERMINAL_ID;
	public String ACCNT_BAL; 

	//Transfer Accounts

	public String ATM_NETWORK_ID;
	public String ATM_TERMINAL_ID;
	public String FIN_NETWORK_REF_NO;
	public String JPOS_TRANS_ID;
	public String PAYMENT_TRANSACTION_ID;
	public String SOURCE_ACCT_NBR;
	public String DEST_ACCT_NBR;
	public String SOURCE_ACCT_TYPE;
	public String DEST_ACCT_TYPE;
	public String PAYMENT_VALUE;
	public String CHARGE_AMOUNT;
	/**
	 * Balances such as this one and DEST_ACCT_BALANCE are held as text, so any arithmetic on them
	 * needs parsing first and a null check for unset values.
	 */
	public String SOURCE_ACCT_BALANCE;	
	public String DEST_ACCT_BALANCE;	
	public String REFERENCE_NBR;
	public String ROUTING_NO;
    public String TAX_IDENTIFICATION;
    public String PASSPORT_NUMBER;
	public String COUNTRY;
	public String RUC_NUMBER;
	public String PREVIOUS_BALANCE;
	public String RETAILER_ID;
	public String RETAILER_TYPE_ID;
	public String VOLUMECOMMFLAG;
	public String COMPANY_DESC;

	//AutoTopUp
	
	public String CONNECTION_ID;
	public String MODULE_ID;

}
