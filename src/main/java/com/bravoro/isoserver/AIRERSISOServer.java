/*
 * Runs a jPOS ISO 8583 server that answers network echo (0800), purchase (0200) and reversal
 * (0400) requests from terminals. start builds a channel, a thread pool and an ISOServer, keeps
 * the server in the static field that shutdown later stops, and records the interface state
 * through InfoLoader. Each received message reaches process. It reads the amount, trace number,
 * distributor and subscriber fields, checks them through a fresh ISOProcess, writes response
 * fields into the same ISOMsg and sends it back on the source it came from. The string helpers at
 * the end scale amounts and build a hex-digit PIN field.
 */
package com.bravoro.isoserver;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.jpos.core.SimpleConfiguration;
import org.jpos.iso.ISODate;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISORequestListener;
import org.jpos.iso.ISOServer;
import org.jpos.iso.ISOSource;
import org.jpos.iso.ISOUtil;
import org.jpos.iso.channel.NACChannel;
import org.jpos.iso.packager.ISO87BPackager;
import org.jpos.util.SimpleLogListener;
import org.jpos.util.ThreadPool;

/**
 * Serves as the request listener registered by start. It has no instance fields, and process
 * builds its own ISOProcess per call, so one instance is shared by all pool threads with no
 * per-request state of its own.
 */
public class AIRERSISOServer implements ISORequestListener {
    /**
     * Class-wide log4j logger; most progress messages below are written at error level, so they
     * still appear when debug and info output is filtered out.
     */
    static Logger Log = Logger.getLogger(AIRERSISOServer.class);

    /**
     * Set by start and read by shutdown. It is not cleared after shutdown, so a second shutdown
     * call stops the same server again, and a second start replaces the reference without stopping
     * the first server.
     */
    public static ISOServer server = null;

