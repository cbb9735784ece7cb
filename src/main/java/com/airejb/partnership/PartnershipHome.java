package com.airejb.partnership;

/**
 * Home of the Partnership bean, bound in JNDI as "com.airejb.partnership".
 */
public interface PartnershipHome {

	Partnership create();
}
