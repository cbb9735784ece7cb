package com.airejb.subscriber;

/**
 * Home of the Subscriber bean, bound in JNDI as "com.airejb.subscriber".
 */
public interface SubscriberHome {

	/**
	 * The home's only factory method; the home declares no finders.
	 */
	Subscriber create();
}
