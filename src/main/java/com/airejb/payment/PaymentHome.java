package com.airejb.payment;

/**
 * Home of the Payment bean, bound in JNDI as "com.airejb.payment".
 */
public interface PaymentHome {

	Payment create();
}
