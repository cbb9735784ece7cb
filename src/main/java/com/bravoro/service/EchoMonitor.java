/*
 * Probes several outside servers on a schedule and records when each one goes up or down. The
 * constructor starts a Timer that runs RemindTask at once and then every 300000 ms (five minutes).
 * Each run checks, in order, the ATM authorization server, each BNI distributor link, the IVR
 * server, the JPOS payment server and the prepaid server, then resends JPOS transactions that got
 * no response and sends threshold emails. Up/down state is shared through the Y/N flags in
 * InfoLoader.htEchoMsg. A T_ERROR_LOG row is written only when a flag flips, so a lasting outage
 * is logged once and not every five minutes.
 */
package com.bravoro.service;

import com.bravoro.airersbni.authorization.BNIAuthorizationInterface;
import com.bravoro.airersbni.authorization.BNIUtil;
import com.bravoro.airersbni.common.BNIConstants;
import com.bravoro.atminterface.authorization.ATMAuthorizationInterface;
import com.bravoro.atminterface.authorization.ATMMessage;
import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.ivrinterface.AirERSIVRServer;
import com.bravoro.jposinterface.jposcore.JposHandler;
import com.bravoro.jposinterface.jposutility.DBLogger;
import com.bravoro.jposinterface.jposutility.NoRespMessages;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.objects.BankSer;
import com.bravoro.psinterface.BCGIInterfaceConnector;
import com.bravoro.utilities.InfoLoader;
import com.bravoro.utilities.SendMail;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EchoMonitor {
    static Logger Log = Logger.getLogger(EchoMonitor.class);
    /**
     * Created on the first generateMsgId call and then reused by all later calls.
     */
    static Random rand = null;
    /**
     * Each EchoMonitor builds its own Timer, so building two instances runs every check twice per
     * period.
     */
    Timer timer = null;  // timer for scheduling a Task
    /**
     * Static, so every instance shares it; getConnectionHeaders sets it together with port.
     */
    private static String ipAddress = "";
    private static String port = "";
    public EchoMonitor() { // constructor of this class
        timer = new Timer();
        // runs every five minutes
        timer.scheduleAtFixedRate(new RemindTask(this), 0L, 300000L);
    }

    /**
     * Loads the prepaid server address from the PREPAID_SERVER row of
     * T_TRANSPORT_CONECTION_DETAILS. Only the first matching row is read; with no row, the
     * defaults set just below stay in place.
     */
    private void getConnectionHeaders() {
        ResultSet rs = null;
        Statement stmt = null;
        StringBuffer sql = null;
        Connection conn = null;
        try {
            // The defaults are set before the query so they hold whenever no row matches.
            ipAddress = "localhost";
            port = "10400";

            conn = DBConnection.getConnection();
            sql = new StringBuffer(0);
            sql.append(" SELECT C_IPADDRESS, C_PORTNBR\t\t\t\t");
            sql.append(" FROM \tT_TRANSPORT_CONECTION_DETAILS\t\t");
            sql.append(" WHERE \tC_COMPANY_DESC  = 'PREPAID_SERVER'\t");
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql.toString());
            if (rs.next()) {
                ipAddress = Utilities.getValidData(rs.getString(1), "string");
                port = Utilities.getValidData(rs.getString(2), "string");
            }
        } catch (Exception exp) {
            Log.error("EchoMonitor::getConnectionHeaders()"
                              + "\n" + Utilities.getStackTraceAsString(exp));
            // The defaults are restored on failure because ipAddress may already hold a value read
            // from the row when reading port fails.
            ipAddress = "localhost";
            port = "10400";
        } finally {
            // Runs whether the query succeeded or not, so the result set, statement and connection
            // are released.
            DBConnection.closeConnection(rs, stmt, conn, "BCGIInterfaceConnector");
        }
    }

    /**
     * Builds an id from the prefix plus a random int in [0, 2000000000) with no padding. For
     * example, prefix "ATM" and draw 4711 give "ATM4711", so id length varies. It returns an empty
     * string if anything throws.
     */
    public static String generateMsgId(String echoFor) {
        String retVal = "";
        try {
            if (rand == null) {
                rand = new Random();
            }
            retVal = echoFor + rand.nextInt(2000000000);
        } catch (Exception exp) {
            Log.error("EchoMonitor::Exceptin in generating Random Number " +
                              Utilities.getStackTraceAsString(exp));
        }
        return retVal;
    }

    /**
     * Writes one T_ERROR_LOG row whose key comes from T_ERROR_LOG_SEQ and whose time comes from
     * the database clock. It returns true only when executeUpdate reports a row, and false on any
     * exception. The callers here pass severity "2" for alive and "0" for not responding, with
     * module 1002 prepaid, 1003 IVR or 1004 ATM.
     */
    public static boolean setAirwatchMessage(String message, int moduleId, String severityFlag) {
        Connection conn = null;
        StringBuffer sql = null;
        PreparedStatement pStmt = null;
        boolean retVal = false;
        try {
            conn = DBConnection.getConnection();
            sql = new StringBuffer();
            sql.append(" INSERT INTO T_ERROR_LOG  \t\t\t\t\t\t\t");
            sql.append(" (C_ERROR_SEQ_NO,  C_ERROR_MESSAGE,  \t\t\t\t");
            sql.append(" C_MODULE_ID, C_SEVERITY_FLAG, C_ERROR_DATETIME )\t");
            sql.append(" VALUES (T_ERROR_LOG_SEQ.nextval, ?, ?, ?, SYSDATE)");
            pStmt = conn.prepareStatement(sql.toString());
            pStmt.setString(1, message);
            pStmt.setInt(2, moduleId);
            pStmt.setString(3, severityFlag);
            if (pStmt.executeUpdate() != 0) {
                retVal = true;
            }
        } catch (Exception e) {
            Log.error("Error in setAirwatchMessage(String, int, String): " +
                              "EchoMonitor class" + "\n" + Utilities.getStackTraceAsString(e));
        } finally {
            // Closes the statement and connection even when the insert fails.
            DBConnection.closeConnection(pStmt, conn, "EchoMonitor");
        }
        return retVal;
    }

    // Inner Class for making a task
    static class RemindTask extends TimerTask {
        private final EchoMonitor echoMonitor;

        RemindTask(final EchoMonitor echoMonitor) {
            this.echoMonitor = echoMonitor;
        }

        /**
         * The calls run in this fixed order. Each check catches its own exceptions, so a failure
         * in one does not skip the ones after it.
         */
        public void run() {
            try {
                echoATMAuthorizationServer();
                echoBNIAuthorizationServer();
                echoIVRServer();
                echoJPOSServer();
                echoPrepaidServer();
                sendJPOS();
                sendMailNotification();
            } catch (Exception exp) {
                Log.error("EchoMonitor::Exceptin in generating Random Number " +
                                  Utilities.getStackTraceAsString(exp));
            }
        }

        private void sendMailNotification()
        {
        	try
            {
 	        	// Minutes since the epoch; the comparisons below treat the last-received values as
 	        	// the same unit. For example, now 29000020, last ATM message 29000000 and a limit
 	        	// of 15 give 20 > 15, so a mail is sent. At exactly 15 nothing is sent. Nothing
 	        	// here updates the last-received values, so while the gap lasts a mail goes out on
 	        	// every run.
 	        	long CURRENT_TIME = System.currentTimeMillis() / 60000L;
	        	if((CURRENT_TIME - InfoLoader.ATM_LAST_MESSAGE_RECEIVED) > InfoLoader.ATM_TIME_LIMIT)
	        	{
	        		Log.debug("ATM message Threash hold exceeds time elapsed, so send mail notificaton");
	        		Hashtable emailHt = new Hashtable();
	        		// The mail template must hold FROM, TO, SUB and MESSAGE. If a key is missing,
	        		// toString throws, and the shared catch then also skips the BNI check below. A
	        		// missing template just means no mail.
	        		emailHt = (Hashtable)InfoLoader.htEmailDetails.get("PICHINCHA_REPLENISH");
	        		Log.debug("emailHt : "+emailHt);
	        		if(emailHt != null)
	        		{
		        		SendMail.sendNotification(InfoLoader.MAIL_ACCT_ID, InfoLoader.MAIL_ACCT_PWD, InfoLoader.SMTP_HOST, emailHt.get("FROM").toString(), emailHt.get("TO").toString(), emailHt.get("SUB").toString(), emailHt.get("MESSAGE").toString(), null);
	        		}
	        	}
	        	Log.debug("Comparing BNI message Threash hold with time elapsed");
	        	// Checked on its own, whatever the ATM result was.
	        	if((CURRENT_TIME - InfoLoader.BNI_LAST_MESSAGE_RECEIVED) > InfoLoader.BNI_TIME_LIMIT)
	        	{
	        		Log.debug("BNI message Threash hold exceeds time elapsed, so send mail notification");
	        		Hashtable emailHt = new Hashtable();
	        		emailHt = (Hashtable) InfoLoader.htEmailDetails.get("BNI_REPLENISH");
	        		if(emailHt != null)
	        		{
	        			Log.debug("emailHt : "+emailHt);
	        			SendMail.sendNotification(InfoLoader.MAIL_ACCT_ID, InfoLoader.MAIL_ACCT_PWD, InfoLoader.SMTP_HOST, emailHt.get("FROM").toString(), emailHt.get("TO").toString(), emailHt.get("SUB").toString(), emailHt.get("MESSAGE").toString(), null);
	        		}
	        	}
	        }
	        catch (Exception exp)
	        {
	        	Log.error("EchoMonitor::Exceptin in Sending Email notification " + Utilities.getStackTraceAsString(exp));
	        }
        }
        /**
         * Decides prepaid liveness from DEFAULT_PREPAID_SYSTEM: "BCGI" asks the BCGI connector,
         * and "COMVERSE" reads the HIA_ALIVE flag. Any other value leaves prepaidAlive false, so
         * the server is reported as not responding.
         */
        public void echoPrepaidServer() {
            Socket s = null;
            PrintWriter output = null;
            BufferedReader input = null;
            boolean prepaidAlive = false;
            try {
                if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
                {
                    BCGIInterfaceConnector bcgiIntObj = BCGIInterfaceConnector.getInstance();
                   if(bcgiIntObj.isAlive())
                   {
                       prepaidAlive = true;
                   }
                   else
                   {
                       prepaidAlive = false;
                   }
                }
                else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
                {
                    prepaidAlive = SystemVariables.HIA_ALIVE;
                }
            } catch (Exception exp) {
                Log.error("Unable to connect PrepaidServer " +
                                  Utilities.getStackTraceAsString(exp));
                prepaidAlive = false;
            } finally {
                // The status change is done in finally so an exception above still counts as down.
                // For example, stored "Y" plus a failed check writes one "not responding" row with
                // severity 0 and stores "N". Later failed runs see "N" and write nothing until the
                // server is back.
                try {
                    if (prepaidAlive) {
                        // Needs a "PRE" entry in htEchoMsg; if it is missing, get returns null,
                        // equals throws, and the catch below logs it without writing a row.
                        if (InfoLoader.htEchoMsg.get("PRE").equals("N")) {
                            setAirwatchMessage("External Prepaid Server is alive.", 1002, "2");
                            InfoLoader.htEchoMsg.put("PRE","Y");
                        }
                    } else {
                        if (InfoLoader.htEchoMsg.get("PRE").equals("Y")) {
                            setAirwatchMessage("External Prepaid Server is not responding.", 1002, "0");
                            InfoLoader.htEchoMsg.put("PRE","N");
                        }
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (s != null) {
                        s.close();
                    }
                } catch (Exception exp) {
                    Log.error("Error in echo PrepaidServer " +
                                      Utilities.getStackTraceAsString(exp));
                }
            }
        }
        /**
         * Resends transactions that got no response, one by one, through JposHandler.controller in
         * mode "C". A returned status containing "~" counts as handled, and element 13 of that
         * transaction's vector is passed to DBLogger.update400M. One try covers the whole loop, so
         * an exception on one transaction skips the rest until the next run.
         */
        public void sendJPOS()
        {
        	try
        	{
        		Vector mainVec = NoRespMessages.getNoRespTxns();
        		Log.debug("Dummy Req Listerner :"+mainVec);
        		boolean update  = false;
        		if(mainVec != null && mainVec.size() > 0){
        			String authStatus = "";
        			Log.debug("How Many Records :"+mainVec.size());        			
    	        for(int i = 0 ; i < mainVec.size() ; i++)
    	        {
    	        	
    	        	authStatus = JposHandler.controller((Vector)mainVec.get(i),"C");
    	        	Log.debug("Dummy Req authStatus :"+authStatus);
    	        	if(authStatus.indexOf("~") != -1)
    	        	{
    	        		// Element 13 is cast to String, so each row vector must have at least 14
    	        		// entries with a String at index 13.
    	        		update = DBLogger.update400M((String)((Vector)mainVec.get(i)).get(13));
        	        	Log.info("Update in DummyReqfor Update :"+update);
    	        	}
    	        	
    	        	
    	        }
        	}
        	}
        	catch (Exception exp) {
                Log.error("sendJPOS.::sendJPOS REVERSALS." +"\n" +
                                  Utilities.getStackTraceAsString(exp));
        	}
        }

        /**
         * Treats the IVR server as alive when a TCP connection to its address and port succeeds.
         * Nothing is sent over the socket. The flag flips and rows are written the same way as for
         * the prepaid check, using key "IVR" and module 1003.
         */
        public void echoIVRServer() 
        {
            Socket s = null;
           	PrintWriter output = null;
            BufferedReader input = null; 
            String echoMessage = "";
            try {
            	// An IOException such as a refused connection becomes s = null, which is reported
            	// as down. A bad port throws IllegalArgumentException instead, which goes to the
            	// outer catch and leaves the status unchanged.
            	try { s = new Socket(AirERSIVRServer.getIPAddress(),AirERSIVRServer.getPort()); } catch (java.io.IOException refused) { s = null; }
                if (s != null) 
                {
                    if(InfoLoader.htEchoMsg.get("IVR").equals("N"))
                    {
                        setAirwatchMessage("AirERS IVR Server is alive.", 1003, "2");
                        InfoLoader.htEchoMsg.put("IVR","Y");

                    }
                } 
                else
                {
                    if(InfoLoader.htEchoMsg.get("IVR").equals("Y"))
                    {
                        setAirwatchMessage("AirERS IVR Server is not responding.", 1003, "0");
                        InfoLoader.htEchoMsg.put("IVR","N");
                    }
                }
            }catch (Exception exp) 
            {
                Log.error("EchoMonitor.RemindTask :: Failed while sending echo to IVR Server.\n" +
                                  Utilities.getStackTraceAsString(exp));
            }
            finally 
            {
            	try 
            	{
            		Log.info("Closing the IVR connection in ECHO Monito in finally");
            		// The socket is opened only as a probe, so it is closed here on every path
            		// that opened it.
            		if(s != null)
            		{
            			Log.info("Closing the IVR connection in ECHO Monitor");
            			s.close();
            		}
            		
            	}catch (Exception exp) 
                {
                	Log.error("Error while trying to close Streams "+ 
        			Utilities.getStackTraceAsString(exp));
                }
            } 
            	
        }

        /**
         * Sends an admin transaction and reads the reply stored under the fixed key "-999". The
         * server counts as alive only when RETORNO equals "000". A missing reply leaves retCode
         * empty, which counts as down.
         */
        public void echoATMAuthorizationServer() 
        {
        	try 
        	{
        		String retCode = "";
        		String retMsg = "";
        		ATMAuthorizationInterface atmAuthInterface = ATMAuthorizationInterface.getInstance();
        		atmAuthInterface.sendAdminTransaction();
        		ATMMessage atmMsg = ATMAuthorizationInterface.getMessage("-999");
        		
        		System.out.println("atmMsg : "+atmMsg);
        		if(atmMsg != null)
        		{
        			retMsg = atmMsg.getValue("RETMSG");
        			retCode = atmMsg.getValue("RETORNO");
        		}
        		System.out.println("retMsg : "+retMsg);
        		System.out.println("retCode : "+retCode);
        		System.out.println("InfoLoader.htEchoMsg : "+InfoLoader.htEchoMsg);
        		if(retCode.equals("000"))
        		{
        			System.out.println("return code success");
        			// As with the other checks, a row is written only when the stored flag differs
        			// from the new state, which keeps repeated results from adding duplicate rows.
        			if(InfoLoader.htEchoMsg.get("ATM_AUTHORIZATION").equals("N"))
	                {
        			System.out.println("Changing status to Y");
	                    setAirwatchMessage("ATM Pichincha Authorization Server is alive.", 1004, "2");
	                    InfoLoader.htEchoMsg.put("ATM_AUTHORIZATION","Y");

	                }
        		}
                else
                {
                	System.out.println("return code failure");
                    if(InfoLoader.htEchoMsg.get("ATM_AUTHORIZATION").equals("Y"))
                    {
                    	System.out.println("Changing status to N");
                        setAirwatchMessage("ATM Pichincha Authorization Server is not responding.", 1004, "0");
                        InfoLoader.htEchoMsg.put("ATM_AUTHORIZATION","N");
                    }
                }
        		System.out.println("Logging......");
        		// Logs the stored flag after any flip, so it shows the state decided in this run.
        		Log.info("ATM Pichincha Authrization Admin transaction ==>\nIs Server Alive: "+InfoLoader.htEchoMsg.get("ATM_AUTHORIZATION")+"\nResponse Message: "+retMsg);
        	} 
        	catch (Exception exp) 
    		{
        		Log.error("EchoMonitor.RemindTask :: Failed while sending admin transaction to ATM Pichincha Authorization Server.\n" + Utilities.getStackTraceAsString(exp));
    		}
        		
        }

        /**
         * Sends an admin transaction for each distributor entry in BNIConstants.dcdHt that passes
         * the filter below. The result is only logged: it keeps no flag in htEchoMsg and writes no
         * T_ERROR_LOG row. One try covers the loop, so an exception for one distributor stops the
         * rest in this run.
         */
        public void echoBNIAuthorizationServer() 
        {
        	try 
        	{
        		if(BNIConstants.dcdHt != null)
            	{
        			Enumeration keyEnum = BNIConstants.dcdHt.keys();
        			while(keyEnum.hasMoreElements())
            		{
        				String key = (String)keyEnum.nextElement();
        				AirManageDetails obj = (AirManageDetails)BNIConstants.dcdHt.get(key);
                		// A null CONNECTION_TYPE fails the first test and the entry is skipped. A
                		// null FILEFORMAT_ID passes both "not 1014/1015" tests, since
                		// equalsIgnoreCase(null) is false.
                		if ("A".equalsIgnoreCase(obj.CONNECTION_TYPE) && !"1014".equalsIgnoreCase(obj.FILEFORMAT_ID) && !"1015".equalsIgnoreCase(obj.FILEFORMAT_ID) && obj.DISTRIBUTOR_ID != null && obj.DISTRIBUTOR_ID.length() > 0) 
                		{
                			BNIAuthorizationInterface bniAuthInterface = BNIAuthorizationInterface.getInstance();
                			
                			String reqId = bniAuthInterface.sendAdminTransaction(obj.DISTRIBUTOR_ID);
                			
                			BankSer bankSer = BNIUtil.getMessage(reqId);
                			// A link is reported alive only when the reply exists and its
                			// ERROR_CODE is "000", compared ignoring case.
                			if(bankSer != null && bankSer.ERROR_CODE != null && bankSer.ERROR_CODE.equalsIgnoreCase("000"))
	                		{
                				Log.info("BNI Authrization Echo message for "+obj.DISTRIBUTOR_ID+"==>\n"+"Status : Alive ");
	                		}
                			else
                			{
                				Log.info("BNI Authrization Echo message for "+obj.DISTRIBUTOR_ID+"==>\n"+"Status : Cannot connect: ");
                			}
                		}
            		}
            	}
        	} 
        	catch (Exception exp) 
    		{
        		Log.error("EchoMonitor.RemindTask :: Failed while sending Echo message to Bank Network Interface Servers.\n" + Utilities.getStackTraceAsString(exp));
    		}
        		
        }

        public void echoJPOSServer()
        {
            try
            {
                // Passes an empty vector in mode "E". No result is examined here and no up/down
                // state is kept for this server.
                JposHandler.echoController(new Vector(),"E");
            } catch (Exception exp) {
                Log.error("EchoMonitor.RemindTask :: Failed while sending echo to Payment Server.\n" +
                                  Utilities.getStackTraceAsString(exp));
            }

        }

    }

}
