/*
 * Keeps JPOS parameters and connection details, both fetched from StartUp, in public static
 * Vectors shared across the process. Parameters are loaded on first request and then cached.
 * Connection details are fetched again for the given id on every call, replacing what was held
 * before.
 */
package com.bravoro.jposinterface.jposutility;

import com.bravoro.common.Utilities;
import com.bravoro.load.StartUp;

import java.util.Vector;

import org.apache.log4j.Logger;

/*******************************************************************
Description				:This class loads the Pos parameters as well as	connection information.
*********************************************************************/

public final class DataLoader{

	static Logger Log = Logger.getLogger(DataLoader.class);


	/**
	 * Null means not yet loaded; getJposParameters uses this to decide whether to load.
	 */
	public static Vector jposParameters		=	null;
	public static Vector connectionDetails	=	null;
	
	public static Vector getJposParameters(){
		if(jposParameters == null){
			loadJposParameters();
			return jposParameters;
		}else{
			return jposParameters;
		}
	}
	
	/**
	 * No caching: each call fetches again and overwrites the shared connectionDetails before
	 * returning it.
	 */
	public static Vector getConnectionDetails(String connectionID){
		loadConnectionDetails(connectionID);
		return connectionDetails;
	}

	public static void loadJposParameters(){
		// If StartUp throws, the empty Vector stays, so the cache counts as loaded and later calls
		// do not retry. If StartUp returns null, the next getJposParameters call loads again.
		jposParameters	=	new Vector();
		try{
			jposParameters		=	StartUp.getJposParameters();
		}catch(Exception e){
			Log.error("Exception in DataLoader:loadJposParameters()=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	public static void loadConnectionDetails(String connectionID){
		connectionDetails	=	new Vector();
		try{
			// The second argument is the fixed value "1001" for every connection id.
			connectionDetails	=	StartUp.getConnectionDetails(connectionID,"1001");
		}catch(Exception e){
			Log.error("Exception in DataLoader:loadConnectionDetails(String connectionID)=>"+Utilities.getStackTraceAsString(e));
		}
	}
}
