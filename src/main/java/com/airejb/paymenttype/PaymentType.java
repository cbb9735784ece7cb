package com.airejb.paymenttype;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Remote interface of the PaymentType bean, implemented by PaymentTypeBean.
 */
public interface PaymentType {

	/**
	 * All payment types, as PaymentTypeSer (IVRUtil).
	 */
	ArrayList getPaymentTypes();

	/**
	 * Payment type description to id (WriteExcel).
	 */
	Hashtable getPaymentIdName();

	/**
	 * Payment group type id to description (WriteExcel).
	 */
	Hashtable getPaymentGroupTypes();
}
