/*
 * Provides a static administrator menu method that returns an empty string for any session,
 * source, submenu or language.
 */
package com.bravoro.utilities;

import com.bravoro.objects.SessionDetails;

import org.apache.log4j.Logger;

public class LeftPanel {
	static Logger Log	= Logger.getLogger(LeftPanel.class);
	public LeftPanel(){
	}
	
	public static String getAdministratorMenu(SessionDetails sessionDetails, String source, String subMenu,String SITE_LANGUAGE){
		return "";
	}

}
