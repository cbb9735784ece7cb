package com.airejb.prepaid;

import java.util.ArrayList;
import java.util.Hashtable;
import com.bravoro.objects.PrePaidSer;

/**
 * Remote interface of the PrePaid bean, implemented by PrePaidBean.
 */
public interface PrePaid {

	ArrayList getAllPinDenominationsWithImageFlag(String imageFlag);

	String setAutoReplenishmentRequest(PrePaidSer prePaidSer);

	/**
	 * null when there is no profile, else "AUTO_TOPU_UP_PROFILE" -> PrePaidSer and "AUTO_TOP_UP_DAYS" -> ArrayList of PrePaidSer.
	 */
	Hashtable getAutoReplenishment(String subId);

	boolean isValidCreditCardNumber(String ccNo, String cardTypeId);

	boolean unsetAutoReplenishmentDetails(String customerId, String day, String replType);
}
