/*
 * Holds the program's shared code values as static fields of one class with no methods: PIN,
 * status, channel, role, payment, tax and schedule codes, message delimiters, labels and date
 * patterns. Most fields are final constants. Some are plain static fields that any code in the
 * same class loader can reassign at runtime, so they act as global settings shared by every
 * caller. Many groups reuse the same small numbers, so a code only has meaning next to the group
 * it was read for.
 */
package com.bravoro.common;

public class SystemVariables {
	// Variables to hold the PIN Types
	public static final String DEFAULT_CURRENCY = "USD";
	/**
	 * The text and numeric forms of the PIN kind are separate constants, so a stored "E" never
	 * equals the int 1; use the form that matches the type of the field being compared.
	 */
	public static final String ELECTRONIC_PIN = "E";
	public static final String PRINTED_PIN = "P";
	public static final int ELECTRONICPIN = 1;
	public static final int PRINTEDPIN = 2;
	public static final String PAID_PIN = "Y";
	public static final String UNPAID_PIN = "N";
	public static final short PIN_EXPIRY_DAYS = 90;
	public static final short ACTIVE = 1;
	public static final short INACTIVE = 2;
	// Value type identifiers
	public static final short AMOUNT = 1;
	public static final short TIME = 2;
	public static final short USAGEUNIT = 3;
	public static final short PERCENTAGE = 4;
	public static final short DAY = 5;
	public static final short NOOFDAYS = 6;
	public static final short DENOMINATION = 7;
	public static final short DATE = 8;
	public static final short PRICE_DISCOUNT = 1;
	public static final short USAGE_MINUTES = 2;
	public static final short LOYALTY_POINTS = 3;
	public static final short TIME_LIMITED_REPLENISHMENT = 1;
	public static final short TIME_LIMITED_SPENDING = 2;
	public static final short PREPAID_CARD_PURCHASE = 3;
	public static final short INCOMING_CALL_USAGE = 4;
	public static final short OUTGOING_CALL_USAGE = 5;
	/**
	 * This is 4, the same value as INCOMING_CALL_USAGE just above, so the two cannot be separated
	 * by value alone.
	 */
	public static final short LOYALTY_BASIS_PREPAID_CARD_PURCHASE = 4;

	/**
	 * PIN status codes skip 2, so a status of 2 matches none of these names.
	 */
	public static final short PIN_AVAILABLE4DISTRIBUTION = 1;
	public static final short PIN_DISTRIBUTED = 3;
	public static final short PIN_CANCELLED = 4;
	public static final short PIN_ON_HOLD = 5;
	public static final short PIN_CONSUMED = 6;
	public static final short PIN_ACTIVE = 7;
	public static final short PIN_RECALLED_BY_DISTRIBUTOR = 8;
	public static final short EXPIRY_COMPLETION_STATUS = 1;
	public static final short ACTIVE_COMPLETION_STATUS = 2;
	public static final short SUSPENDED_COMPLETION_STATUS = 3;
	public static final short SUBSCRIBER_SELF_TOPUP = 6;
	public static final String TOPUP_FLAG = "T";
	public static final String REP_CHANNEL_FLAG = "R";

