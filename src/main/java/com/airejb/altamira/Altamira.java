package com.airejb.altamira;

import com.bravoro.objects.TransDet;

/**
 * Remote interface of the Altamira bean, implemented by AltamiraBean.
 */
public interface Altamira {

	/**
	 * Status, ids and addresses of the Altamira and Comverse connections (IVRUtil).
	 */
	TransDet getInterfaceConnectionDetails();

	/**
	 * Balance of the account asked for; null, empty or "ERR_..." on failure (IVRUtil).
	 */
	String getAccountBalance(TransDet accntInquire, String clientIp, int clientPort);
}
