/*
 * Tracks whether the payment processor answers echoes, using the shared ECHO entry in
 * InfoLoader.htEchoMsg. Each call first notifies registered observers. A non-null message then
 * marks the link as up and a null one marks it down; only a change of state writes a row through
 * DBLogger.writeLogInDB, so repeated echoes add nothing. The message, even null, is also passed to
 * the jPOS logger, and every request counts as handled.
 */
package com.bravoro.jposinterface.jposutility;

import com.bravoro.utilities.InfoLoader;

import java.util.Observable;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISORequestListener;
import org.jpos.iso.ISOSource;
import org.jpos.util.LogEvent;
import org.jpos.util.LogSource;

public class DummyRequestListener extends Observable 
        implements ISORequestListener {
	static Logger Log = Logger.getLogger(DummyRequestListener.class);

    /**
     * The jPOS log source given at construction, attached to each LogEvent.
     */
    LogSource logSource;

    public DummyRequestListener (LogSource source) {
        super();
        this.logSource = source;
    }

    public boolean process (ISOSource source, ISOMsg m) {

		// setChanged must come before notifyObservers, or Observable skips the notification.
		setChanged();
        notifyObservers();

        if(m != null){
	        m.dump (System.out, "EchoMessage ");
			Log.info("DummyRequestListener class ==>"+InfoLoader.htEchoMsg.get("ECHO"));
			// The ECHO entry must already hold a value, since the result of get is dereferenced
			// here and on the null-message branch.
			if(InfoLoader.htEchoMsg.get("ECHO").equals("N")){
				DBLogger.writeLogInDB("Y");
				InfoLoader.htEchoMsg.put("ECHO","Y");
				Log.info("Infoloader Update with ECHO Y"+InfoLoader.htEchoMsg.get("ECHO"));
			}
		}else{
			Log.info("DummyRequestListener Else ==>"+InfoLoader.htEchoMsg.get("ECHO"));
			if(InfoLoader.htEchoMsg.get("ECHO").equals("Y")){
				DBLogger.writeLogInDB("N");
				InfoLoader.htEchoMsg.put("ECHO","N");
				Log.info("Infoloader Update with ECHO N"+InfoLoader.htEchoMsg.get("ECHO"));
			}
		}
		
        org.jpos.util.Logger.log (new LogEvent (logSource, "dummy-request-listener", m));
        // Returning true tells jPOS that this listener handled the request.
        return true;
    }
}
