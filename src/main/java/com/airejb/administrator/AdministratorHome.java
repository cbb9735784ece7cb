package com.airejb.administrator;

/**
 * Home of the Administrator bean, bound in JNDI as "com.airejb.administrator".
 */
public interface AdministratorHome {

	Administrator create();
}
