/*
 * Authorizes card payments and reverses them by sending each request to one of three outside
 * channels and folding every reply into a Hashtable with the keys ATM_NUMREF, ATM_NUMAUT,
 * TERMINAL_ID, CHECK_STATUS, APPROVAL_CODE and JPOS_TRANS_ID. The two public methods choose the
 * channel from the payment card type: Visa, American Express, Diners International and Master Card
 * go to JposHandler. Every other type goes to a proprietary path, which uses the ATM interface for
 * one bank-name literal and the BNI interface otherwise. Each path turns its own success code into
 * CHECK_STATUS "00", so callers test one value; other outcomes carry the channel's code,
 * "NoResponse" or an empty string. No state is kept between calls beyond InfoLoader's tables, some
 * TransDet fields are written back, and exceptions are logged and answered with a returned map.
 */
package com.bravoro.paymenthandler;

import com.bravoro.airersbni.authorization.BNIAuthorizationInterface;
import com.bravoro.airersbni.authorization.BNIUtil;
import com.bravoro.atminterface.authorization.ATMAuthorizationInterface;
import com.bravoro.atminterface.authorization.ATMMessage;
import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.jposinterface.jposcore.JposHandler;
import com.bravoro.objects.BankSer;
import com.bravoro.objects.CreditCardInfoSer;
import com.bravoro.objects.TransDet;
import com.bravoro.utilities.InfoLoader;
import com.bravoro.utilities.InterfaceUtil;
import com.bravoro.utilities.SendMail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds only static methods and a logger; each method builds a new Hashtable per call, so calls
 * share nothing here except the InfoLoader tables and the TransDet the caller passes in.
 */
public class PaymentHandler
{
    static Logger Log = Logger.getLogger(PaymentHandler.class);

    /**
     * Private so the class is used only through its static methods.
     */
    private PaymentHandler()
    {

    }

    /**
     * Fills ABA_NUMBER, DIST_ID and ATM_NETWORK_ID on transDet from the card-type tables, then
     * routes the sale to JPOS or the proprietary path and returns that path's map as it is. The
     * local map filled in the finally block is returned only when an exception is caught, so the
     * caller then gets all six keys with empty strings.
     */
    public static Hashtable sendPaymentTransaction(TransDet transDet)
    {
        Hashtable jposHt = new Hashtable();
        try
        {
            Hashtable returnHashTable = null;

            // Only whether the account number is present is logged, not its digits.
            Log.debug("transDet.CUSTOMER_ACCOUNT_NO = " + (transDet.CUSTOMER_ACCOUNT_NO == null ? "null" : "****"));

            // For payment type "6" the entry is found by scanning for a CARD_TYPE_DESC equal to
            // BANK_NAME, ignoring case. The first match in the Hashtable's enumeration order wins.
            // With no match, the three fields keep the values transDet already had.
            if (transDet.PAYMENT_TYPE_ID.equalsIgnoreCase("6"))
            {
                Enumeration keys = InfoLoader.dcCardTypes.keys();
                while (keys.hasMoreElements())
                {
                    CreditCardInfoSer CCS = (CreditCardInfoSer) InfoLoader.dcCardTypes.get(keys.nextElement());
                    if (CCS.CARD_TYPE_DESC.equalsIgnoreCase(transDet.BANK_NAME))
                    {
                        transDet.ABA_NUMBER = CCS.ABA_NUMBER;
                        // Both DIST_ID and ATM_NETWORK_ID get the distributor id; the BNI
                        // authorization later sends them as separate arguments.
                        transDet.DIST_ID = transDet.ATM_NETWORK_ID = CCS.DISTRIBUTOR_ID;
                        break;
                    }
                }

            } else
            {
                // Other payment types are looked up by CARD_TYPE_ID. An unknown id gives null, the
                // next line throws NullPointerException, and the catch below returns the
                // empty-valued map.
                CreditCardInfoSer CCS = (CreditCardInfoSer) InfoLoader.htCardTypeDetails.get(transDet.CARD_TYPE_ID);
                transDet.ABA_NUMBER = CCS.ABA_NUMBER;
                transDet.DIST_ID = transDet.ATM_NETWORK_ID = CCS.DISTRIBUTOR_ID;
            }
            
            Log.debug("transDet.PAYMENT_CARD_TYPE : " + transDet.PAYMENT_CARD_TYPE);
                        
            // Routing uses PAYMENT_CARD_TYPE only, compared ignoring case, so "visa" goes to JPOS.
            // A null type or any name outside these four goes to the proprietary path.
            // sendPaymentCancellation repeats the same four names, so a sale and its reversal take
            // the same channel only while both lists stay equal.
            if (transDet.PAYMENT_CARD_TYPE != null && (transDet.PAYMENT_CARD_TYPE
                    .equalsIgnoreCase("Visa")
                    || transDet.PAYMENT_CARD_TYPE
                            .equalsIgnoreCase("American Express")
                    || transDet.PAYMENT_CARD_TYPE
                            .equalsIgnoreCase("Diners International")
                    || transDet.PAYMENT_CARD_TYPE.equalsIgnoreCase("Master Card")))
            {
                Log.debug("Sending request to JPOS");
                returnHashTable = sendJPOSPaymentTransaction(transDet);
            } else
            {
                Log.debug("Sending request to Proprietary authorization");
                returnHashTable = sendProprietaryPaymentTransaction(transDet);
            }

            return returnHashTable;
        } catch (Exception exp)
        {
            Log.error("Error in sendPaymentTransaction(): PaymentHandler class \n"
                    + Utilities.getStackTraceAsString(exp));
            return jposHt;
        } finally
        {
            // Runs on both paths but writes only to jposHt, which reaches the caller only from the
            // catch; on success this map is discarded.
            jposHt.put("ATM_NUMREF", "");
            jposHt.put("ATM_NUMAUT", "");
            jposHt.put("TERMINAL_ID", "");
            jposHt.put("CHECK_STATUS", "");
            jposHt.put("APPROVAL_CODE", "");
            jposHt.put("JPOS_TRANS_ID", "");
        }

    }

