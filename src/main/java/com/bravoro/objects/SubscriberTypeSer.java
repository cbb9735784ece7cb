/*
 * Serializable holder of six public String fields, each null until a caller assigns it.
 */
package com.bravoro.objects;

import java.io.Serializable;

public class SubscriberTypeSer implements Serializable {
	public String SEGREGATION_ID,PARAMETER_ID,SEGREGATION_START_VALUE,
		SEGREGATION_END_VALUE,SUBSCRIBER_ID,PREPAID;
}
