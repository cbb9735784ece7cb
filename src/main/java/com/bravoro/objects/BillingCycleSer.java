/*
 * Serializable holder for one billing cycle. BGNTIME and ENDTIME are ints that default to 0,
 * EFFTIME is a java.sql.Date, and the BILLING_*_DATE fields hold dates as Strings.
 */
package com.bravoro.objects;

public class BillingCycleSer implements java.io.Serializable
{
   public BillingCycleSer()
	{}

	  public String 	BILLINGCYCLENAME;
	   public String   FREQUENCY;
	   public int BGNTIME;
	   public int  ENDTIME;
	   public java.sql.Date  EFFTIME;
	   public String  INDICATION;
	   public String BILLINGCYCLEID;
	   public String BILLING_CYCLE_DESCP;
	   public String BILLING_START_DATE;
	   public String BILLING_END_DATE;
	   public String BILLING_EFF_DATE;
}
