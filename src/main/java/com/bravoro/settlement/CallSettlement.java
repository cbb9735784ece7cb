/*
 * Runs the SP_INCREMENT_TRANS_NUM stored procedure inside a manual transaction. On success it asks
 * InfoLoader to reload the pin transaction increment value and then commits.
 * doProcedureForDistributor returns true only when the commit is reached. getContext lazily builds
 * and caches a shared InitialContext.
 */
package com.bravoro.settlement;

import com.bravoro.common.JndiNames;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.utilities.InfoLoader;

import java.sql.CallableStatement;
import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

public class CallSettlement implements JndiNames {
	/**
	 * Logger for this class
	 */
	static Logger Log = Logger.getLogger(CallSettlement.class);
	/**
	 * CLASS_NAME
	 */   
    private final static String CLASS_NAME = "CallSettlement";
    private static Context ctxt = null;

    private static Context getContext() {
        // If creation fails, the error is logged, null is returned, and the next call tries again.
        if (null == ctxt){
            try {
                ctxt = new InitialContext();
            } catch (Exception _exp) {
				Log.error("Exception in CallSettlement::getContext()=>" + Utilities.getStackTraceAsString(_exp));
            }
        }
        return ctxt;
    }

    /**
     * Calls SP_INCREMENT_TRANS_NUM and reloads the pin transaction increment value.
     * @return boolean
     */
    public boolean doProcedureForDistributor() {
        final String METHOD_NAME = "doProcedureForDistributor";
		boolean doProcedure = false;
        Connection con = null;
        CallableStatement cstmt = null;
        StringBuffer sql = null;
        int iIndex = 0;
        
		try {
            con = DBConnection.getConnection();
            // With no connection the method returns false without calling the procedure.
            if(null != con){
                // Auto-commit is off, so the procedure's changes stay uncommitted until the commit
                // below, after the reload.
                con.setAutoCommit(false);
                cstmt = con.prepareCall("{CALL SP_INCREMENT_TRANS_NUM()}");
                iIndex = 0;
				// Any update count of zero or more counts as success. A negative count rolls the
				// work back.
				if (cstmt.executeUpdate()  >= 0 )
				{
					// The statement is closed early. The finally block closes it again with the
					// same helper.
					DBConnection.closeConnection(cstmt, "");
					InfoLoader.loadPinTransIncrValue();
					con.commit();
					doProcedure = true;
		        }
		        else
		        {
				    con.rollback();
		        }

            }
        } catch (Exception _exp) {
			// An exception here, including one from the reload, leaves the result false and skips
			// the commit.
			Log.error("Exception in CallSettlement :: " + METHOD_NAME + "()=>" + Utilities.getStackTraceAsString(_exp));
        } finally {
			DBConnection.closeConnection(cstmt, CLASS_NAME);
            DBConnection.closeConnection(null, null, con, CLASS_NAME);
        }
		return doProcedure;
    }
}
