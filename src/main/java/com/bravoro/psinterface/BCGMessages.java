/*
 * Defines the numeric ids of the BCGI request messages as short constants, grouped by tens:
 * creation in the 1s, money movement in the 10s, changes in the 20s, removal and suspension in the
 * 30s, queries in the 40s, and one setting at 71. getMessageName turns one of these ids into a
 * readable label and returns the empty string for any id it does not know.
 */
package com.bravoro.psinterface;

/**
 * This class contains the message ids of the BCGI Messages.
*/
public class BCGMessages
{

  /**
   * The gaps between groups are unused ids, so getMessageName returns "" for values such as 4 or
   * 25.
   */
  public static final short CREATE_SUBSCRIBER_FROM_INVENTORY = 1;
  public static final short CREATE_SUBSCRIBER_EXPLICIT = 2;
  public static final short CREATE_NOTE = 3;

  public static final short TRANSFER_DEBIT = 10;
  public static final short PAY_ACCOUNT = 11;

  public static final short CHANGE_EXPIRATION = 20;
  public static final short CHANGE_DEBIT_STATUS = 21;
  public static final short REASSIGN_SUBSCRIBER = 22;
  public static final short CHANGE_SUBSCRIBER_DETAILS = 23;
  public static final short CHANGE_RATE_PLAN = 24;

  public static final short REMOVE_SUBSCRIBER=30;
  public static final short SUSPEND_SUBSCRIBER=31;
  public static final short UNSUSPEND_SUBSCRIBER=32;

  public static final short GET_SUBSCRIBER= 40;
  public static final short GET_ACCOUNT = 41;
  public static final short GET_SUBSCRIBER_STATUS = 42;
  public static final short GET_SUBSCRIBER_CALL_DATA = 43;
  public static final short GET_SUBSCRIBER_DETAILS = 44;
  public static final short GET_RATE_PLAN =45;
  public static final short GET_DEBIT_CARD = 46;
  public static final short GET_NOTE_RECORDS = 47;
  public static final short GET_CALL_DETAIL_RECORDS = 48;

  public static final short SET_ACCOUNT_VRU_FREETRY_NUMBER = 71;



  /**
   * Checks the id against each known value in turn and returns the first label that matches; for
   * example getMessageName((short)45) returns "Get RatePlan". The branches repeat the constant
   * values as literals, so if a constant above changes, its branch here must change with it or the
   * lookup falls through to "".
   */
  public static String getMessageName(short messageID)
  {
  	try
  	{
	    if( messageID == 1 )
		    return "Create Subscriber From Inventory";
	    else if( messageID == 2 )
		    return "Create Subscriber Explicit";
	    else if( messageID == 3 )
		    return "Create Note";

	    else if( messageID == 10 )
		    return "Transfer Debit";
	    else if( messageID == 11 )
		    return "Pay Account";

	    else if( messageID == 20 )
		    return "Change Expiration";
	    else if( messageID == 21 )
		    return "Change Debit Status";
	    else if( messageID == 22 )
		    return "Reassign Subscriber";
	    else if( messageID == 23 )
		    return "Change Subscriber Details";
	    else if( messageID == 24 )
		    return "Change Rate Plan";

	    else if( messageID == 30 )
		    return "Remove Subscriber";
	    else if( messageID == 31 )
		    return "Suspend Subscriber";
	    else if( messageID == 32 )
		    return "Unsuspend Subscriber";

	    else if( messageID == 40 )
		    return "Get Subscriber";
	    else if( messageID == 41 )
		    return "Get Account";
	    else if( messageID == 42 )
		    return "Get Subscriber Status";
	    else if( messageID == 43 )
		    return "Get Subscriber CallData";
	    else if( messageID == 44 )
		    return "Get Subscriber Details";
	    else if( messageID == 45 )
		    return "Get RatePlan";
	    else if( messageID == 46 )
		    return "Get DebitCard";
	    else if( messageID == 47 )
		    return "Get Note Records";
	    else if( messageID == 48 )
		    return "Get Call Detail Records";

	    else if( messageID == 71 )
		    return "Set Account VRU Free Try Number";
	    else
		    return "";
  	}
  	catch(Exception exp)
  	{
  		// Passes the exception to BCGIUtil.cWrite with the class and method names, then answers
  		// with "" as it would for an unknown id.
  		BCGIUtil.cWrite(exp,"BCGMessages","getMessageName(short)");
  		return "";
  	}
  }
}
