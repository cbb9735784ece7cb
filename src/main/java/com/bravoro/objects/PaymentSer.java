package com.bravoro.objects;

import java.io.Serializable;

/**
 * This Class is the placeholder for the
 * data model of a payment transaction: the payment
 * history rows and the payment transaction logs.
 */

public class PaymentSer implements Serializable {
	public String TRANSACTION_ID, TRANSACTION_DATETIME, REPLENISHMENT_CHANNEL_ID, REPLENISHMENT_CHANNEL_DESC;
	public String BANK_NAME, DISTRIBUTOR_ID, REQUEST_MESSAGE, COMMENTS;
	public String PAYMENT_TYPE_DESCP, PAYMENT_CARD_TYPE, CARD_NUMB;
	public String DENOMINATION_VALUE, PROMOTION_AMOUNT, LOYALTY_POINTS, FINAL_AMOUNT;
}
