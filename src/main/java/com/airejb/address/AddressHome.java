package com.airejb.address;

/**
 * Home of the Address bean, bound in JNDI as "com.airejb.address".
 */
public interface AddressHome {

	Address create();
}
