/*
 * Serializable holder of one session's user and admin identity, locale, time zone, date format and
 * privilege table; every field is public, starts null, and is set and read directly by callers,
 * with no methods or checks.
 */
package com.bravoro.objects;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

public class SessionDetails implements Serializable{
	public String LOGIN_ID,FIRST_NAME,MIDDLE_NAME,LAST_NAME,USER_TYPE,USER_TYPE_ID,CALL_CENTER_ID;
	public String SESSION_ID, PARENT_ID,KEY,STYLES,CURRENT_PAGE,IS_LOCKED,PASSWORD,CONNECTION_ID;
	public Locale LOCALE;
	public String COUNTRY,TIME_ZONE,DATE_FORMAT,ADMIN_USER,ADMIN_FIRST_NAME,
		ADMIN_MIDDLE_NAME,ADMIN_LAST_NAME,ADMIN_TYPE,ADMIN_TYPE_ID,CALL_CENTER;
	public String COMPANY_NAME;
	public Hashtable userPrivilegesHtObj=null;
	public String CARRIER_ID;
	public String PAYMENT_GROUP_TYPE_ID,PAYMENT_TYPE;
}
