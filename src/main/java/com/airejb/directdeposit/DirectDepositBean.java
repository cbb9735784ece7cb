package com.airejb.directdeposit;

/** DirectDeposit bean: no caller uses a method of it, so it has none. */
public class DirectDepositBean implements DirectDeposit {
}