    /**
     * Reverses an earlier payment, choosing JPOS or the proprietary path with the same card-type
     * test as sendPaymentTransaction. It does not reload ABA_NUMBER, DIST_ID or ATM_NETWORK_ID
     * from the card tables.
     */
    public static Hashtable sendPaymentCancellation(TransDet transDet)
    {
        Hashtable jposHt = new Hashtable();
        try
        {
            Hashtable returnHashTable = null;
            if (transDet.PAYMENT_CARD_TYPE != null && (transDet.PAYMENT_CARD_TYPE
                    .equalsIgnoreCase("Visa")
                    || transDet.PAYMENT_CARD_TYPE
                            .equalsIgnoreCase("American Express")
                    || transDet.PAYMENT_CARD_TYPE
                            .equalsIgnoreCase("Diners International")
                    || transDet.PAYMENT_CARD_TYPE.equalsIgnoreCase("Master Card")))
            {

                returnHashTable = sendJPOSPaymentCancellation(transDet);

            } else
            {

                returnHashTable = sendProprietaryPaymentCancellation(transDet);

            }
            return returnHashTable;
        } catch (Exception exp)
        {
            Log.error("Error in sendPaymentCancellation(): PaymentHandler class \n"
                    + Utilities.getStackTraceAsString(exp));

            return jposHt;

        } finally
        {
            // As in sendPaymentTransaction, these empty values reach the caller only after an
            // exception. A NullPointerException raised when a private method puts a null into its
            // own Hashtable also lands in the catch above.
            jposHt.put("ATM_NUMREF", "");
            jposHt.put("ATM_NUMAUT", "");
            jposHt.put("TERMINAL_ID", "");
            jposHt.put("CHECK_STATUS", "");
            jposHt.put("APPROVAL_CODE", "");
            jposHt.put("JPOS_TRANS_ID", "");
        }
    }

