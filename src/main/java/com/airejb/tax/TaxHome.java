package com.airejb.tax;

/**
 * Home of the Tax bean, bound in JNDI as "com.airejb.tax".
 */
public interface TaxHome {

	/**
	 * The home's only factory method; the returned bean declares no methods.
	 */
	Tax create();
}
