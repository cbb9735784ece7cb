package com.bravoro.ivrinterface;

import java.util.Random;
import java.util.ResourceBundle;

class GenRandomData 
{	
	private static Random rand = new Random();
	private static String suffix="";
	private static ResourceBundle resourcebundle = null;
	/**
	Builds a 10-digit subscriber id from the given prefix, padded with random digits.
	@param subno prefix of the subscriber id
	@return String
	*/
	public static String getSubscriberId (String subno)
	{
		String temp = "0000000000";
		
		try
		{
			if (subno.trim ().length () >= 10) {
				temp = subno;
			}
			else
			{
				// An empty prefix makes i exceed int range, so parseInt throws and the fallback is
				// used.
				int i = Integer.parseInt (String.valueOf (Math.round (Math.pow (10, 10 - subno.length ()) - 1)));
				suffix = String.valueOf (Math.abs (rand.nextInt (i)));
				suffix = temp+suffix;
				// Example: "12345" gives i = 99999, random 42, padded "000000000042", last five
				// "00042", result "1234500042".
				temp = subno + suffix.substring (suffix.length () - (10 - subno.length ()));
			}
		}
		catch(Exception expVal)
		{
			temp = "2125550100"; 
		}
		return(temp);
	}
}