    /**
     * Sends a sale to JposHandler with command "T" and splits the reply into status, approval code
     * and terminal id. reqId comes from a database sequence, is sent in the request and is
     * returned as JPOS_TRANS_ID. The cancellation sends transDet.JPOS_TRANS_ID in the same request
     * slot.
     */
    private static Hashtable sendJPOSPaymentTransaction(TransDet transDet)
    {
        String strApprovalCode = "";

        String strAuthStatusCode = "";

        String jposResult = "";
        String strTerminalId = "";
        String reqId = "";
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Vector jpos = new Vector();
        Hashtable jposHt = new Hashtable();

        try
        {
            // Unless the processor switch reads "on", no database or network call is made. The
            // result is then CHECK_STATUS "NoResponse" with an empty JPOS_TRANS_ID.
            if (SystemVariables.PAYMENTPROCESSOR.equals("on"))
            {

                conn = DBConnection.getConnection();
                StringBuffer sql = new StringBuffer();

                StringTokenizer st = null;

                // A new id is drawn from sq_jpos_trans_id for every sale. If the query returns no
                // row, reqId stays empty and is still sent.
                sql.append("SELECT sq_jpos_trans_id.NEXTVAL FROM DUAL");

                ps = conn.prepareStatement(sql.toString());
                rs = ps.executeQuery();
                if (rs.next())
                    reqId = rs.getString(1);

                // The request is positional: 18 entries in a fixed order, blanks included.
                // sendJPOSPaymentCancellation builds the same layout but puts JPOS_APPROVAL_CODE
                // in the ninth slot and the stored JPOS_TRANS_ID in the fourteenth, where this
                // sale sends an empty string and reqId. Adding or moving an entry here has to be
                // matched there.
                jpos.add(transDet.CUSTOMER_ACCOUNT_NO);
                jpos.add(transDet.PAYMENT_CARD_TYPE);
                jpos.add("");
                jpos.add(transDet.EXPIRY_DATE);
                jpos.add("");

                jpos.add(transDet.PAYMENT_AMOUNT);
                jpos.add("");
                jpos.add(transDet.BANK_NAME);
                jpos.add("");
                jpos.add(transDet.REPLENISHMENT_CHANNEL_ID);
                jpos.add(transDet.PAYMENT_TYPE_ID);
                jpos.add(transDet.CUSTOMER_ID);
                jpos.add(transDet.PARTNER_ID);
                jpos.add(reqId);
                jpos.add(transDet.PIN_NUMBER);
                jpos.add(transDet.TAX_AMOUNT);
                jpos.add(transDet.TRANSACTION_DATETIME);
                jpos.add(transDet.TRANSACTION_NO);

                // Payment type "4" is sent only when a non-blank PIN is present. Without one no
                // request is made, and CHECK_STATUS stays empty rather than "NoResponse".
                if (transDet.PAYMENT_TYPE_ID.equals("4"))
                {
                    if (transDet.PIN_NUMBER == null || transDet.PIN_NUMBER.trim().length() <= 0)
                    {
                        strAuthStatusCode = "";
                    } else
                    {
                        Log.error("TIMING BEFORE Debit Card Payment Network==>" + System.currentTimeMillis());
                        jposResult = JposHandler.controller(jpos, "T");
                        Log.error("TIMING AFTER Debit Card Payment Network==>" + System.currentTimeMillis());

                        // A reply containing "~" is read as status~approval~terminal:
                        // "00~A1B2C3~T01" gives status "00", approval "A1B2C3" and terminal "T01".
                        // StringTokenizer drops empty fields, so "~A1~T01" would give status "A1"
                        // and approval "T01".
                        if (jposResult.indexOf("~") != -1)
                        {
                            st = new StringTokenizer(jposResult, "~");
                            if (st.hasMoreElements())
                                strAuthStatusCode = (String) st.nextElement();
                            if (st.hasMoreElements())
                                strApprovalCode = (String) st.nextElement();
                            if (st.hasMoreElements())
                                strTerminalId = (String) st.nextElement();

                            // Only "00" is logged as approved. Any other status is looked up in
                            // InfoLoader.jposErrorMessages for the log and returned unchanged.
                            if (strAuthStatusCode.equals("00"))
                                Log.debug("AUTHORIZATION STATUS Debit Card =>APPROVED");
                            else
                                Log.debug("AUTHORIZATION STATUS Debit Card => "
                                        + InfoLoader.jposErrorMessages(strAuthStatusCode));

                        }

                        else if (jposResult.equalsIgnoreCase("NoResponse"))
                        {
                            // On this debit branch, "NoResponse" or any other reply without "~"
                            // leaves CHECK_STATUS empty. The credit branch below returns
                            // "NoResponse" in both cases.
                            Log.debug("AUTHORIZATION STATUS Debit Card =>CONNECTION CANNOT BE ESTABLISHED.==>"
                                    + jposResult);
                        } else
                            Log.debug("AUTHORIZATION STATUS Debit Card =>REJECTED ==>" + jposResult);
                    }
                } // debit card
                else
                {
                    Log.error("TIMING BEFORE Credit Card Payment Network==>" + System.currentTimeMillis());

                    // Every payment type other than "4" is sent without a PIN check.
                    jposResult = JposHandler.controller(jpos, "T");

                    Log.error("TIMING AFTER Credit Card Payment Network==>" + System.currentTimeMillis());

                    if (jposResult.indexOf("~") != -1)
                    {
                        st = new StringTokenizer(jposResult, "~");
                        if (st.hasMoreElements())
                            strAuthStatusCode = (String) st.nextElement();
                        if (st.hasMoreElements())
                            strApprovalCode = (String) st.nextElement();
                        if (st.hasMoreElements())
                            strTerminalId = (String) st.nextElement();
                        if (strAuthStatusCode.equals("00"))
                            Log.debug("AUTHORIZATION STATUS=>APPROVED");
                        else
                            Log.debug("AUTHORIZATION STATUS=> " + InfoLoader.jposErrorMessages(strAuthStatusCode));

                        Log.debug("authCode " + strApprovalCode);
                        Log.debug("authStatus " + strAuthStatusCode);

                    } else if (jposResult.equalsIgnoreCase("NoResponse"))
                    {
                        Log.debug("AUTHORIZATION STATUS Credit Card =>CONNECTION CANNOT BE ESTABLISHED.==>"
                                + jposResult);
                        // A failed connection and an unparsed reply both map to "NoResponse", so
                        // the status alone does not tell them apart.
                        strAuthStatusCode = "NoResponse";
                    } else
                    {
                        Log.debug("AUTHORIZATION STATUS Credit Card =>REJECTED ==>" + jposResult);
                        strAuthStatusCode = "NoResponse";
                    }

                }
            } // PAYMENTPROCESSOR is on
            else
            {
                strAuthStatusCode = "NoResponse";
            }
        } catch (Exception exp)
        {
            Log.error("Error in sendJPOSPaymentTransaction(): PaymentHandler class \n"
                    + Utilities.getStackTraceAsString(exp));

            // The finally block still fills jposHt before the caller sees it. A failure after the
            // sequence query therefore returns the reqId already drawn and any reply fields parsed
            // so far.
            return jposHt;
        } finally
        {
            // rs and ps are opened only after conn, so a null conn leaves nothing to close.
            if (conn != null)
            {
                DBConnection.closeConnection(rs, ps, conn, "PaymentHandler");
            }
            // TERMINAL_ID comes only from the JPOS reply, and the two ATM keys are always empty on
            // this path.
            jposHt.put("ATM_NUMREF", "");
            jposHt.put("ATM_NUMAUT", "");
            jposHt.put("TERMINAL_ID", strTerminalId);
            jposHt.put("CHECK_STATUS", strAuthStatusCode);
            jposHt.put("APPROVAL_CODE", strApprovalCode);
            jposHt.put("JPOS_TRANS_ID", reqId);
        }
        return jposHt;
    }

