/*
 * Builds fixed-width settlement batch text from unsettled transactions of the previous increment,
 * one file per card type, and then flags those transactions as settled. buildTransactions drives
 * the flow. getTodaysTransactions loads rows into a map from card type to terminal to a list of
 * transactions. Each card type then gets a header record, detail records and a trailer for every
 * terminal, one closing control record, and is handed to DropToFolder. The record builders pad
 * fields with checkLength and addBlanksOrZeros, so each record is 160 characters when every field
 * fits its width. Every query and the settle update filter on InfoLoader.jposIncValueofToday minus
 * one, and setTodaysTransactions runs only after the loop over card types finishes without an
 * exception.
 */
package com.bravoro.service;

import com.bravoro.common.TransDetails;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.utilities.InfoLoader;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
 * Builds the settlement batch files per card type and marks the exported
 * transactions as settled.
 */
public class BatchTransactions {
    static Logger Log = Logger.getLogger(BatchTransactions.class.getName());
    /**
     * Date stamp in yyMMdd form, written into header, trailer and control records; it is fixed
     * when the object is constructed, so a long-lived instance keeps stamping that day.
     */
    String          todaysDate              = "";

    public BatchTransactions() {
        SimpleDateFormat monyr = new SimpleDateFormat("yyMMdd");
        todaysDate = monyr.format(new Date());
    }

    /**
     * Returns the text built for the last card type enumerated, because transMessage is reset for
     * each card type; every card type's text goes to its own DropToFolder call. Returns an empty
     * string when no rows match or loading fails.
     */
    public String buildTransactions() {
        String transMessage = "";
        Vector vecTrades = new Vector();
        Hashtable hashTrades = new Hashtable();
        Hashtable hashTradesCC = new Hashtable();
        TransDetails transDetails = null;
        int count = 0;

        try {
            String todaysDate1 = Utilities.getTodaysDate(TimeZone.getDefault(), "dd/MM/yyyy");
            // InfoLoader.TOMMOROWDATE is shared state, set here on every run before any
            // transactions are loaded.
            InfoLoader.TOMMOROWDATE = Utilities.getRequiredDate(TimeZone.getDefault(), "yyyy-MM-dd", todaysDate1, 2);
            hashTradesCC = getTodaysTransactions();
            // An empty map, whether from no matching rows or a cleared map after a query failure,
            // skips both the file writes and the settle update.
            if (hashTradesCC.size() > 0) {
                Enumeration enumCC = hashTradesCC.keys();
                String keyCC = "";
                while (enumCC.hasMoreElements()) {
                    count = 0;
                    keyCC = (String) enumCC.nextElement();
                    hashTrades = new Hashtable();
                    hashTrades = (Hashtable) hashTradesCC.get(keyCC);
                    transMessage = "";
                    // A card type with no terminals still has an entry holding an empty Hashtable;
                    // it produces no file.
                    if (hashTrades.size() > 0) {
                        int inc = 0;
                        Enumeration enumeration = hashTrades.keys();
                        String key = "";
                        // Terminal groups come out in Hashtable key order, which is unspecified,
                        // not in the ORDER BY order used by the query.
                        while (enumeration.hasMoreElements()) {
                            key = (String) enumeration.nextElement();
                            vecTrades = (Vector) hashTrades.get(key);
                            if (inc == 0) {
                                transMessage += buildHeader(key);
                            } else {
                                transMessage += buildHeader(key);
                            }
                            transMessage += "\n";
                            for (int i = 0; i < vecTrades.size(); i++) {
                                transDetails = new TransDetails();
                                transDetails = (TransDetails) vecTrades.get(i);
                                transMessage += detailRegistry(transDetails) + "\n";
                            }
                            transMessage += totalRegistry(vecTrades.size()) + "\n";
                            count += vecTrades.size();
                            inc++;
                        }
                        // Record count for the control record: each terminal adds a header and a
                        // trailer (two records) plus its details. For example, two terminals with
                        // 3 and 4 transactions give 2*2 + 7 = 11; the control record itself is not
                        // counted.
                        int registerSize = hashTrades.size() * 2 + count;
                        transMessage += controlRegister(registerSize + "") + "\n";
                        // write to file
                        new DropToFolder(transMessage, "ISO", keyCC);
                    }
                }
                // Runs only after every card type has been written; an exception from
                // detailRegistry or DropToFolder jumps to the catch first, so nothing is marked
                // settled. Its boolean result is not used here.
                setTodaysTransactions();
                return transMessage;
            }
        } catch (Exception e) {
            // Errors are printed rather than logged, and the partly built text of the current card
            // type is returned.
            System.out.println("Exceptin :" + e);
            return transMessage;
        }
        return transMessage;
    }

