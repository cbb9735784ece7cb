/*
 * Reads the payment log rows whose C_SENT_ID is 'N' and returns them as a Vector of fixed-layout
 * row Vectors. The SQL itself decrypts the account number with fn_decrypt and formats the expiry
 * as four yymm characters. So values reach the row already converted. Each call takes one
 * connection from DBConnection and gives it back in the finally block, whatever the outcome.
 */
package com.bravoro.jposinterface.jposutility;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class NoRespMessages
{
    static Logger Log = Logger.getLogger(NoRespMessages.class.getName());

    /**
     * Returns an empty Vector, not null, when no rows match. If the query or a read fails, the
     * error is logged and the rows read before the failure are returned.
     */
    public static Vector getNoRespTxns()
    {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer(0);
        Vector rowVec = null;
        Vector mainVec = new Vector();
        try
        {
            con = DBConnection.getConnection();
            sql.append("\t\tselect C_TRANSACTION_ID, C_PAYMENT_TYPE_ID, \t");
            sql.append("\t\tC_DATE, fn_decrypt(C_CUSTOMER_ACCOUNT_NO) C_CUSTOMER_ACCOUNT_NO, C_DB_PIN,  \t");
            sql.append("\t\tC_TRANSACTION_AMT, C_SETTLEMENT_TRANS_ID,  \t");
            sql.append("\t\tto_char(C_EXP_DATE,'yymm') C_EXP_DATE, C_FIN_REF_NO, C_LOT_NUM,  \t");
            sql.append("\t\tC_SENT_ID  \t");
            sql.append("\t\tfrom T_NORESP_PAYMENT_LOGS  \t");
            sql.append("\t\twhere C_SENT_ID ='N'\t\t \t");
            // trim strips only the outer tabs and spaces. The ones between clauses are plain
            // whitespace to the SQL parser.
            pstmt = con.prepareStatement(sql.toString().trim());
            rs = pstmt.executeQuery();
            // Each row Vector gets 18 positions in a fixed order. Position 0 holds the account
            // number, 3 the expiry, 5 the amount, 10 the payment type and 12 the lot number. Both
            // 13 and 17 hold the settlement transaction id, and 14 holds the stored PIN value.
            while (rs.next())
            {
                // positions not filled from this table stay empty
                rowVec = new Vector();
                rowVec.add(Utilities.getValidData(rs.getObject("C_CUSTOMER_ACCOUNT_NO"), "string")); //pan no
                rowVec.add("");
                rowVec.add("");
                rowVec.add(Utilities.getValidData(rs.getObject("C_EXP_DATE"), "string")); //expiry date
                rowVec.add("");
                rowVec.add(Utilities.getValidData(rs.getObject("C_TRANSACTION_AMT"), "string")); //"payment amount"
                rowVec.add("");
                rowVec.add("");
                rowVec.add("");
                rowVec.add("");
                rowVec.add(Utilities.getValidData(rs.getObject("C_PAYMENT_TYPE_ID"), "string")); // transaction type
                rowVec.add("");
                rowVec.add(Utilities.getValidData(rs.getObject("C_LOT_NUM"), "string"));
                rowVec.add(Utilities.getValidData(rs.getObject("C_SETTLEMENT_TRANS_ID"), "string"));
                rowVec.add(Utilities.getValidData(rs.getObject("C_DB_PIN"), "string")); // tpin no/pass
                rowVec.add("");
                rowVec.add("");
                rowVec.add(Utilities.getValidData(rs.getObject("C_SETTLEMENT_TRANS_ID"), "string"));
                mainVec.add(rowVec);
            }
        }
        catch (Exception e)
        {
            Log.error("Exception in NoRespMessages:getNoRespTxns()=>" + Utilities.getStackTraceAsString(e));
        }
        finally
        {
            DBConnection.closeConnection(rs, pstmt, con, "NoRespMesage");
        }
        return mainVec;
    }
}
