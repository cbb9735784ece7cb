/*
 * Connects the BNI replenishment channel to the back-end remote services and the database. It
 * encodes and decodes URL text, makes transaction numbers, resolves and checks PIN denominations,
 * validates subscribers, buys and cancels PINs, and reads transaction status and sequence values.
 * Remote service handles come from a HomeLoader created on first use; the prepaid, subscriber and
 * air-manage handles are then cached in static fields shared by every caller. Distributor
 * connection details live in the shared table BNIConstants.dcdHt: loadDistributorConnectionDetails
 * fills and changes it, and getDetails, isValidConnection and setClientActiveStatus read it, so it
 * must be loaded before sockets are checked. Most methods catch every exception, log it and return
 * a default such as an empty string, null, false or an error code instead of throwing.
 */
package com.bravoro.airersbni.replenishment;

import com.bravoro.airersbni.common.BNIConstants;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.objects.SubscriberSer;
import com.bravoro.objects.TransDet;
import com.bravoro.service.HomeLoader;
import com.bravoro.utilities.InfoLoader;
import com.airejb.airmanage.AirManageRemote;
import com.airejb.external.External;
import com.airejb.prepaid.PrePaid;
import com.airejb.subscriber.Subscriber;

import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Utility functions used by the BNI replenishment interface
 */
public class BNIUtil {
    static Logger Log = Logger.getLogger(BNIUtil.class);
    /**
     * Created on first use by whichever getter runs first, then reused by all of them and by
     * loadDistributorConnectionDetails.
     */
    private static HomeLoader homeObj = null;
    /**
     * Cached prepaid handle; once set it is returned by getPrepaidObj without another create call,
     * and getDenominations tests it to decide whether to create it.
     */
    private static PrePaid prepaidRemote = null;
    private static External externalRemote = null;
    /**
     * Cached subscriber handle, filled by getSubscriberObj on its first successful call and reused
     * afterwards.
     */
    private static Subscriber subscriberRemote = null;
    /**
     * Cached air-manage handle used only by loadDistributorConnectionDetails to read distributor
     * connection details.
     */
    private static AirManageRemote airManageRemote = null;
    /**
     * Created on the first call of genTransNbr and reused by later calls.
     */
    private static Random _random = null;
    /**
     * Exclusive upper bound for the random offset in genTransNbr, so the offset lies from 0 to n
     * minus one.
     */
    private static int n = 2000000000;
    private static Hashtable msgHt = new Hashtable();

    /**
     * Package-private constructor; every member is static, so callers use the class without
     * instances.
     */
    BNIUtil() {
    }

    /**
     * Encodes with the one-argument URLEncoder.encode, which uses the platform default charset; a
     * null message throws inside the try, so the empty string is returned.
     */
    public static String getURLEncodedString(String message) {
        String retStr = "";
        try {
            retStr = URLEncoder.encode(message);
        }
        catch (Exception ex) {
            Log.error("\t\tException in getURLEncodedString of BNIUtil" + Utilities.getStackTraceAsString(ex));
        }
        return retStr;
    }

    /**
     * Decodes with the one-argument URLDecoder.decode; a malformed percent escape or a null
     * message throws inside the try and the method returns the empty string.
     */
    public static String getURLDecodedString(String message) {
        String retStr = "";
        try {
            retStr = URLDecoder.decode(message);
        }
        catch (Exception ex) {
            Log.error("\t\tException in getURLDecodedString of BNIUtil" + Utilities.getStackTraceAsString(ex));
        }
        return retStr;
    }

    /**
     * This method generates a transaction number from the current time
     * plus a random offset
     *
     * @return
     */
    public static String genTransNbr() {
        String str = "";
        try {
            if (_random == null) _random = new Random();

            str = String.valueOf((new Date().getTime() + _random.nextInt(n)));
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIUtil.genTransNbr()");
        }
        return str;
    }

    /**
     * Returns the cached prepaid remote, first creating the HomeLoader and then the remote when
     * either is missing; the HomeLoader must exist before create can be called. If either step
     * throws, null is returned and the fields keep whatever was set before the failure.
     */
    public static PrePaid getPrepaidObj() {
        try {
            if (homeObj == null) homeObj = HomeLoader.invoker();

            if (prepaidRemote == null) prepaidRemote = homeObj.prePaidHome.create();
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIUtil.getPrepaidObj()");
            return null;
        }
        return prepaidRemote;
    }

