package com.bravoro.airershiaclient;

/**
 * The <code>HIAConstants</code> contains set of constants which will be refered
 * by the HIA client. 
 */

public class HIAConstants {

  private HIAConstants() {
  }

  /**
  * Key Value seperator, Item Seperator and Line Seperator
  */

  public static final String KV_SEPERATOR = "=";
  public static final String OBJ_KV_SEPERATOR = ":";
  public static final String ITEM_SEPERATOR = ",";
  public static final String LINE_SEPERATOR = "-";
  public static final String HIA_MSG_TERMINAL = "HIA>";

  /**
  * HIA operation constants
  */

  public static final String CREATE = "C";
  public static final String MODIFY = "M";
  public static final String RETRIEVE = "R";
  public static final String LOGIN = "LI";
  public static final String LOGOUT = "LO";

  /**
  * Default service and Default cos constants
  */

  public static final String DFLT_SERVICE = "PPS";
  public static final String DFLT_COS = "";

  /**
  * HIA Paramse used while login location specified at database location
  * "T_Transport_conection_detail" Table
  */

  public static final String IPADDRESS = "IPADDRESS";
  /**
   * HIAConnector parses this value with Integer.parseInt, so the stored port must be a decimal
   * integer.
   */
  public static final String PORT = "PORT";
  public static final String USERNAME = "USERNAME";
  public static final String PASSWORD = "PASSWORD";

  /**
  * Subscriber State
  */

  public static final String STATE_ACTIVE = "2";

	/** fraud lockout constant */
	public static final String FRAUD_LOCK_OUT = "Fraud Lockout";
	/**
	 * These values differ in case, for example "Idle" and "used Idle", so any comparison against
	 * them must match case.
	 */
	public static final String IDLE = "Idle";
	public static final String SHIPPED = "shipped";
	public static final String ACTIVE = "active";
	public static final String DISQUALIFIED = "disqualified";
	public static final String STOLEN = "stolen";
	/**
	 * The value is spelled "expried"; any text compared against it must use that exact spelling.
	 */
	public static final String EXPIRED = "expried";
	public static final String USED_IDLE = "used Idle";

	/** Comment while airtime transferred from Card to Electronic */
	public static final String RECH_COMMENT="Recharge Electronic from AirERS";

}
