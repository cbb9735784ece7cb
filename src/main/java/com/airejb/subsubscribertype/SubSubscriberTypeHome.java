package com.airejb.subsubscribertype;

/**
 * Home of the SubSubscriberType bean, bound in JNDI as "com.airejb.subsubscribertype".
 */
public interface SubSubscriberTypeHome {

	/**
	 * The home's only factory method; the returned bean declares no methods.
	 */
	SubSubscriberType create();
}
