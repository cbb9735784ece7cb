package com.airejb.billingcycle;

/**
 * Remote interface of the BillingCycle bean: only looked up (HomeLoader); no caller creates it or calls a method.
 */
public interface BillingCycle {
}
