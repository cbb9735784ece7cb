/*
 * Serializable holder for one customer complaint as entered, with contact channels, category and
 * assignment. Most String fields start as "", so reading them before they are set gives an empty
 * string rather than null. COMPLAINT_CATEGORY, CUSTOMER_TYPE, STATUS, ASSIGNEDBY and PRIORITY
 * start null, and COMPLAINT_DATE is explicitly null.
 */
package com.bravoro.objects;

import java.sql.Date;

public class CustomerComplaintSer implements java.io.Serializable
   {
	public CustomerComplaintSer()
	{}
	public String CUSTOMERIDENTITY="";
	public Date COMPLAINT_DATE=null;
	public String COMPLAINT_TYPECODE="";
	public String COMPLAINT_SUBJECT="";
	public String COMPLAINT_DESCRIPTION="";
	public String COMPLAINT_CATEGORY;
	public String COMPLAINT_MEDIACODE="";
	public String FEEDBACK_MEDIACODE="";
	public String EMAIL="";
	public String PHONE="";
	public String FAX="";
	public String CUSTOMER_TYPE;

	public String COMPLAINT_SOURCE="";
	public String COMPLAINT_CATEGORY_CODE="";
	public String TOKEN_NBR="";
	public String SUB_COMPLAINT_DESCRIPTION="";
	public String INT_COMPLAINT_DESCRIPTION="";
	public String CALLCENTER_AGENT_ID="";

	public String STATUS;
	public String ASSIGNEDBY;


	public String PRIORITY;
   }
