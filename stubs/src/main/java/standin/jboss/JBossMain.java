/*
 * Stands in for the JBoss server's start: registers the AirERSStartup service in the JDK's
 * platform MBeanServer and invokes its start() through the server, as JBoss does for a service
 * MBean, then serves the web app src/main/webapp (the servlets) in embedded Jetty on the port of
 * the setting JBossHttpPort (PoolBundle; the system property airers.http.port overrides it).
 * JNDI (java:/airersDS, java:/airersBS, com.airejb.*) comes from JBossContextFactory via jndi.properties.
 * Runs until killed.
 */
package standin.jboss;

import com.bravoro.common.Utilities;
import com.pelrolia.startup.AirERSStartup;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectInstance;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

public class JBossMain {

	static Logger Log = Logger.getLogger(JBossMain.class);

	public static final String WEBAPP_DIR = "src/main/webapp";

	public static void main(String[] args) throws Exception {
		start().join();
	}

	/**
	 * Starts the service and the web app, and answers the running Jetty server.
	 */
	public static Server start() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		try {
			ObjectInstance service = server.registerMBean(new AirERSStartup(), null);
			server.invoke(service.getObjectName(), "start", new Object[0], new String[0]);
			Log.info("JBossMain: service " + service.getObjectName() + " started");
		} catch (Exception e) {
			Log.error("Exception in JBossMain::main()=>" + Utilities.getStackTraceAsString(e));
		}

		int port = Integer.parseInt(JBossDataSources.getSetting("airers.http.port", "JBossHttpPort"));
		Server jetty = new Server(port);
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/");
		webapp.setResourceBase(WEBAPP_DIR);
		webapp.setParentLoaderPriority(true);
		jetty.setHandler(webapp);
		jetty.start();
		Log.info("JBossMain: web app " + WEBAPP_DIR + " served on port " + port);
		return jetty;
	}
}
