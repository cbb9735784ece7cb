/*
 * Serializable record that carries one transaction's payment, card, PIN, rate plan, activation,
 * address, tax and server connection values between callers. It has no methods or checks: callers
 * assign and read the public fields directly, and most values, amounts and dates included, are
 * Strings that callers must parse. Every field starts null except ACTIVATED ("N"), IS_SERVIPAGOS
 * (false), SEND_MESSAGE (true) and the int ports (0).
 */
package com.bravoro.objects;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class TransDet implements Serializable {
	
	public String CARRIER_BANK_NAME;
	public String CARRIER_ACCOUNT_NO;
	public String TRANSACTION_NO;
	public String PAYMENT_ID;
	/**
	 * Amounts such as this are Strings, so comparing them as text does not order them by value:
	 * "9".compareTo("10") is positive, so convert before any arithmetic or comparison.
	 */
	public String PAYMENT_AMOUNT;
	public String DENOMINATION_VALUE;
	public String ACCEPT_FLAG;
	public String CREDIT_CARD_INFO_ID;
	public String SUBSCRIBER_ID;
	public String PARTNER_ID;
	public String PARTNER_TRANS_ID;
	public String REV_STAT_BGN_DT;
	public String REV_STAT_END_DT;
	public String PARTNER_REV_STATEMENT_ID;
	public String BILL_CYCLE_BGN_DT;
	public String BILL_CYCLE_END_DT;
	public String BILL_CYCLE_EFF_TIME;
	public String PAYMENT_DATE;
	public String TRANSACTION_TYPE;
	public String PAYMENT_TYPE_ID;
	public String PAYMENT_TYPE_NAME;
	public String REPLENISHMENT_CHANNEL_ID;
	public String REPLENISHMENT_CHANNEL_DESC;
	public String CHECK_NUMBER;
	public String SUBSCRIBER_TRANS_ID;
	public String DIRECT_DEPOSIT_ID;
	public String RECEVIED_AMOUNT;
	public String BANK_NAME;
	public String CONCERN_FLAG;
	public String CARD_TYPE_ID;
	public String CARD_NUMB;
	public String EXPIRY_DATE;
	public String CREDIT_RISK_STATUS_ID;
	public String CREDIT_RISK_STATUS_DESC;
	public String TOTAL_TRANSACTION_AMOUNT;
	public String COMPLETION_STATUS;
	public String INVOICE_ID;
	public String TOTAL_PAYMENTS;
	public String COMMENTS;
	public String TOTAL_RECORDS_SATISFIED;
	public String RETAILER_TYPE_ID;
	public String RETAILER;
	public String ISPAID;
	public String STATEMENT_PRINT_DATE;   
	public String STATEMENT_MEDIA_TYPE_ID;
	public String TOPUP_TYPE_ID;
	public String TOPUP_TYPE_DESC;
	public String PAYMENT_TYPE_DESCP;          
	public String PAID_AMOUNT;
	public String PROMOTION_AMOUNT;
	public String FINAL_AMOUNT;
	public String OTHER_CHARGES;
	public String TAX_NAME_IVA;
	public String TAX_NAME_ICE;
	public String JPOS_TRANS_ID;
	public String JPOS_APPROVAL_CODE;
	public String LOGIN_ID;
	public String ATM_NETWORK_ID;
	public String ATM_TERMINAL_ID;
	public String DBPIN;
	public String DB_ACCOUNT_TYPE;
	public String BANK_ROUTING_NUMB;
	public String GEN_BY;
	public String TOTAL_AMOUNT;
	public String SALESPERSON_ID;
	public String PIN_NUMBER;
	public String PIN_EXPIRY_DATE;
	public String PIN_GENERATED_DATE;
	public String PIN_STATUS_CODE;
	public String TOTAL_PINS;
	public String PIN_COMMISSION_AMOUNT;
	public String TOTAL_PROMOTION_AMOUNT;
	public String ABA_NUMBER; 
	public String PIN_TYPE;
	public String NULL_FIELD;
	public String POS_DEVICE;
	public String CUSTOMER_ID;
	public String LOYALTY_POINTS;
	public String PIN_DENOMINATION_ID;
	public String PREPAIDCARD_NO;
	public String CUSTOMER_TYPE;
	public String CUSTOMER_ACCOUNT_NO;
	public String PAYMENT_CARD_TYPE;
	public String CUSTOMER_ACCT_ID;
	public String PARTNER_ACCOUNT_NO;
	public String ACCOUNT_INFO_ID;
	public String FIN_NETWORK_REF_NO;
	public String TRANSACTION_STATUS_ID;
	public String TRANSACTION_STATUS_DESC;
	public String TRANSACTION_DATETIME;
	public String TAX_AMOUNT;
	public String FINANCIAL_INST_REF_NO;
	public String OVERRIDE_FRAUD;
	public String TAX_IDENTIFICATION;
	public String PASSPORT_NUMBER;
	public String COUNTRY;
	public String RUC_NUMBER;
	public String DIST_ID;
	/* rate plan */
	public String RATEPLAN_ID;
	public String RATEPLAN_DESC;
	public String CREATED_DATE;
	public String CREATED_BY;
	public String MODIFIED_DATE;
	public String MODIFIED_BY;
	public String RATEPLAN_STATUS;
	/* pinless Activation*/
	public String ACTIVATION_DATE;
	public String DEACTIVATION_DATE;
	public String DENOMINATION_ID;
	public String ACTIVATE_LATER;
	/**
	 * Unlike its neighbours this starts as "N", so a fresh instance reads as not activated without
	 * a caller setting it.
	 */
	public String ACTIVATED="N";
	public String FIRSTNAME;
	public String LASTNAME;
	public String ADRID;
	public String ADRLINE1;
	public String ADRLINE2;
	public String ADRLINE3;
	public String CITY;
	public String STATECODE;
	public String ZIPCODE;
	public String COUNTRYCODE;
	public String JURDCITY;
	public String JURDSTATE;
	public String JURDCNTY;
	/*end of pinless Activation */
	
	public String COMPANY_NAME;
  public String SERVIPAGOS_TRANS_ID;
  /**
   * Primitive flag, false unless set; it can never be null like the String fields.
   */
  public boolean IS_SERVIPAGOS = false;
  public String SERVICE_CODE;
  public String CURRENCY_CODE;
  public String STACK_MARKET_CODE;
	
	/**
	 * These are separate fields from COUNTRY, COUNTRYCODE, STATECODE, PARTNER_ID and the similar
	 * names above; a value set in one is not seen through another.
	 */
	public String STATE_CODE,STATE_NAME,COUNTRY_NAME,COUNTRY_CODE,SUBID,SUBGROUPID;
	public String PARTNERID,ADRTYPE;
	public String BILLING_FLAG;
	
	public String NO_OF_DAYS,OPER_MODE,OPER_USER; 
  public String ACTIVE;
  public String PASSWORD;
	
	/**
	 * An int port starts at 0, so an unset port cannot be told apart from an explicit 0.
	 */
	public int PORT_NO;
  public String IP_ADDRESS;
  public String CONN_ID;
  public String CONN_DESC;
 
	public String N_REGS;
	public String ULT_REG;

	public String NO_ICC;
	public String END_DATE;
	/**
	 * Distinct from ALTA_SERVR_IP_ADRS below; each holds its own value.
	 */
	public String ALTA_SERVR_IPADRSS;   
  public String STATUS;
  public String RECHARGE_TYPE;
  /**
   * Defaults to true, so it reads true unless a caller sets it false.
   */
  public boolean SEND_MESSAGE = true;
  public String SEQ_NUM;
  
  // for comverse connection 
  public String COMVERSE_CONID;
  public String COMVERSE_SERVR_STATUS;
  
  //for altamira servr connection
public String ALTAMIRA_CONID;
  
  public String ALTA_SERVR_IP_ADRS;
  public int ALTA_SERVR_PORT_NO;
  public String ALTA_SERVR_STATUS;
  
  
// For Altamira Client Server Table  
  
public String ALTA_CLIENT_IP_ADRS;
/**
 * Like the other int ports this starts at 0 when never assigned.
 */
public int ALTA_CLIENT_PORT_NO;
public String ALTA_CLIENT__STATUS;

}
