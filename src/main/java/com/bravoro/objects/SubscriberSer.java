package com.bravoro.objects;

import java.io.Serializable;

/**
 * Plain serializable holder with public fields; nothing here checks the values. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and adding,
 * removing or retyping a field makes earlier serialized instances unreadable. CREATEDDATE
 * (java.sql.Date) and CREATED_DATE (String) are separate fields that this class does not keep in
 * step.
 */
public class SubscriberSer implements Serializable {
	/**
	 * Holds value of property SUB_ID.
	 */
	public String SUB_ID;
	
	/**
	 * Holds value of property SUB_GROUP_ID.
	 */
	public String SUB_GROUP_ID;
	
	/**
	 * Holds value of property SUB_GROUP_DESCP.
	 */
	public String SUB_GROUP_DESCP;
	
	/**
	 * Holds value of property SUB_TYPE.
	 */
	public String SUB_TYPE;
	
	/**
	 * Holds value of property SUB_TYPE_DESCP.
	 */
	public String SUB_TYPE_DESCP;
	
	/**
	 * Holds value of property LOCATION_ID.
	 */
	public String LOCATION_ID;

	/**
	 * Holds value of property LOCATION_ID_DESCRIPTION.
	 */
	public String LOCATION_ID_DESCRIPTION;                          
	
	
	/**
	 * Holds value of property EMP_LEVEL_ID.
	 */
	public String EMP_LEVEL_ID;
	
	/**
	 * Holds value of property EMP_LEVEL_DESCP.
	 */
	public String EMP_LEVEL_DESCP;
	
	/**
	 * Holds value of property CITY.
	 */
	public String CITY;
	
	/**
	 * Holds value of property UPDATE_COMMENTS.
	 */
	public String UPDATE_COMMENTS;
	
	/**
	 * Holds value of property UPDATE_BY.
	 */
	public String UPDATE_BY;
	
	/**
	 * Holds value of property SUB_PARENT_ACCOUNT.
	 */
	public String SUB_PARENT_ACCOUNT;
	
	/**
	 * Holds value of property EMAIL_ID.
	 */
	public String EMAIL_ID;
	
	/**
	 * Holds value of property LOGIN_ID.
	 */
	public String LOGIN_ID;
	
	/**
	 * Holds value of property PASSWORD.
	 */
	public String PASSWORD;
	
	/**
	 * Holds value of property FIRST_NAME.
	 */
	public String FIRST_NAME;
	
	/**
	 * Holds value of property LAST_NAME.
	 */
	public String LAST_NAME;
	
	/**
	 * Holds value of property PAYMENT_TYPE_NAME.
	 */
	public String PAYMENT_TYPE_NAME;
	
	/**
	 * Holds value of property PAYMENT_GROUP_TYPE_ID.
	 */
	public String PAYMENT_GROUP_TYPE_ID;
	
	/**
	 * Holds value of property PAYMENT_GROUP_TYPE_NAME.
	 */
	public String PAYMENT_GROUP_TYPE_NAME;
	
	/**
	 * Holds value of property AIRMSS_ID.
	 */
	public String AIRMSS_ID;
	
	/**
	 * Holds value of property CUSTOMER_TYPE_ID.
	 */
	public String CUSTOMER_TYPE_ID;
	
	/**
	 * Holds value of property CUSTOMER_TYPE.
	 */
	public String CUSTOMER_TYPE;
	
	/**
	 * Holds value of property ADDRESS_ID.
	 */
	public String ADDRESS_ID;
	
	/**
	 * Holds value of property BILL_ADDRESS_ID.
	 */
	public String BILL_ADDRESS_ID;

	/**
	 * Holds value of property PAYMENT_TYPE.
	 */
	public String PAYMENT_TYPE;
	
	/**
	 * Holds value of property BILL_CYCLE_ID.
	 */
	public String BILL_CYCLE_ID;
	
	/**
	 * Holds value of property BILL_CYCLE_DESP.
	 */
	public String BILL_CYCLE_DESP;
	
	/**
	 * Holds value of property BILL_CYCLE_EFF_DATE.
	 */
	public String BILL_CYCLE_EFF_DATE;
	
	/**
	 * Holds value of property BILL_CYCLE_BEG_DATE.
	 */
	public String BILL_CYCLE_BEG_DATE;
	
	/**
	 * Holds value of property BILL_CYCLE_END_DATE.
	 */
	public String BILL_CYCLE_END_DATE;
	
