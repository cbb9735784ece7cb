package com.airejb.paymenttype;

/**
 * Home of the PaymentType bean, bound in JNDI as "com.airejb.paymenttype".
 */
public interface PaymentTypeHome {

	PaymentType create();
}
