package com.bravoro.objects;

import java.io.Serializable;
import java.sql.Date;

/**
 * This Class is the placeholder for the
 * data model used by Worker Classes related to
 * Partner Sales Service.
 */

public class PartnerSalesTargetsSer  implements Serializable{
	public String SALES_TARGET_ID = "";
	public String SERVICE_ID_DESCP = "";
	public String SERVICE_ID = "";
	public String PARTNER_TYPE = "";
	public String PARTNER_ID = "";
	public String DENOMINATION_VALUE = "";
	public Date TARGET_ASSIGNED_DATE = null;
	public Date TARGET_FROM_DATE = null;
	public Date TARGET_TO_DATE = null;
	public String TARGET_TYPE = "";
	public String TARGET_NOS = "";
	public String TARGET_NOS_ACHIEVED = "";	
	public double TARGET_AMOUNT = 0;
	public double TARGET_AMOUNT_ACHIEVED = 0;

	/**
	 * Explicit no-arg constructor, which stays available if other constructors are added, since
	 * adding them would remove the implicit one.
	 */
	public PartnerSalesTargetsSer(){}

}
