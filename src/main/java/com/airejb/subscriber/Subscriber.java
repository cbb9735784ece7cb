package com.airejb.subscriber;

import com.bravoro.objects.SubscriberSer;

/**
 * Remote interface of the Subscriber bean, implemented by SubscriberBean.
 */
public interface Subscriber {

	/**
	 * {status, subscriber name}; status "SUCCESS" when the subscriber is valid.
	 */
	String[] validateSubscriber(SubscriberSer subscriberSer, String channel);

	/**
	 * STATUS is "DONE", "PASSWD_FAIL" or "INVALID_USER"; never null.
	 */
	SubscriberSer validate(String subId, String pwd);

	/**
	 * True only when a row with this subscriber id is updated.
	 */
	boolean changeSubscriberPassword(String newPwd, String subId);

	/**
	 * flag has no effect on what is written.
	 */
	boolean resetSubscriberDetails(SubscriberSer subscriberSer, boolean flag);

	/**
	 * "0" when stored, otherwise "ERROR".
	 */
	String setSubscriber(SubscriberSer subscriberSer);
}