    /**
     * Record type 1. Width: 1 + 12 (MID, zero-prepended) + 6 (date) + 7 (increment minus one) + 8
     * (terminal key) = 34, plus 126 appended blanks gives 160.
     */
    private String buildHeader(String key) {
        /**
         * Record Types
         * 1 Header of Collection ( Total Collection )
         */
        String header = "1";
        header += checkLength((InfoLoader.hashCCDATA != null && InfoLoader.hashCCDATA.get("MID") != null ? (String) InfoLoader.hashCCDATA.get("MID")
                : ""), 12, "0", "PREPEND");
        header += todaysDate;
        // Uses the previous increment, e.g. "15" becomes "0000014"; a null increment leaves the
        // field as seven zeros.
        header += checkLength((InfoLoader.jposIncValueofToday == null ? "" : (Integer.parseInt(InfoLoader.jposIncValueofToday) - 1) + ""), 7,
                              "0", "PREPEND");
        // The terminal key is used only when hashCCDATA is loaded; otherwise the field becomes
        // eight zeros.
        header += checkLength(((InfoLoader.hashCCDATA != null && key != null) ? key : ""), 8, "0", "PREPEND");
        header = addBlanksOrZeros(header, 126, " ", "APPEND");
        return header;
    }

    /**
     * Record type 3, closing one terminal group. Width: 1 + 12 + 6 + 7 + 6 (detail count) = 32,
     * plus 128 blanks gives 160.
     */
    private String totalRegistry(int noOfRegistry) {
        /**
         * Record Types
         * 3 Trailor of registers ( Between Group of Registers )
         */
        String header = "3";
        header += checkLength((InfoLoader.hashCCDATA != null && InfoLoader.hashCCDATA.get("MID") != null ? (String) InfoLoader.hashCCDATA.get("MID")
                : ""), 12, "0", "PREPEND");
        header += todaysDate;
        header += checkLength((InfoLoader.jposIncValueofToday == null ? "" : (Integer.parseInt(InfoLoader.jposIncValueofToday) - 1) + ""), 7,
                              "0", "PREPEND");
        header += checkLength((noOfRegistry) + "", 6, "0", "PREPEND");
        header = addBlanksOrZeros(header, 128, " ", "APPEND");
        return header;
    }

    /**
     * Record type 9, closing the whole file. Width: 1 + 6 (date) + 6 (record count) = 13, plus 147
     * blanks gives 160. Unlike types 1 and 3, it carries no MID and no increment.
     */
    private String controlRegister(String size) {
        /**
         * Record Types
         * 9 register control ( Trailor of Total Collection )
         */
        String control = "9";
        control += todaysDate;
        control += checkLength(size, 6, "0", "PREPEND");
        control = addBlanksOrZeros(control, 147, " ", "APPEND");
        return control;
    }

    /*
     * Add zero's or blanks for the padding
     */
    private String addBlanksOrZeros(String header, int number, String subString, String mode) {
        // Adds exactly number copies of subString rather than padding to a target length; any mode
        // other than "APPEND" prepends. A zero or negative number leaves header unchanged.
        for (int i = 0; i < number; i++) {
            if (mode.equalsIgnoreCase("APPEND")) {
                header = header + subString;
            } else {
                header = subString + header;
            }
        }
        return header;
    }

