/*
 * Serializable holder for one address record, with every value, including identifiers and flags,
 * kept as a public String field that callers read and write directly. The no-argument constructor
 * leaves all fields null.
 */
package com.bravoro.objects;

public class AddressSer implements java.io.Serializable
{
	public AddressSer()
	{}

	public String ADRID;
	public String ADRLINE1;
	public String ADRLINE2;
	public String ADRLINE3;
	public String CITY;
	public String STATECODE;
	public String ZIPCODE;
	public String COUNTRYCODE;

	public String JURDCITY;
	public String JURDSTATE;
	public String JURDCNTY;
	public String CUSTOMER_ACCT_ID;
	public String STATE_CODE;

	public String STATE_NAME;
	public String COUNTRY_NAME;
	public String COUNTRY_CODE;
	public String SUBID;
	public String SUBGROUPID;

	public String PARTNERID;
	public String ADRTYPE;
	public String BILLING_FLAG;
	public String ACTIVE;
	public String RUC_NUMBER;

	public String COMPANY_NAME;
	public String TAX_IDENTIFICATION;
	public String PASSPORT_NUMBER;
	public String COUNTRY;

}
