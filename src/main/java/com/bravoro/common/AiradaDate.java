package com.bravoro.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class AiradaDate {

	/**
	 * The current date and time as dd-MM-yyyy HH:mm:ss.
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
	}
}
