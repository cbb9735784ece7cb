/*
 * Holds the string names of the BCGI message fields as public constants, grouped as header,
 * trailer and data names, and each value spells the same text as its constant name.
 * BCGIUtil.getFieldName picks one of these by header flag, message ID and field position and
 * returns it with each underscore turned into a space, so these values are the labels callers get
 * back from that lookup. The class has no state of its own; every member is a static final String
 * read straight off the class.
 */
package com.bravoro.psinterface;

public class BCGIParameters 
{
	//	for Header
	public static final String SYSTEM_ID		= "SYSTEM_ID"; 
	public static final String MESSAGE_ID		= "MESSAGE_ID"; 
	public static final String KEY			= "KEY";
	public static final String KEY_TYPE		= "KEY_TYPE";
	public static final String CLIENT_DATA		= "CLIENT_DATA";
	//		and Trailer
	public static final String HOST_DATA			= "HOST_DATA";
	public static final String RETURN_CODE			= "RETURN_CODE";
	public static final String FIELD_IN_ERROR		= "FIELD_IN_ERROR";
	//		and Data
	public static final String DATA_LENGTH			= "DATA_LENGTH";
	public static final String ACCOUNT_BALANCE		= "ACCOUNT_BALANCE";
	public static final String ACCOUNT_ID			= "ACCOUNT_ID";
	public static final String ACTIVATION_DATE		= "ACTIVATION_DATE";
	public static final String ADD_OR_SUBTRACT		= "ADD_OR_SUBTRACT";
	public static final String ADDING_NUMBER		= "ADDING_NUMBER";
	/**
	 * The three address lines are fields 10, 11 and 12 of message ID 23, whose body layout runs
	 * through 22 fields from SSN to ESN.
	 */
	public static final String ADDRESS1				= "ADDRESS1";
	public static final String ADDRESS2				= "ADDRESS2";
	public static final String ADDRESS3				= "ADDRESS3";
	public static final String AGENT				= "AGENT";
	public static final String	AIR_TIME_ID			= "AIR_TIME_ID";
	public static final String ANSWER_FLAG			= "ANSWER_FLAG";
	public static final String BILLING_CODE			= "BILLING_CODE";
	public static final String BIRTH_DATE			= "BIRTH_DATE";
	public static final String CALL_DURATION		= "CALL_DURATION";
	public static final String CALL_END_DATE		= "CALL_END_DATE";
	public static final String CALL_END_TIME		= "CALL_END_TIME";
	public static final String CALL_START_DATE		= "CALL_START_DATE";
	public static final String CALL_START_TIME		= "CALL_START_TIME";
	public static final String CALL_STATUS			= "CALL_STATUS";
	public static final String CALL_TRANSACTION_TYPE= "CALL_TRANSACTION_TYPE";
	public static final String CALL_TYPE			= "CALL_TYPE";
	public static final String CALLED_NUMBER		= "CALLED_NUMBER";
	public static final String CITY					= "CITY";
	public static final String COUNTRY				= "COUNTRY";
	public static final String COS					= "COS";
	public static final String CREATION_DATE		= "CREATION_DATE";
	public static final String DAILY_CHARGE			= "DAILY_CHARGE";
	/**
	 * DAYS is field 3 of message ID 2 and field 1 of message ID 20; in message 20, ADD_OR_SUBTRACT
	 * follows it as field 2.
	 */
	public static final String DAYS					= "DAYS";
	public static final String DEBIT_CARD_FACE_VALUE= "DEBIT_CARD_FACE_VALUE";
	public static final String DEBIT_CARD_ID		= "DEBIT_CARD_ID";
	public static final String DEBIT_CARD_STATUS	= "DEBIT_CARD_STATUS";
	public static final String DEBIT_PLAN			= "DEBIT_PLAN";
	public static final String EMAIL				= "EMAIL";
	public static final String END_DATE				= "END_DATE";
	public static final String ERROR_CODE			= "ERROR_CODE";
	public static final String ERROR_SPECIFIES		= "ERROR_SPECIFIES";
	public static final String ESN					= "ESN";
	public static final String EXPIRATION_DATE		= "EXPIRATION_DATE";
	public static final String FAX					= "FAX";
	public static final String FIRST_NAME			= "FIRST_NAME";
	public static final String FREE_MINITUES_LEFT	= "FREE_MINITUES_LEFT";
	public static final String FREE_MINIUTES_PER_MONTH= "FREE_MINIUTES_PER_MONTH";
	public static final String HOST_DATE			= "HOST_DATE";
	public static final String HOME_PHONE			= "HOME_PHONE";
	public static final String HOME_CARRIER_ID		= "HOME_CARRIER_ID";
	public static final String IN_FREE_MINUTES		= "IN_FREE_MINUTES";
	public static final String INVOICE				= "INVOICE";
	public static final String LANGUAGE				= "LANGUAGE";
	public static final String LAST_NAME			= "LAST_NAME";
	public static final String LAST_TRANSFER_DATE	= "LAST_TRANSFER_DATE";
	public static final String LAST_USED_DATE		= "LAST_USED_DATE";
	public static final String LAST_USED_TIME		= "LAST_USED_TIME";
	public static final String	LD_AIR_TIME_ID		= "LD_AIR_TIME_ID";
	public static final String LD_CARRIER			= "LD_CARRIER";
	public static final String MAIDEN_NAME			= "MAIDEN_NAME";
	public static final String MIDDLE_NAME			= "MIDDLE_NAME";
	public static final String MONTHLY_ANNIVERSARY_DATE	="MONTHLY_ANNIVERSARY_DATE";
	public static final String MONTHLY_CHARGE		= "MONTHLY_CHARGE";
	public static final String MORE_RECORDS_EXISTS  = "MORE_RECORDS_EXISTS";
	public static final String NEW_BALANCE			= "NEW_BALANCE";
	public static final String NOTE					= "NOTE";
	public static final String NOTE_DATE			= "NOTE_DATE";
	public static final String NOTE_TIME			= "NOTE_TIME";
	public static final String NOTE_TYPE			= "NOTE_TYPE";
	public static final String NUMBER_OF_RECORDS	= "NUMBER_OF_RECORDS";
	public static final String NUMBER_OF_VRU_FREE_TRY= "NUMBER_OF_VRU_FREE_TRY";
	public static final String OLDEST_RECORD_DATE	= "OLDEST_RECORD_DATE";
	public static final String OLDEST_RECORD_TIME	= "OLDEST_RECORD_TIME";
	/**
	 * OPERATOR_ID is the last body field of most layouts in getFieldName: field 3 of IDs 1, 11 and
	 * 20, field 8 of ID 2, field 2 of IDs 10, 22, 24 and 71, and the only field of IDs 30 to 32.
	 * In ID 3 it is field 3, with OPERATOR_NAME after it.
	 */
	public static final String OPERATOR_ID			= "OPERATOR_ID";
	public static final String OPERATOR_NAME		= "OPERATOR_NAME";
	public static final String OUT_FREE_MINUTES		= "OUT_FREE_MINUTES";
	/**
	 * PASSCODE appears together with LANGUAGE in two layouts: as field 2 of message ID 1 and as
	 * field 5 of message ID 2.
	 */
	public static final String PASSCODE				= "PASSCODE";
	public static final String PAYMENT_AMOUNT		= "PAYMENT_AMOUNT";
	public static final String PREVIOUS_BALANCE		= "PREVIOUS_BALANCE";
	public static final String PRIORITY				= "PRIORITY";
	public static final String RATE_PLAN			= "RATE_PLAN";
	public static final String REGISTRATION			= "REGISTRATION";
	public static final String SALES_CODE			= "SALES_CODE";
	public static final String SERIAL_NUMBER		= "SERIAL_NUMBER";
	public static final String SEX					= "SEX";
	public static final String SSN					= "SSN";
	/**
	 * START_DATE, START_TIME and END_DATE are fields 1 to 3 of both message ID 47 and message ID
	 * 48, which share the same layout.
	 */
	public static final String START_DATE			= "START_DATE";
	public static final String START_TIME			= "START_TIME";
	public static final String STATE				= "STATE";
	public static final String SUBSCRIBER_ID		= "SUBSCRIBER_ID";
	public static final String SUBSCRIBER_STATUS	= "SUBSCRIBER_STATUS";
	public static final String SUBSCRIBER_TYPE		= "SUBSCRIBER_TYPE";
	public static final String SURCHARGE_SECONDS	= "SURCHARGE_SECONDS";
	public static final String TITLE				= "TITLE";
	public static final String TOTAL_AMOUNT			= "TOTAL_AMOUNT";
	public static final String TRANSFER_AMOUNT  	= "TRANSFER_AMOUNT";
	public static final String VRU_BALANCE_CHARGE	= "VRU_BALANCE_CHARGE";
	public static final String VRU_FREE_CALLS_LEFT	= "VRU_FREEE_CALLS_LEFT";
	public static final String VRU_FREE_CALLS_PER_MONTH	= "VRU_FREE_CALLS_PER_MONTH";
	public static final String VRU_RATE_CHARGE		= "VRU_RATE_CHARGE";
	public static final String VRU_TAX_CHARGE		= "VRU_TAX_CHARGE";
	public static final String VRU_TOTAL_BALANCE_CHECKS= "VRU_TOTAL_BALANCE_CHECKS";
	public static final String VRU_TOTAL_CALLS		= "VRU_TOTAL_CALLS";
	public static final String VRU_TOTAL_FAILED_DEBIT_TRANSFERS="VRU_TOTAL_FAILED_DEBIT_TRANSFERS";
	public static final String WORK_PHONE			= "WORK_PHONE";
	public static final String ZIP1					= "ZIP1";
	public static final String ZIP2					= "ZIP2";
	

	/**
	 * Public no-argument constructor with an empty body; an instance adds nothing, because every
	 * name is static.
	 */
	public BCGIParameters()
	{

	}
}
