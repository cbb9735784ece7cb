/*
 * Keeps a fixed array of connections to one server, all opened and logged in up front with the
 * same credentials. getConnection marks a free, connected entry busy and hands it out; it becomes
 * free again when its holder reads a reply. An error flag and a close flag gate handing out,
 * checkError can set the error flag from the entries' state, and reconnect force-closes and
 * rebuilds everything. Failures are logged rather than thrown.
 */
package com.bravoro.airershiaclient;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public final class HIAConnectionPool {
	static Logger Log = Logger.getLogger(HIAConnectionPool.class);    
	private int size = 1;
	private int hiaPoolId = 0;
	private static int hiaPoolIdGen = 0;
	private static final int DFLT_SIZE = 10;
	private HIAConnection[] hiaConn = null;
	private boolean closeFlagSet = false;
	private boolean errorFlag = false;
	private String ipAddress = "";
	private String username = "";
	private String password = "";
	private int portNbr;
	/**
	 * Uses DFLT_SIZE (10) connections; the next constructor adds the local loopback host and port
	 * 3333.
	 */
	public HIAConnectionPool(String username,String password) throws Exception  {
	this(username, password, DFLT_SIZE);
	}
	public HIAConnectionPool(String username,String password,int size) throws Exception {
	this("127.0.0.1",3333, username, password, size);
	}

	public HIAConnectionPool(String ipAddress,int portNbr,String username,String password,int size)  throws Exception {
	try {
	    this.size = size;	
	    this.portNbr = portNbr;
	    this.ipAddress = ipAddress;
		this.username = username;
		this.password = password;
		this.errorFlag = false;
		this.closeFlagSet = false;
		this.hiaPoolId = ++hiaPoolIdGen;
		this.hiaConn = new HIAConnection[size];
		// The first connection that fails to connect sets errorFlag and stops the loop, leaving
		// later slots null; getConnection then returns null until reconnect succeeds.
		for(int index=0;index < size;index++) {
			try {
			    hiaConn[index] = new HIAConnection(ipAddress, portNbr, username, password);
				if(hiaConn[index].isConnected() == false) {
					this.errorFlag = true;
					break;
				}
			} catch(Exception exp) {
			     Log.error("Exception in airershiaclient.HIAConnectionPool Ctor 1"+Utilities.getStackTraceAsString(exp));
				 try {
			    this.errorFlag = true;
			    throw new Exception(exp.getMessage());
			}catch(Exception ex){
				 Log.error("Exception in inner airershiaclient.HIAConnectionPool Ctor 2"+ex);
				}
		   }
	    }
	} catch( Exception exp) {
	     errorFlag  = true;
	     Log.error("Exception in airershiaclient.HIAConnectionPool Ctor 2"+Utilities.getStackTraceAsString(exp));
	 try {
	    throw new Exception(exp.getMessage());
	}catch(Exception ex){
		Log.error("Exception in inner airershiaclient.HIAConnectionPool Ctor 2"+ex);
	}
    }
    }
    /**
     * Scans for a free, connected entry, then waits 10 ms and rescans, adding 10 per wait until
     * HIA_CONNECTION_TIME_OUT is reached; with 1000 that is 101 scans over about one second before
     * null. wait releases the pool lock so other synchronized methods can run, and freeing a
     * connection sends no notify, so only the timed wait ends each pause.
     */
    public synchronized HIAConnection getConnection() {
	try {
	    int timedOut = SystemVariables.HIA_CONNECTION_TIME_OUT;
	    int timedOutCnt = 0;
	    if(closeFlagSet || errorFlag) {
		return null;
	    }
	    while(true) {
		for(int index=0;index < size;index++) {
		    if(hiaConn != null) {
			if(hiaConn[index].isFree() == true && hiaConn[index].isConnected() == true) {
			    hiaConn[index].setBusy();
			    return hiaConn[index];
			}
		    }
		}
		if(timedOutCnt >= timedOut) {
		    return null;
		}
		wait(10);
		timedOutCnt += 10;
	    }
	} catch(Exception exp) {
	    Log.error("Exception in airershiaclient.HIAConnectionPool.getConnection()"+Utilities.getStackTraceAsString(exp));
	}
	return null;
    }

    /**
     * closeFlagSet is set first so getConnection hands out nothing new; forced closing logs out
     * and disconnects every entry, busy or not, and leaves errorFlag unchanged.
     */
    public void close(boolean closeForcebly) {
	try {
	    closeFlagSet = true;
	    int closedConns = 0;
	    if(hiaConn == null) {
		return;
	    }
	    if(closeForcebly) {
		for(int index=0;index < size;index++) {
		    if(hiaConn[index] != null) {
			hiaConn[index].logout();
			hiaConn[index].disconnect();
		    }
		}
		return;
	    } // otherwise wait until every connection is free and closed
	    // Entries are closed as they become free, rechecked every 10 ms; not being synchronized,
	    // the method holds no pool lock while it sleeps.
	    while(true) {
		closedConns = 0;
		for(int index=0;index < size;index++) {
		    if(hiaConn[index] == null) {
			closedConns++;
		    } else {
			if(hiaConn[index].isFree()==true) {
			    hiaConn[index].logout();
			    hiaConn[index].disconnect();
			    closedConns++;				
			}
		    }
		}
		if(closedConns == size) {
		    Log.debug("HIA connection pool "+hiaPoolId+"closed successfully.");
		    errorFlag = true;
		    return;
		}
		Thread.sleep(10);
	    }
	} catch(Exception exp) {
	    Log.error("Exception in airershiaclient.HIAConnectionPool.close()\n"+	Utilities.getStackTraceAsString(exp));
	}
    }

    /**
     * A set errorFlag returns true at once; otherwise any empty or disconnected slot sets it and
     * the result is stored.
     */
    public synchronized boolean checkError() {
	boolean flag = false;
	if(errorFlag || hiaConn==null) {
	    return true;
	}
	for(int index=0;index < size;index++) {
	    try {
		if(hiaConn[index] == null || hiaConn[index].isConnected() == false) {
		    flag = true;
		    break;
		}
	    } catch(Exception exp) {
		flag = true;
		Log.error("Exception in airershiaclient.HIAConnectionPool.checkError()\n"+	Utilities.getStackTraceAsString(exp));
	    }
	}
	errorFlag = flag;
	return flag;
    }

    /**
     * True when at least one non-null entry is not busy; a free but disconnected entry still
     * counts.
     */
    public synchronized boolean isFree() {
	boolean flag = false;
	if(hiaConn == null) {
	    return flag;
	}
	for(int index=0;index < size;index++) {
	    try {
		if(hiaConn[index] != null && hiaConn[index].isFree()) {
		    flag = true;
		    break;
		}
	    } catch(Exception exp) {
		Log.error("Exception in airershiaclient.HIAConnectionPool.isFree()\n"+	Utilities.getStackTraceAsString(exp));
	    }
	}
	return flag;
    }

    /**
     * Returns errorFlag, so false means every slot was rebuilt and connected, and true means the
     * rebuild stopped at the first failure with the later slots still holding the old closed
     * connections.
     */
    public synchronized boolean reconnect() {
	try {
	    // Forced close does not wait for busy entries and leaves errorFlag alone, so both flags
	    // are cleared here before rebuilding.
	    close(true);
	    errorFlag = false;
	    closeFlagSet = false;
	    for(int index=0;index < size;index++) {
		try {
		    hiaConn[index]  = new HIAConnection(ipAddress, portNbr, username, password);
		    if(hiaConn[index].isConnected() == false) {
			errorFlag = true;
			break;
			}
		} catch(Exception exp) {
		     errorFlag = true;
		     Log.error("Exception in airershiaclient.HIAConnectionPool reconnect "+Utilities.getStackTraceAsString(exp));
			break;
		}
	    }
	} catch(Exception exp) {
	    errorFlag = false;
	    Log.error("Exception in airershiaclient.HIAConnectionPool.reconnect()\n"+Utilities.getStackTraceAsString(exp));
	}
	return errorFlag;
    }

    public String toString() {
			String str = "";
			try {
				 str = "HIAConnectionPool @ "+Integer.toHexString(hashCode()) +" [ " +ipAddress + ":" +portNbr+", Pool Id : "+hiaPoolId+" ] ";
				} catch(Exception exp) {
					Log.error("Exception in airershiaclient.HIAConnectionPool.toString()\n"+Utilities.getStackTraceAsString(exp));
			}
					return str;
		}
}
