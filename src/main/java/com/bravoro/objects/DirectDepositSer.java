/*
 * Serializable holder for one direct-deposit bank account linked to a customer account, with
 * routing and account numbers, holder and bank details, and verification state. All fields are
 * Strings that start null, including CREATED_DATE.
 */
package com.bravoro.objects;

public class DirectDepositSer  implements java.io.Serializable
{
	
	public DirectDepositSer()
	{
	}
	
	public String DIRECT_DEPOSIT_ID;
	public String CUSTOMERACCOUNTID;
	public String ROUTINGNUMBER;
	public String ACCOUNTNUMBER;
	public String BANKNAME;
	public String BRANCHNAME;
	public String CONTACTNUMBER;
	public String HOLDERNAME;
	public String PRE_AUTH_NEEDED_IND;
	public String PROCESS_CODE;
	public String VERIFICATION_CODE;
	public String ADDRESS_ID;
	public String CURRENT_ACCOUNT_FLAG;
	public String NO_OF_REJECTS;
	public String BANK_BRANCH_NAME;
	public String CREATED_BY;
	public String CREATED_DATE;
}
