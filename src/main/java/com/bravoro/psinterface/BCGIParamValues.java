/*
 * Fixed codes for message fields, grouped by field: gender, debit card status, add or subtract,
 * yes or no, bill codes, CTT and CT codes, key types, language, return codes, sales codes, and
 * subscriber status and type.
 */
package com.bravoro.psinterface;

public class BCGIParamValues {
	
	/**
	 * Stored as char values, unlike the short codes that follow.
	 */
	public static final char MALE                  					= 'M';
	public static final char FEMALE                					= 'F';

	public static final char DEBIT_CARD_STATUS_ACTIVE    			= 'A';
	public static final char DEBIT_CARD_STATUS_INVENTORY 			= 'I';
	public static final char DEBIT_CARD_STATUS_USED      			= 'U';

	/**
	 * Values overlap across groups (ADD and YES are both 1), so a value only has meaning in the
	 * field it is written to.
	 */
	public static final short ADD 																			= 1;
  public static final short SUBTRACT 																		= 2;
  public static final short NO																					= 0;
  public static final short YES																				= 1;
	// BILL_CODE VALUES
  public static final short BILL_CODE_LONG_DISTANCE  			      				  = 2;
  public static final short BILL_CODE_INTERNATIONAL  													= 3;
  public static final short BILL_CODE_WORLD          													= 4;
  public static final short BILL_CODE_LOCAL          													= 5;
  public static final short BILL_CODE_INBOUND        													= 6;
	public static final short BILL_CODE_LOCAL_TO_LOCAL_MOBILE							= 8;
	public static final short BILL_CODE_LOCAL_TO_ROAMING_MOBILE				  		= 9;
  public static final short BILL_CODE_ROAMING_TO_LOCAL_MOBILE 	  			  = 10;
	public static final short BILL_CODE_VRU														 		 	= 11;
	public static final short BILL_CODE_BALANCE_XFER_AIR						 	  			= 12;
	public static final short BILL_CODE_VRU_INQUIRE_CHARGE					   			= 13;
	public static final short BILL_CODE_VRU_INQUIRE_FREE					    		= 14;
	public static final short BILL_CODE_VRU_CHECK_PASSCODE					 			= 15;
	public static final short BILL_CODE_VRU_UPDATE_PASSCODE					 			= 16;
	public static final short BILL_CODE_CREATE_SUBSCRIBER_INVENTORY				= 20;
	public static final short BILL_CODE_CREATE_SUBSCRIBER_MANUALLY				= 21;
	public static final short BILL_CODE_BALANCE_XFER_FROM_TERMINAL		    = 22;
	public static final short BILL_CODE_PAY_ACCOUNT								    			= 23;
	public static final short BILL_CODE_CHANGE_EXPIRATION						   			= 24;
	public static final short BILL_CODE_RE_ASSIGN_SUBSCRIBER					  		= 25;
	public static final short BILL_CODE_REMOVE_SUBSCRIBER						   			= 26;
	public static final short BILL_CODE_UNSUSPEND_SUBSCRIBER			   				= 27;
	public static final short BILL_CODE_SUSPEND_SUBSCRIBER								    = 28;

	/**
	 * CTT codes start at 51, above every bill code value defined here.
	 */
	public static final short CTT_PARTY                		 									  = 51;
  public static final short CTT_DISCONNECT        								  			= 52;
  public static final short CTT_BALANCE_TRANSFER  													= 53;

  public static final short CTT_VRU_INQUIRE                   						 	= 54;
  public static final short CTT_VRU_INQUIRE_PASSWORD         							= 55;
  public static final short CTT_VRU_UPDATE_PASSWORD          							= 56;


  /**
   * CT_VRU equals BILL_CODE_VRU at 11 and CT_OUTBOUND equals ADD at 1, so the short type alone
   * does not tell these groups apart.
   */
  public static final short CT_OUTBOUND             												= 1;
  public static final short CT_INBOUND              												= 6;
	public static final short CT_MOBILE_TO_MOBILE     													= 7;
	public static final short CT_VRU																						= 11;

  // KEY TYPE VALUES
  public static final short KEY_TYPE_SUBSCRIBER_ID                   					= 1;
  public static final short KEY_TYPE_ACCOUNT_ID                      					= 2;
  public static final short KEY_TYPE_DEBIT_CARD_ID                   					= 3;
  public static final short KEY_TYPE_SSN_ID                          					= 4;
  public static final short KEY_TYPE_SERIAL_NBR                      					= 5;

  // MESSAGE HEADER VALUES
	public static final short LANGUAGE_ENGLISH														  = 1;
	public static final short LANGUAGE_SPANISH                              = 2;
	public static final short LANGUAGE_PORTUGUESE                           = 3;

  // RETURN CODE
	public static final short ERROR_CODE_SUCCESS                           	= 0;
  public static final short ERROR_CODE_HEADER_MSG_ERROR             			= 1;
  public static final short ERROR_CODE_REQUEST_MSG_ERROR            			= 2;
  public static final short ERROR_CODE_TRANSACTION_PROCESS_ERROR    			= 3;


  // SALES CODE VALUES
  public static final short SALES_CODE_RETAIL                            	= 0;
  public static final short SALES_CODE_WHOLESALE                         	= 1;
  public static final short SALES_CODE_GIFT                              	= 2;
  public static final short SALES_CODE_PROMOTION                         	= 3;


  /**
   * Private, so these subscriber status and type codes are visible only inside this class.
   */
  private static final short SUBSCRIBER_STATUS_SUSPENDED             			= 0;
  private static final short SUBSCRIBER_STATUS_ACTIVE                					= 1;
  private static final short SUBSCRIBER_STATUS_OTHER                 			= 2;


  private static final short SUBSCRIBER_TYPE_PREPAID                 			= 1;

}