    /**
     * Unlike the prepaid and subscriber getters, builds a new External remote on every call
     * without storing it. Returns null when the HomeLoader or the create call throws; purchasePin
     * and cancelPinTransaction call straight on the result, so a null here ends up in their own
     * catch blocks.
     */
    public static External getExternalObj() {
        try {
            if (homeObj == null) homeObj = HomeLoader.invoker();

            return homeObj.externalHome.create();
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIUtil.getExternalObj()");

            return null;
        }
    }

    /**
     * Same lazy pattern as getPrepaidObj: HomeLoader first, then a cached subscriber remote, or
     * null when either step throws.
     */
    public static Subscriber getSubscriberObj() {
        try {
            if (homeObj == null) homeObj = HomeLoader.invoker();

            if (subscriberRemote == null) subscriberRemote = homeObj.subscriberHome.create();
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIUtil.getSubscriberObj()");

            return null;
        }
        return subscriberRemote;
    }

    /**
     * This method gets all denominations and its corresponding ids from InfoLoader
     *
     * @return
     */
    public static Hashtable getDenominations() {
        Hashtable htDenom = null;
        try {
            if (prepaidRemote == null) {
                getPrepaidObj();
            }

            htDenom = InfoLoader.hashDenomidName;
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIUtil.getDenominations()");
        }
        return htDenom;
    }

    /**
     * This method accepts denomination value and returns the id
     *
     * @param denomValue
     * @return denomId
     */
    public static String getDenominationId(String denomValue) {
        String denomId = "99";
        Hashtable denomHt = null;
        PrePaid prepaidRemote = null;
        double denominationValue = 0.0;
        try {
            denomHt = getDenominations();
            denominationValue = Double.parseDouble(denomValue);
            if (denomHt != null && denomHt.size() > 0) {
                for (Enumeration enumeration = denomHt.keys(); enumeration.hasMoreElements();) {
                    String tempStrId = (String) enumeration.nextElement();
                    String tempStrValue = (String) denomHt.get(tempStrId);
                    // A null or blank stored amount is read as 0.0, so a request for 0 would match
                    // such an entry.
                    tempStrValue = (tempStrValue == null || tempStrValue.trim().length() == 0) ? "0.0" : tempStrValue;
                    double tempDblValue = Double.parseDouble(tempStrValue);

                    // Exact double equality with the first match winning; Hashtable enumeration
                    // order is not specified, so if two ids share an amount either id may be
                    // returned.
                    if (denominationValue != tempDblValue) {
                        continue;
                    }
                    else {
                        denomId = tempStrId;
                        break;
                    }
                }
            }

        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIUtil.getDenominationId (String)");
        }
        return denomId;
    }

    /**
     * This method accepts phoneNumber and validates the Subscriber and
     * returns the Subscriber Validation Details
     *
     * @param phoneNumber
     * @return retVal
     */
    public static String[] validateSubscriber(String phoneNumber) {
        String retVal[] = new String[2];
        try {
            // Default result kept when the remote call cannot complete, for example when
            // getSubscriberObj returns null and the call throws.
            retVal[0] = "SYSTEM_ERROR";
            retVal[1] = "";
            SubscriberSer subscriberSer = new SubscriberSer();
            subscriberSer.SUB_ID = phoneNumber;
            subscriberSer.SUB_TYPE = "1";
            retVal = getSubscriberObj().validateSubscriber(subscriberSer, "ATM");

        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIUtil.validateSubscriber(String)");
        }
        return retVal;
    }