    /**
     * Reverses a JPOS sale with command "C", reusing the approval code and transaction id saved
     * from the sale instead of drawing a new sequence value. This method makes no PAYMENTPROCESSOR
     * check.
     */
    private static Hashtable sendJPOSPaymentCancellation(TransDet transDet)
    {
        String strApprovalCode = "";

        String strAuthStatusCode = "";

        String jposResult = "";
        String strTerminalId = "";

        Vector jpos = new Vector();
        Hashtable jposHt = new Hashtable();
        try
        {
            // cancel the auth
            jpos = new Vector();

            jpos.add(transDet.CUSTOMER_ACCOUNT_NO);
            jpos.add(transDet.PAYMENT_CARD_TYPE);
            jpos.add("");
            jpos.add(transDet.EXPIRY_DATE);
            jpos.add("");

            jpos.add(transDet.PAYMENT_AMOUNT);
            jpos.add("");
            jpos.add(transDet.BANK_NAME);
            jpos.add(transDet.JPOS_APPROVAL_CODE);
            jpos.add(transDet.REPLENISHMENT_CHANNEL_ID);
            jpos.add(transDet.PAYMENT_TYPE_ID);
            jpos.add(transDet.CUSTOMER_ID);
            jpos.add(transDet.PARTNER_ID);
            jpos.add(transDet.JPOS_TRANS_ID);
            jpos.add(transDet.PIN_NUMBER);
            jpos.add(transDet.TAX_AMOUNT);
            jpos.add(transDet.TRANSACTION_DATETIME);
            jpos.add(transDet.TRANSACTION_NO);

            Log.error("TIMING BEFORE CANCLE Payment Network==>" + System.currentTimeMillis());

            jposResult = JposHandler.controller(jpos, "C");

            Log.error("TIMING AFTER CANCLE Payment Network==>" + System.currentTimeMillis());

            // A null reply is treated as empty, which falls to the rejected branch with an empty
            // CHECK_STATUS. A parsed status of "00" marks the cancellation as accepted.
            jposResult = jposResult == null ? "" : jposResult;
            if (jposResult.indexOf("~") != -1)
            {
                StringTokenizer st = new StringTokenizer(jposResult, "~");
                if (st.hasMoreElements())
                    strAuthStatusCode = (String) st.nextElement();
                if (st.hasMoreElements())
                    strApprovalCode = (String) st.nextElement();
                if (st.hasMoreElements())
                    strTerminalId = (String) st.nextElement();
                if (strAuthStatusCode.equals("00"))
                    Log.debug("AUTHORIZATION STATUS=>APPROVED");
                else
                    Log.debug("AUTHORIZATION STATUS=> " + InfoLoader.jposErrorMessages(strAuthStatusCode));

            } else if (jposResult.equalsIgnoreCase("NoResponse"))
            {
                Log.debug("AUTHORIZATION STATUS=>CONNECTION CANNOT BE ESTABLISHED.");
            } else
                Log.debug("AUTHORIZATION STATUS=>REJECTED");

        } catch (Exception exp)
        {
            Log.error("Error in sendJPOSPaymentCancellation(): PaymentHandler class \n"
                    + Utilities.getStackTraceAsString(exp));

            return jposHt;
        } finally
        {
            jposHt.put("ATM_NUMREF", "");
            jposHt.put("ATM_NUMAUT", "");
            jposHt.put("TERMINAL_ID", strTerminalId);
            jposHt.put("CHECK_STATUS", strAuthStatusCode);
            jposHt.put("APPROVAL_CODE", strApprovalCode);
            // Returns the id the caller passed in, not a new one; a null there makes this put
            // throw.
            jposHt.put("JPOS_TRANS_ID", transDet.JPOS_TRANS_ID);
        }
        return jposHt;
    }

