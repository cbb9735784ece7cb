/*
 * Serializable holder for a customer's stored payment methods: one block of credit card fields,
 * one of debit card and bank account fields, and shared fields for account linkage, verification
 * and status. Expiry and reject dates are kept twice, as java.sql.Date and as STR_ Strings, and
 * the class does not keep each pair in step, so callers set whichever form they use.
 */
package com.bravoro.objects;

public class CreditCardInfoSer implements java.io.Serializable
{
	public CreditCardInfoSer()
	{}
	//Card Info
	public String CREDIT_CARD_INFO_ID;
	public String CREDIT_CARD_ID;
	public String CREDIT_CARD_NUMB;
	public String CREDIT_CARD_TYPE_CODE;
	public String CARD_TYPE_ID;
	public String CARD_TYPE_DESC;
	public String CREDIT_CARD_REJECT_RSN_CODE;
	/**
	 * The Date fields stay null until set, so readers must check for null before formatting them.
	 */
	public java.sql.Date CREDIT_CARD_EXPIRY_DATE;
	public java.sql.Date CREDIT_CARD_REJECT_DATE;
	public String STR_CREDIT_CARD_EXPIRY_DATE;
	public String STR_CREDIT_CARD_REJECT_DATE;

	public String DEBIT_CARD_INFO_ID;
	public String DEBIT_CARD_NUMB;
	public String DEBIT_CARD_PIN_NUMB;
	public String ISSUED_BANKNAME;
	public String BANK_ACCOUNT_NUMB;
	public String BANK_ROUTING_NUMB;
	public String DEBIT_CARD_TYPE_CODE;
	public java.sql.Date DEBIT_CARD_EXPIRE_DATE;
	public java.sql.Date DEBIT_CARD_REJECT_DATE;
	public String DEBIT_CARD_REJ_RSN_CODE;
	public String STR_DEBIT_CARD_EXPIRE_DATE;
	public String STR_DEBIT_CARD_REJECT_DATE;

	public String CUSTOMER_ACCT_ID;
	public String EFFECTIVE_STATUS;
	public String PRE_AUTH_NEEDED_IND;
	public String PROCESS_CODE;
	public String ADDRESS_ID;
	public String VERIFICATION_CODE;
	public String CARD_HOLDER_NAME;
	public String CURRENT_ACCOUNT_FLAG;
	public java.sql.Date EFFECTIVE_DATE;
	public String LAST_UPDATED_BY;

	public String NO_OF_REJECTS;
	public String CREDIT_CARD_PIN_NUMB;
	/**
	 * EXPIRE_DATE is a further String date, separate from the card-specific expiry fields above.
	 */
	public String EXPIRE_DATE;
	public String ACCOUNT_TYPE;
	public String MAX_AMOUNT;
	public String PAYMENT_TYPE;
	public String PAYMENT_TYPE_ID;
	public String TIME_LAP_ID;
	public String TIME_LAP;
	public String BANK_BRANCH_NAME;
	public String CREATED_BY;

	public String CREATED_DATE;
	public String IDENTIFICATION;
	public String ABA_NUMBER;
	public String DISTRIBUTOR_ID;
}
