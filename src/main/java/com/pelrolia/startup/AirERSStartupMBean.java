package com.pelrolia.startup;

/**
 * Management interface of the AirERSStartup service: the JBoss service life cycle.
 */
public interface AirERSStartupMBean {

	public void init() throws Exception;

	public void start() throws Exception;

	public void stop() throws Exception;

	public void destroy() throws Exception;
}
