/*
 * Looks up single string values by key in the "PoolBundle" resource bundle for the English locale,
 * and sets up a log4j logger for the class when the class loads. Failed lookups are printed and
 * turned into an empty string, so callers receive a value rather than an exception.
 */
package com.bravoro.logging;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class PropertyReader
{
    static Logger Log;
	 /**
	  * Caches the Class object passed to the logger so that classForName runs only when this field
	  * is still null.
	  */
	 static Class propertyReaderClass;
    public static long FILE_LAST_MODIFIED=0;
    public static Hashtable htSystemProperties = null;

    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classNotFoundException)
        {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
	 static
    {
        // The field is null on the first and only run of this static block, so the class is always
        // resolved here once before the logger is created.
        Log = Logger.getLogger((propertyReaderClass == null ? (propertyReaderClass = classForName("com.bravoro.logging.PropertyReader")) : propertyReaderClass));
    }
    /**
     * Fetches the bundle on every call and reads sKey from it; any exception is printed and
     * swallowed, so a missing bundle or key returns "" instead of propagating
     * MissingResourceException.
     */
    public static String getValue(String sKey)
    {
        String sValue = "";

        ResourceBundle bundle;


            try
            {
               bundle  = ResourceBundle.getBundle("PoolBundle", Locale.ENGLISH);
                  sValue = bundle.getString(sKey);
            }
             catch(Exception e)
          {
         	 e.printStackTrace();
          }


        return sValue;

    }



}
