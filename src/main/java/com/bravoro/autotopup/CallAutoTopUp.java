/*
 * Constructing this class only writes a debug log saying that auto top-up is disabled.
 */
package com.bravoro.autotopup;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class CallAutoTopUp 
{
		static Logger Log=Logger.getLogger(CallAutoTopUp.class);
		ArrayList al = new ArrayList();

		public CallAutoTopUp()
		{
			Log.debug("Autotop up running disabled");
		}
}
