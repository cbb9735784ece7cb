/*
 * Loads MQ connection settings into protected fields for subclasses: the host and port come from
 * the connection details with id 1000, and the channel, queue manager and queue name come from
 * configuration.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.jposinterface.jposutility.DataLoader;

import java.util.Vector;

import org.apache.log4j.Logger;

public class MQAiradaParameters
{
	static Logger Log 	= Logger.getLogger(MQAiradaParameters.class);
	
	protected String hostname 		= "";
	protected String portnumber 	= "";
	protected String channel 		= "";
	protected String qManager 		= "";
	protected String QName 			= "";

	protected void getMQParameters()
	{
		Vector isoInformation = DataLoader.getConnectionDetails("1000");

		hostname = (String)isoInformation.get(2);
		portnumber = (String)isoInformation.get(3);

		// Only the vector values are turned from null into empty strings; the configuration values
		// are stored as returned.
		hostname = (hostname==null)?"":hostname;
		portnumber = (portnumber==null)?"":portnumber;

		channel = AttributeReader.getValue("channeldefinition");
		qManager = AttributeReader.getValue("inQManager");
		QName = AttributeReader.getValue("inQName");
	}
}
