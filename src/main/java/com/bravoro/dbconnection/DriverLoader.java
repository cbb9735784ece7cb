package com.bravoro.dbconnection;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

/**
 * This is a common class used to get the Oracle Driver instance
 */

public final class DriverLoader {
	
    // create the log object
    static Logger Log = Logger.getLogger(DriverLoader.class);
    public static DriverLoader driverLoader = null;
    public Object driverObj = null;

    public DriverLoader() {}

    /**
     * This method is used to return the Driver object
     */
    public static DriverLoader invoker() {
        // Built lazily on the first call; later calls return the same instance, even if loading
        // the driver failed.
        if (driverLoader != null) {
            return driverLoader;
        } else {
            driverLoader = new DriverLoader();
            driverLoader.getDriverInstance();
            return driverLoader;
        }
    }

    private void getDriverInstance() {
        try {
            // The class name comes from the oracleDriver setting; on failure driverObj stays null
            // and the error is only logged.
            this.driverObj = (Class.forName(AttributeReader.getValue("oracleDriver"))).newInstance();

        } catch (Exception e) {
            Log.error("Exception in DriverLoader::getDriverInstance()=>" + Utilities.getStackTraceAsString(e));
        }
    }
}
