package com.airejb.external;

/**
 * Home of the External bean, bound in JNDI as "com.airejb.external".
 */
public interface ExternalHome {

	External create();
}