	/**
	 * WEB and SUBSCRIBER_WEB are both 3, so a switch cannot use both as case labels, because
	 * duplicate case constants do not compile.
	 */
	public static final short WEB = 3;
	public static final short DISTRIBUTOR_WEB = 18;
	public static final short CALLCENTER_WEB = 17;
	public static final short SUBSCRIBER_WEB = 3;
	public static final short CORPORATE_WEB = 19;
	/**
	 * This is the String twin of CORPORATE_WEB: String.valueOf(CORPORATE_WEB) gives "19", which
	 * equals this. Other channel codes below pair the same way, e.g. DIST_WEB_INTERFACE "18" with
	 * DISTRIBUTOR_WEB 18 and CALLCENTER_WEB_INTERFACE "17" with CALLCENTER_WEB 17.
	 */
	public static final String CORPORATE_WEB_INT = "19";
	public static final String REPLENISHMENT_ATM = "2";
	public static final String REPLENISHMENT_IVR = "12";
	public static final String DISTRIBUTOR_POS_DEVICE = "6";
	public static final String SUBSCRIBER_SELF_CARE_WEB = "3";
	public static final String AUTOTOPUP = "16";
	public static final String CALLCENTER_WEB_INTERFACE = "17";
	public static final String SALESMARKETING_WEB = "20";
	public static final String CARRIER_WEB = "21";
	public static final String DIST_WEB_INTERFACE = "18";
	public static final String CARRIER_POS_DEVICE = "11";
	public static final String CASHIER_SERVICE_WEB = "22";
	public static final String DISTRIBUTOR_IVR = "7";
	public static final String REPLENISHMENT_SMS = "1";
	public static final short CASH = 1;
	public static final short CHECK = 2;
	public static final short CREDIT_CARD = 3;
	public static final short DEBIT_CARD = 4;
	public static final short DIRECT_DEPOSIT = 5;
	public static final short DIRECT_DEBIT = 6;
	public static final String SALES_TARGET_TYPE = "SALES";
	public static final String REVENUE_SHARES_TARGET_TYPE = "REVENUE SHARES";
	/**
	 * Role codes form three groups that overlap in value. SUBSCRIBER to ADMIN run from 0 to 3.
	 * RESIDENTIAL_SUBSCRIBER to SOPORTES_SVC run from 1 to 15, with 4 unused. RESELLER to
	 * MAIN_DISTRIBUTOR run from 1 to 3. So CORP_GROUP, RESIDENTIAL_SUBSCRIBER and RESELLER all
	 * equal 1.
	 */
	public static final short SUBSCRIBER = 0;
	public static final short CORP_GROUP = 1;
	public static final short PARTNER = 2;
	public static final short ADMIN = 3;
	public static final short RESIDENTIAL_SUBSCRIBER = 1;
	public static final short ENTERPRISE_SUBSCRIBER = 2;
	public static final short CORPORATE_ADMIN = 3;
	public static final short DISTRIBUTOR = 5;
	public static final short SALESPERSON = 6;
	public static final short NetworkAdministrator = 7;
	public static final short CallCenterAdministrator = 8;
	public static final short SalesMarketingAdministrator = 9;
	public static final short Accounts = 12;
	public static final short Hunters = 13;
	public static final short RevenueAssurance = 14;
	public static final short CASHIER_SERVICE = 11;
	public static final short CALLCENTER_AGENT = 10;
	public static final short SOPORTES_SVC = 15;
	public static final short RESELLER = 1;
	public static final short MERCHANT = 2;
	public static final short MAIN_DISTRIBUTOR = 3;
	/**
	 * These schedule kinds start at 101, above the 0 to 11 range of the day, week and month
	 * numbers below, so a kind never equals any of those values.
	 */
	public static final int SPECIFIED_DAY = 101;
	public static final int SPECIFIED_WEEK = 102;
	public static final int SPECIFIED_MONTH = 103;
	public static final short ANYDAY = 0;
	/**
	 * SUNDAY 1 through SATURDAY 7 match java.util.Calendar's DAY_OF_WEEK numbering, so
	 * Calendar.get(Calendar.DAY_OF_WEEK) compares directly with them. ANYDAY 0 lies outside that
	 * range.
	 */
	public static final short SUNDAY = 1;
	public static final short MONDAY = 2;
	public static final short TUESDAY = 3;
	public static final short WEDNESDAY = 4;
	public static final short THURSDAY = 5;
	public static final short FRIDAY = 6;
	public static final short SATURDAY = 7;
	/**
	 * Weeks are counted from zero, so the fifth week of a month is 4.
	 */
	public static final int FIRST_WEEK = 0;
	public static final int SECOND_WEEK = 1;
	public static final int THIRD_WEEK = 2;
	public static final int FOURTH_WEEK = 3;
	public static final int FIFTH_WEEK = 4;
	/**
	 * Months run from 0 to 11, as java.util.Calendar.MONTH does, so DECEMBER is 11, not 12; adding
	 * 1 gives the usual month number.
	 */
	public static final int JANUARY = 0;
	public static final int FEBRUARY = 1;
	public static final int MARCH = 2;
	public static final int APRIL = 3;
	public static final int MAY = 4;
	public static final int JUNE = 5;
	public static final int JULY = 6;
	public static final int AUGUST = 7;
	public static final int SEPTEMBER = 8;
	public static final int OCTOBER = 9;
	public static final int NOVEMBER = 10;
	public static final int DECEMBER = 11;
	/**
	 * PURCHASED shares "P" with PRINTED_PIN, and PROCESSED_TRANS and PROCESSED are both "1", so
	 * the meaning comes only from which field holds the value.
	 */
	public static final String PURCHASED = "P";
	public static final String ADJUSTMENT = "A";
	public static final String PROCESSED_TRANS = "1";
	public static final String TRANS_STATUS_CANCELLED = "3";
	public static final String PENDING_FIN_INST = "2";
	public static final String PROCESSED = "1";
	/**
	 * Declared as byte, so it widens into any short or int expression without a cast.
	 */
	public static final byte DIGITS_TO_SHOW = 4;
	// Following varaibles needed for PSINT Interface
	public static final String PSINT_SYSTEMID = "2000";
	public static final String PSINT_OPERATORID = "epins";
	public static final String PREPAID_CUSTOMER = "Y";
	/**
	 * SEVERITY_HIGH is "0" and SEVERITY_LOW is "2", so an ascending sort puts the most severe
	 * first. These compare correctly as strings only while each stays a single digit.
	 */
	public static final String SEVERITY_HIGH = "0";
	public static final String SEVERITY_MODERATE = "1";
	public static final String SEVERITY_LOW = "2";
	public static final String INTERFACE_IVR = "IVR";
	public static final String INTERFACE_ATM = "ATM";
	public static final String INTERFACE_BNI = "BNI";
	public static final String INTERFACE_ISO = "ISO";
	public static final String ATM_BELL = "123456";
	public static final String PRE_INVOICE_NBR = "-123-456-";
	public static final String INTERFACE_SMS = "SMS";
	// Credit card brands
	public static final short AMERICAN_EXPRESS = 1;
	public static final short DINERS_INTERNATIONAL = 3;
	public static final short MASTER_CARD = 4;
	public static final short VISA = 5;
	public static final short NEXO = 6;
	public static final short PRODUBANCO = 7;
	public static final short GUAYAQUIL = 8;
	// Credit card brand names
	public static final String NEXO_DESC = "Banco del Pichincha";
	public static final String AMEX_DESC = "American Express";
	public static final String MASTER_DESC = "Master Card";
	public static final String VISA_DESC = "Visa";
	public static final String DINERS_DESC = "Diners International";
	public static final String PRODU_DESC = "Produbanco";
	public static final String GUAYAQUIL_DESC = "Banco De Guayaquil";
	public static final String UNIBANK_DESC = "Unibanco";

