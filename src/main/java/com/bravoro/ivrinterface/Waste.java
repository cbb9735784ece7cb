/*
 * Prints a single character as a string after passing it through a helper that turns null into an
 * empty string.
 */
package com.bravoro.ivrinterface;

public class Waste {

	public static void main(String[] args) 
	{
		char c = 'A';
		String proc = getValidData(c+"");
		System.out.println("Char is "+proc);
	}
	
	private static String getValidData(String stringData) {
		System.out.println("In proc "+(stringData==null?"":stringData));
		return stringData == null?"":stringData;
	}

}
