package com.airejb.airmanage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Remote interface of the AirManage bean, implemented by AirManageBean.
 */
public interface AirManageRemote {

	/**
	 * Every distributor connection row, keyed by connection id, values AirManageDetails (replenishment/BNIUtil).
	 */
	Hashtable getDistriConnectionDetails();

	/**
	 * Logs a message for Airwatch in T_ERROR_LOG (GenTopUp, CallEntAutoReplenish).
	 */
	boolean setAirwatchMessage(String message, int moduleId, String severityFlag);

	/**
	 * Transport connection details of a connection and interface type, as StartUp.getConnectionDetails (ATMAuthorizationInterface).
	 */
	Vector getConnectionDetails(String connectionId, String interfaceTypeId);
}
