/*
 * Serializable holder for system and interface configuration: connection endpoints and
 * credentials, protocols, file formats with column definitions, currency and exchange-rate
 * settings, credit and PIN thresholds, scheduling, mail notification and module settings. Many
 * settings come in OLD_/NEW_ pairs, so one object can carry both the prior and the changed value
 * of a setting, together with MODIFIED_BY and MODIFIED_DATE. Fields are public and set directly,
 * and most are Strings.
 */
package com.bravoro.objects;

public class AirManageDetails implements java.io.Serializable
    {
		public String AIRMANAGEID;
		public String AIRMANAGEADDRESS;
		public String PAGERADDRESS;
		public String AIRMANAGAECOMMENTS;
		/**
		 * The int fields default to 0 when unset, while String fields default to null, so for
		 * these ints 0 cannot be told apart from "not filled in".
		 */
		public int AIRMANAGEPORT;
		public int AIRMANAGESTATUS;
		public int AIRMANAGEHATYPE;
		public String AUDIT_LOGS_DAYS;
		public String CONNECTION_ID;
		public String COMPANY_DESC;
		public String PROTOCOL_ID;
		public String PROTOCOL_DESC;
		public String IPADDRESS;
		public String PORTNBR;
		public String USERNAME;
		/**
		 * PASSWD and ENC_KEY are plain, non-transient fields and are written by default
		 * serialization.
		 */
		public String PASSWD;
		public String CONNECTION_ADDRESS;
		public String MISC;
		public String APPLICATION_TYPE;
		public String CARRIER_INTERFACE_ID;
		public String CARRIER_INTERFACE_DESC;
		public String INTERFACE_TYPE_ID;
		public String INTERFACE_TYPE_DESC;
		public String CARRIER_PROTOCOL_ID;
		public String CIDSTATUS;
		public String INTERFACE_ID;
		public String INTERFACE_DESC;
		public String FILEFORMAT_ID;
		public String FILEFORMAT_DESC;
		public String C_CONNECTION_ID;
		public String C_COMPANY_DESC;
		public String SNO;
		/**
		 * COLUMNNAME through OPTIONAL hold one column definition as text, including DATALENGTH,
		 * STARTPOSITION and ENDPOSITION; callers must parse these before doing arithmetic with
		 * them.
		 */
		public String COLUMNNAME;
		public String DATATYPE;
		public String DATALENGTH;
		public String STARTPOSITION;
		public String ENDPOSITION;
		public String PREFIX;
		public String SUFFIX;
		public String OPTIONAL;
		public String PIN_DIGITS;
		public String CURRENCY_ID;
		public String CURRENCY_DESCP;
		public String CURRENCY_SYMBOL;
		public String RESELLER_MAX_CREDIT_LIMIT;
		public String CURRENCY_DECIMAL;
		/**
		 * Each OLD_ field is independent of its NEW_ partner and of the current field (for example
		 * PIN_DIGITS); nothing here copies values between them.
		 */
		public String OLD_PIN_DIGITS;
		public String OLD_CURRENCY_ID;
		public String OLD_RESELLER_MAX_CREDIT_LIMIT;
		public String NEW_PIN_DIGITS;
		public String NEW_CURRENCY_ID;
		public String OLD_MAX_CR_LIMIT_OF_RES;
		public String NEW_MAX_CR_LIMIT_OF_RES;
		public String MODIFIED_BY;
		public String MODIFIED_DATE;
		public String FROM_CURRENCY_DESCRIPTION;
		public String FROM_CURRENCY_SYMBOL;
		public String FROMCURRENCY;
		public String TO_CURRENCY_DESCRIPTION;
		public String TO_CURRENCY_SYMBOL;
		public String TOCURRENCY;
		public String EXCHANGE_RATE;
		public String OLD_EXCHANGE_RATE;
		public String VOLUME_COMM_CALCULATE_TIME;
		public String TIME_LAP_ID;
		public String ENABLE_BATCH_SETTLEMENT;
		public String SETTLEMENT_SCHEDULE_TIME;
		public String BATCH_TRANSACTION_FILE_NAME;
		public String INTERFACE_MESSAGE_ID;
		public String CREATION_DATE;
		public String INTERFACE_TEXT;
		public String DISTR_RATING_ID;
		public String DISTR_RATING_DESC;
		public String MAX_CREDIT_LMT;
		public String CREDIT_LMT_THRESHOLD;
		public String OLD_CREDIT_LMT_THRESHOLD;
		public String NEW_CREDIT_LMT_THRESHOLD;
		public String COMMENTS;
	    public String ACTION_FLAG;
	    public String PAYMENT_TYPE_ID;

	    public String BATCH_TRANSACTION_PROTOCOL;

	    public String MESSAGETYPE;
	    public String PIN_THRESHOLD;
	    public String PIN_GEN_QTY;

	    public String OLD_PIN_THRESHOLD;
	    public String NEW_PIN_THRESHOLD;
	    public String OLD_PIN_GEN_QTY;
	    public String NEW_PIN_GEN_QTY;
	    public String OLD_CURR_DEC_PREC;
	    public String NEW_CURR_DEC_PREC;
	    public String OLD_ENAB_AUDIT_LOGS;
	    public String NEW_ENAB_AUDIT_LOGS;
	    public String OLD_PREPAID_FILE_EMAIL;
	    public String NEW_PREPAID_FILE_EMAIL;
	    public String OLD_PREPAID_FILE_PAGER;
	    public String NEW_PREPAID_FILE_PAGER;
	    public String OLD_SUSPEND_CHECK;
	    public String NEW_SUSPEND_CHECK;
	    public String AUTO_TOPUP_TIME_INTERVAL;
	    public String PREPAID_RES_MAX_WAIT_TIME;
	    public String AHRS;
	    public String AMINS;

	    public String STATUS;

	    public String ENABLE_AUDIT_LOGS;

	    public String DISTRIBUTOR_ID;

	    public  String ENC_FLAG;
	    public  String ENC_TYPE;
	    public String ENC_FORMAT;
	    public String CONNECTION_TYPE;
	   /**
	    * Starts as true rather than false, so a newly built object counts as active until a caller
	    * clears the flag.
	    */
	   public boolean ACTIVE_FLAG = true;
	   public String ENC_KEY;
	   public String AIRERS_CONNECTION_ADDRESS;
	   public String AIRERS_PORTNBR;
	   public String MODULEDESC;
	   public String MAILFROM;
		public String MAILTO;
		public String MAILCC;
		public String MAILSUB;


		public String MODID;
		public String MAILMESSAGE;
		public String LASTRUNTIME;
		public String NEXTRUNNINGTIME;
		public String TIME_LAP_DESC;
		public String IS_SYNCHRONOUS;
		public String BIND_OPTION;
		public String RECEIVE_TIMEOUT;
		public String REGISTERD_DELIVERY;
	   public String VALIDITY_PERIOD;
	   public String PRIORITY_FLAG;
	   public String INTERFACE_DESCRIPTION;
	   public String ADMIN_USER;
	public String CREATED_DATE;
	 public String TOTAL_NUMBER_OF_RECORDS;
	 public String MODULE_ID;
	 public String MODULE_DESCRIPTION;
	 /**
	  * Also starts as true, unlike the other boolean, which is ACTIVE_FLAG; both are set by field
	  * initializers that run before the constructor body.
	  */
	 public boolean IS_CONNECT  = true;

	 public String TAX_REGULATOR_IDENTIFICATION;
	 /**
	  * An int that defaults to 0 when no length is set.
	  */
	 public int SUB_NUMBER_LENGTH;

	 public String SERIES_NUMBER;
	 public String SERIES_ID;
	 public String ACTUAL_SERIES;
	 public String CHANGED_SERIES;


		public AirManageDetails()
		{}
	}
