package com.pelrolia.startup;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.autotopup.AutoTopUpTimer;
import com.bravoro.ivrinterface.AirERSIVR;
import com.bravoro.utilities.InitiateAll;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * MBean implementation of the AirERSStartupMBean interface. Starts the
 * components needed by the AirERS server.
 */
public class AirERSStartup implements MBeanRegistration, AirERSStartupMBean {

	static Logger Log = Logger.getLogger(AirERSStartup.class);

	/**
	 * Called by the MBean server after the MBean has been unregistered.
	 */
	public void postDeregister()
	{

	}

	/**
	 * Called by the MBean server after the MBean has been registered or
	 * after an attempt to register it has failed.
	 */
	public void postRegister(Boolean registrationDone)
	{

	}

	/**
	 * This method is called by the MBean server before the MBean has been
	 * unregistered in the server.
	 *
	 * @throws Exception
	 */
	public void preDeregister() throws Exception
	{

	}

	/**
	 * This method is called by the MBeanServer before MBean registration
	 *
	 * @param server
	 * @param name
	 * @return  ObjectName(":service=AirERSStartup")
	 * @throws Exception
	 */
	public ObjectName preRegister(MBeanServer server, ObjectName name)
	throws Exception
	{
		// The name passed in is ignored; an empty domain is replaced by the server's default
		// domain.
		return new ObjectName(":service=AirERSStartup");
	}

	/**
	 * Initialization hook; does nothing.
	 *
	 * @throws Exception
	 */

	public void init() throws Exception 
	{

	}

	/**
	 * This method loading/starting all the progrms required to be loaded with
	 * the startup of the server.
	 *
	 * @throws Exception
	 */
	public void start() throws Exception 
	{
		//setting property configuration
		try
		{
			// Runs first so later startup logging uses the loaded configuration; configureAndWatch
			// also rereads the file when it changes. A failure here is only logged and startup
			// continues.
			PropertyConfigurator.configureAndWatch(AttributeReader.getValue("AppLogDir"));
		}
		catch(Exception e)
		{
			Log.error("Error while using PropertyConfigurator in AirERSStartup class."+e);
		}


		// These start in order; an exception from one propagates out of start and the later ones
		// never run.
		String args[] = new String[0];
		AirERSIVR.main(args);
		Log.debug("IVR SERVER STARTED.........");
		AutoTopUpTimer.main(args);
		Log.debug("AUTO-TOPUP TIMER STARTED.........");
		Log.debug("ENT-AUTO-TOPUP TIMER STARTED.........");
		
		//start InitiateAll for system jobs
		
		InitiateAll.main(args);
		Log.debug("INITIATE-ALL CALLED.........");

			
	}

	/**
	 * Stop hook; does nothing.
	 * @throws Exception
	 */
	public void stop() throws Exception
	{

	}

	/**
	 * Destroy hook; does nothing.
	 * @throws Exception
	 */
	public void destroy() throws Exception {

	}


}