	/**
	 * Holds value of property BILL_CYCLE_FREQUENCY.
	 */
	public String BILL_CYCLE_FREQUENCY;
	
	/**
	 * Holds value of property STATE.
	 */
	public String STATE;
	
	/**
	 * Holds value of property COUNTRY.
	 */
	public String COUNTRY;
	
	/**
	 * Holds value of property INVOICE_MEDIA_TYPE.
	 */
	public String INVOICE_MEDIA_TYPE;
	
	/**
	 * Holds value of property MAX_SPENDING_FLAG.
	 */
	public String MAX_SPENDING_FLAG;
	
	/**
	 * Holds value of property MAX_SPENDING_AMOUNT_LIMIT.
	 */
	public String MAX_SPENDING_AMOUNT_LIMIT;
	
	/**
	 * Holds value of property MAX_CURRENT_SPENDING_AMOUNT.
	 */
	public String MAX_CURRENT_SPENDING_AMOUNT;
	
	/**
	 * Holds value of property PARTNER_ID.
	 */
	public String PARTNER_ID;

	/**
	 * Holds value of property PARTNER_TYPE.
	 */
	public String PARTNER_TYPE;

	/**
	 * Holds value of property PARTNER_TYPE_ID.
	 */
	public String PARTNER_TYPE_ID;
	
	/**
	 * Holds value of property IS_PREPAID.
	 */
	public String IS_PREPAID;
	
	/**
	 * Holds value of property ADMIN_USER.
	 */
	public String ADMIN_USER;
	
	/**
	 * Holds value of property CREATEDDATE.
	 */
	public java.sql.Date CREATEDDATE;
	
	/**
	 * Holds value of property UPDATEDDATE.
	 */
	public java.sql.Date UPDATEDDATE;
	
	/**
	 * Holds value of property CREATED_DATE.
	 */
	public String CREATED_DATE;
	
	/**
	 * Holds value of property BALANCE.
	 */
	public String BALANCE;
	
	/**
	 * Holds value of property TOTAL_PAYMENTS.
	 */
	public String TOTAL_PAYMENTS;
	
	/**
	 * Holds value of property TOTAL_CHARGES.
	 */
	public String TOTAL_CHARGES;
	
	/**
	 * Holds value of property PAYMENT_DUE_DATE.
	 */
	public String PAYMENT_DUE_DATE;
	
	/** 
	 * Holds value of property BEGIN_BALANCE.
	 */                                                                                                                                     
	public String BEGIN_BALANCE;
	
	/**
	 * Holds value of property STATUS.
	 */
	public String STATUS;
	
	/**
	 * Holds value of property LOGIN_STATUS.
	 */
	public String LOGIN_STATUS;
	
	/**
	 * Holds value of property BANK_CREDIT_CARD_NUMBER.
	 */
	public String  BANK_CREDIT_CARD_NUMBER;
	
	/**
	 * Holds value of property CARD_TYPE.
	 */
	public String CARD_TYPE;
	
	/**
	 * Holds value of property CARD_NUMBER.
	 */
	
	public String CARD_NUMBER;
	/**
	 * Holds value of property EXP_DATE.
	 */
	 
	public String EXP_DATE;
	
	/**
	 * Holds value of property BANK_NAME.
	 */
	public String  BANK_NAME;
	/**
	 * Holds value of property SOURCE.
	 */
	public String  SOURCE;
	
	/**
	 * Like the fields above, these hold text that nothing in this class parses or checks.
	 */
	public String SUBSCRIBER_TYPE_ID;
	public String MIN_MAX_RANGE_TYPE_ID;
	/**
	 * MIN_VALUE and MAX_VALUE are held as text, and nothing here keeps MIN_VALUE at or below
	 * MAX_VALUE. Compared as strings they order by characters, so "10" sorts before "9".
	 */
	public String MIN_VALUE;
	public String MAX_VALUE;
	public String REPLENISHMENT_CHANNEL_ID;
	public String TAX_IDENTIFICATION;
	public String PASSPORT_NUMBER;
	public String    APPLICATION_TYPE;
	/**
	 * Two fields share one declaration, and both start as null.
	 */
	public String CONNECTION_ID,CONN_DESC;
	/**
	 * IS_LOCKED is a String rather than a boolean, so an unset instance holds null, not false, and
	 * callers must handle null themselves.
	 */
	public String IS_LOCKED;
}
