package com.airejb.location;

import java.util.Hashtable;

/**
 * Remote interface of the Location bean, implemented by LocationBean.
 */
public interface Location {

	/**
	 * Location id to description (WriteExcel).
	 */
	Hashtable getLocationIdDescp();
}
