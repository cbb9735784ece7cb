package com.airejb.billingcycle;

/** BillingCycle bean: no caller uses a method of it, so it has none. */
public class BillingCycleBean implements BillingCycle {
}
