package com.airejb.location;

/**
 * Home of the Location bean, bound in JNDI as "com.airejb.location".
 */
public interface LocationHome {

	Location create();
}
