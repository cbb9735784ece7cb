package com.bravoro.objects;

import java.io.Serializable;

/**
 * This Class is the placeholder for the
 * data model of a payment type.
 */

public class PaymentTypeSer implements Serializable {
	public String PAYMENTTYPEID, PAYMENTTYPEDESP;
}
