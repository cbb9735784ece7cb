package com.airejb.errorlog;

/**
 * Home of the ErrorLog bean, bound in JNDI as "com.airejb.errorlog".
 */
public interface ErrorLogHome {

	ErrorLog create();
}
