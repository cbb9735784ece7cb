package com.airejb.altamira;

/**
 * Home of the Altamira bean, bound in JNDI as "com.airejb.altamira".
 */
public interface AltamiraHome {

	Altamira create();
}
