package com.airejb.promotion;

/**
 * Home of the Promotion bean, bound in JNDI as "com.airejb.promotion".
 */
public interface PromotionHome {

	/**
	 * The home's only factory method; the returned bean declares no methods.
	 */
	Promotion create();
}
