package com.airejb.payment;

import java.util.ArrayList;

/**
 * Remote interface of the Payment bean, implemented by PaymentBean.
 */
public interface Payment {

	/**
	 * Payment history of a customer: 5 leading entries, then PaymentSer rows (IVR1516 skips the first 5).
	 * The only caller passes "" for filter1 and null/0 for filter5 to filter11, whose meaning the code does not show.
	 */
	ArrayList getCustomerPaymentDetails(String filter1, String customerId, String fromDate, String toDate, String filter5,
			int filter6, int filter7, String filter8, String filter9, String filter10, String filter11);
}
