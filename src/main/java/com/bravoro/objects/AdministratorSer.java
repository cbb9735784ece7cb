/*
 * Serializable data holder made only of public String fields, with a no-argument constructor that
 * leaves all of them null. Besides an administrator's login and contact details, it carries fields
 * for complaints and their assignment, call-center agents and locations, messages, user types and
 * privileges, menu entries (left panel, top bar, hyperlinks) and currencies. A single class
 * therefore moves many kinds of rows, and each caller decides which fields it fills.
 */
package com.bravoro.objects;

public class AdministratorSer implements java.io.Serializable
{
	public AdministratorSer()
	{}

	public String ADMINUSER;
	/**
	 * Not transient, so default Java serialization writes it along with the other fields.
	 */
	public String PASSWORD;
	public String FIRSTNAME;
	public String LASTNAME;
	public String ADMINMAIL;

	public String ADMINCELL;
	public String USERTYPE;
	/**
	 * Dates such as ADMINFROMDATE, ADMINTODATE and LASTLOGIN are Strings, so their format is
	 * whatever the code filling them produces.
	 */
	public String ADMINFROMDATE;
	public String ADMINTODATE;
	public String LASTLOGIN;

	public String CUSTOMER_ID;
	public String COMPLAINT_DATE;
	public String COMPLAINT_CAT_DESC;
	public String COMPLAINT_TYPE_DESC;
	/**
	 * COMPLAINT_TYPECODE and the later COMPLAINT_TYPE_CODE are separate fields; setting one leaves
	 * the other unchanged.
	 */
	public String COMPLAINT_TYPECODE;

	public String QUESTION_TYPE;
	public String COMPLAINT_SUBJECT;
	public String COMPLAINT_MEDIACODE;
	public String FEEDBACK_MEDIACODE;
	public String SUB_COMPLAINT_DESCRIPTION;

	public String INT_COMPLAINT_DESCRIPTION;
	public String COMPLAINT_DESCRIPTION;
	public String TROUBLETICKET_NO;
	public String STATUS;
	public String ASSIGNED_TO;

	public String ASSIGNED_DATE;
	public String ASSIGNED_BY;
	public String FEEDBACK;
	public String CUSTOMER_TYPE;
	public String MEDIATYPE;

	public String ADMIN_COMMENTS;
	public String ACTION_DATE;
	public String COMPLAINT_STATUS_DESC;
	public String COMPLAINT_PRIORITY;
	public String COMPLAINT_PRIORITY_DESC;

	public String ACTION_AGENT;
	public String CALLCENTER_AGENT_ID;
	public String CALLCENTER_AGENT_TYPE_ID;
	public String CALLCENTER_AGENT_TYPE_DESC;
	public String CALLCENTER_CODE;

	public String COMPLAINT_TYPE_CODE;
	public String COMPLAINT_CATEGORY_CODE;
	/**
	 * Quantities such as ADJUSTMENT_MAX_AMOUNT, CURRENT_COMPLAINTS_ASSIGNED and COMPLAINT_MAX_LOAD
	 * are also Strings, so callers must parse them before comparing or doing arithmetic.
	 */
	public String ADJUSTMENT_MAX_AMOUNT;
	public String CURRENT_COMPLAINTS_ASSIGNED;
	public String COMPLAINT_MAX_LOAD;

	public String COMPLAINT_ASSIGN_RIGHTS;
	public String CALLCENTER_ID;
	public String CALLCENTER_DESC;
	public String CALLCENTERLOC_ID;
	public String LOCATION_DESC;

	public String ACTION_DESC_TO_SUBSCRIBER;
	public String ACTION_DESC_FOR_INTERNAL;
	public String COMPLAINT_RESULT_STATUS_CODE;
	public String SNO;
	public String CUSTOMER_EMAIL;

	public String CUSTOMER_PHONE;
	public String CUSTOMER_FAX;
	public String MESSAGE_ID;
	public String MESSAGE;
	public String SENDER_ID;

	public String RECEIVER_ID;
	public String CREATED_DATE;
	public String ISLATEST;
	public String PRIVILEGE_ID;
	public String USER_TYPE_ID;

	public String USER_TYPE;
	public String USER_ID;
	public String LEFT_PANEL_CODE;
	public String LEFT_PANEL_VALUE;
	public String LEFT_PANEL_DESC;

	public String TOP_BAR_CODE;
	public String TOP_BAR_VALUE;
	public String TOP_BAR_NAME;
	public String TOP_BAR_DESC;
	public String SP_TOP_BAR_DESC;
	public String HYPERLINK_CODE;
	public String HYPERLINK_VALUE;

	public String HYPERLINK_NAME;
	public String HYPERLINK_DESC;
	public String SP_HYPERLINK_DESC;
	public String MODULE_NAME;

	public String ACTIVE;
	public String CURRENCY_ID;
	public String CURRENCY_NAME;
	public String CURRENCY_DESCP;
	public String CURRENCY_SYMBOL;

	public String CCTYPE;
	public String PARENT_ID;
}
