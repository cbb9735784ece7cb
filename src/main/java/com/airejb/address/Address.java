package com.airejb.address;

/**
 * Remote interface of the Address bean: callers create it (IVRUtil) but call no method.
 */
public interface Address {
}
