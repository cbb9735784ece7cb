package com.airejb.directdeposit;

/**
 * Remote interface of the DirectDeposit bean: callers create it (IVRUtil) but call no method.
 */
public interface DirectDeposit {
}