    /*
     * Checked length of the numeric
     */
    private String checkLength(String message, int actualLength, String subString, String mode) {
        // Pads only. A value longer than actualLength gets a negative count, the loop does not
        // run, and the value is returned as is, not truncated, which widens its record. A null
        // message throws.
        if (message.length() != actualLength) {
            message = addBlanksOrZeros(message, actualLength - message.length(), subString, mode);
        }
        return message;
    }

    /*
     * Registers details message being written.....
     */
    private String detailRegistry(TransDetails transDetails) {
        // Record type 2. Width: 1 + 19 card + 6 pay type + 6 date + 6 time + 6 ticket + 6 auth +
        // 13 amount + 1 + 2 + 2 + 3 + 3 + 13 tax + 4*13 zero fields + 2 + 3 = 144, plus 16 blanks
        // gives 160.
        String detailMessage = "2";
        String payType = "";
        // The card number is padded on the right with blanks, while numeric fields below are
        // zero-prepended.
        detailMessage += checkLength(transDetails.CARDNO, 19, " ", "APPEND");
        // payment code

        try {
            // A null PAYMENT_TYPE_ID throws here; the catch rethrows it as a RuntimeException,
            // which ends the whole batch in buildTransactions.
            if (transDetails.PAYMENT_TYPE_ID.equals("3")) {
                payType = "003000";
            } else {
                payType = "002000";
            }
            detailMessage += checkLength(payType, 6, " ", "APPEND");
            // date in yymmdd format
            detailMessage += checkLength(transDetails.TRANSACTION_DATE, 6, " ", "APPEND");
            // time
            detailMessage += checkLength(transDetails.TRANSACTION_TIME, 6, " ", "APPEND");
            // == ticketSerial
            detailMessage += checkLength(transDetails.TRANSACTION_ID, 6, "0", "PREPEND");
            // == auth code
            detailMessage += checkLength(transDetails.FIN_REF_NO, 6, "0", "PREPEND");
            // total amount
            detailMessage += checkLength(formatNumber(transDetails.PAYMENT_AMT, 2), 13, "0", "PREPEND");
            // fin code
            detailMessage += "1";
            detailMessage += "00";
            detailMessage += "00";
            // The same payment-type test as the pay type field chooses "012" or "011", so the two
            // fields always agree.
            if (transDetails.PAYMENT_TYPE_ID.equals("3")) {
                detailMessage += "012";
            } else {
                detailMessage += "011";
            }
            detailMessage += "840";
            // iva
            detailMessage += checkLength(formatNumber(transDetails.TAXES, 2), 13, "0", "PREPEND");
            // Base
            detailMessage += checkLength(formatNumber("0.00", 2), 13, "0", "PREPEND");
            // Pump
            detailMessage += checkLength(formatNumber("0.00", 2), 13, "0", "PREPEND");
            // discount
            detailMessage += checkLength(formatNumber("0.00", 2), 13, "0", "PREPEND");
            // Petro Dist
            detailMessage += checkLength(formatNumber("0.00", 2), 13, "0", "PREPEND");

            // number of cards
            detailMessage += checkLength("00", 2, "0", "PREPEND");
            // currency
            detailMessage += checkLength("000", 3, "0", "PREPEND");
            // Sixteen trailing blanks take the record from 144 to 160 characters.
            detailMessage = addBlanksOrZeros(detailMessage, 16, " ", "APPEND");

        } catch (Exception e) {
            System.out.println(e.toString());
            Log.error("Exception in BatchTransactions:detailRegistry(TransDetails transDetails)=>" + Utilities.getStackTraceAsString(e));
            // The exception is rethrown unchecked, so one bad row stops the batch instead of being
            // skipped.
            throw new RuntimeException(e);
        }
        return detailMessage;
    }