    /**
     * Authorizes a sale outside JPOS. The named bank goes through the ATM interface and every
     * other bank through BNI. Each interface returns a request id used to fetch the stored reply.
     * Success codes become "00", and the authorization number is copied into both ATM_NUMAUT and
     * APPROVAL_CODE.
     */
    private static Hashtable sendProprietaryPaymentTransaction(TransDet transDet)
    {
        String numAut = "";
        String numRef = "";
        String authCode = "";
        String authStatus = "";
        String terminalId = "";
        String reqId = "";

        Hashtable jposHt = new Hashtable();
        try
        {
            String taxIdOrRucNbrOrPassport = "";
            // Only one identity document is sent, chosen in the order tax id, passport, RUC. A
            // value of only spaces counts as absent, and with none present an empty string is
            // sent.
            if (transDet.TAX_IDENTIFICATION != null && transDet.TAX_IDENTIFICATION.trim().length() > 0)
                taxIdOrRucNbrOrPassport = transDet.TAX_IDENTIFICATION;
            else if (transDet.PASSPORT_NUMBER != null && transDet.PASSPORT_NUMBER.trim().length() > 0)
                taxIdOrRucNbrOrPassport = transDet.PASSPORT_NUMBER;
            else if (transDet.RUC_NUMBER != null && transDet.RUC_NUMBER.trim().length() > 0)
                taxIdOrRucNbrOrPassport = transDet.RUC_NUMBER;

            // A match on either BANK_NAME or PAYMENT_CARD_TYPE selects the ATM interface; the
            // reversal tests PAYMENT_CARD_TYPE only.
            if ((transDet.BANK_NAME != null
                    && transDet.BANK_NAME.equalsIgnoreCase("Banco del Pichincha"))
                    || (transDet.PAYMENT_CARD_TYPE != null && transDet.PAYMENT_CARD_TYPE
                            .equalsIgnoreCase("Banco del Pichincha")))
            {
                ATMAuthorizationInterface atmAuthInterface = ATMAuthorizationInterface.getInstance();

                Log.debug("TRANSACTION_NO = " + transDet.TRANSACTION_NO);
                // Card number and expiry are logged only as present or absent.
                Log.debug("CUSTOMER_ACCOUNT_NO = " + (transDet.CUSTOMER_ACCOUNT_NO == null ? "null" : "****"));
                Log.debug("EXPIRY_DATE = " + (transDet.EXPIRY_DATE == null ? "null" : "****"));
                Log.debug("BANK_NAME = " + transDet.BANK_NAME);
                Log.debug("CUSTOMER_ID = " + transDet.CUSTOMER_ID);
                Log.debug("PAYMENT_AMOUNT = " + transDet.PAYMENT_AMOUNT);
                Log.debug("PAYMENT_TYPE_ID = " + transDet.PAYMENT_TYPE_ID);
                Log.debug("DB_ACCOUNT_TYPE = " + transDet.DB_ACCOUNT_TYPE);
                Log.debug("taxIdOrRucNbrOrPassport = " + taxIdOrRucNbrOrPassport);

                // The returned reqId is the key for getMessage below. On a refusal it is parsed
                // with Long.parseLong, so a non-numeric id throws into the catch.
                reqId = atmAuthInterface.sendAuthorization(transDet.TRANSACTION_NO, transDet.TRANSACTION_DATETIME,
                        transDet.CUSTOMER_ACCOUNT_NO, transDet.EXPIRY_DATE, transDet.BANK_NAME, transDet.CUSTOMER_ID,
                        transDet.PIN_NUMBER, transDet.PAYMENT_AMOUNT, transDet.PAYMENT_TYPE_ID,
                        transDet.DB_ACCOUNT_TYPE, taxIdOrRucNbrOrPassport);

                ATMMessage atmMsg = ATMAuthorizationInterface.getMessage(reqId);

                Log.debug("reqId = " + reqId);
                Log.debug("Payment Handler What abt the ATMMESSGAE " + atmMsg);

                // With no reply only a log line is written. Every result value stays empty except
                // JPOS_TRANS_ID, which holds reqId.
                if (atmMsg == null)
                {
                    Log.debug("atmMsg is null");
                } else if (atmMsg != null)
                {

                    Log.debug("atmMsg is not null processing");
                    Log.debug("atmMsg.getValue(ATMConstants.RETORNO) " + atmMsg.getValue("RETORNO"));

                    // A RETORNO of "00000" is treated as success and becomes "00". NUMAUT fills
                    // both ATM_NUMAUT and APPROVAL_CODE, and NUMREF fills ATM_NUMREF.
                    if (atmMsg != null && atmMsg.getValue("RETORNO") != null
                            && atmMsg.getValue("RETORNO").equals("00000"))
                    {
                        numAut = atmMsg.getValue("NUMAUT");
                        authCode = numAut;
                        numRef = atmMsg.getValue("NUMREF");
                        authStatus = "00";

                        Log.debug("authCode " + authCode);

                    } else
                    {
                        // On a refusal, resetPaymentTransactionLogs is called for reqId with the
                        // reply text and flag "N". The raw RETORNO code becomes CHECK_STATUS.
                        InterfaceUtil.resetPaymentTransactionLogs(Long.parseLong(reqId), atmMsg.getMessage(),
                                "N");
                        authStatus = atmMsg.getValue("RETORNO");
                    }
                    Log.debug("At the end of if amtMsg !=null");
                } else
                {
                    Log.debug("In else of if atmMsg!=null");
                    InterfaceUtil.resetPaymentTransactionLogs(Long.parseLong(reqId),
                            "No Response Received.", "N");
                }
                Log.debug("After every thing");
            } // Pichincha Bank card type
            else
            {
                BNIAuthorizationInterface bnAuthInterface = BNIAuthorizationInterface.getInstance();

                // Expiry dates are rewritten from year-first to month/year before the BNI call:
                // "2712" becomes "12/27", and "27/12" also becomes "12/27" because the month is
                // taken from index 3. Other lengths are left as they are. The result is written
                // back into transDet, so a second pass over the same object would turn "12/27"
                // into "27/12".
                if (transDet.EXPIRY_DATE != null)
                {
                    String year = "";
                    String month = "";
                    String strTempExpDate = transDet.EXPIRY_DATE;
                    if (strTempExpDate.trim().length() == 4)
                    {
                        year = strTempExpDate.substring(0, 2);
                        month = strTempExpDate.substring(2);
                        strTempExpDate = month + "/" + year;

                    } else if (strTempExpDate.trim().length() == 5)
                    {
                        year = strTempExpDate.substring(0, 2);
                        month = strTempExpDate.substring(3);
                        strTempExpDate = month + "/" + year;
                    }
                    transDet.EXPIRY_DATE = strTempExpDate;
                }

                // PIN_NUMBER appears twice in this argument list. ATM_NETWORK_ID, ABA_NUMBER and
                // DIST_ID are the values set in sendPaymentTransaction before routing.
                reqId = bnAuthInterface.sendAuthorization(transDet.TRANSACTION_NO, transDet.TRANSACTION_DATETIME,
                        transDet.ATM_NETWORK_ID, transDet.CUSTOMER_ACCOUNT_NO, transDet.EXPIRY_DATE,
                        transDet.BANK_NAME, transDet.CUSTOMER_ID, transDet.PIN_NUMBER, transDet.PAYMENT_AMOUNT,
                        transDet.PAYMENT_TYPE_ID, transDet.PAYMENT_CARD_TYPE, transDet.DB_ACCOUNT_TYPE,
                        transDet.PIN_NUMBER, transDet.BANK_ROUTING_NUMB, transDet.ABA_NUMBER, transDet.DIST_ID,
                        taxIdOrRucNbrOrPassport);

                Log.debug("In Payment Handler.sendAuthorization::reqId::" + reqId);

                BankSer bankSer = BNIUtil.getMessage(reqId);
                Log.debug("In Payment Handler.sendAuthorization");
                if (bankSer != null)
                {
                    // The BNI reply comes in two forms. When IS_PRUDO_MSG is set, success is
                    // RESPONSE_CODE "0000" and the terminal id is returned too; otherwise success
                    // is ERROR_CODE "000". A failure returns the bank's code as CHECK_STATUS, and
                    // a null reply leaves every value except JPOS_TRANS_ID empty.
                    if (bankSer.IS_PRUDO_MSG)
                    {
                        if (bankSer.RESPONSE_CODE != null && bankSer.RESPONSE_CODE.equalsIgnoreCase("0000"))
                        {
                            // SEQ_TRX_ID serves as both authorization number and approval code,
                            // and NETWORK_ID as the reference.
                            numAut = bankSer.SEQ_TRX_ID;
                            authCode = bankSer.SEQ_TRX_ID;
                            numRef = bankSer.NETWORK_ID;
                            authStatus = "00";
                            terminalId = bankSer.TERMINAL_ID;

                            Log.debug("\t\tAuthorized form the Bank=====> " + authStatus);
                        } else
                        {
                            authStatus = bankSer.RESPONSE_CODE;
                        }
                    }

                    else if (bankSer.ERROR_CODE != null && bankSer.ERROR_CODE
                            .equalsIgnoreCase("000"))
                    {
                        // Format code 40964 takes the authorization number from CARRIER_TRANS_ID;
                        // any other code uses BANK_TRANS_NBR.
                        if (bankSer.MESSAGE_FORMAT_CODE == 40964)
                        {
                            numAut = bankSer.CARRIER_TRANS_ID;
                            authCode = bankSer.CARRIER_TRANS_ID;
                        } else
                        {
                            numAut = bankSer.BANK_TRANS_NBR;
                            authCode = bankSer.BANK_TRANS_NBR;
                        }
                        numRef = bankSer.NETWORK_ID;
                        authStatus = "00";
                    } else
                    {
                        authStatus = bankSer.ERROR_CODE;
                    }
                }
                System.out.println("ARDBG >>>>>  : Out of if condition of bankSer!=null");
            } // BNI case
        } catch (Exception exp)
        {
            Log.error("Error in sendProprietaryPaymentTransaction(): PaymentHandler class \n"
                    + Utilities.getStackTraceAsString(exp));

            return jposHt;

        } finally
        {
            // Written on success and failure alike, so a caught exception still returns the values
            // set before it. Hashtable rejects null values, so a null reply field copied above,
            // such as a missing NUMREF, makes these puts throw out of the method.
            jposHt.put("ATM_NUMREF", numRef);
            jposHt.put("ATM_NUMAUT", numAut);
            jposHt.put("TERMINAL_ID", terminalId);
            jposHt.put("CHECK_STATUS", authStatus);
            jposHt.put("APPROVAL_CODE", authCode);
            jposHt.put("JPOS_TRANS_ID", reqId);
            Log.debug("jposHt jposHt " + jposHt);
        }
        return jposHt;
    }

