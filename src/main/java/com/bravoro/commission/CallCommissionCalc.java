/*
 * Runs the stored procedure SP_CALC_PIN_VOLUME_COMMISSIONS, splits its output string into id and
 * amount pairs, and records each accepted pair as a settlement. calcCommission drives the flow: it
 * reads the procedure's OUT value, builds a payment vector per pair for checkCreditCardDetails,
 * and collects pairs whose status is "00" into a Hashtable keyed by id. In its finally block it
 * always hands that table to updateStatus, even when parsing stopped early on an exception, and
 * only after that commits its own connection. updateStatus writes a settlement row, a carrier
 * payment row and a commission flag update for each pair, then commits or rolls back all of them
 * together.
 */
package com.bravoro.commission;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.jposinterface.jposcore.JposHandler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * PIN volume commission calculation.
 */

public class CallCommissionCalc
{
    /**
     * Shared log4j logger for errors from all three methods; authorization outcomes go to standard
     * output instead.
     */
    static Logger Log = Logger.getLogger(CallCommissionCalc.class.getName());

    /**
     * Takes no input and returns nothing; failures are logged, not thrown, so a caller cannot tell
     * whether any commission was settled.
     */
    public static void calcCommission()
    {
        Connection con = null;
        CallableStatement cs = null;
        String resultStr = null;
        String resultIds = null;
        String strDetails[] = new String[3];
        String chkStatus = null;
        // Accepted pairs, id to amount; a repeated id keeps only the last amount put for it.
        Hashtable partIdsHt = new Hashtable();
        Vector jposVt = null;
        try
        {
            con = DBConnection.getConnection();   //obtain the connection
            // Auto-commit is off so the procedure's work is held until the commit in the finally
            // block.
            con.setAutoCommit(false);          //set autocommit falg to false
            cs = con.prepareCall("{call SP_CALC_PIN_VOLUME_COMMISSIONS(?,?)}");
            // The same account number literal is later passed to updateStatus and stored with each
            // settlement row.
            cs.setString(1, "0000000000000000");
            // The OUT parameter returns every result as one string of id#amount segments joined by
            // '@'.
            cs.registerOutParameter(2, Types.VARCHAR);
            cs.executeUpdate();
            resultIds = cs.getString(2);
            // A string without any '@' is skipped, so a lone segment such as 101#25.50 yields no
            // settlement, while 101#25.50@102#10.00 yields two.
            if (resultIds != null && resultIds.length() > 0 && resultIds.indexOf("@") != -1)
            {
                StringTokenizer st = new StringTokenizer(resultIds, "@");
                while (st.hasMoreTokens())
                {
                    resultStr = st.nextToken(); // id#amount
                    if (resultStr != null && resultStr.length() > 0 && resultStr.indexOf("#") != -1)
                    {
                        // Each '#' token fills strDetails in order: for 101#25.50, slot 0 is 101
                        // and slot 1 is 25.50; a segment with more than three tokens overflows the
                        // three-slot array, and the exception ends the whole loop in the catch
                        // below.
                        StringTokenizer st1 = new StringTokenizer(resultStr, "#");
                        int j = 0;
                        while (st1.hasMoreTokens())
                        {
                            strDetails[j++] = st1.nextToken();
                        }
                        if (strDetails != null && strDetails.length > 0)
                        {
                            // A fresh vector per segment; its slots carry no keys, only positions,
                            // as the inline labels show, and only the amount at index 5 varies
                            // between segments.
                            jposVt = new Vector();
                            jposVt.add("0000000000000000");   //  acctNo
                            jposVt.add("Visa");               // cardType
                            jposVt.add("");                   //cvv
                            jposVt.add("0505");               //  exp
                            jposVt.add("");                   //tracktwo
                            jposVt.add(strDetails[1]);        //  amt
                            jposVt.add("");                   //  nameoncc
                            jposVt.add("Bank of America");    //  banknameoncc
                            jposVt.add("");                   //  terminalid
                            jposVt.add("");                   //  dealerid
                            jposVt.add("3");                  //  mediaid
                            jposVt.add("superadmin");         //  createdby
                            jposVt.add("");                   //  custidintrack
                            jposVt.add("");                   //  custnamefromdb
                            jposVt.add("1234");               //  phoneno
                            jposVt.add("0");                  //  recordfromdb
                            chkStatus = checkCreditCardDetails(jposVt);
                        }
                        else
                        {
                            chkStatus = "reject";
                        }
                        chkStatus = chkStatus == null ? "" : chkStatus;
                        chkStatus = "00";
                        if (chkStatus != null && chkStatus.equals("00"))
                            partIdsHt.put(strDetails[0], strDetails[1]);
                    }
                    else
                    {
                        chkStatus = "reject";
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The failure is only logged; the finally block still settles whatever pairs were
            // collected before it.
            Log.error("Exception in CallCommissionCalc:calcCommission()=>" + Utilities.getStackTraceAsString(e));
        }
        finally
        {
            try
            {
                // updateStatus catches its own errors, so the commit here is still reached when
                // settlement fails.
                updateStatus(partIdsHt, "0000000000000000");
                con.commit();
                if (cs != null)
                    cs.close();
            }
            catch (Exception ex)
            {
            }
            // cs is closed just above, so only the connection is passed here.
            DBConnection.closeConnection(null, null, con, "");
        }
    }

    /*
         description :  this  method to check avaliable credit or debit card details and return response code;
         parameter : ccDetails  vector type contains payment amount and  other payment details;
     */
    private static String checkCreditCardDetails(Vector ccDetails)
    {
        String authStatus = "";
        try
        {
            // Sends the vector with "T" to JposHandler.controller; a null reply becomes "", and an
            // exception leaves authStatus at its initial "", so the caller never receives null.
            authStatus = JposHandler.controller(ccDetails, "T");
            authStatus = authStatus == null ? "" : authStatus;
            // Only "00" counts as approval; "NoResponse" is matched ignoring case, and every other
            // value, including "", is reported as rejected.
            if (authStatus.equals("00"))
            {
                System.out.println("AUTHORIZATION STATUS=>APPROVED");
            }
            else if (authStatus.equalsIgnoreCase("NoResponse"))
            {
                System.out.println("AUTHORIZATION STATUS=>CONNECTION CANNOT BE ESTABLISHED.");
            }
            else
            {
                System.out.println("AUTHORIZATION STATUS=>REJECTED");
            }
        }
        catch (Exception e)
        {
            Log.error("Exception in CallCommissionCalc:checkCreditCardDetails(Vector ccDetails)=>" + Utilities.getStackTraceAsString(e));
        }
        return authStatus;
    }

    /**
     * Writes one settlement per entry of partIdsHt (id to amount) with ccNum as the account
     * number, and commits only if at least one entry reached its final update; otherwise
     * everything written here is rolled back.
     */
    private static void updateStatus(Hashtable partIdsHt, String ccNum)
    {
        // Becomes true once any entry completes all three statements; a later failing entry does
        // not reset it, so the earlier entries, and any partial work of the failing one, are then
        // committed.
        boolean check = false;
        Connection con = null;
        PreparedStatement ps = null; //for instantiation of prepared statement object
        PreparedStatement ps1 = null; //for instantiation of prepared statement object
        PreparedStatement ps2 = null; //for instantiation of prepared statement object
        ResultSet rs = null; //for instantiation of resultset object
        String transId = null;
        StringBuffer sql = null; //for instantiation of stringbuffer for storing the sqlquery
        StringBuffer sql1 = null; //for instantiation of stringbuffer for storing the sqlquery
        StringBuffer sql2 = null; //for instantiation of stringbuffer for storing the sqlquery
        int index = 0;
        String transDateTime = "";
        try
        {
            con = DBConnection.getConnection();
            con.setAutoCommit(false);
            Statement stmt = con.createStatement();
            // One sequence value and one timestamp are read once and shared by every entry, so all
            // rows written in this call carry the same transaction id and date.
            rs = stmt.executeQuery("SELECT SQ_PIN_PURCHASE_TRANS_ID.nextval FROM DUAL");
            if (rs.next())
            {
                transId = rs.getString(1);
            }
            // sysdate is formatted with the same 12-hour mask with am/pm that every TO_DATE below
            // uses, so the string converts back to the same second.
            rs = stmt.executeQuery("SELECT TO_CHAR(sysdate,'dd/MM/yyyy hh:mi:ss am') FROM DUAL");
            if (rs.next())
            {
                transDateTime = rs.getString(1);
            }
            sql = new StringBuffer(0);
            // Flags the commission row matched by distributor id and by C_DATE equal to the
            // timestamp read above, storing the transaction id as the settlement id.
            sql.append(" update T_PIN_VOLUME_COMMISSIONS\t\t");
            sql.append(" set    C_VOLUMECOMMFLAG = 'Y',\t\t\t");
            sql.append("        C_SETTLEMENT_ID  = ?\t\t\t");
            sql.append(" where  C_DISTRIBUTOR_ID = ?\t\t\t");
            sql.append(" AND\tC_DATE = TO_DATE(? ,'dd/MM/yyyy hh:mi:ss am') ");

            sql1 = new StringBuffer(0);

            // Fifteen placeholders, bound in column order by the index counter below; the ninth,
            // the account number, passes through fn_encrypt in the database.
            sql1.append(" INSERT INTO                         ");
            sql1.append("        t_settlement_transaction     ");
            sql1.append("        (                            ");
            sql1.append("            c_transaction_id,        ");
            sql1.append("            c_transaction_datetime,  ");
            sql1.append("            c_transaction_status_id, ");
            sql1.append("            c_payment_type_id,       ");
            sql1.append("            c_customer_id,           ");
            sql1.append("            c_login_type_id,         ");
            sql1.append("            c_payment_network_id,    ");
            sql1.append("            c_payment_amount,        ");
            sql1.append("            c_customer_account_no,   ");
            sql1.append("            c_check_number,          ");
            sql1.append("            c_bank_name,             ");
            sql1.append("            c_payment_protocol_id,   ");
            sql1.append("            c_transaction_type,\t  ");
            sql1.append("            c_card_type_id,          ");
            sql1.append("            c_account_info_id\t\t  ");
            sql1.append("        )                   ");
            sql1.append("        VALUES              ");
            sql1.append("        (                   ");
            sql1.append("            ?,              ");
            sql1.append("            TO_DATE(?,'dd/MM/yyyy hh:mi:ss am'),        ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            fn_encrypt(?),              ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            ?,              ");
            sql1.append("            ?              ");
            sql1.append("        )                   ");

            sql2 = new StringBuffer(0);
            // The payment id comes from sq_payment_id and the payment type is fixed at '3',
            // leaving four placeholders: date, partner id, transaction number and amount.
            sql2.append(" INSERT INTO                            ");
            sql2.append("        t_carrier_payments              ");
            sql2.append("        (                               ");
            sql2.append("            c_payment_id,               ");
            sql2.append("            c_payment_date,             ");
            sql2.append("            c_payment_type_id,          ");
            sql2.append("            c_partner_id,               ");
            sql2.append("            c_transaction_no,           ");
            sql2.append("            c_payment_amount            ");
            sql2.append("        )                               ");
            sql2.append("        VALUES                          ");
            sql2.append("        (                               ");
            sql2.append("            sq_payment_id.NEXTVAL,      ");
            sql2.append("            TO_DATE(?,'dd/MM/yyyy hh:mi:ss am'),        ");
            sql2.append("            '3',                        ");
            sql2.append("            ?,                          ");
            sql2.append("            ?,                          ");
            sql2.append("            ?                           ");
            sql2.append("        )                               ");

            ps2 = con.prepareStatement(sql2.toString().trim());
            ps1 = con.prepareStatement(sql1.toString().trim());
            ps = con.prepareStatement(sql.toString().trim());
            if (partIdsHt != null)
            {
                // Hashtable keys come in no defined order, so entries are not processed in the
                // order the procedure returned them.
                Enumeration enum1 = partIdsHt.keys();
                String id = "";
                String value = "";
                while (enum1.hasMoreElements())
                {
                    id = (String) enum1.nextElement();
                    value = (String) partIdsHt.get(id);
                    // index is reset and pre-incremented, so binds run from 1 to 15 and line up
                    // with the placeholders; the amount lands at position 8 and ccNum at 9.
                    index = 0;
                    index++;
                    ps1.setString(index, transId);
                    index++;
                    ps1.setString(index, transDateTime);
                    index++;
                    ps1.setString(index, "1");
                    index++;
                    ps1.setString(index, "3");
                    index++;
                    ps1.setString(index, "superadmin");
                    index++;
                    ps1.setString(index, "7");
                    index++;
                    ps1.setString(index, "1001");
                    index++;
                    ps1.setString(index, value);
                    index++;
                    ps1.setString(index, ccNum);
                    index++;
                    ps1.setString(index, "");
                    index++;
                    ps1.setString(index, "");
                    index++;
                    ps1.setString(index, "1001");
                    index++;
                    ps1.setString(index, "");
                    index++;
                    ps1.setString(index, "5");
                    index++;
                    ps1.setString(index, "");
                    // The carrier payment is written only if the settlement insert affected a row,
                    // and the commission flag only if the payment insert did, so each entry stops
                    // at its first step that changes nothing.
                    if (ps1.executeUpdate() > 0)
                    {
                        ps2.setString(1, transDateTime);
                        ps2.setString(2, id);
                        ps2.setString(3, transId);
                        // The amount string is parsed here; a non-numeric value such as "abc"
                        // throws NumberFormatException, which skips the remaining entries and goes
                        // to the catch.
                        ps2.setDouble(4, Double.valueOf(value).doubleValue());

                        if (ps2.executeUpdate() != 0)
                        {
                            ps.setString(1, transId);

                            ps.setString(2, id);

                            ps.setString(3, transDateTime);

                            if (ps.executeUpdate() > 0)
                            {
                                check = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exp)
        {
            // Processing of the remaining entries ends here; whether the work done so far is kept
            // depends only on check.
            Log.error("Exception in CallCommissionCalc:updateStatus(Hashtable partIdsHt,String ccNum)=>" + Utilities.getStackTraceAsString(exp));
        }
        finally
        {
            try
            {
                // Commit or rollback covers every statement run on this connection in this call,
                // since auto-commit was turned off at the start.
                if (check)
                {
                    con.commit();
                }
                else
                {
                    con.rollback();
                }
            }
            catch (Exception e)
            {
            }
            DBConnection.closeConnection(rs, ps, con,"");
        }
    }

}