    /**
     * Returns a single fixed sample record.
     */
    private Vector buildTransDetails() {
        Vector vecTrades = new Vector();
        TransDetails transDetails = new TransDetails();
        transDetails.MESSAGE_TYPE = "InComing";
        transDetails.TRANSACTION_ID = "795";
        transDetails.CARDNO = "5424009003129861";
        transDetails.EXPDATE = "06/06";
        transDetails.HEX_TRANSACTION = "0210303801000A80100000300000000000001500079512063706200001303632303130303330373935383731303130303330312020202020202020";

        vecTrades.add(transDetails);
        return vecTrades;

    }

    // Puts the number in the formatted way
    public String formatNumber(String dollarAmount, int decimals) {
        // Rounds half-up to the given number of decimals with BigDecimal, then replaces the '.'
        // with an empty string to get implied decimals: "3.456" with 2 becomes "3.46", then "346".
        // A non-numeric string throws NumberFormatException.
        NumberFormat nF = NumberFormat.getInstance();
        nF.setMinimumFractionDigits(decimals);
        nF.setMaximumFractionDigits(decimals);
        BigDecimal bdAmount = new BigDecimal(dollarAmount);
        bdAmount = bdAmount.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        return Utilities.replace(bdAmount.toString(), '.', "");
    }