    /**
     * Reverses a proprietary sale, passing FINANCIAL_INST_REF_NO and FIN_NETWORK_REF_NO, which the
     * failure mail labels NUMAUT and NUMREF. TERMINAL_ID is always empty here. For BNI only
     * CHECK_STATUS and the new reqId are filled.
     */
    private static Hashtable sendProprietaryPaymentCancellation(TransDet transDet)
    {
        String numAut = "";
        String numRef = "";
        String authCode = "";
        String authStatus = "";
        String reqId = "";

        Hashtable jposHt = new Hashtable();
        try
        {
            // Only PAYMENT_CARD_TYPE selects the ATM reversal; BANK_NAME is not consulted here.
            if (transDet.PAYMENT_CARD_TYPE != null
                    && transDet.PAYMENT_CARD_TYPE.equalsIgnoreCase("Banco del Pichincha"))
            {

                ATMAuthorizationInterface atmAuthInterface = ATMAuthorizationInterface.getInstance();

                reqId = atmAuthInterface.sendReverseAuthorization
                        (transDet.TRANSACTION_NO, transDet.FINANCIAL_INST_REF_NO, transDet.FIN_NETWORK_REF_NO,
                                transDet.PAYMENT_AMOUNT, transDet.CUSTOMER_ID);

                ATMMessage atmMsg = ATMAuthorizationInterface.getMessage(reqId);

                if (atmMsg != null)
                {
                    Log.debug("atmMsg.getValue(ATMConstants.RETORNO   >>" + atmMsg.getValue("RETORNO"));
                    Log.debug("ATMReturnMessage.SUCCESS  >>00000");
                    Log.debug("atmMsg.getValue(ATMConstants.NUMAUT)  >>" + atmMsg.getValue("NUMAUT"));
                    // A RETORNO of "00000" counts as reversed. A null RETORNO throws here, and the
                    // catch returns the values still empty.
                    if (atmMsg.getValue("RETORNO").equals("00000"))
                    {
                        // When the reply has no NUMAUT, the fixed value "12345" is returned as
                        // both ATM_NUMAUT and APPROVAL_CODE, keeping nulls out of those two puts.
                        if (atmMsg.getValue("NUMAUT") == null)
                        {
                            numAut = "12345";
                            authCode = "12345";
                        } else
                        {
                            numAut = atmMsg.getValue("NUMAUT");
                            authCode = numAut;
                        }
                        numRef = atmMsg.getValue("NUMREF");
                        Log.debug("atmMsg.getValue(ATMConstants.NUMREF);  >>" + atmMsg.getValue("NUMREF"));
                        authStatus = "00";
                    } else
                    {
                        Hashtable emailHt = new Hashtable(500);
                        // Mail settings come from the ATM_AUTHORIZATION entry of htEmailDetails,
                        // which must hold FROM, TO and SUB. Without that entry no mail is sent,
                        // but the log reset still runs.
                        emailHt = (Hashtable) InfoLoader.htEmailDetails.get("ATM_AUTHORIZATION");
                        Log.debug("emailHt : " + emailHt);

                        StringBuffer sb = new StringBuffer();
                        sb.append("ATM Pinchincha Authorization Reversal failed for following details.\n");
                        sb.append("===================================================================\n");
                        sb.append("AirERS Transaction Id : " + transDet.TRANSACTION_NO + "\n");
                        sb.append("Customer Identity     : " + transDet.CUSTOMER_ID + "\n");
                        sb.append("Transaction Amount    : " + transDet.PAYMENT_AMOUNT + "\n");
                        sb.append("Fin. Inst. Reference Number (NUMAUT)        : "
                                + transDet.FINANCIAL_INST_REF_NO + "\n");
                        sb.append("Fin. Inst. Network Reference Number (NUMREF): " + transDet.FIN_NETWORK_REF_NO
                                + "\n");
                        sb.append("===================================================================\n");

                        if (emailHt != null)
                        {
                            SendMail.sendNotification(InfoLoader.MAIL_ACCT_ID, InfoLoader.MAIL_ACCT_PWD,
                                    InfoLoader.SMTP_HOST, emailHt.get("FROM")
                                    .toString(), emailHt.get("TO").toString(), emailHt.get("SUB").toString(), sb
                                    .toString(), null);
                        }

                        // CHECK_STATUS stays empty on a refused reversal, while the sale path
                        // returns the RETORNO code.
                        InterfaceUtil.resetPaymentTransactionLogs(Long.parseLong(reqId), atmMsg.getMessage(),
                                "N");
                    }
                } else
                {
                    System.out.println("In else if server is not there");

                    // A missing reply is recorded with the text "No Response Received." and flag
                    // "N".
                    InterfaceUtil.resetPaymentTransactionLogs(Long.parseLong(reqId),
                            "No Response Received.", "N");
                    System.out.println("after inserting the In else if server is not there");
                }
                System.out.println("***************>>>>>>>>>>>>>>>>>");
            } // Pichincha Bank card type
            else
            {
                BNIAuthorizationInterface bnAuthInterface = BNIAuthorizationInterface.getInstance();

                // ABA_NUMBER, DIST_ID and JPOS_TRANS_ID are read from transDet as they stand, so
                // the caller has to have set them before the reversal.
                reqId = bnAuthInterface.sendReversal(transDet.TRANSACTION_NO, transDet.FINANCIAL_INST_REF_NO,
                        transDet.FIN_NETWORK_REF_NO, transDet.PAYMENT_AMOUNT, transDet.CUSTOMER_ID,
                        transDet.ABA_NUMBER, transDet.DIST_ID, transDet.JPOS_TRANS_ID,
                        transDet.CUSTOMER_ACCOUNT_NO, transDet.BANK_NAME, transDet.DB_ACCOUNT_TYPE);
                BankSer bankSer = BNIUtil.getMessage(reqId);
                Log.debug("In Payment Handler.sendReversal");
                if (bankSer != null)
                {
                    // Same two reply forms as the BNI sale. Only the status is taken, and success
                    // is turned into "00".
                    if (bankSer.IS_PRUDO_MSG)
                    {
                        if (bankSer.RESPONSE_CODE != null && bankSer.RESPONSE_CODE.equalsIgnoreCase("0000"))
                        {
                            authStatus = "00";
                        } else
                        {
                            authStatus = bankSer.RESPONSE_CODE;
                        }
                    }
                    else
                    {
                        if (bankSer.ERROR_CODE != null && bankSer.ERROR_CODE
                                .equalsIgnoreCase("000"))
                        {
                            authStatus = "00";
                        } else
                        {
                            authStatus = bankSer.ERROR_CODE;
                        }
                    }
                }

            } // bni
        } catch (Exception exp)
        {
            Log.error("Error in sendProprietaryPaymentTransaction(): PaymentHandler class \n"
                    + Utilities.getStackTraceAsString(exp));

            return jposHt;
        } finally
        {
            // numAut, numRef and authCode are set only by the ATM branch; after a BNI reversal
            // they are empty.
            jposHt.put("ATM_NUMREF", numRef);
            jposHt.put("ATM_NUMAUT", numAut);
            jposHt.put("TERMINAL_ID", "");
            jposHt.put("CHECK_STATUS", authStatus);
            jposHt.put("APPROVAL_CODE", authCode);
            jposHt.put("JPOS_TRANS_ID", reqId);

        }
        return jposHt;
    }

}
