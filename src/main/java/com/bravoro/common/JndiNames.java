package com.bravoro.common;

/**
 * Common place for JNDI names.
 */
public interface JndiNames{

/**
 *  JNDI Names of Address
 */

	public static final String Address_JNDI_Name	               =  "com.airejb.address";


/**
 *  JNDI Names of Airmanage
 */
	public static final String  Airmanage_JNDI_Name              = "com.airejb.airmanage";
/**
 *  JNDI Names of BillingCycle
 */

	public static final String BillingCycle_JNDI_Name			 = "com.airejb.billingcycle";

/**
 *  JNDI Names of CreditCardInfo
 */

	public static final String CreditCardInfo_JNDI_Name			 = "com.airejb.creditcardinfo";

/**
 *  JNDI names of DirectDeposit
 */

	public static final String DirectDeposit_JNDI_Name			 = "com.airejb.directdeposit";

/**
 *  JNDI names of ErrorLog
 */

	public static final String ErrorLog_JNDI_Name				 = "com.airejb.errorlog";

/**
 *  JNDI names of Location
 */

	public static final String Location_JNDI_Name				 = "com.airejb.location";	

/**
 *  JNDI names of NetAdminAdministrator
 */
	public static final String NetAdminAdministrator_JNDI_Name	 = "com.airejb.administrator";

/**
 *  JNDI names of Partnership
 */

	public static final String Partnership_JNDI_Name	             = "com.airejb.partnership";

/**
 *  JNDI names of Payment
 */

	public static final String Payment_JNDI_Name				 = "com.airejb.payment";

/**
 *  JNDI names of Prepaid
 */

	public static final String PrePaid_JNDI_Name				 = "com.airejb.prepaid";

/**
 *  JNDI names of External
 */ 
	public static final String External_JNDI_Name                    = "com.airejb.external";

/**
 *  JNDI names of Paymenttype
 */ 
	public static final String PaymentType_JNDI_Name                 = "com.airejb.paymenttype";

/**
 *  JNDI names of Subscriber
 */ 

	public static final String Subscriber_JNDI_Name                  = "com.airejb.subscriber";

/**
 *  JNDI names of SubsubscriberGroup
 */ 

	public static final String SubsubscriberGroup_JNDI_Name         = "com.airejb.subsubscribergroup";

/**
 *  JNDI names of SubsubscriberType
 */ 
	public static final String SubsubscriberType_JNDI_Name                =  "com.airejb.subsubscribertype";
/**
 *  JNDI names of Tax
 */ 
	public static final String Tax_JNDI_Name                  	          =  "com.airejb.tax";

/**
 *  JNDI names of Promotion
 */ 
	public static final String Promotion_JNDI_Name			    	      =  "com.airejb.promotion";

/**
 *  JNDI names of Altamira
 */ 
	public static final String Altamira_JNDI_Name			    	      =  "com.airejb.altamira";
}
