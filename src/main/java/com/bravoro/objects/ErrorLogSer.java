/*
 * Serializable holder with one group of fields for error-log rows and another for audit-log login
 * and logout rows. Each group is set on its own. TOTAL_NUMBER_OF_RECORDS starts as "0", not null,
 * so a count read before it is set parses as zero.
 */
package com.bravoro.objects;

public class ErrorLogSer  implements java.io.Serializable
 {
	 public ErrorLogSer()
	 {}
     //Error log fields
	   public String ERROR_SEQ_NO;
	   public String ERROR_MESSAGE;
	   public String MODULE_ID;
	   public String SEVERITY_FLAG;
	   public String ERROR_DATETIME;
	   public String MODULE_NAME;
	   //Audit log fields

	   public String AUDIT_LOG_ID;
	   public String LOGIN_ID;
	   public String LOGIN_TYPE;
	   public String REMOTE_ADDRESS;
	   public String LOGIN_TIME;
	   public String LOGOUT_TIME;
	   public String NORMAL_LOGOUT;
	   public String SESSIONID;
	   public String TIMEZONE;
	   public String URLPAGE;
	   public String BROWSER_USED;
	   /**
	    * REMOTEADDRESS and REMOTE_ADDRESS are separate fields.
	    */
	   public String REMOTEADDRESS;
	   public String TOTAL_NUMBER_OF_RECORDS = "0";


  }