    /**
     * Stops the server created by start and marks the ISO interface as down with state N; it does
     * nothing if start never created a server.
     */
    public static void shutdown() {
        try {
            if (server != null) {
                server.shutdown();
                // Reached only when server.shutdown() returns normally; if it throws, the stored
                // state is left as it was and the error is only logged.
                InfoLoader.updateInterfaceState("ISO", "N");
                Log.info("ISO Server stopped ");
            }
        } catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp)
                    + "\n"
                    + "ISOInterface::AirERSISOServer.stop ()");
        }
    }

    /*
     * Starts the ISO server on the configured port (16800 if none is configured)
     * and registers this class as the request listener.
     */
    public static void start() {
        try {
            org.jpos.util.Logger logger = new org.jpos.util.Logger();
            int portNumber = 16800; // Default
            // Looks up connection settings under the fixed key 1015; a null or empty table, or one
            // without PORTNBR, keeps the 16800 default.
            Hashtable ht = AIRISOUtil.getTransactionConnectionDetails("1015");
            //set the port number
            if (ht != null && ht.size() > 0 && ht.get("PORTNBR") != null) {
                // A PORTNBR value that is not an integer makes parseInt throw, which jumps to the
                // catch below, so no server is created and the interface state is not set to Y.
                portNumber = Integer.parseInt((String) ht.get("PORTNBR"));
                Log.error("ISO Server will start at port : " + portNumber);
            }

            // jPOS log events from the pool and the server go to standard output, separate from
            // the log4j logger.
            logger.addListener(new SimpleLogListener(System.out));
            // NACChannel frames each message with a two-byte binary length and this fixed
            // five-byte header, given here as ten hex digits; ISO87BPackager packs ISO 8583:1987
            // with a binary bitmap.
            NACChannel clientSideChannel = new NACChannel(new ISO87BPackager(),
                    ISOUtil.hex2byte("6000030000"));
            // The pool starts at 15 threads and may grow to 30, which bounds how many sessions are
            // served at once.
            ThreadPool pool = new ThreadPool(15, 30);
            pool.setLogger(logger, "iso-server-pool");
            server = new ISOServer(portNumber, clientSideChannel, pool);
            server.setConfiguration(new SimpleConfiguration());
            server.setLogger(logger, "iso-server");
            server.addISORequestListener(new AIRERSISOServer());
            // ISOServer is a Runnable, so running it on its own thread lets start return at once
            // while connections are accepted in the background.
            new Thread(server).start();
            // State Y is written right after the thread is started, without waiting for the
            // listening socket to open.
            InfoLoader.updateInterfaceState("ISO", "Y");
        }
        catch (Exception e) {
            Log.error("e### " + e);
        }
    }

    /**
     * Handles one incoming message and replies on source by changing m in place. It returns true
     * on every path, telling jPOS the message was consumed. Outcomes are reported in field 39, and
     * rejections decided here are also recorded through insertRejectreason.
     */
    public boolean process(ISOSource source, ISOMsg m) {
        Date d = new Date();
        String denomValue = "";
        String distTransId = "";
        String subscriberId = "";
        String distributorId = "";
        String salespersonId = "";
        String sysReturn = "";
        String ecode = "";
        String valueICE = "";
        String valueIVA = "";
        String sysTran = "";
        String expDt = "";
        String totAmt = "";
        String pinNum = "";
        // Accepted purchase range in whole currency units, compared after the cents conversion
        // below; reversals are not range-checked.
        double MIN = 2.00;
        double MAX = 30.00;
        // Stays true while the converted amount has zero cents; a nonzero cents part clears it and
        // the request is answered with 05.
        boolean denomFlag = true;
        String errorCode = "";
        String errorDesc = "";

        // Holds the result map from accreditateMin or purchasePinReq, which is read by the keys
        // ECODE, ICE, IVA, SYSTRAN, EXPDT, TOTAMT and PINNUM.
        Hashtable sysHash = new Hashtable();
        ISOProcess isoProcess = new ISOProcess();

        try {
            // The request is packed only to log it in hex; a pack failure lands in the outer
            // catch, which answers 99.
            byte[] b = m.pack();
            Log.error("SERVER LOGGED MESSAGE" + ISOUtil.hexString(b));
            String mti = m.getMTI();
            Log.error("mti " + mti);
            // A message without an MTI falls through every branch and gets no reply. An MTI other
            // than the three handled here skips to the common reply code below and is sent back
            // with only its MTI changed.
            if (mti != null) {
                // Echo reply: fields 12 and 13 carry the server's current time and date from
                // ISODate, and the rest of the request is returned unchanged.
                if (mti.equals("0800")) {
                    Log
                        .debug("Terminal ECHo " + m.getString(41));
                    m.set(new ISOField(12, ISODate.getTime(d))); // Time
                    m.set(new ISOField(13, ISODate.getDate(d))); // Date
                    m.set(new ISOField(39, "00")); // Response Code
                }
                else if (mti.equals("0200")) {
                    m.dump(System.out, "Request Dump....");

                    // Each of these fields may be absent and then keeps its empty default. A
                    // request without field 24 is therefore answered 97, and one without field 4
                    // ends with 98.
                    if (m.hasField(4)) {
                        // Amount
                        denomValue = m.getString(4).trim();
                    }
                    if (m.hasField(11)) {
                        // STAN/Tracenumber
                        distTransId = m.getString(11).trim();
                    }

                    if (m.hasField(24)) {
                        // Function Code
                        distributorId = m.getString(24).trim();
                    }

                    if (m.hasField(41)) {
                        // CardAcceptor
                        //terminalId
                        salespersonId = m.getString(41).trim();
                    }

                    Log.error("DistributorID :" +
                        distributorId);

                    Log
                        .error("Terminal ID ==> SalespersonID :" +
                            salespersonId);

                    // The subscriber comes from the first present of fields 2, 37 and 35. The
                    // first two are normalised by Utilities.validatePhone, while field 35 is only
                    // trimmed. With none present the subscriber stays empty, which can later route
                    // the request to a PIN purchase.
                    if (distributorId != null && m.hasField(2)) {
                        subscriberId = m.getString(2).trim();
                        subscriberId = Utilities.validatePhone(subscriberId);

                    }
                    else if (distributorId != null && m.hasField(37)) {
                        subscriberId = m.getString(37).trim();
                        subscriberId = Utilities.validatePhone(subscriberId);

                    }
                    else if (distributorId != null && m.hasField(35)) {
                        subscriberId = m.getString(35).trim();
                    }

                    /*
                     * The amount arrives in cents: the last two digits are the
                     * cents part, e.g. 500 is 5.00
                     */

                    Log.error("denomValue " +
                        denomValue);
                    Log
                        .error("distTransId " +
                            distTransId);
                    Log
                        .error("subscriberId " +
                            subscriberId);
                    Log
                        .error("distributorId " +
                            distributorId);

                    // Worked example: field 4 value 000000000500 parses to 500, the last two
                    // digits 00 become the cents and the rest 5, giving 5.00 with denomFlag kept;
                    // 000000000550 gives 5.50 and clears denomFlag.
                    if (denomValue != null &&
                        denomValue.trim().length() > 0) {
                        denomValue = String
                            .valueOf(Long.parseLong(denomValue)); // Strip leading zeros
                        // After stripping, a value with fewer than two digits, such as 0 or 7,
                        // makes substring throw, so the catch block answers 99. Non-numeric text
                        // does the same through parseLong, and 50 becomes .50.
                        String tempDenom = String.valueOf(Long.parseLong(denomValue)).substring(denomValue.length() - 2);
                        String tempDenom1 = String.valueOf(Long.parseLong(denomValue)).substring(0, denomValue.length() -
                            2);

                        denomValue =
                                tempDenom1 + "." + tempDenom;
                        if (tempDenom != null &&
                            Integer.parseInt(tempDenom) > 0) {
                            denomFlag = false;
                        }

                    }

                    Log
                        .error("denomValue:" +
                            denomValue);
                    Log
                        .error("denomFlag:" +
                            denomFlag);

                    // Checks run in order: zero cents, then a known partner, then the phone and
                    // amount checks. The first failure picks response 05, 97, 05 or 98, and only a
                    // sysReturn of 00 reaches a top-up or a PIN purchase.
                    if (denomFlag) {
                        if (distributorId != null &&
                            distributorId.trim().length() > 0 &&
                            isoProcess.isValidPartner(distributorId)) {
                            Log
                                .error("distributorId OK " +
                                    distributorId);

                            if (denomValue != null &&
                                denomValue.trim().length() > 0) {
                                String subId = "";
                                // An empty subscriber is sent to validateTelephone as NONE, but
                                // the later branches still test the empty subscriberId, not subId.
                                if (subscriberId != null &&
                                    (subscriberId != null && subscriberId.trim().
                                     length() != 0)) {
                                    subId = subscriberId;
                                }
                                else {
                                    subId = "NONE";
                                }

                                sysReturn =
                                    isoProcess.validateTelephone(subId, denomValue,
                                    distributorId);
                                Log
                                    .error("Sys return from validate Phone " +
                                        sysReturn);

                                // For distributor 006, any validation result other than 00 or 11
                                // becomes 00 and the subscriber is cleared, so the request
                                // continues as a PIN purchase instead of a top-up. A result of 11
                                // still ends in response 98.
                                if (!sysReturn.equals("00") &&
                                    !sysReturn.equals("11") &&
                                    distributorId != null &&
                                    distributorId.equals("006")) {
                                    sysReturn = "00";
                                    subscriberId = "";
                                }
                                Log
                                    .error("Sys return after checking  " +
                                        sysReturn);
                                // The range check runs after the 006 override, so it can still
                                // reject a 006 request: 1.00 or 31.00 becomes invalid-denom and is
                                // answered 05, while 2.00 and 30.00 pass.
                                if (Double.parseDouble(denomValue) < MIN ||
                                    Double.parseDouble(denomValue) > MAX) {
                                    Log.error("sysReturn in denomValue<5 and >30 : " + denomValue);
                                    sysReturn = "invalid-denom";
                                }

                                Log.error("Sys return about comming out  checking  " +
                                    sysReturn);
                            }

                            Log
                                .error("sysReturn before sending for processing : " +
                                    sysReturn);
                            // A validated request with a subscriber number credits the amount to
                            // that number through accreditateMin.
                            if (sysReturn.equals("00") &&
                                subscriberId != null &&
                                subscriberId.trim().length() > 0) {
                                sysHash =
                                        isoProcess.accreditateMin(subscriberId,
                                                                  distributorId,
                                                                  denomValue,
                                                                  distTransId,
                                                                  salespersonId);
                                Log
                                    .error("1=>sysHash " +
                                        sysHash);
                                // If the map has no ECODE, ecode stays empty, so the failure
                                // branch below runs and field 39 is set to an empty value.
                                if (sysHash.containsKey("ECODE")) {
                                    ecode = (String) sysHash
                                        .get("ECODE");
                                }
                                Log
                                    .error("errorcode from the transaction bean " +
                                        ecode);
                                if (ecode.equals("00")) {
                                    if (sysHash.containsKey("ICE")) {
                                        valueICE = (String) sysHash
                                            .get("ICE");
                                    }
                                    if (sysHash.containsKey("IVA")) {
                                        valueIVA = (String) sysHash
                                            .get("IVA");
                                    }
                                    if (sysHash
                                        .containsKey("SYSTRAN")) {
                                        sysTran = (String) sysHash
                                            .get("SYSTRAN");
                                    }
                                    if (sysHash
                                        .containsKey("EXPDT")) {
                                        expDt = (String) sysHash
                                            .get("EXPDT");
                                    }
                                    if (sysHash
                                        .containsKey("TOTAMT")) {
                                        totAmt = (String) sysHash
                                            .get("TOTAMT");
                                    }
                                    Log
                                        .error("Transaction Succesful " +
                                            ecode);
                                    m.set(new ISOField(38, sysTran));
                                    m.set(new ISOField(39, ecode));
                                    // return Code
                                    // 00 OK
                                }
                                else {
                                    // errorCode stays empty on this path, so the code returned by
                                    // accreditateMin goes out in field 39 but no reject record is
                                    // written below.
                                    valueICE = "";
                                    valueIVA = "";
                                    sysTran = "";
                                    expDt = "";
                                    totAmt = denomValue;
                                    Log.error("Transction not succesful" +
                                        ecode);
                                    m.set(new ISOField(39, ecode)); // return code other than 00
                                }
                            }
                            else if (sysReturn.equals("00") &&
                                     (subscriberId == null ||
                                      (subscriberId != null &&
                                       subscriberId.trim().length() == 0))) {
                                // No subscriber: purchase a PIN instead
                                sysHash =
                                        isoProcess.purchasePinReq(subscriberId,
                                        distributorId,
                                        denomValue, distTransId,
                                        salespersonId);
                                // Reached when validation returned 00 and the subscriber is empty,
                                // either because no number was sent or because the 006 override
                                // cleared it; purchasePinReq still receives the empty
                                // subscriberId.
                                Log.error("sysHash " + sysHash);
                                if (sysHash.containsKey("ECODE")) {
                                    ecode = (String) sysHash
                                        .get("ECODE");
                                }
                                Log.error("ecode " + ecode);
                                if (ecode.equals("00")) {
                                    if (sysHash.containsKey("ICE")) {
                                        valueICE = (String) sysHash
                                            .get("ICE");
                                    }
                                    if (sysHash.containsKey("IVA")) {
                                        valueIVA = (String) sysHash
                                            .get("IVA");
                                    }
                                    if (sysHash
                                        .containsKey("SYSTRAN")) {
                                        sysTran = (String) sysHash
                                            .get("SYSTRAN");
                                    }
                                    if (sysHash
                                        .containsKey("EXPDT")) {
                                        expDt = (String) sysHash
                                            .get("EXPDT");
                                    }
                                    if (sysHash
                                        .containsKey("TOTAMT")) {
                                        totAmt = (String) sysHash
                                            .get("TOTAMT");
                                    }
                                    // If the map has no PINNUM, pinNum stays empty, so field 43
                                    // carries no digits and field 57 holds only the 008 prefix.
                                    if (sysHash
                                        .containsKey("PINNUM")) {
                                        pinNum = (String) sysHash
                                            .get("PINNUM");
                                    }

                                    Log.error("Pin Purchase through POS " +
                                        ecode);
                                    m.set(new ISOField(38, sysTran));
                                    m.set(new ISOField(39, ecode));

                                    // Set the pin number in ISO Message
                                    if (distributorId != null &&
                                        distributorId.equals("006")) { // Distributor 006 gets the pin in field 57, prefixed with 008
                                        m.set(57, "008" + pinNum);
                                    }
                                    else { // Other distributors get the pin in field 43
                                        m.set(new ISOField(43, pinNum));
                                    }
                                    // End of setting the pin number
                                }
                                else {
                                    valueICE = "";
                                    valueIVA = "";
                                    sysTran = "";
                                    expDt = "";
                                    totAmt = denomValue;
                                    Log
                                        .error("Pin Purchase Transaction not succesful ==>" +
                                            ecode);
                                    // As with a failed top-up, errorCode stays empty, so a failed
                                    // PIN purchase is answered with its ecode but not recorded as
                                    // a rejection.
                                    m.set(new ISOField(39, ecode));
                                }
                            }
                            else if (! (sysReturn.equalsIgnoreCase("00"))) {
                                Log
                                    .error("Invalid Denomination ==>" +
                                        ecode);
                                // invalid-denom comes only from the range check and maps to 05.
                                // Any other non-00 result maps to 98, including 11 and the empty
                                // value left when field 4 is missing.
                                if (sysReturn.equals("invalid-denom")) {
                                    m.set(new ISOField(39, "05"));
                                    errorCode = "05";
                                    errorDesc =
                                            "Invalid Denomination, value not in range";
                                }
                                else {
                                    m.set(new ISOField(39, "98"));
                                    errorCode = "98";
                                    errorDesc =
                                            "Invalid Denomination, value not in range";
                                }
                            }

                        }
                        else {
                            Log
                                .error("ecode " +
                                    ecode);
                            Log.error("Invalid Partner " +
                                ecode);
                            // An unknown or empty distributor id is answered 97 and recorded as a
                            // rejection.
                            m.set(new ISOField(39, "97"));
                            errorCode = "97";
                            errorDesc = "Invalid Partner";
                        }
                    }
                    else {
                        Log
                            .error("ecode " +
                                ecode);
                        Log
                            .error("DenomValue is in decimals not integer:" +
                                ecode);
                        // Nonzero cents are answered 05 without calling ISOProcess for validation,
                        // then recorded as a rejection.
                        m.set(new ISOField(39, "05"));
                        errorCode = "05";
                        errorDesc = "Invalid Denomination decimals not allowed";
                    }
                    Log
                        .debug("Terminal 0200 " + m.getString(41));
                    Log.error("Before Loggin the rejected transaction:" +
                            errorCode);

                    Log
                        .debug("AIRERSISOServer: errorCode ==" +
                            errorCode);
                    Log
                        .debug("AIRERSISOServer: errorDesc ==" +
                            errorDesc);
                    // Only codes that this method puts in errorCode (05, 97 or 98) are recorded;
                    // failures reported by ISOProcess through ECODE are not.
                    if (errorCode != null && errorCode.trim().length() > 0 &&
                        !errorCode.equals("00")) {
                        Log
                            .error("Loggin the rejected transaction:" + ecode);
                        // Values not taken from the message are passed as the fixed literals
                        // shown, and the amount is the converted decimal string, e.g. 5.00.
                        isoProcess.insertRejectreason(subscriberId,
                                distributorId,
                                "", "0", "1",
                                "", "", "1",
                                "6",
                                errorCode, denomValue,
                                errorDesc);

                    }
                }
                else if (mti.equals("0400")) { // Reversal message
                    // A reversal reads the same fields as a purchase, but the subscriber comes
                    // only from fields 2 or 37, and the original system transaction id comes from
                    // field 38.
                    m.dump(System.out, "Request Dump....");

                    if (m.hasField(4)) {
                        // Amount
                        denomValue = m.getString(4).trim();
                    }
                    if (m.hasField(11)) {
                        // STAN/Tracenumber
                        distTransId = m.getString(11).trim();
                    }
                    if (m.hasField(24)) {
                        // Function Code
                        distributorId = m.getString(24).trim();
                    }
                    if (m.hasField(41)) {
                        salespersonId = m.getString(41).trim();
                    }

                    Log
                        .error("REV: DistributorID :" +
                            distributorId);
                    Log
                        .error("REV: SalespersonId :" +
                            salespersonId);
                    if (distributorId != null && m.hasField(2)) {
                        subscriberId = m.getString(2).trim();
                        subscriberId = Utilities.validatePhone(subscriberId);
                    }
                    else if (distributorId != null && m.hasField(37)) {
                        subscriberId = m.getString(37).trim();
                        subscriberId = Utilities.validatePhone(subscriberId);

                    }
                    Log
                        .error("REV: subscriberId :" +
                            subscriberId);

                    // sysTran is used only in the rejection record; processCancel below identifies
                    // the sale by subscriber, amount, salesperson, distributor and trace number.
                    if (m.hasField(38)) {
                        sysTran = m.getString(38).trim();
                    }

                    Log.error("REV: sysTran :" +
                        sysTran);
                    // Same cents conversion and same edge cases as the purchase branch:
                    // 000000001000 becomes 10.00, and a one-digit value throws into the 99 reply.
                    if (denomValue != null &&
                        denomValue.trim().length() > 0) {
                        denomValue = String
                            .valueOf(Long.parseLong(denomValue)); // Strip leading zeros
                        String tempDenom = String.valueOf(Long.parseLong(denomValue)).substring(denomValue.length() - 2);
                        String tempDenom1 = String.valueOf(Long.parseLong(denomValue)).substring(0, denomValue.length() -
                            2);

                        denomValue =
                                tempDenom1 + "." + tempDenom;
                        if (tempDenom != null &&
                            Integer.parseInt(tempDenom) > 0) {
                            denomFlag = false;
                        }

                    }

                    Log
                        .error("REV: denomValue :" +
                            denomValue);
                    Log
                        .error("REV: denomFlag:" +
                            denomFlag);

                    if (denomFlag) {
                        if (distributorId != null &&
                            distributorId.trim().length() > 0 &&
                            isoProcess.isValidPartner(distributorId)) {
                            Log
                                .error("REV: Distributor OK :" +
                                    distributorId);

                            if (denomValue != null &&
                                denomValue.trim().length() > 0) {
                                // subId is fixed here, before the 006 override below, so
                                // processCancel still receives the original subscriber, or NONE,
                                // even when subscriberId is cleared.
                                String subId = "";
                                if (subscriberId != null &&
                                    (subscriberId != null && subscriberId.trim().
                                     length() != 0)) {
                                    subId = subscriberId;
                                }
                                else {
                                    subId = "NONE";
                                }

                                sysReturn =
                                    isoProcess.validateTelephone(subId, denomValue,
                                    distributorId);
                                Log
                                    .error("REV: Sys return from validate Phone " +
                                        sysReturn);

                                // Unlike the purchase branch, 11 is also overridden here: for 006,
                                // every non-00 validation result becomes 00, and the subscriber
                                // sent back in field 37 is emptied.
                                if (!sysReturn.equals("00") &&
                                    distributorId != null &&
                                    distributorId.equals("006")) {
                                    sysReturn = "00";
                                    subscriberId = "";
                                }
                                Log
                                    .error("REV: Sys return after checking  " +
                                        sysReturn);
                                // processCancel runs only after a 00 validation, and its result
                                // replaces sysReturn, which decides the reply below.
                                if (sysReturn.equals("00")) {
                                    sysReturn =
                                            isoProcess.processCancel(subId, denomValue,
                                            salespersonId,
                                            distributorId, distTransId);
                                }
                            }
                            // On a successful reversal, field 38 is answered with the request's
                            // trace number from field 11, not with a system transaction id.
                            if (sysReturn.equals("00")) {
                                m.set(new ISOField(37, subscriberId));
                                m.set(new ISOField(38, distTransId));
                                m.set(new ISOField(39, "00"));

                            }
                            else {
                                // Invalid Reversal
                                Log
                                    .error("REV::else::sysReturn::" +
                                        sysReturn);
                                // After a failed validation or cancel, field 39 is 00 for
                                // distributor 006 and 98 for all others, and in both cases a
                                // rejection with code 98 is recorded below.
                                m.set(new ISOField(37, subscriberId));
                                // Distributor 006 still gets a success response
                                if (distributorId != null &&
                                    distributorId.equals("006")) {
                                    m.set(new ISOField(39, "00"));
                                }
                                else {
                                    m.set(new ISOField(39, "98"));
                                }
                                errorCode = "98";
                                errorDesc = "Reversal not succesful. But message will be succes to datafast, it's requirement";
                                Log
                                    .error("Reversal not succesful. But message will be succes to datafast, it's requirement:" +
                                        ecode);
                            }
                        }
                        else {
                            // An invalid partner on a reversal follows the same rule: 00 for 006,
                            // 98 otherwise, and the rejection is recorded as 98 either way.
                            m.set(new ISOField(37, subscriberId));
                            if (distributorId != null &&
                                distributorId.equals("006")) {
                                m.set(new ISOField(39, "00"));
                            }
                            else {
                                m.set(new ISOField(39, "98"));
                            }

                            errorCode = "98";
                            errorDesc =
                                    "Invalid Partner, But message will be succes to datafast, it's requirement";
                            Log
                                .error("REV: Invalid Partner, But message will be succes to datafast, it's requirement:" +
                                    ecode);
                        }
                    }
                    else {
                        Log
                            .error("DenomValue is in decimals not integer:ecode:" +
                                ecode);
                        // Nonzero cents give 05 whatever the distributor, with field 37 echoing
                        // the subscriber read so far.
                        m.set(new ISOField(37, subscriberId));
                        m.set(new ISOField(39, "05"));
                        errorCode = "05";
                        errorDesc = "Invalid Denomination decimals not allowed";
                    }
                    Log
                        .debug("AIRERSISOServer: errorCode ==" +
                            errorCode);
                    Log
                        .debug("AIRERSISOServer: errorDesc ==" +
                            errorDesc);
                    if (errorCode != null && errorCode.trim().length() > 0 &&
                        !errorCode.equals("00")) {

                        Log
                            .error("Loggin the rejected transaction:" + ecode);
                        // Unlike the purchase record, this one carries the field 38 transaction id
                        // in the sixth argument.
                        isoProcess.insertRejectreason(subscriberId,
                                distributorId,
                                "", "0", "1",
                                sysTran, "", "1", "6",
                                errorCode, denomValue,
                                errorDesc);

                    }
                } // end if Reversal

                // Turns the request MTI into its response MTI, 0800 to 0810, 0200 to 0210 and 0400
                // to 0410, after all fields are set.
                m.setResponseMTI();
                // Fields 43 and 57, where a PIN purchase puts the PIN, are removed from a clone
                // used only for the hex log; m itself is sent with them.
                ISOMsg logMsg = (ISOMsg) m.clone();
                logMsg.unset(43);
                logMsg.unset(57);
                byte[] b1 = logMsg.pack();
                Log.error("RETURN SERVER LOGGED MESSAGE" +
                    ISOUtil.hexString(b1));
                source.send(m);
            }
        }
        catch (Exception e) {
            // Any exception above, such as bad amount text, is answered with 99 and whatever
            // subscriber was read before the failure; an error while sending this reply is only
            // logged.
            try {
                m.set(new ISOField(37, subscriberId));
                m.set(new ISOField(39, "99"));
                m.setResponseMTI();
                source.send(m);
            }
            catch (Exception ex) {
                Log
                    .error("exception in exception" +
                        ex.toString());
            }
        }
        return true;
    }

    /**
     * Scales the amount to the given number of decimals with half-up rounding, then passes the
     * text to Utilities.replace with '.' and an empty string; for example, 5.5 with 2 decimals
     * scales to 5.50 before that call. Non-numeric input makes BigDecimal throw
     * NumberFormatException.
     */
    public String formatNumber(String dollarAmount, int decimals) {
        NumberFormat nF = NumberFormat.getInstance();

        nF.setMinimumFractionDigits(decimals);
        nF.setMaximumFractionDigits(decimals);

        BigDecimal bdAmount = new BigDecimal(dollarAmount);
        bdAmount = bdAmount.setScale(decimals, BigDecimal.ROUND_HALF_UP);

        return Utilities.replace(bdAmount.toString(), '.', "");

    }

    /**
     * Adds subString number times: at the end when mode is APPEND in any letter case, and at the
     * front for any other mode. For example, (5, 2, 0, PREPEND) gives 005, and a zero or negative
     * count returns header unchanged.
     */
    public String addBlanksOrZeros(String header, int number, String subString,
                                   String mode) {
        for (int i = 0; i < number; i++) {
            if (mode.equalsIgnoreCase("APPEND")) {
                header = header + subString;
            }
            else {
                header = subString + header;
            }
        }

        return header;

    }

    /**
     * Pads message up to actualLength through addBlanksOrZeros; 123 padded to 6 with 0 and PREPEND
     * gives 000123. The count is a character difference, so a longer subString overshoots, and a
     * message already longer than actualLength comes back untruncated.
     */
    public String checkLength(String message, int actualLength,
                              String subString,
                              String mode) {
        if (message.length() != actualLength) {

            message =
                    addBlanksOrZeros(message, actualLength - message.length(), subString,
                                     mode);
        }
        return message;
    }

    /**
     * Puts number in front of each character: 12 with 3 gives 3132, and an empty message gives an
     * empty string.
     */
    public String addNumber(String message, String number) {
        String tempMessage = "";

        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            tempMessage = tempMessage + number + c;
        }
        return tempMessage;
    }

    /**
     * Builds a PIN field as hex digit pairs. The PIN is padded to 12 digits and each digit is
     * prefixed with 3; the fixed 303038 goes in front, and before that a length taken from the raw
     * PIN length plus 3.
     */
    private String getField57(String pin) {

        String retString = "";
        int count = 0;
        // A PIN of 0 is treated like no PIN and produces an empty result.
        if (pin != null && !pin.equals("0")) {

            retString = retString + "303038";
            // formatNumber1 with zero decimals drops leading zeros (0123 becomes 123) before
            // padding, so 123456 turns into 000000123456 and then into 303030303030313233343536.
            retString =
                    retString +
                    addNumber(checkLength(formatNumber1(pin, 0), 12, "0", "PREPEND"), "3");

            count++;
        }

        // A null pin reaches pin.length() here and throws NullPointerException. Otherwise the
        // length is the raw PIN length plus 3, e.g. 9 for a six-digit PIN.
        String len = (pin.length() + 3) + "";
        // Only one zero is added: 9 becomes 09 but 15 becomes 015. A PIN of up to six digits
        // therefore gets a two-character prefix, and a longer one gets three characters.
        if (len != null && len.trim().length() < 3) {
            len = "0" + len;
        }
        retString = len + retString;
        // A PIN of 0 leaves count at 0, so the prefix just built is dropped and an empty string is
        // returned.
        if (count == 0) { // in case the pin is null or 0
            retString = "";
        }
        return retString;
    }

    /**
     * Same scaling as formatNumber, but the decimal point is kept; 12.345 with 2 gives 12.35, and
     * 7.5 with 0 gives 8 under half-up rounding.
     */
    public String formatNumber1(String dollarAmount, int decimals) {

        NumberFormat nF = NumberFormat.getInstance();
        nF.setMinimumFractionDigits(decimals);
        nF.setMaximumFractionDigits(decimals);
        BigDecimal bdAmount = new BigDecimal(dollarAmount);
        bdAmount = bdAmount.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        return bdAmount.toString();

    }


}
