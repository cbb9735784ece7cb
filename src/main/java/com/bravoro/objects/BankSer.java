/*
 * Serializable holder for one bank or payment transaction message and its reply: account and card
 * identifiers, amounts, tax values, response codes, and a long run of header and account-balance
 * fields. IS_PRUDO_MSG, MESSAGE_FORMAT_CODE and IS_SERVIPAGOS_MSG are the only non-String fields
 * and default to false, 0 and false. Every other field starts null.
 */
package com.bravoro.objects;

public class BankSer implements java.io.Serializable
{
	public BankSer()
	{}

	public String ABA_NUMBER;
	public String ACCOUNT_BALANCE;
	public String ACCT_TYPE;
	public String ACTIVATION_DATE;
	public String AUTH_NBR;
	public String BANK_TRANS_NBR;
	public String CARD_ISSUER_NAME;
	public String CARD_OR_ACCT_NBR;
	public String CARD_TYPE;
	public String CARRIER_TRANS_ID;
	public String CHANNEL;
	public String CREDITED_AMOUNT;
	public String CUSTOMER_ID;
	public String DISTRIBUTOR_ID;
	public String ERROR_CODE;
	public String ERROR_MSG;
	/**
	 * EXP_DATE and the later EXP_DTE are distinct fields; one does not mirror the other.
	 */
	public String EXP_DATE;
	public String FIN_NETWORK_REF_NBR;
	public String IVR_DIAL_NBR;
	public String LENGTH_OF_MSG;
	public String LOYALTY_POINTS;
	public String MESSAGE_NBR;
	/**
	 * Spelled with three S's, so callers must use this exact name. It is separate from the int
	 * MESSAGE_FORMAT_CODE.
	 */
	public String MESSSAGE_FORMAT_ID;
	public String NAME;
	public String NETWORK_ID;
	public String NO_OF_RECORDS;
	public String PHONE_NBR;
	public String PIN_NBR;
	public String PROCESSING_TYPE;
	public String PROMOTION_AMT;
	public String REFERENCE2;
	public String REFERENCE3;
	public String REFERENCE4;
	public String REPLY_MESSAGE;
	/**
	 * Amounts such as REQUEST_AMT and TOTAL_AMOUNT are Strings, so decimal places and padding are
	 * left to the code that fills and reads them.
	 */
	public String REQUEST_AMT;
	public String RESPONSE_CODE;
	public String ROUTING_NBR;
	public String SALENOTE;
	public String SEC_CODE;
	public String SEQ_TRX_ID;
	public String SERVICE_CODE;
	public String TAX_ICA;
	public String TAX_ID;
	public String TAX_IVA;
	public String TERMINAL_ID;
	public String TOTAL_AMOUNT;
	public String TRANSACC1_DATA;
	public String TRANSACC2_DATA;
	/**
	 * TRANSACTION_CODE, TRANSACTION_CODES and TRANS_CODE are three independent fields.
	 */
	public String TRANSACTION_CODE;
	public String TRANSACTION_TYPE;

	public boolean IS_PRUDO_MSG;
	public int MESSAGE_FORMAT_CODE;
	public boolean IS_SERVIPAGOS_MSG;

	public String PROTOCOL_HEADER;
	public String MESSAGE_TYPE_HEADER;
	public String SOURCE_FI_NUMBER;
	public String SOURCE_TERMINAL_NUMBER;
	public String SOURCE_SEQUENCE_NUMBER;
	public String MESSAGE_SEQUENCE_NUMBER;
	public String SOURCE_DATE;
	public String SOURCE_TIME;
	public String SOURCE_BRANCH_NUMBER;
	public String SOURCE_BUSINESS_DATE;
	public String FORCE_POST_INDICATOR;
	public String REVERSAL_INDICATOR;

	public String TRANSACTION_AMOUNT;
	public String AUT_FI_NBR;
	public String HOST_BUSINESS_DATE;
	public String STANDIN_AUTH_TYPE;
	public String STANDIN_AUTH_METHOD;
	public String CARD_APL_CODE;
	public String AREA_PROPOSITO_GENERAL;
	public String ACCT_1_APPL_CODE;
	public String ACCT_1_CURR_BAL;
	public String ACCT_1_AVAIL_BAL;
	public String ACCT_1_NBR;
	public String HOST_DATA_INFO_FLAG;
	public String ACCT_1_INFO_FLAG;
	public String REPLY_MESSAGE_CODE;

	/**
	 * The fields from FILLER onward are also plain Strings with no length or padding enforced
	 * here.
	 */
	public String FILLER;
	public String CODE_IDENTIFICATION;
	public String AGENCY_CODE;
	public String ATM_CODE;
	public String N_TRANSACTIONS;
	public String VALIDATION_NUMBER;
	public String CODE_NUMBERS;
	public String HEADING_FLAG;
	public String DETAIL_NUMBERS;
	public String FIRST_CODE;

	public String CONTINUATION_CODE;
	public String TRANSACTION_CODES;
	public String CURRENCY_CODE;
	public String COLLECTION_ACCOUNT;
	public String AUTO_GENERATED_REFERENCE;

	public String EFFECTIVE_VALUE;
	public String VALUE_OF_CHEQUES;
	public String TOTAL_TRANSACTION;
	public String TOTAL_DOCUMENTS;
	public String FIELD_7;
	public String FIELD_8;

	public String NON_CURRENCY_CODE;
	public String EFFECTIVE_SUM;
	public String DOCUMENTS_SUM;
	public String TELEPHONE_NBR;
	public String CREDIT_VALUE;
	public String TRANS_CODE;

	public String TRANSACTION_DATETIME;
	public String SEQ_NUM;
	public String EXP_DTE;


}
