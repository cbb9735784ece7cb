package com.airejb.subsubscribergroup;

/**
 * Home of the SubSubscriberGroup bean, bound in JNDI as "com.airejb.subsubscribergroup".
 */
public interface SubSubscriberGroupHome {

	/**
	 * The home's only factory method; the home declares no finders.
	 */
	SubSubscriberGroup create();
}
