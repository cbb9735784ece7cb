/*
 * Holds string constants for building and reading HIA messages: request parameter codes paired
 * with their parameter names, keys found in responses, and object names. The class has no
 * behaviour of its own, and the private constructor keeps it from being instantiated.
 */
package com.bravoro.airershiaclient;

import org.apache.log4j.Logger;

/**
 * The <code>HIAParameters</code> class holds the HIA parameter codes and names. 
 */
public class HIAParameters {
	static Logger Log = Logger.getLogger(HIAParameters.class);

  /**
  * Constants for the Hia based request parameters
  */

  public static final String ADDRESS_1_CODE = "P68";
  /**
   * Most entries come in pairs, a code constant followed by its name constant, with codes of the
   * form P followed by two digits, plus S00 for the service.
   */
  public static final String ADDRESS_1_NAME = "ADDRESS_1";
  public static final String ADDRESS_2_CODE = "P69";
  public static final String ADDRESS_2_NAME = "ADDRESS_2";
  public static final String ADDRESS_3_CODE = "P70";
  public static final String ADDRESS_3_NAME = "ADDRESS_3";
  public static final String ADDRESS_4_CODE = "P71";
  public static final String ADDRESS_4_NAME = "ADDRESS_4";
  public static final String ADD_CREDIT_CODE = "P06";
  public static final String ADD_CREDIT_NAME = "ADD_CRDIT";
  public static final String BALANCE_CODE = "P04";
  public static final String BALANCE_NAME = "BALANCE";
  public static final String COS_CODE = "P02";
  public static final String COS_NAME = "COS";
  public static final String RECH_COMMENT_CODE = "P73";
  public static final String RECH_COMMENT_NAME = "RECH_COMMENT";
  public static final String DATE_ACTIVE_CODE = "P05";
  public static final String DATE_ACTIVE_NAME = "DATE_ACTIVE";
  public static final String DATE_CREATE_CODE = "P63";
  public static final String DATE_CREATE_NAME = "DATE_CREATE";
  public static final String EXPIRE_DATE_CODE = "P10";
  public static final String EXPIRE_DATE_NAME = "EXPIRE_DATE";
  public static final String FIRST_NAME_CODE = "P67";
  public static final String FIRST_NAME_NAME = "NAME_FIRST";
  public static final String LAST_NAME_CODE = "P65";
  public static final String LAST_NAME_NAME = "NAME_LAST";
  public static final String PIN_CODE = "P08";
  public static final String PIN_NAME = "PIN";
  public static final String RECH_VALUE_CODE = "P16";
  public static final String RECH_VALUE_NAME = "RECH_VALUE";
  public static final String RECH_DAYS_CODE = "P17";
  public static final String RECH_DAYS_NAME = "RECH_DAYS";
  /**
   * The service parameter is the only code here that starts with S instead of P.
   */
  public static final String SERVICE_CODE = "S00";
  public static final String SERVICE_NAME = "SERVICE";
  public static final String STATE_CODE = "P03";
  public static final String STATE_NAME = "STATE";
  /**
   * These two names have no code constant paired with them.
   */
  public static final String EXTEND_EXP_NAME = "EXTEND_EXP_OFFSET";
  public static final String FROM_DATE_NAME = "FROM_DATE";
  /**
   * P00 carries the subscriber number under the name SUB_DN.
   */
  public static final String SUB_DN_CODE = "P00";
  public static final String SUB_DN_NAME = "SUB_DN";
  public static final String ZIP_CODE_CODE = "P72";
  public static final String ZIP_CODE_NAME = "ZIP_CODE";
  public static final String CARD_SERIAL_CODE = "P41";
  public static final String CARD_SERIAL_NAME = "CARD_SERIAL";
  public static final String CARD_CODE_CODE = "P42";
  public static final String CARD_CODE_NAME = "CARD_CODE";
  public static final String CARD_VALUE_CODE = "P43";
  public static final String CARD_VALUE_NAME = "CARD_VALUE";
  public static final String CARD_STATE_CODE = "P45";
  public static final String CARD_STATE_NAME = "CARD_STATE";
  public static final String CARD_EXPIRATION_CODE = "P46";
  public static final String CARD_EXPIRATION_NAME = "CARD_EXPIRATION";

  /**
  * List of Response parameters
  */

  public static final String RESPONSE_ID = "ID" ;
  /**
   * These keys name fields read from HIA responses rather than request parameters.
   */
  public static final String USER = "USER" ;
  /**
   * Holds the same text as HIAConstants.PASSWORD.
   */
  public static final String PASSWORD = "PASSWORD" ;
  public static final String ERROR_CODE = "ERROR" ;
  public static final String ERROR_DESC = "ERROR_DESC" ;
	/**
	 * Not final, unlike the constants around it, so any code can change this shared count at
	 * runtime.
	 */
	public static int intErrorMaxCount = 3;

  /**
  * List of OBJECTS
  */

  public static final String OBJ_CALL = "CALL";
  public static final String OBJ_MTR = "MTR";
  public static final String OBJ_RECH = "RECH";
  public static final String OBJ_PHONEBOOK = "PBOOK";
  public static final String OBJ_PS_TRANS = "PS-TRANS";
  /**
   * These two are prefixes that end in an underscore, unlike the full object names above them.
   */
  public static final String OBJ_OLD_CALL_PREFIX = "LAST_CALL_";
  public static final String OBJ_OLD_RECH_PREFIX = "LAST_RECHARGE_";
  public static final String OBJ_PERIODIC = "PERIODIC";
  public static final String OBJ_CUGCODE = "Cug_Code";
  public static final String OBJ_SHORTDIAL = "Short_Dial";
  public static final String OBJ_VPNACCESS = "VPN_Access";

  /**
   * The private constructor means the class is used only through its static members.
   */
  private HIAParameters() {
  }
}