    /**
     * This method purchases pin by accepting subscriber, distributor details,
     * denomination value, ATM network and terminal ids etc
     *
     * @param subscriberId
     * @param distributorId
     * @param denomValue
     * @param bniTransId
     * @param networkId
     * @param terminalId
     * @param isServipagos
     * @param servipagosTransId
     * @param seqNum
     * @return retVal
     */
    public static Hashtable purchasePin(String subscriberId, String distributorId, String denomValue, String bniTransId, String networkId, String terminalId, boolean isServipagos, String servipagosTransId, String seqNum) {
        Hashtable retVal = null;
        String denomId = "";


        try {
            // Gives "99" when the value matches no fixed denomination; the purchase still goes
            // ahead with that id, which is the same id validateDenomination uses to allow
            // range-based amounts.
            denomId = getDenominationId(denomValue);
            TransDet transDet = new TransDet();
            transDet.LOGIN_ID = distributorId;
            transDet.PAYMENT_TYPE_ID = "1";
            transDet.PAYMENT_ID = "";
            transDet.CARD_TYPE_ID = "";
            transDet.CUSTOMER_ID = subscriberId;
            // Customer type "1" is the same value that validateSubscriber sends as SUB_TYPE and
            // that checkDenomination uses as the subscriber type.
            transDet.CUSTOMER_TYPE = "1";
            transDet.PAYMENT_AMOUNT = denomValue;
            transDet.CARD_NUMB = "";
            transDet.CHECK_NUMBER = "";
            transDet.BANK_NAME = "";
            // The BNI transaction id travels in the POS_DEVICE field.
            transDet.POS_DEVICE = bniTransId;
            transDet.PIN_DENOMINATION_ID = denomId;
            transDet.TOPUP_TYPE_ID = "1";
            // Channel "2" is the same replenishment channel that checkDenomination filters on when
            // checking amount limits.
            transDet.REPLENISHMENT_CHANNEL_ID = "2";
            transDet.EXPIRY_DATE = "";
            transDet.NULL_FIELD = "";
            transDet.DBPIN = "";
            // The isServipagos flag drives both OVERRIDE_FRAUD here and IS_SERVIPAGOS below, so
            // the two fields always agree.
            if (isServipagos) {
                transDet.OVERRIDE_FRAUD = "on";
            }
            else {
                transDet.OVERRIDE_FRAUD = "off";
            }
            transDet.GEN_BY = "ATM";
            transDet.PAYMENT_CARD_TYPE = "";
            transDet.ATM_NETWORK_ID = networkId;
            transDet.ATM_TERMINAL_ID = terminalId;

            transDet.RETAILER_TYPE_ID = "5";
            transDet.SERVIPAGOS_TRANS_ID = servipagosTransId;
            transDet.IS_SERVIPAGOS = isServipagos;
            transDet.SEQ_NUM = seqNum;

            retVal = getExternalObj().setPaymentForPins(transDet);
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "ATMInterface::BNIUtil.purchasePin (String, String, String, String)");
        }
        return retVal;
    }

    /**
     * This method gets the transport connection details for the given connection id
     *
     * @param companyDesc
     * @return
     */
    public static Hashtable getTransactionConnectionDetails(String companyDesc) {

        PreparedStatement pStmt = null;
        Connection conn = null;
        StringBuffer sql = null;
        ResultSet rs = null;
        Hashtable columnDet = new Hashtable();

        try {
            // If no connection is returned, prepareStatement throws, the error is logged and the
            // empty table is returned.
            conn = DBConnection.getConnection();
            sql = new StringBuffer();
            sql.append(" SELECT c_company_desc,\t\t\t\t\t");
            sql.append("\t\tc_portnbr,\t\t\t\t\t\t");
            sql.append("\t\tc_misc\t\t\t\t\t\t\t"); // c_misc holds the bank id
            sql.append(" FROM \tt_transport_conection_details \t");
            sql.append(" WHERE  C_CONNECTION_ID = ?\t");
            pStmt = conn.prepareStatement(sql.toString());
            pStmt.setString(1, companyDesc);
            rs = pStmt.executeQuery();
            // Only the first row is read if several share the id.
            if (rs.next()) {
                columnDet.put("COMPANYDESC", Utilities.getValidData(rs.getString(1), "string"));
                columnDet.put("PORTNBR", Utilities.getValidData(rs.getString(2), "string"));
                columnDet.put("BANKID", Utilities.getValidData(rs.getString(3), "string"));
            }

        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "ATMInterface::BNIUtil.getTransactionConnectionDetails (String)");
        }
        finally {
            // Runs on every path, including failures, so the result set, statement and connection
            // are closed.
            DBConnection.closeConnection(rs, pStmt, conn, "ATMInterface");
        }
        return columnDet;
    }

    /**
     * This method gets the boolean value
     *
     * @param booleanValue
     * @return
     */
    public static String getBoolean(boolean booleanValue) {

        if (booleanValue) {
            return "S";
        }
        return "F";
    }

    /**
     * This method converts the given date to required ISO format
     *
     * @param sourceDate
     * @param sourceFormat
     * @return
     */
    public static String getISODate(String sourceDate, String sourceFormat) {
        String date = "";
        String year = "";
        String month = "";
        String returnDate = "";

        try {
            // Dashes become slashes in both arguments, so "DD-MM-YYYY" is handled like
            // "DD/MM/YYYY"; a null argument throws here and the method returns the empty string.
            sourceDate = sourceDate.trim().replace('-', '/');
            sourceFormat = sourceFormat.trim().replace('-', '/');

            // Input without any separator yields the placeholder "00-00-00".
            if ((sourceDate == null) || (sourceDate.trim().length() == 0) || (sourceDate.indexOf("/") == -1)) {
                return "00-00-00";
            }

            StringTokenizer strTok = new StringTokenizer(sourceDate, "/");

            // Only the four listed formats are recognised; with any other format all three parts
            // stay empty and the result is "--".
            if (sourceFormat.equalsIgnoreCase("MM/DD/YYYY") || sourceFormat.equalsIgnoreCase("MM/DD/YY")) {
                // Fewer than three tokens makes nextToken throw NoSuchElementException, and the
                // method then returns the empty string.
                if (strTok.hasMoreTokens()) {
                    month = strTok.nextToken();
                    date = strTok.nextToken();
                    year = strTok.nextToken();
                }
            }
            else if (sourceFormat.equalsIgnoreCase("DD/MM/YYYY") || sourceFormat.equalsIgnoreCase("DD/MM/YY")) {
                if (strTok.hasMoreTokens()) {
                    date = strTok.nextToken();
                    month = strTok.nextToken();
                    year = strTok.nextToken();
                }
            }

            // Drops the first two characters, so "wxyz" becomes "yz"; a three-character year keeps
            // only its last character, and shorter years are kept whole.
            if (year.length() > 2) {
                year = year.substring(2);
            }

            returnDate = year + "-" + month + "-" + date;
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIUtil.getISODate(String, String)");
            returnDate = "";
        }
        return returnDate;
    }

    /**
     * This method validates denomination and returns error code
     *
     * @param denomValue
     * @return
     */
    public static String validateDenomination(String denomValue) {
        String errorCode = "011";
        Hashtable denomHt = null;
        PrePaid prepaidRemote = null;
        double denominationValue = 0.0;
        try {
            if ((denomValue == null) || (denomValue.trim().length() == 0) || (denomValue.equals("NONE"))) {
                errorCode = "005";
                return errorCode;
            }

            // indexOf('-') > 0 ignores a leading minus sign, so "-5" passes this check and goes on
            // to parsing, while "10-20" is rejected.
            if (denomValue != null && denomValue.indexOf('-') > 0) {
                errorCode = "005";
                return errorCode;
            }

            denomHt = getDenominations();

            denominationValue = Double.parseDouble(denomValue);

            // The "099" set here is not "011", so the range check below is skipped.
            if (denomHt == null) {
                errorCode = "099";
            }
            else if (denomHt.size() > 0) {
                // Same matching rule as getDenominationId: amounts compared as doubles, with blank
                // stored values read as 0.0.
                for (Enumeration enumeration = denomHt.keys(); enumeration.hasMoreElements();) {
                    String tempStrId = (String) enumeration.nextElement();
                    String tempStrValue = (String) denomHt.get(tempStrId);
                    tempStrValue = (tempStrValue == null || tempStrValue.trim().length() == 0) ? "0.0" : tempStrValue;
                    double tempDblValue = Double.parseDouble(tempStrValue);

                    if (denominationValue != tempDblValue) {
                        continue;
                    }
                    else {
                        errorCode = "000";
                        break;
                    }
                }
            }
            else {
                // An empty table gives "011", and with no "99" key present the range check below
                // cannot change it.
                errorCode = "011";
            }

            // When no fixed amount matches, an entry with id "99" turns on range validation: the
            // amount is accepted if checkDenomination finds a limits row that covers it.
            if (errorCode.equalsIgnoreCase("011") && denomHt.containsKey("99")) {
                boolean checkValue = checkDenomination(denomValue);
                if (checkValue) {
                    errorCode = "000";
                }
                else {
                    errorCode = "011";
                }
            }

        }
        catch (Exception exp) {
            errorCode = "099";
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "ATMInterface::ATMUtil.validateDenomination(String)");
        }
        return errorCode;
    }

    /**
     * This method checks whether the denomination exists between min and max value.
     *
     * @param denomValue
     * @return
     */
    public static boolean checkDenomination(String denomValue) {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Counts bind positions 1 to 3 in the order of the placeholders.
        byte index = 0;
        StringBuffer sql = new StringBuffer();
        String count = "";
        try {
            con = DBConnection.getConnection();
            if (con == null) {
                return false;
            }
            sql = new StringBuffer(0);
            sql.append(" SELECT COUNT(*) \t\t\t\t\t\t\t\t");
            sql.append(" FROM \tT_SUBSCRIBER_TYPES_LIMITS \t\t\t\t");
            sql.append(" WHERE \tC_REPLENISHMENT_CHANNEL_ID = ?\t\t\t");
            sql.append("\tAND\tC_SUBSCRIBER_TYPE_ID=?\t\t\t\t\t");
            sql.append("\tAND\t? between C_MIN_VALUE and C_MAX_VALUE\t");
            pstmt = con.prepareStatement(sql.toString());
            pstmt.setString(++index, "2");
            pstmt.setString(++index, "1");
            // The amount is bound as a float, so it is compared with the limits in single
            // precision.
            pstmt.setFloat(++index, Float.parseFloat(denomValue));
            rs = pstmt.executeQuery();
            if (rs.next()) {
                count = Utilities.getValidData(rs.getObject(1), "string");
                if (Integer.parseInt(count) > 0)
                    return true;
                else
                    return false;
            }
            else {
                return false;
            }
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "ATMInterface::ATMUtil.cancelReversalTransaction(String, String, String)");
        }
        finally {
            // Runs after the early returns as well, so resources are closed on every path.
            DBConnection.closeConnection(rs, pstmt, con, "BNIUtil");
        }
        return false;
    }

    /**
     * This method loads the connection details for distributors.
     * Different cases for loading are handled
     *
     * @param dbAction
     * @param newVt
     */
    public static void loadDistributorConnectionDetails(short dbAction, Vector newVt) {
        Log.debug("Loading distributor connection details" + dbAction + "--" + newVt);
        try {
            if (homeObj == null) {
                homeObj = HomeLoader.invoker();
            }

            // Created once and cached, so later reloads reuse the same remote.
            if (airManageRemote == null) {
                airManageRemote = homeObj.airManageHome.create();
            }

            // A full reload replaces the whole table, so active flags set earlier through
            // setClientActiveStatus give way to whatever the remote returns.
            if (dbAction == 160) {
                BNIConstants.dcdHt = airManageRemote.getDistriConnectionDetails();
            }
            else {
                // For every other action a table is loaded first when none exists, so the merges
                // below always have a target.
                if (BNIConstants.dcdHt == null) {
                    BNIConstants.dcdHt = airManageRemote.getDistriConnectionDetails();
                }

                if (newVt != null && newVt.size() > 0) {
                    int index = 0;
                    int newVtSize = newVt.size();
                    AirManageDetails newObj = null;

                    if (dbAction == 161) {
                        // For this action the contents of newVt are not read; existing entries are
                        // kept, so their active flags survive.
                        Hashtable tempHt = airManageRemote.getDistriConnectionDetails();

                        for (Enumeration enumeration = tempHt.keys(); enumeration.hasMoreElements();) {
                            String connId = (String) enumeration.nextElement();

                            if (!BNIConstants.dcdHt.containsKey(connId)) {
                                BNIConstants.dcdHt.put(connId, (AirManageDetails) tempHt.get(connId));
                            }
                        }
                    }
                    else if (dbAction == 162) {
                        for (index = 0; index < newVtSize; index++) {
                            newObj = (AirManageDetails) newVt.elementAt(index);

                            // keep the current active flag of an already known connection
                            if ((BNIConstants.dcdHt != null) && (BNIConstants.dcdHt.get(newObj.CONNECTION_ID) != null)) {
                                newObj.ACTIVE_FLAG = ((AirManageDetails) BNIConstants.dcdHt.get(newObj.CONNECTION_ID)).ACTIVE_FLAG;
                            }

                            // A connection not yet known keeps the ACTIVE_FLAG it arrived with,
                            // and the object from newVt itself becomes the stored entry.
                            BNIConstants.dcdHt.put(newObj.CONNECTION_ID, newObj);
                        }
                    }
                    else if (dbAction == 163) {
                        for (index = 0; index < newVtSize; index++) {
                            // For this action the vector holds connection id strings, not
                            // AirManageDetails; if a cast fails, the error is logged and removals
                            // already done stay in effect.
                            BNIConstants.dcdHt.remove((String) newVt.elementAt(index));
                        }
                    }
                }
            }

            Log.debug("Loaded distributor connection details " + BNIConstants.dcdHt);
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "in finally at BNIInterface::BNIUtil.loadDistributorConnectionDetails()");
        }
    }

    /**
     * This method accepts the IP Address and Port Number and returns the
     * corresponding details
     *
     * @param ipAddress
     * @param port
     * @return
     */
    public static AirManageDetails getDetails(String ipAddress, String port) {
        AirManageDetails obj = null;
        try {
            if (BNIConstants.dcdHt != null) {
                for (Enumeration enumeration = BNIConstants.dcdHt.keys(); enumeration.hasMoreElements();) {
                    String key = (String) enumeration.nextElement();

                    obj = (AirManageDetails) BNIConstants.dcdHt.get(key);

                    // an empty configured port matches any port
                    if ((ipAddress.equals(obj.CONNECTION_ADDRESS)) && ((obj.PORTNBR == null) || (obj.PORTNBR.trim().length() == 0) || (port.equals(obj.PORTNBR)))) {
                        return obj;
                    }
                }
            }

        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "in finally at BNIInterface::BNIUtil.getDetails(String, String)");
        }

        return null;
    }

    /**
     * This method accepts the Socket as input parameter and returns true or false
     * based on the details present in the AirManageDetails. If the Socket is
     * correct then returns the corresponding active flag.
     *
     * @param client
     * @return
     */
    public static boolean isValidConnection(Socket client) {
        boolean isValidClient = false;
        try {
            String ipAddress = client.getInetAddress().getHostAddress();

            // getPort gives the peer's port, turned into text so it can be compared with PORTNBR.
            String port = client.getPort() + "";

            AirManageDetails obj = null;

            Log.debug("In ATMUtil ipAddress = " + ipAddress);

            Log.debug("In ATMUtil port = " + port);

            obj = getDetails(ipAddress, port);

            if (obj != null) {
                isValidClient = obj.ACTIVE_FLAG;
            }

        }
        catch (Exception exp) {

        }
        return isValidClient;
    }

    /**
     * This method sets the active status of the client
     *
     * @param connId
     * @param activeStatus
     */
    public static void setClientActiveStatus(String connId, boolean activeStatus) {
        AirManageDetails obj = null;
        try {
            if (BNIConstants.dcdHt.containsKey(connId)) {
                Log.debug("activeStatus : " + activeStatus);
                ((AirManageDetails) BNIConstants.dcdHt.get(connId)).ACTIVE_FLAG = activeStatus;
                Log.debug("Clinet found");
                Log.debug("ACTIVE_FLAG" + ((AirManageDetails) BNIConstants.dcdHt.get(connId)).ACTIVE_FLAG);
            }
            else {
                Log.debug("Clinet not found");
            }

        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "in finally at BNIInterface::BNIUtil.getDetails(String, String)");
        }
    }

    /**
     * This method cancels the pin transaction by passing Financial Reference Number,
     * Subscriber Id, Bank Id, Network Id etc
     *
     * @param finInstRefNbr
     * @param phoneNbr
     * @param bankId
     * @param networkId
     * @param carrierTransId
     * @param amount
     * @return
     */
    public static String cancelPinTransaction(String finInstRefNbr, String phoneNbr, String bankId, String networkId, String carrierTransId, String amount) {
        String cancelResult = "";
        try {
            cancelResult = getExternalObj().cancelPinTransaction(finInstRefNbr, phoneNbr, bankId, networkId, carrierTransId, amount);
            if (cancelResult.equals("SUCCESS")) {
                cancelResult = "000";
            }
            else if (cancelResult.equals("INCORRECT_VALUE")) {
                cancelResult = "011";
            }
            else if (cancelResult.equals("PIN_ALREADY_CONSUMED") || cancelResult.equals("TRANSACTION_DOES_NOT_EXIST_FOR_REVERSAL")) {
                cancelResult = "012";
            }
            else if (cancelResult.equals("TRANSACTION_ALREADY_REVERSED")) {
                cancelResult = "013";
            }
            else {
                cancelResult = "099";
            }
        }
        catch (Exception exp) {
            cancelResult = "099";
            Log.info("BNIUtil :: cancelPinTransaction(.....) : " + exp);
        }
        return cancelResult;
    }

    /**
     * Returns a value from 0 to 65535 as two big-endian bytes by padding its binary text to 16
     * digits and parsing each 8-digit half. Example: 300 is 100101100, padded to 0000000100101100,
     * giving bytes 1 and 44.
     */
    public static byte[] convertIntByteArray(int val) {
        String binVal = "";
        String asciiVal = "";
        byte[] byteArray = new byte[2];
        int i = 0;
        try {
            Log.debug("Incomming Integer value==>" + val);
            binVal = Integer.toBinaryString(val);
            Log.debug("Incomming Binary value==>" + binVal);
            // Prepends zeros until the text is 16 digits long; text that already has 16 or more
            // digits is left as it is.
            for (; i < 16; i++) {
                if (binVal.length() == 16) {
                    break;
                }
                else {
                    binVal = "0" + binVal;
                }
            }
            Log.info("Incomming Padded Binary value==>" + binVal);
            int m = 0;
            for (int j = 0; j < binVal.length(); ++m) {
                // Integer.parseInt followed by the byte cast turns halves above 127 into negative
                // bytes, so 11111111 becomes -1.
                byteArray[m] = (byte) Integer.parseInt(binVal.substring(j, j + 8), 2);
                Log.info("In Loop asciiVal ==>" + asciiVal);
                j = j + 8;
            }
            Log.info("Outside Loop asciiVal value==>" + asciiVal);
            return byteArray;
        }
        catch (Exception e) {
            Log.error("BNIUtil :: convertIntByteArray(int i) : " + e);
        }
        return byteArray;
    }


    /**
     * This method gets the next value of the sequence SQ_SERVI_SEQ from the database.
     *
     * @return
     */
    public static String getServiSeqNum() {

        PreparedStatement pStmt = null;
        Connection conn = null;
        StringBuffer sql = null;
        ResultSet rs = null;
        String seqVal = "";

        try {
            conn = DBConnection.getConnection();
            sql = new StringBuffer();
            sql.append(" SELECT SQ_SERVI_SEQ.nextval from dual\t\t");
            pStmt = conn.prepareStatement(sql.toString());
            rs = pStmt.executeQuery();
            if (rs.next()) {
                seqVal = Utilities.getValidData(rs.getString(1), "string");
            }

        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "ATMInterface::BNIUtil.getTransactionConnectionDetails (String)");
        }
        finally {
            DBConnection.closeConnection(rs, pStmt, conn, "BNIUtil");
        }
        return seqVal;
    }

    /**
     * This method gets the transaction status
     *
     * @param transId
     * @param amount
     * @return
     */
    public static ArrayList getTransactionStatus(String transId, String amount) {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = null;
        int index = 0;
        ArrayList resArr = new ArrayList();
        try {
            con = DBConnection.getConnection();
            if (con == null) {
                return resArr;
            }
            sql = new StringBuffer();
            sql.append("SELECT C_TRANSACTION_ID,C_TRANSACTION_STATUS_ID ,C_PREPAID_ACCTBAL, \t\t\t");
            sql.append("C_TAX_IVA, C_TAX_ICE,C_SERIAL_NUMBER,TO_CHAR(C_PIN_EXPIRY_DATE,?),\t\t\t\t");
            sql.append("C_PAYMENT_AMOUNT\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
            sql.append("FROM T_SETTLEMENT_TRANSACTION tst,T_PIN_ASSOCIATION tpa\t\t\t\t\t\t\t");
            sql.append("WHERE C_TRANSACTION_ID = C_SUBSCRIBER_TRANS_ID\t\t\t\t\t\t\t\t\t");
            // Rows are paired by transaction id and by the transaction datetime equalling the PIN
            // activation date.
            sql.append("AND tst.c_transaction_datetime = tpa.c_activation_date \t\t\t\t\t\t\t");
            sql.append("AND C_FIN_INST_REF_NO = ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
            sql.append("AND C_PAYMENT_AMOUNT = ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
            // The subquery takes the latest datetime for the same reference and amount, so only
            // the newest matching transaction is considered.
            sql.append("AND\tC_TRANSACTION_DATETIME IN\t\t\t\t\t\t\t\t\t\t\t\t\t");
            sql.append("\t\t\t\t\t\t\t   ( SELECT    MAX(C_TRANSACTION_DATETIME) FROM \t");
            sql.append("\t\t\t\t\t\t\t\t\t\t\tT_SETTLEMENT_TRANSACTION\t\t\t");
            sql.append("\t\t\t\t\t\t\t\t\t\t\tWHERE \tc_fin_inst_ref_no = ?\t\t");
            sql.append("\t\t\t\t\t\t\t\t\t\t\tAND C_PAYMENT_AMOUNT = ?\t\t\t");
            sql.append("\t\t\t\t\t\t\t\t)\t\t\t\t\t\t\t\t\t\t\t\t");
            pstmt = con.prepareStatement(sql.toString());
            // The TO_CHAR format mask is bound first; positions 2 to 5 then bind the reference and
            // amount for the outer filter and again for the MAX subquery.
            pstmt.setString(++index, "dd/MM/yyyy");
            pstmt.setString(++index, transId);
            pstmt.setString(++index, amount);
            pstmt.setString(++index, transId);
            pstmt.setString(++index, amount);
            rs = pstmt.executeQuery();
            // Only the first row is read, and the counter is reset to walk the eight columns in
            // select order.
            if (rs.next()) {
                index = 0;
                resArr.add(Utilities.getValidData(rs.getString(++index), "string"));
                resArr.add(Utilities.getValidData(rs.getString(++index), "string"));
                resArr.add(Utilities.getValidData(rs.getString(++index), "string"));
                resArr.add(Utilities.getValidData(rs.getString(++index), "string"));
                resArr.add(Utilities.getValidData(rs.getString(++index), "string"));
                resArr.add(Utilities.getValidData(rs.getString(++index), "string"));
                resArr.add(Utilities.getValidData(rs.getString(++index), "string"));
                resArr.add(Utilities.getValidData(rs.getString(++index), "string"));
            }
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "airersbni/replenishment::BNIUtil.getTransactionStatus (String,String)");
        }
        finally {
            DBConnection.closeConnection(rs, pstmt, con, "BNIUtil.getTransactionStatus");
        }
        return resArr;
    }

    /**
     * This method gets the next value of the sequence SQ_SERVI_SEQ for use as a sequence number.
     *
     * @return
     */
    public static String getSeqNum() {

        PreparedStatement pStmt = null;
        Connection conn = null;
        StringBuffer sql = null;
        ResultSet rs = null;
        String seqVal = "";
        try {
            conn = DBConnection.getConnection();
            sql = new StringBuffer();
            sql.append(" SELECT SQ_SERVI_SEQ.NEXTVAL FROM DUAL\t\t");
            pStmt = conn.prepareStatement(sql.toString());
            rs = pStmt.executeQuery();
            if (rs.next()) {
                seqVal = Utilities.getValidData(rs.getString(1), "string");
            }
        }
        catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIUtil::getSeqNum()");
        }
        finally {
            DBConnection.closeConnection(rs, pStmt, conn, "Servipagos");
        }
        return seqVal;
    }
}