	// Module identifiers
	public static final int MODULE_ECHO = 1001;
	public static final int MODULE_PREPAID = 1002;
	public static final int MODULE_IVR = 1003;
	public static final int MODULE_ATM = 1004;
	public static final int MODULE_PAYMENT = 1005;
	public static final int MODULE_AUTO_TOPUP = 1006;
	public static final int MODULE_ENT_AUTOTOPUP = 1007;
	public static final int MODULE_NETWORK_ADMIN = 1008;
	public static final int MODULE_PARTNER = 1009;
	public static final int MODULE_ENTERPRISE_SUBSCRIBER = 1010;
	public static final int MODULE_SUBSCRIBER = 1011;
	public static final int MODULE_SMS = 1012;
	public static final String ATM_AUTHORIZATION_CONNECTION_ID = "1009";
	// Enumiration Constants for assign Message Priority for Distributors and
	// Resellers
	public static final String IMMEDIATE_ATTN = "1";
	public static final String HIGH_PROIRITY = "2";
	public static final String MEDIUM_PRIORITY = "3";
	public static final String LOW_PRIORITY = "4";
	public static final String BCGI = "BCGI";
	public static final String COMVERSE = "COMVERSE";
	public static final String LIGHT_BRIDGE_PREPAY = "LIGHT_BRIDGE_PREPAY";
	/**
	 * This is not final. It starts as the second of the three prepaid-system names above, and any
	 * code may reassign it. Without volatile or locking, a change made on one thread is not
	 * guaranteed to be seen by another.
	 */
	public static String DEFAULT_PREPAID_SYSTEM = COMVERSE;
	public static int MAX_CONNECTIONS_PER_USER = 1;
	public static final String ALTAMIRA = "ALTAMIRA";
	public static final String ALTA_SIMLATR_DESC = "ALTA_CLNT_SERVR";
	public static final String ALTAMIRA_CON_ID = "8001";
	public static final String COMVERSE_CON_ID = "1010";
	/**
	 * CONNECT_ALTAMIRA and HIA_ALIVE are mutable switches that start false and true. Like the
	 * other non-final statics here, an update on one thread may not be visible to another without
	 * synchronization.
	 */
	public static boolean CONNECT_ALTAMIRA = false;
	public static int HIA_RESPONSE_TIME_OUT = 20000;
	public static int HIA_CONNECTION_TIME_OUT = 5;
	public static boolean HIA_ALIVE = true;
	// Tax types
	public static final String IVA = "1";
	public static final String ICE = "2";
	public static final String TOTAL_TAX = "TOTAL_TAX";
	public static final String DATEFORMAT = "dd/MM/yyyy";
	public static final String DATETIMEFORMAT12 = "dd/MM/yyyy HH12:MI:SS AM";
	public static final String DATETIMEFORMAT24 = "dd/MM/yyyy HH24:MI:SS";
	public static final String TRANS_ID_DATE_TIME = "dd/MM/yyyy hh:mi:ss am";
	// Variables for the contact address

	public static final String CONTACT_ADDRESS = "1";
	public static final String BILLING_ADDRESS = "2";
	// Variables starts to hold the partner transactions type

