package com.airejb.directdeposit;

/**
 * Home of the DirectDeposit bean, bound in JNDI as "com.airejb.directdeposit".
 */
public interface DirectDepositHome {

	DirectDeposit create();
}
