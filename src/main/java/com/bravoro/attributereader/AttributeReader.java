/*
 * Looks up localized text by key from Java resource bundles and returns an empty string instead of
 * throwing. The two shorter getValue overloads load a bundle by base name for Locale.ENGLISH on
 * each call, either PoolBundle or a base name the caller gives. The four-argument overload asks
 * getBundle for one of eight bundles held in static fields, covering four bundle families in en_US
 * and es_MX. Every lookup failure is logged with its stack trace and becomes "".
 */
package com.bravoro.attributereader;

import com.bravoro.common.Utilities;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class AttributeReader	
{	
	static Logger Log=Logger.getLogger(AttributeReader.class);
	private static Locale es_MX_Locale=new Locale("es","MX");
	private static Locale en_US_Locale=new Locale("en","US");
	
	/**
	 * These static loads run once, when the class is initialized; if any of the eight bundles is
	 * missing, MissingResourceException stops the class from initializing and no method here can
	 * be used.
	 */
	private static ResourceBundle imageBundle_en_US=ResourceBundle.getBundle("ImageBundle_en_US",en_US_Locale);
	private static ResourceBundle imageBundle_es_MX=ResourceBundle.getBundle("ImageBundle_es_MX",es_MX_Locale);
	private static ResourceBundle lableBundle_en_US=ResourceBundle.getBundle("LableBundle_en_US",en_US_Locale);
	private static ResourceBundle lableBundle_es_MX=ResourceBundle.getBundle("LableBundle_es_MX",es_MX_Locale);
	private static ResourceBundle messagesBundle_en_US=ResourceBundle.getBundle("MessagesBundle_en_US",en_US_Locale);
    private static ResourceBundle messagesBundle_es_MX=ResourceBundle.getBundle("MessagesBundle_es_MX",es_MX_Locale);
    private static ResourceBundle textMessageBundle_en_US=ResourceBundle.getBundle("TextMessageBundle_en_US",en_US_Locale);
    private static ResourceBundle textMessageBundle_es_MX=ResourceBundle.getBundle("TextMessageBundle_es_MX",es_MX_Locale);
	
    /**
     * A missing key or a null s makes getString throw; the catch logs it and the method returns
     * the initial empty string.
     */
    public static String getValue(String s)
	{
		String strValue = "";
		try
		{
			ResourceBundle resourcebundle = ResourceBundle.getBundle("PoolBundle", Locale.ENGLISH);
			strValue = resourcebundle.getString(s);
		}
		catch(Exception exception)
		{
			Log.error("Exception in AttributeReader::getValue(String s)=>"+Utilities.getStackTraceAsString(exception));
		}
		return strValue;
	}

	public static String getValue(String file, String s)
	{
		String strValue = "";
		try
		{
			ResourceBundle resourcebundle = ResourceBundle.getBundle(file, Locale.ENGLISH);
			strValue = resourcebundle.getString(s);
		}
		catch(Exception exception)
		{
			Log.error("Exception in AttributeReader::getValue(String file,String s)=>"+Utilities.getStackTraceAsString(exception));
		}
		return strValue;
	}
    
	
  /**
   * When getBundle returns null for an unsupported locale or file, calling getString on it throws
   * NullPointerException, which lands in this catch, so the caller still gets "".
   */
  public static String getValue(String file,String language,String country,String key) 
      {
         String value="";
         try
         {
           value=getBundle(file,language,country).getString(key);
       }
       catch(Exception exception) 
       {
         Log.error("Exception in AttributeReader::getValue(String file,String locale,String country,String key)=>"+Utilities.getStackTraceAsString(exception));
       }
       return value;
     }		
	/**
	 * Compares language, country and file case-insensitively, so ("messagesbundle", "ES", "mx")
	 * returns messagesBundle_es_MX; any exception, such as one from a null argument, is logged and
	 * also yields null.
	 */
	private static ResourceBundle getBundle(String file,String language,String country)
		{
			try{
					 if(language.equalsIgnoreCase("en")&&country.equalsIgnoreCase("US"))
					   {
							if(file.equalsIgnoreCase("LableBundle"))
							{
								 return lableBundle_en_US;	
							}
							else if(file.equalsIgnoreCase("MessagesBundle"))
							{
								 return messagesBundle_en_US;		
							}
							else if(file.equalsIgnoreCase("TextMessageBundle"))
							{
									return textMessageBundle_en_US;	
							}
						else if(file.equalsIgnoreCase("ImageBundle"))
							   {
								 		return imageBundle_en_US;	   		 
							  }
					  }
					   else if(language.equalsIgnoreCase("es")&&country.equalsIgnoreCase("MX"))
						   {
							 if(file.equalsIgnoreCase("LableBundle"))
								 {
									 return lableBundle_es_MX;  
								 }
							 else if(file.equalsIgnoreCase("MessagesBundle"))
								 {
									 return messagesBundle_es_MX;
								  }
							 else if(file.equalsIgnoreCase("TextMessageBundle"))
								 {
									 return textMessageBundle_es_MX;
								  }
							  else if(file.equalsIgnoreCase("ImageBundle"))
								{
									 return imageBundle_es_MX;
								}
							
							}			
				}
				catch(Exception exp)
				{
					 Log.error("Exception in AttributeReader::getBundle(String file,String locale,String country)=>"+Utilities.getStackTraceAsString(exp));
				}
				// Reached for any locale other than en-US or es-MX, or for a file name outside the
				// four listed families.
				return null;
    }
    
}
