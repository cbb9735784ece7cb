/*
 * Wraps a log4j logger in static methods, each tied to a log level, and writes error and audit
 * rows to database tables. All the message methods funnel into setFAProperties. It configures
 * log4j from a properties file on the first message, then dispatches on the level. report checks
 * the audit switch and gathers request details before calling insertAuditLogIntoDatabase, which
 * can link a new audit row to an earlier row of the same session. Each database method takes its
 * own connection from DBConnection and releases it in finally.
 */
package com.bravoro.logging;

import com.bravoro.dbconnection.DBConnection;
import com.bravoro.utilities.InfoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Log
{
    static Logger logger = Logger.getLogger(Log.class.getName());
    /**
     * This flag becomes true after the first configuration, so later messages skip reading the
     * property and configuring again.
     */
    static boolean setProperties = false;
    public static void error( String msg, Subsystem subsystem, Exception ex, String msg2) 
    {
        // Builds one line from the two texts and the exception message, logged at FATAL. For
        // example, msg "Save ", exception message "timeout" and msg2 "id 7" give "Save
        // EXCEPTION:timeout Message :id 7".
        String msg3 = msg + "EXCEPTION:" + ex.getMessage() + " Message :"+ msg2;
        setFAProperties(msg3, Level.FATAL);
    }

   
    public static void info( String msg) 
    {
        setFAProperties(msg , Level.INFO);
    }

    /**
     * misc and trade both log at INFO, the same as info, while garbage logs at DEBUG.
     */
    public static void misc( String msg) 
    {
        setFAProperties(msg , Level.INFO);
    }

    public static void garbage( String msg) 
    {
        setFAProperties(msg , Level.DEBUG);
    }
    public static void trade( String msg) 
    {
        setFAProperties(msg , Level.INFO);
    }

    public static void warn( String msg) 
    {
        setFAProperties(msg , Level.WARN);
    }

    private static void setFAProperties(String msg, Level level)
    {
        
        if( !setProperties)
        {
            // The AppLogDir property value is used as the path of the log4j properties file.
            // configureAndWatch also starts a watcher that reloads that file when it changes.
            String faProperties = PropertyReader.getValue("AppLogDir");
            PropertyConfigurator.configureAndWatch(faProperties);
            setProperties = true;
        }
        // Levels are compared by reference against the log4j constants. Any level not listed falls
        // through to debug.
        if( level == Level.INFO) 
            logger.info(msg);
        else if( level == Level.DEBUG)
            logger.debug(msg);
        else if( level == Level.FATAL)
            logger.fatal(msg);
        else if( level == Level.WARN)
            logger.fatal(msg);
        else
            logger.debug(msg);
    }

    //Unused
    private static int getModuleId(Subsystem subsystem)
    {
        int moduleId = 0;
        // The chain starts with a plain if, not else-if. So SUBSCRIBERJSP sets 4000, fails every
        // later test and keeps 4000. An unknown subsystem name returns 0.
        if (subsystem.toString().equalsIgnoreCase("SUBSCRIBERJSP"))
        {
            moduleId = 4000;
        }
        if (subsystem.toString().equalsIgnoreCase("PARTNERJSP"))
        {
            moduleId = 3000;
        }
        else if (subsystem.toString().equalsIgnoreCase("ENTERPRISEJSP"))
        {
            moduleId = 2000;
        }
        else if (subsystem.toString().equalsIgnoreCase("NETWORKADMINJSP"))
        {
            moduleId = 1000;
        }
        return moduleId;
    }

    /**
     * Stores the exception's toString text with the given module id and severity flag. The
     * sequence supplies the key and SYSDATE the timestamp.
     */
    public static void insertErrorIntoDatabase(Exception ex, int moduleId, String severityFlagId,
            Subsystem subsystem)
    {
        Connection con = null;
        PreparedStatement pstmt = null;
        StringBuffer sql = new StringBuffer(0);
        String strError = ex.toString();
        // Texts of 1024 characters or more are cut to their first 1020. For example, a
        // 1500-character text keeps characters 0 to 1019. Shorter texts pass unchanged.
        if (strError.length() >= 1024)
        {
            strError = strError.substring(0, 1020);
        }
        try
        {
            con = DBConnection.getConnection();
            sql.append("INSERT INTO\t\t\t\t\t\t\t");
            sql.append("\t\tt_error_log\t\t\t\t\t");
            sql.append("\t\t(\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_error_seq_no,\t\t\t");
            sql.append("\t\t\tc_error_message,\t\t");
            sql.append("\t\t\tc_module_id,\t\t\t");
            sql.append("\t\t\tc_severity_flag,\t\t");
            sql.append("\t\t\tc_error_datetime\t\t");
            sql.append("\t\t)\t\t\t\t\t\t\t");
            sql.append("\t\tVALUES\t\t\t\t\t\t");
            sql.append("\t\t(\t\t\t\t\t\t\t");
            sql.append("\t\t\tT_ERROR_LOG_SEQ.NEXTVAL,");
            sql.append("\t\t\t?, \t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t");
            sql.append("\t\t\tSYSDATE\t\t\t\t\t");
            sql.append("\t\t)\t\t\t\t\t\t\t");
            pstmt = con.prepareStatement(sql.toString().trim());
            pstmt.setString(1, strError);
            pstmt.setInt(2, moduleId);
            pstmt.setString(3, severityFlagId);
            pstmt.executeUpdate();
        }
        catch (Exception e)
        {
        }
        finally
        {
            DBConnection.closeConnection(pstmt, con, "logging/Log.java ");
        }
    }

    /**
     * This overload records the login name passed by the caller instead of reading a session
     * attribute.
     */
    public static void report(HttpServletRequest request, String userType, String moduleName,
            String loginName, String loginTime, String logoutTime, String isNormalLogout)
    {
        String timeZoneId = "";
        String enableAudit = "";
        try
        {
            // A null switch counts as "N". Only "Y", in any case, turns auditing on; otherwise
            // nothing is written.
            enableAudit = InfoLoader.enableAudit == null ? "N"
                    : InfoLoader.enableAudit;
            if ((enableAudit.length() > 0)
                    && (enableAudit.equalsIgnoreCase("Y")))
            {
                // The time zone recorded is the JVM default, as an ID string such as "UTC".
                Calendar cal = Calendar.getInstance();
                TimeZone timeZone = cal.getTimeZone();
                timeZoneId = timeZone.getID();
                // A null request skips the insert without any message, even when auditing is on.
                if (request != null)
                {
                    insertAuditLogIntoDatabase(loginName, userType, moduleName,
                            request.getRequestedSessionId(), loginTime, logoutTime,
                            timeZoneId, request.getRequestURI(), request
                                    .getHeader("User-Agent"), request.getRemoteAddr(),
                            isNormalLogout);
                }
            }
        }
        catch (Exception ex)
        {
            // Failures are printed to standard error and not passed on, so the caller continues.
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as the overload above, but the login id comes from the "loginId" attribute of the
     * current session.
     */
    public static void report(HttpServletRequest request, String userType, String moduleName,
            String loginTime, String logoutTime, String isNormalLogout)
    {
        String timeZoneId = "";
        String enableAudit = "";
        try
        {
            enableAudit = InfoLoader.enableAudit == null ? "N"
                    : InfoLoader.enableAudit;
            if ((enableAudit.length() > 0)
                    && (enableAudit.equalsIgnoreCase("Y")))
            {
                Calendar cal = Calendar.getInstance();
                TimeZone timeZone = cal.getTimeZone();
                timeZoneId = timeZone.getID();
                if (request != null)
                {
                    // getSession(false) does not create a session. When none exists it returns
                    // null, and the exception from this call ends in the catch below with nothing
                    // written.
                    insertAuditLogIntoDatabase((String) request.getSession(false).getAttribute(
                            "loginId"), userType, moduleName, request
                            .getRequestedSessionId(), loginTime, logoutTime,
                            timeZoneId, request.getRequestURI(), request
                                    .getHeader("User-Agent"), request.getRemoteAddr(),
                            isNormalLogout);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts one audit row. If an earlier row for the same session still has c_misc1 empty, that
     * row's c_auditlogid is stored as c_misc1 of the new row.
     */
    public static void insertAuditLogIntoDatabase(String loginId, String userType,
            String moduleName, String sessionId, String loginTime, String logoutTime,
            String timeZone, String urlPage, String browser, String remoteAdd,
            String isNormalLogout)
    {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer(0);
        String misc1 = null;
        int index = 0;
        try
        {
            con = DBConnection.getConnection();
            sql.append(" SELECT c_auditlogid\t\t");
            sql.append(" FROM \tt_auditlog_m \t\t");
            sql.append(" WHERE \tc_sessionid   = ? \t");
            sql.append(" AND \tc_misc1   IS NULL \t");
            // The lookup runs only for a non-empty session id. Otherwise misc1 stays null and is
            // bound as "".
            if ((sessionId != null) && (sessionId.length() > 0))
            {
                pstmt = con.prepareStatement(sql.toString());
                pstmt.setString(1, sessionId);
                rs = pstmt.executeQuery();
                // Only the first matching row is used when several qualify.
                if (rs.next())
                {
                    misc1 = rs.getString(1);
                }
                // the lookup statement is replaced below, so release it here
                rs.close();
                pstmt.close();
            }
            // Clears the buffer so the same StringBuffer now holds only the INSERT text.
            sql.delete(0, sql.length());
            sql.append("INSERT INTO\t\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\tt_auditlog_m\t\t\t\t\t\t\t\t");
            sql.append("\t\t(\t\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_auditlogid,\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_loginid,\t\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_usertype,\t\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_modulename,\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_sessionid,\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_logintime,\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_logouttime,   \t\t\t\t\t\t");
            sql.append("\t\t\tc_timezone,\t  \t\t\t\t\t\t\t");
            sql.append("\t\t\tc_urlpage,      \t\t\t\t\t\t");
            sql.append("\t\t\tc_browser_used,\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_remoteaddress,\t\t\t\t\t\t");
            sql.append("\t\t\tc_normallogout,\t\t\t\t\t\t\t");
            sql.append("\t\t\tc_misc1,        \t\t\t\t\t\t");
            sql.append("\t\t\tc_misc2,        \t\t\t\t\t\t");
            sql.append("\t\t\tc_misc3        \t\t\t\t\t\t\t");
            sql.append("\t\t)\t\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\tVALUES\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t(\t\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\tT_AUDIT_LOG_SEQ.NEXTVAL,\t\t\t\t");
            sql.append("\t\t\t?, \t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?, \t\t\t\t\t\t\t\t\t\t");
            // Login and logout times must arrive as text in the 'MON DD, YYYY HH:MI:SS AM'
            // pattern. That means a three-letter month, day, four-digit year and 12-hour time with
            // AM or PM. Other text makes TO_DATE fail, and the row is not inserted.
            sql.append("\t\t\tTO_DATE(?,'MON DD, YYYY HH:MI:SS AM'),\t");
            sql.append("\t\t\tTO_DATE(?,'MON DD, YYYY HH:MI:SS AM'),\t");
            sql.append("\t\t\t?, \t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?,\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t?\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t)\t\t\t\t\t\t\t\t\t\t\t");
            pstmt = con.prepareStatement(sql.toString().trim());
            // Every value is trimmed and nulls become "" before binding. On Oracle an empty string
            // is stored as NULL.
            loginId = (loginId == null) ? "" : loginId.trim();
            userType = (userType == null) ? "" : userType.trim();
            moduleName = (moduleName == null) ? "" : moduleName.trim();
            sessionId = (sessionId == null) ? "" : sessionId.trim();
            loginTime = (loginTime == null) ? "" : loginTime.trim();
            logoutTime = (logoutTime == null) ? "" : logoutTime.trim();
            timeZone = (timeZone == null) ? "" : timeZone.trim();
            urlPage = (urlPage == null) ? "" : urlPage.trim();
            browser = (browser == null) ? "" : browser.trim();
            remoteAdd = (remoteAdd == null) ? "" : remoteAdd.trim();
            misc1 = (misc1 == null) ? "" : misc1.trim();
            isNormalLogout = (isNormalLogout == null) ? "" : isNormalLogout
                    .trim();
            // The ++index order must match the column list: eleven caller values, then misc1, then
            // two empty strings for c_misc2 and c_misc3, 14 placeholders in all.
            index = 0;
            pstmt.setString(++index, loginId);
            pstmt.setString(++index, userType);
            pstmt.setString(++index, moduleName);
            pstmt.setString(++index, sessionId);
            pstmt.setString(++index, loginTime);
            pstmt.setString(++index, logoutTime);
            pstmt.setString(++index, timeZone);
            pstmt.setString(++index, urlPage);
            pstmt.setString(++index, browser);
            pstmt.setString(++index, remoteAdd);
            pstmt.setString(++index, isNormalLogout);
            pstmt.setString(++index, misc1);
            pstmt.setString(++index, "");
            pstmt.setString(++index, "");
            pstmt.executeUpdate();
        }
        catch (Exception e)
        {
            // Errors from the lookup or the insert are printed, not thrown.
            e.printStackTrace();
        }
        finally
        {
            DBConnection.closeConnection(pstmt, con, "logging/Log.java");
        }
    }
}
