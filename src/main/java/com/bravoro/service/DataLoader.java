package com.bravoro.service;

import com.bravoro.autotopup.AutoTopUpSchedulor;
import com.bravoro.common.JndiNames;
import com.bravoro.common.Utilities;
import com.bravoro.load.StartUp;
import com.bravoro.objects.AirManageDetails;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * This class holds the Auto Topup schedule and the naming context.
 * 
 */
public final class DataLoader implements JndiNames {

	/**
	 * The <code>Log</code> instance
	 */
	static Logger Log = Logger.getLogger(DataLoader.class);

	/**
	 * Class name
	 */
	private static final String CLASS_NAME = "DataLoader";

	// Context
	private static Context ctxt = null;

	/**
	 * Reference for Auto_topup Schedule.
	 */
	public static AutoTopUpSchedulor autoTopUpSchedObj = null;

	/**
	 * This function gets the context through which JNDI lookups can be
	 * done. The context is obtained only for the first time and
	 * is stored for further use. But still for the first time if some exception
	 * occurs, then null is returned.
	 * 
	 * @return javax.naming.Context
	 * @see javax.naming.InitialContext
	 */
	private static Context getContext() {
		// The context is created once and reused. If InitialContext fails, ctxt stays null, this
		// call returns null, and the next call tries again.
		if (ctxt == null) {
			try {
				// Get the INITIAL context
				ctxt = new InitialContext();
			} catch (Exception _exp) {
				((Category) Log).error("Exception in DataLoader::getContext()=>"
						+ Utilities.getStackTraceAsString(_exp));
			}
		}
		return ctxt;
	}

	/**
	 * Reschedules the Auto Topup Schedular, creating it when needed.
	 * 
	 * @param delayInhours
	 *            Delay after which the Topup functionality is executed
	 *            (Time Interval in Hours)
	 * @param delayInMins
	 *            Delay after which the Topup functionality is executed
	 *            (Time Interval in Minutes)
	 */
	public static void setAutoTopUpSchedule(int delayInhours, int delayInMins) {
		// The scheduler is created on first use only; later calls reschedule the same instance.
		if (autoTopUpSchedObj == null)
			autoTopUpSchedObj = new AutoTopUpSchedulor();
		autoTopUpSchedObj.reSchedule(delayInhours, delayInMins);
	}// ~ End of method setAutoTopUpSchedule.

	/**
	 * Takes the configured "hh:mm" time interval and sets the schedule,
	 * defaulting to 23:59.
	 */
	public static void setAutoTopUpSchedule() {
		String hrs = "23";
		String min = "59";
		String atTimeInterval = getTimeInterval();

		try {
			// Parses "hh:mm", e.g. "06:30" gives 6 and 30. With no colon the schedule is 23:59,
			// ":15" gives 23:15 and "7:" gives 7:59.
			if ((atTimeInterval != null)
					&& (atTimeInterval.indexOf(":") != -1)) {
				hrs = atTimeInterval.substring(0, atTimeInterval.indexOf(":"));
				hrs = ((hrs == null) || (hrs.trim().length() == 0) ? "23"
						: hrs);
				min = atTimeInterval.substring(
						atTimeInterval.indexOf(":") + 1, atTimeInterval
								.length());
				min = ((min == null) || (min.trim().length() == 0) ? "59" : min);
			}
			// parseInt does not trim, so " 6:30" or "1:2:3" throws; the error is logged and no
			// reschedule happens.
			setAutoTopUpSchedule(Integer.parseInt(hrs), Integer.parseInt(min));
		} catch (Exception _exp) {
			((Category) Log).error("Exception in DataLoader::setAutoTopUpSchedule()=>"
					+ Utilities.getStackTraceAsString(_exp));
		}
	}// ~ setAutoTopUpSchedule end.

	/**
	 * Fetches Time interval at which Auto Topup has to be performed.
	 * 
	 * @return String
	 */
	public static String getTimeInterval() {
		try {
			AirManageDetails systemConfigParamsSerObj = StartUp
					.getSystemConfigParams();
			// The configured value may itself be null; the caller then uses 23:59.
			if (systemConfigParamsSerObj != null)
				return systemConfigParamsSerObj.AUTO_TOPUP_TIME_INTERVAL;
			else
				return "23:59";
		} catch (Exception _exp) {
			((Category) Log).error("Exception in DataLoader::getTimeInterval()=>"
					+ Utilities.getStackTraceAsString(_exp));
		}
		return "23:59";

	}// ~ End of method getTimeInterval.

}