    // Puts the given number in front of every character of the message
    public String addNumber(String message, String number, String mode) {
        String tempMessage = "";

        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            tempMessage = tempMessage + number + c;
        }
        return tempMessage;
    }

    /**
     * Builds the map in three query levels: distinct card types, then distinct terminals for each
     * type, then that terminal's rows ordered by c_transaction_id. The result maps card type to a
     * Hashtable of terminal to a Vector of TransDetails. Every level filters on status "1", settle
     * flag "N", payment type "3" and the previous increment.
     */
    public Hashtable getTodaysTransactions() {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuffer sql = null;
        TransDetails transDetails = null;
        Vector vecTrans = new Vector();
        Vector vecCCTYPE = new Vector();
        Hashtable hashTrans = new Hashtable();
        Hashtable hashTransCC = new Hashtable();
        Vector vecTerminal = new Vector();
        try {

            con = DBConnection.getConnection();
            if (con != null) {
                // get the distinct crd_type ...
                sql = new StringBuffer();
                sql.append("SELECT DISTINCT C_CARD_TYPE_ID \t\t");

                sql.append("FROM t_settlement_transaction st    ");
                sql.append("WHERE \t\t\t\t\t\t\t\t");
                sql.append("st.c_transaction_status_id=? \t\t");

                sql.append("AND st.c_transaction_settle = ?\t\t");
                sql.append("AND st.C_INCR_VAL = ? \t\t\t\t");
                sql.append("AND C_CARD_TYPE_ID is not null \t\t");
                sql.append("AND C_PAYMENT_TYPE_ID in(?)\t\t\t");
                sql.append("ORDER BY C_CARD_TYPE_ID \t\t\t");

                ps = con.prepareStatement(sql.toString());
                ps.setString(1, "1");
                ps.setString(2, "N");
                // A null or non-numeric jposIncValueofToday throws here, which clears the result
                // and returns an empty map.
                ps.setString(3, (Integer.parseInt(InfoLoader.jposIncValueofToday) - 1) + "");
                ps.setString(4, "3");
                rs = ps.executeQuery();

                while (rs.next()) {
                    // Nulls are excluded by the query, so each row gives one card type in
                    // ascending order.
                    vecCCTYPE.add(Utilities.getValidData(rs.getString("C_CARD_TYPE_ID"), "string"));
                }
                // get all the transactions per card type and terminal
                if (vecCCTYPE != null && vecCCTYPE.size() > 0) {
                  
                    for (int ii = 0; ii < vecCCTYPE.size(); ii++) {
                        hashTrans = new Hashtable();
                        String ccType = (String) vecCCTYPE.get(ii);
                        sql = new StringBuffer();
                        sql.append("SELECT DISTINCT C_TERMINAL_ID \t\t\t\t");
                        sql.append("FROM t_settlement_transaction \t\t\t\t");
                        sql.append("WHERE \t\t\t\t\t\t\t\t\t\t");
                        sql.append("\tc_transaction_status_id=?\t \t\t\t");
                        sql.append("AND c_transaction_settle = ? \t\t\t\t");
                        sql.append("AND C_INCR_VAL = ? \t\t\t\t\t\t\t");
                        sql.append("AND C_CARD_TYPE_ID = ? \t\t\t\t\t\t");
                        sql.append("AND C_PAYMENT_TYPE_ID in(?)\t\t\t\t\t");
                        sql.append("ORDER BY C_TERMINAL_ID\t\t\t\t\t\t");
                        
                        ps = con.prepareStatement(sql.toString());
                        System.out.println("Before Terminal " + ccType);
                        ps.setString(1, "1");
                        ps.setString(2, "N");
                        ps.setString(3, (Integer.parseInt(InfoLoader.jposIncValueofToday) - 1) + "");
                        ps.setString(4, ccType);
                        ps.setString(5, "3");
                        vecTerminal = new Vector();
                        rs = ps.executeQuery();

                        // store all the terminals for the transactions
                        while (rs.next()) {
                            vecTerminal.add(Utilities.getValidData(rs.getString("C_TERMINAL_ID"), "string"));
                        }
                        System.out.println("Vector of terminal  " + vecTerminal);
                        // vector of termainl..
                        if (vecTerminal != null && vecTerminal.size() > 0) {
                            for (int i = 0; i < vecTerminal.size(); i++) {
                                sql = new StringBuffer();
                                sql.append(" SELECT\tC_JPOS_TRANS,C_PAYMENT_TYPE_ID,\t\t\t\t\t\t\t");
                                // Date and time are formatted in SQL as YYMMDD and hh24miss, which
                                // matches the six-character fields of the detail record.
                                sql.append(" to_char(C_TRANSACTION_DATETIME,'YYMMDD') dateonly ,");
                                sql.append("to_char(C_TRANSACTION_DATETIME,'hh24miss') timeonly,\t");
                                sql.append(" C_FIN_INST_REF_NO,C_PAYMENT_AMOUNT,\t\t\t\t\t\t\t\t");
                                sql.append(" \t\tfn_decrypt(c_customer_account_no) c_customer_account_no,\t");
                                // Missing ICE or IVA taxes count as zero, so tax_amount is their
                                // sum even when one is null.
                                sql.append(" \t\tc_exp_date, (NVL(c_tax_ice,0)+NVL(c_tax_iva,0)) tax_amount ,C_TERMINAL_ID\t");
                                sql.append(" FROM   t_settlement_transaction\t\t\t\t\t\t\t\t\t");
                                sql.append(" WHERE \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                sql.append("  \tc_transaction_status_id=? \t\t\t\t\t\t\t\t\t\t");

                                sql.append(" AND \tc_transaction_settle = ?\t\t\t\t\t\t\t\t\t");
                                sql.append(" AND \tC_INCR_VAL = ?  \t\t\t\t\t\t\t\t\t\t\t");
                                sql.append(" AND    C_TERMINAL_ID = ?\t\t\t\t\t\t\t\t\t\t\t");
                                sql.append(" AND \tC_CARD_TYPE_ID = ? \t\t\t\t\t\t\t\t\t\t\t");
                                sql.append(" AND C_PAYMENT_TYPE_ID in(?)\t\t\t\t\t\t\t\t\t\t");
                                sql.append(" ORDER BY c_transaction_id\t\t\t\t\t\t\t\t\t\t\t");

                                ps = con.prepareStatement(sql.toString());
                                ps.setString(1, "1");
                                ps.setString(2, "N");
                                ps.setString(3, (Integer.parseInt(InfoLoader.jposIncValueofToday) - 1) + "");
                                ps.setString(4, (String) vecTerminal.get(i));
                                ps.setString(5, ccType);
                                ps.setString(6, "3");
                                rs = ps.executeQuery();
                                int length = 0;
                                vecTrans = new Vector();
                                while (rs.next()) {
                                    transDetails = new TransDetails();
                                    transDetails.TRANSACTION_ID = Utilities.getValidData(rs.getString("C_JPOS_TRANS"), "string");
                                    transDetails.CARDNO = Utilities.getValidData(rs.getString("c_customer_account_no"), "string");
                                    transDetails.EXPDATE = Utilities.getValidData(rs.getString("c_exp_date"), "string");
                                    transDetails.PAYMENT_TYPE_ID = Utilities.getValidData(rs.getString("C_PAYMENT_TYPE_ID"), "string");
                                    transDetails.PAYMENT_AMT = Utilities.getValidData(rs.getString("C_PAYMENT_AMOUNT"), "string");
                                    transDetails.FIN_REF_NO = Utilities.getValidData(rs.getString("C_FIN_INST_REF_NO"), "string");
                                    transDetails.TRANSACTION_DATE = Utilities.getValidData(rs.getString("dateonly"), "string");
                                    transDetails.TRANSACTION_TIME = Utilities.getValidData(rs.getString("timeonly"), "string");
                                    transDetails.TAXES = Utilities.getValidData(rs.getString("tax_amount"), "string");
                                    vecTrans.add(transDetails);
                                }
                                // per terminal
                                hashTrans.put((String) vecTerminal.get(i), vecTrans);
                            }
                        }
                        hashTransCC.put(ccType, hashTrans);
                    }
                }
            }
        } catch (Exception ex) {
            Log.error(Utilities.getStackTraceAsString(ex) + "in " + "getTodaysTransactions():BatchTransactions class");
            // Any failure discards everything loaded so far, so callers see either the full map or
            // an empty one.
            hashTransCC.clear();
        } finally {
            try {
                DBConnection.closeConnection(rs, ps, con, "BatchTransactions");
            } catch (Exception ex) {
                Log.error(Utilities.getStackTraceAsString(ex) + "in finally block of getTodaysTransactions():BatchTransactions class");
            }
        }
        return hashTransCC;
    }

    /*
     * Marks the unsettled transactions of the previous increment as settled
     */
    public boolean setTodaysTransactions() {

        Connection con = null;
        PreparedStatement ps = null;
        StringBuffer sql = new StringBuffer(0);

        try {
            con = DBConnection.getConnection();
            if (con != null) {
                sql.append(" UPDATE t_settlement_transaction");
                sql.append(" SET c_transaction_settle =?\t");
                sql.append(" WHERE \t\t\t\t\t\t\t");
                sql.append(" c_transaction_status_id=?\t\t");

                sql.append(" AND c_transaction_settle =?  \t");
                sql.append(" AND C_INCR_VAL =?  \t\t\t");

                ps = con.prepareStatement(sql.toString());
                ps.setString(1, "Y");
                ps.setString(2, "1");
                ps.setString(3, "N");
                // Uses the same increment-minus-one value as getTodaysTransactions, so the same
                // increment of rows that were exported is flagged as settled.
                ps.setString(4, (Integer.parseInt(InfoLoader.jposIncValueofToday) - 1) + "");

                return ps.executeUpdate() > 0;
            }
        } catch (Exception ex) {
            Log.error("Error in setTodaysTransaction():BatchTransactions class" + Utilities.getStackTraceAsString(ex));
        } finally {
            try {
                DBConnection.closeConnection(null, ps, con, "BatchTransactions");
            } catch (Exception ex) {
                Log.error(Utilities.getStackTraceAsString(ex) + "in " + "getTransactionCLOB(String):");
            }
        }
        return false;

    }

}
