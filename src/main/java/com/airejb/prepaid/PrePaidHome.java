package com.airejb.prepaid;

/**
 * Home of the PrePaid bean, bound in JNDI as "com.airejb.prepaid".
 */
public interface PrePaidHome {

	/**
	 * The home's only factory method; the home declares no finders.
	 */
	PrePaid create();
}
