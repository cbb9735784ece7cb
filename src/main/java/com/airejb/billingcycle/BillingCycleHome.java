package com.airejb.billingcycle;

/**
 * Home of the BillingCycle bean, bound in JNDI as "com.airejb.billingcycle".
 */
public interface BillingCycleHome {

	BillingCycle create();
}
