package com.airejb.creditcardinfo;

/**
 * Home of the CreditCardInfo bean, bound in JNDI as "com.airejb.creditcardinfo".
 */
public interface CreditCardInfoHome {

	CreditCardInfo create();
}