	public static final String P_T_AMOUNT_CREDIT = "1";
	public static final String P_T_LOYALTY_POINTS = "2";
	public static final String P_T_USAGE_MINUTES = "3";
	// Variables keys for ATM

	public static final String ATM_NUMREF = "ATM_NUMREF";
	public static final String ATM_NUMAUT = "ATM_NUMAUT";
	public static final String TERMINAL_ID = "TERMINAL_ID";
	public static final String CHECK_STATUS = "CHECK_STATUS";
	public static final String APPROVAL_CODE = "APPROVAL_CODE";
	public static final String JPOS_TRANS_ID = "JPOS_TRANS_ID";
	public static final int WEEK = 1;
	public static final int MONTH = 3;
	/**
	 * 01 is an octal literal equal to 1. A leading zero on a value like 08 would not compile, so
	 * keep such limits in decimal. MIN_AMOUNT and MAX_AMOUNT are ints while the SERVI limits are
	 * doubles, so only the latter can hold a value like 5.5.
	 */
	public static int MIN_AMOUNT = 01;
	public static int MAX_AMOUNT = 30;
	public static double SERVI_MIN_AMOUNT = 5;
	public static double SERVI_MAX_AMOUNT = 30;
	// Added for IVR
	public static final String PHNOCODE = "09-";
	public static final String SELLCODE = "09";
	// variable to hold the authenticate key
	public static String AUTHENTICATE = "AIRERS";
	public static String PAYMENTPROCESSOR = "on";
	// variable holds the ISDN carrier information
	public static final String DEFAULT_CARRIER = "0";
	public static final String TRANSMITTER = "0";
	public static final String REACEIVER = "1";
	public static final String TRANSCIVER = "2";
	/**
	 * This is not final, so the prefix can be changed at runtime. Concatenating it with a number
	 * such as "12345" gives "001-087-12345".
	 */
	public static String INVOICE_NBR_PREFIX = "001-087-";
	public static final String MESSAGE = "MESSAGE";
	public static final String PARAMETERS = "PARAMETERS";
	/**
	 * MESSAGE_HASH_DELIMETER is two MESSAGE_DELIMETER characters, so splitting "a##b" on "#"
	 * yields "a", "" and "b". Split on "##" first when both can appear.
	 */
	public static final String MESSAGE_DELIMETER = "#";
	public static final String MESSAGE_HASH_DELIMETER = "##";
	// this variable holds the temp  message delimeter
    public static final String TEMP_MESSAGE_DELIMETER="@~";
	/**
	 * TRANSACTION/PROMOTION and RECHARGE/GIFT_PIN both use 1 and 2, so each pair only has meaning
	 * within its own field.
	 */
	public static final int TRANSACTION = 1;
	public static final int PROMOTION = 2;
	public static final int RECHARGE = 1;
	public static final int GIFT_PIN = 2;
	public static final int SMS_RECEIVER_SUBSCRIER = 1;
	public static final int SMS_RECEIVER_RESELLER = 2;
	public static final int SMS_RECEIVER_MAIN_DIST = 3;
	public static final int SMS_RECEIVER_SALES_PER = 4;
	public static String MONTHLY_BILL = "1";
	// Message field labels
	public static final String CURRENCY = "Currency";
	public static final String AMOUNT_MSG = "Amount";
	public static final String TRANSACTION_ID = "Transaction Id";
	public static final String EXPIRY_DATE = "Expiry Date";
	public static final String TRANSACTION_DATE = "Transaction Date";
	public static final String PREVIOUS_BALANCE = "Previous Balance";
	public static final String CURRENT_BALANCE = "Current Balance";
	public static final String PIN_NUMBER = "Pin Number";
	public static final String MOBILE_ID = "Mobile Id";
	public static final String TRANSACTION_TIME = "Transaction Time";
	public static final String TRANSACTION_STATUS = "Transaction Status (Success/Failure)";
	public static final String ERROR_FOR_FAILURE = "Error For Failure";
	public static final String PROMOTIONAL_AMOUNT = "Promotional Amount";
	public static final String LOYALITY_POINTS = "Loyality Points";
	public static final String CC_DD_NUMBER = "Credit Card/Debit Card";
	public static final String TAX_AMOUNT = "Tax Amount";
	public static int SUB_NUMBER_LENGTH = 9;
	// Parameter for URL Encoding format
	public static String URL_ENCODING_TYPE = "UTF-8";
	public static final int ALTAMIRA_CURRENCY = 0;
	// Added for SUPERADMIN
	public static final String SUPERADMIN = "SUPERADMIN";
	// Authorization details
	public static String AUTHORIZATION_NUMBER = "0";
	public static String AUTHORIZATION_DATE = "";
}
