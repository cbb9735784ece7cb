/*
 * Keeps the application's reference data in public static fields so that other code can read it
 * without querying the load layer again. Most values come from StartUp methods. The rest are fixed
 * tables built here: message codes, transaction codes, terminals put into the default jPOS
 * TransientSpace, and error texts. Lazy getters such as getCurrencies, getMessages and
 * getComplaints call their loader only while the field is still null. The loaders log any
 * exception and return normally, so after a failed load a field may hold an empty, partial or
 * earlier table. getDenominationId reads the table filled by loadDenominationIdName, so that
 * loader has to run first. The single-pin getPin hands out pins one at a time from a cached batch
 * for each denomination, under the class lock.
 */
package com.bravoro.utilities;

import com.bravoro.common.JndiNames;
import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.load.StartUp;
import com.bravoro.objects.PaymentTypeSer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jpos.space.Space;
import org.jpos.space.TransientSpace;

/**
 * This class is for caching the data. The data is held in static fields,
 * filled by the loadXXX() and getXXX() methods.
 */
public final class InfoLoader implements JndiNames {
    /**
     * log4j's Logger extends Category, so every (Category) cast in this class succeeds and calls
     * the same error, debug and info methods on this logger.
     */
    static Logger Log = Logger.getLogger(InfoLoader.class);

    private static final String CLASS_NAME = "InfoLoader";


    /** Currencies from Load Service */
    public static Vector vectActiveCurrency = null;

    //AMOUNT REPLENISHMENT INFO CONTAINS MAX AMOUNT, RECHARGATIONS, AND DAYS
    public static Vector vectAmtReplExpInfo = null;

    /** Stores the Connectivity details which are used to Send request to Bank through ATM */
    public static ArrayList conTypesAl = null;

    //Connection details of the Altamira simulator
    public static ArrayList simltrConDetAl = null;

    /** Prefixes from Load Service */
    public static ArrayList prefixesAL = null;

    /** Notification Messages from LoadService */
    public static Hashtable hashGetMessages = null;

    /** Complaints from LoadService */
    public static Hashtable hashGetComplaints = null;

    /** Reseller User privileges from LoadService */
    public static Hashtable resSubUsrPrivilgsHtObj = null;

    /** Enterprise User privileges from LoadService */
    public static Hashtable entSubUsrPrivilgsHtObj = null;

    /**
     * Altamira response code and equivalent Error messages
     */
    public static Hashtable  altamiraErrorMessgHt = null;
    public static long AUTO_TOPUP_INTERVAL = 2;

    /**
     * Stays null until loadCCData runs, as do the other htXxx tables below it. Each load assigns a
     * fresh Hashtable instead of clearing the old one, so a reference taken earlier keeps the old
     * entries.
     */
    public static Hashtable htEchoMsg = null;
    public static Hashtable htAmounts = null;
    public static Hashtable hashCCDATA = null;
    public static Hashtable htDN = null;
    public static Hashtable  htCN = null;
    public static Hashtable  htCON = null;
    public static Hashtable  htTRAN = null;
    public static Hashtable  htIC = null;
    public static Hashtable  htACT = null;
    public static Hashtable htDebitTrans = null;
    public static Hashtable htCreditTrans = null;
    public static Hashtable  htCancelTrans = null;
    public static Hashtable htTransfer = null;
    public static Hashtable  htCHANNEL = null;
    public static Hashtable  htTimeOut = null;
    public static Hashtable  htTimer = null;
    public static Hashtable  htAlgo = null;

    /**
     * Maps error codes to equivalents error descriptions. For Jpos.
     */
    public static Hashtable errorHash = null;

    /**
     * Maps error codes to equivalents error descriptions. For ATM.
     */
    public static Hashtable atmHash = null;

    /**
     * Maps module IDs to the corresponding module names.
     */
    public static Hashtable moduleHash = null;

    /**
     * Loads the Denomination-ID (Key of the Hashtable) with
     * Denomination-value (Value of the Hashtable)
     */
    public static Hashtable hashDenomidName = null;



    /**
     * Loads the PAYMENT-TYPE ID (Key of the Hashtable) with
     * PAYMENT-TYPE Desp (Value of the Hashtable)
     */
    public static Hashtable hashPaymentidDescp = null;



    /**
     * Also built in loadCCData, with keys ATM and the other interface key. The values are Strings,
     * so readers must parse them before using them as numbers.
     */
    public static Hashtable htMaxWaitTime = null;

    // static variable to hold max wait time for pre paid response
    public static int PREPAID_RESPONSE_MAX_WAIT_TIME = 60;


    /**
     * Debit card account types
     */
    private static Hashtable htDebitCardAcctTypes = null;


    /**
     * Map of prefixes and ports
     */
    public static Hashtable hashPrefixes = null;

    /**
     * Sorted Array of Denomination-ID (Key) and Denomination-value (Value)
     */
    public static Map.Entry[] denominationEntries = null;

    /**
     * HashTable of EmailGateway details
     */
    public static Hashtable htEmailDetails = null;

    /*This is to hold the SMTP host*/
    public static String SMTP_HOST = com.bravoro.attributereader.AttributeReader.getValue("SMTP_HOST");

    /* This is to hold the Email Account ID */
    public static String MAIL_ACCT_ID = "mailuser_3";
    public static String MAIL_ACCT_PWD = "CHANGE_ME";

    /**
     * Time (in minutes) of the last message received from ATM
     */
    public static long ATM_LAST_MESSAGE_RECEIVED = System.currentTimeMillis() / (60 * 1000);

    /* This is in minutes. This is the MAX time for which NO Message from ATM is intolerable*/
    public static int ATM_TIME_LIMIT = 15;

    /**
     * Time (in minutes) of the last message received from BNI
     */
    public static long BNI_LAST_MESSAGE_RECEIVED = System.currentTimeMillis() / (60 * 1000);

    /* This is in minutes. This is the MAX time for which NO Message from BNI is intolerable*/
    public static int BNI_TIME_LIMIT = 15;

    /**
     * SUSPEND_CHECK below stays null until loadSuspendStatus assigns the StartUp value, so readers
     * must handle null before the first load.
     */
    public static int THRESHOLD_CHECK = 60;
    public static String SUSPEND_CHECK = null;

    /* This is the flag whether the CC information is being stored in encrypted format
       values can be (Y/N).
    */
    public static String ENCRYPTION = "Y";
    /**
     * Empty until loadCCData runs. It is computed once when loadCCData runs and does not move
     * forward on its own as days pass.
     */
    public static String TOMMOROWDATE = "";  //used to validate ATM time for reversal processing

    public static String RET_MAXAMT = "50";
    public static String CORP_MAXAMT = "50";
    public static String enableAudit = "";

    /**
     * declaration of dynamic variables
     */
    public static String DAY_MAXAMOUNT = "50";
    public static String WEEK_MAXAMOUNT = "75";
    public static String MONTH_MAXAMOUNT = "100";
    /**
     * Size of the batch the single-pin getPin asks StartUp.getMultiplePins for. A larger value
     * means fewer loads but more pins held in memory for each denomination.
     */
    public static int pinLoadCount = 250;
    /**
     * Both tables are keyed by denomination id. htMultiplePins holds the Vector of loaded pins and
     * htMultiplePinCount holds the index of the next unused pin as a decimal String, for example
     * "3" after three pins have been handed out. getPin is the only code here that reads or writes
     * them.
     */
    public static Hashtable htMultiplePins = new Hashtable();
    public static Hashtable htMultiplePinCount = new Hashtable();


    //  This is map resides for card types with cardType id

    public static Hashtable htCardTypes = new Hashtable();

    // Added for pinbased.
    public static Hashtable htPaymentTypes = new Hashtable();

    /**
     * hashtable to maintain Status of Interfaces
     */
    private static Hashtable htInterfaceMonitor = new Hashtable();

    /**
     * Replaced as a whole by loadValidatedAmts. If that load throws, this field keeps its current
     * table.
     */
    public static Hashtable validatedHash = new Hashtable();

    // Hashtable to hold phone numbers series
    public static Hashtable phoneSeriesHt = new Hashtable();

    // hashtable to hold the login types
    public static Hashtable hashLoginTypes = new Hashtable();

    /**
     * htCardTypeDetails, ccCardTypes and dcCardTypes are replaced by getCardTypeDetail from the
     * "ALL", "CC" and "DC" entries of the StartUp result. If an entry is missing, the field
     * becomes null rather than staying empty.
     */
    public static Hashtable htCardTypeDetails = new Hashtable();

    public static Hashtable ccCardTypes = new Hashtable();

    public static Hashtable dcCardTypes = new Hashtable();
    // Transaction connectivity info(Jpos,IVR,ATM)
    public static Hashtable  transConDetailsHt = new Hashtable();

    /**
     * Rebuilt with fixed ids "1" to "14" by getCardTypeDetail, but only after the StartUp call
     * there succeeds. Before that it stays as this empty table.
     */
    public static Hashtable routingNumbersHt = new Hashtable();

    /**
     * Both pools are created when the class loads, as two separate instances. Work sent to ivrPool
     * does not share the first pool.
     */
    public static ThreadPool threadPool = new ThreadPool(25);
    public static ThreadPool ivrPool = new ThreadPool(25);  // for IVR Transactions....

    /**
     * Empty until loadJposTxnIncrValue stores the StartUp value. A failed load keeps the previous
     * value.
     */
    public static String  jposIncValueofToday = "";

    // Added for Increment Value of pin Transactions
    public static Hashtable  hashPinTransIncValueofToday = new Hashtable();

    //Loads the max wait time for the prepaid response, falling back to 60
    public static void getPrepaidResWaitTime()
    {

        // Falls back to 60 both when StartUp returns 0 and when it throws. For example, a returned
        // 45 is kept, while 0 becomes 60.
        try {
            PREPAID_RESPONSE_MAX_WAIT_TIME = com.bravoro.load.StartUp.getPrepaidResponseWaitTime();
            if(PREPAID_RESPONSE_MAX_WAIT_TIME == 0) PREPAID_RESPONSE_MAX_WAIT_TIME = 60;

        } catch (Exception e) {
            PREPAID_RESPONSE_MAX_WAIT_TIME = 60;
            ((Category) Log).error("Exception in InfoLoader::getPrepaidResWaitTime()=>" + Utilities.getStackTraceAsString(e));
        }
    }



    /**
     * Loads the Active Currency Information from
     * the LoadService and returns
     *
     * @return Vector - It has Active Currency, Hours, Denominations  and
     * Name of the Customer Support
     */
    public static Vector getCurrencies() {
        // Loads only while the field is null. A load that fails after the field was assigned
        // leaves a non-null Vector, so later calls return it and do not retry.
        if (vectActiveCurrency == null) {
            loadActiveCurrency();
            return vectActiveCurrency;
        }
        return vectActiveCurrency;
    }

    //GETTING AMOUNT REPLENISHMENT INFO
    public static Vector getAmtReplExpirations() {
        // The loader first stores an empty Vector. If StartUp throws, that empty Vector stays and
        // stops retries. If StartUp returns null, the field is null again and the next call
        // reloads.
        if (vectAmtReplExpInfo == null) {
            loadAmtReplExpirations();
            return vectAmtReplExpInfo;
        }
        return vectAmtReplExpInfo;
    }

    /** Loads the Card Types to memory.Creditcards and DebitCards*/
    public static void getCardTypes() {
        // A failed load keeps whatever table the field already held, which at class load time is
        // an empty Hashtable.
        try {
            htCardTypes = StartUp.getCreditCardTypes();
        } catch (Exception ex) {
            ((Category) Log).error("Exception in InfoLoader::getCardTypes()=>" + Utilities.getStackTraceAsString(ex));
        }
    }

    /** Loads the Payment Types to memory.*/
    public static void getPaymentTypes() {
        // The empty list assigned here is replaced by the StartUp result before it is used.
        ArrayList alPaymentTypes = new ArrayList();
        PaymentTypeSer paymentTypeSer = null;

        try {
            alPaymentTypes = StartUp.getPaymentTypes();

            // Adds to the existing htPaymentTypes without clearing it. A reload overwrites ids
            // that are still present and keeps ids that are gone from the new list.
            for (int i = 0; i < alPaymentTypes.size(); i++) {
                paymentTypeSer = (PaymentTypeSer) alPaymentTypes.get(i);

                // Hashtable rejects null keys and values. A PaymentTypeSer with a null id or
                // description throws here, which ends the loop and keeps only the entries added
                // before it.
                htPaymentTypes.put(paymentTypeSer.PAYMENTTYPEID, paymentTypeSer.PAYMENTTYPEDESP);
            }

        } catch (Exception ex) {
            ((Category) Log).error("Exception in InfoLoader::getPaymentTypes()=>" + Utilities.getStackTraceAsString(ex));
        }
    }

    /**
     * Loads Messages from LoadService
     * @return hashGetMessages Hashtable
     */
    public static Hashtable getMessages() {
        // Same lazy pattern as getCurrencies. loadMessages stores an empty table before calling
        // StartUp, so after a failed load this returns that empty table and does not retry.
        if (hashGetMessages == null) {
            loadMessages();
            return hashGetMessages;
        } else {
            return hashGetMessages;
        }
    }

    /**
     * Loads HighPriority Complaints from LoadService
     * @return hashGetComplaints Hashtable
     */
    public static Hashtable getComplaints() {
        // Loads on the first call only. After that it returns whatever loadComplaints left, even
        // an empty table from a failed load.
        if (hashGetComplaints == null) {
            loadComplaints();
            return hashGetComplaints;
        } else {
            return hashGetComplaints;
        }

    }

    /**
     * Loads User Privileges from LoadService
     */
    public static void getUserPrivileges() {
        // Reloads both tables when either one is null, so a missing enterprise table also
        // refreshes the reseller table.
        if (resSubUsrPrivilgsHtObj == null || entSubUsrPrivilgsHtObj == null) {
            loadUserPrivileges((short) 1);  // for reseller
            loadUserPrivileges((short) 2);  // for enterprise
        }
    }


    //loads currency information in vector
    public static void loadActiveCurrency() {
        // If StartUp throws, this empty Vector stays assigned, so getCurrencies sees a non-null
        // value and does not try again.
        vectActiveCurrency = new Vector();
        try {

            vectActiveCurrency = StartUp.getActiveCurrency();
            if ((vectActiveCurrency != null) && (vectActiveCurrency.size() > 0)) {
                // The vector is read by position: index 5 sets the invoice number prefix and index
                // 6 the sub-number length. A vector with fewer than seven elements throws here and
                // is caught below, but the vector itself stays assigned because the assignment
                // came first.
                String tempTax = (String) vectActiveCurrency.get(5);
                if ((tempTax != null) && (tempTax.length() > 0)) {
                    SystemVariables.INVOICE_NBR_PREFIX = tempTax;
                }
                // A non-numeric value throws NumberFormatException and is only logged. A value of
                // 0 leaves SystemVariables.SUB_NUMBER_LENGTH unchanged, and any other number
                // replaces it.
                int tempLength = Integer.parseInt((String) vectActiveCurrency.get(6));
                if (tempLength != 0) {
                    SystemVariables.SUB_NUMBER_LENGTH = tempLength;
                }
            }
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadActiveCurrency()=>" + Utilities.getStackTraceAsString(e));
        }
    }

    //LOADING AMOUNT REPLENISHMENT,NO OF RECHARGATIONS and number of days

    public static void loadAmtReplExpirations() {
        // The empty Vector stays if StartUp throws. If StartUp returns null, the field becomes
        // null and getAmtReplExpirations will load again.
        vectAmtReplExpInfo = new Vector();
        try {
            vectAmtReplExpInfo = StartUp.getAmtReplExpirations();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadAmtReplExpirations()=>" + Utilities.getStackTraceAsString(e));
        }
    }

    /**
     * Loads All Messages from Infoloader
     */
    public static void loadMessages() {
        // Set before the StartUp call, so a failed load leaves a non-null empty table and
        // getMessages does not call loadMessages again.
        hashGetMessages = new Hashtable(); //as InfoLoader is loading at StartUp, we need to initialize to hashtable (NOT NULL);
        try {
            hashGetMessages = StartUp.getMessages();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadMessages()=>" + Utilities.getStackTraceAsString(e));
        }
    }

    /**
     * Loads All HighPriority Complaints from Infoloader
     */
    public static void loadComplaints() {
        // As in loadMessages, the empty table stays if StartUp throws, which stops getComplaints
        // from retrying.
        hashGetComplaints = new Hashtable(); //as InfoLoader is loading at StartUp, we need to initialize to hashtable (NOT NULL);
        try {
            hashGetComplaints = StartUp.getHighPriorityComplaints();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadComplaints()=>" + Utilities.getStackTraceAsString(e));
        }
    }

    /**
     * Loads User Privileges From Infoloader
     * @param userTypeId
     */
    public static void loadUserPrivileges(short userTypeId) {

        // Only ids 1 and 2 assign a field. Any other id does nothing. The id is turned into "1" or
        // "2" by string concatenation before it is passed to StartUp.
        try {
            String activeFlag = "Y";
            String userId = "";  //for User Privileges, this will be BLANK

            // The blank user id and the "Y" flag go to StartUp for both user types. Only the field
            // that gets the result differs.
            if (userTypeId == 1) {
                resSubUsrPrivilgsHtObj = StartUp.getUserPrivileges(userTypeId + "", userId, activeFlag);

            } else if (userTypeId == 2) {
                entSubUsrPrivilgsHtObj = StartUp.getUserPrivileges(userTypeId + "", userId, activeFlag);

            }


        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadUserPrivileges()=>" + Utilities.getStackTraceAsString(e));
        }
    }

    // Loading the below Hashtables
    public static void loadCCData() {
        // Assigns every table below in order. If one step throws, the tables already assigned keep
        // their new contents and the rest keep their previous values.
        try {

            //populating the below values for ATM and IVR modules

            htAmounts = new Hashtable();
            // The three limit values are stored as Strings, so callers parse them. The keys are
            // DAY, WEEK and MON.
            htAmounts.put("DAY", "4000");
            htAmounts.put("WEEK", "6000");
            htAmounts.put("MON", "10000");

            // Both interface keys get the same value.
            htMaxWaitTime = new Hashtable();  //This is the max wait time for the ATM request
            htMaxWaitTime.put("ATM", "40000");
            htMaxWaitTime.put("BNI", "40000");
            ((Category) Log).debug("Loaded htMaxWaitTime Data " + htMaxWaitTime);


            // All five echo flags start as "N". Readers compare these strings and do not get
            // booleans.
            htEchoMsg = new Hashtable();
            htEchoMsg.put("ECHO", "N");
            htEchoMsg.put("IVR", "N");
            htEchoMsg.put("ATM", "N");
            htEchoMsg.put("PRE", "N");
            htEchoMsg.put("ATM_AUTHORIZATION", "N");
            ((Category) Log).debug("Loaded htEchoMsg Data " + htEchoMsg);


            //Start to load all TIDs, MIDs and NIDs 
            hashCCDATA = new Hashtable();
            // One set of TID, MID and NID values is kept under those three keys.
            hashCCDATA.put("TID", "20291001");
            hashCCDATA.put("MID", "200024760100");
            hashCCDATA.put("NID", "001");
            ((Category) Log).debug("Loaded Creditcard Data " + hashCCDATA);

            //LIST OF ACTIONCODES
            //Response Codes 
            //Debit Network
            htDN = new Hashtable();
            // Each of the following code tables maps a short letter code to a numeric code string.
            // A key that is not in a table returns null from get, and the caller must handle that.
            htDN.put("P", "00");
            htDN.put("R/A", "01");
            htDN.put("A", "02");
            htDN.put("R", "18");
            ((Category) Log).debug("Loaded htACT Data " + htDN);
            //Credit Network
            htCN = new Hashtable();
            htCN.put("C", "20");
            htCN.put("D", "21");
            htCN.put("A", "22");
            htCN.put("P", "28");
            ((Category) Log).debug("Loaded htACT Data " + htCN);
            // Consulting 
            htCON = new Hashtable();
            htCON.put("A", "30");
            htCON.put("B", "31");
            ((Category) Log).debug("Loaded htACT Data " + htCON);
            //Transactional Network
            htTRAN = new Hashtable();
            htTRAN.put("T", "40");
            ((Category) Log).debug("Loaded htACT Data " + htTRAN);
            //Issuing-Cards
            htIC = new Hashtable();
            htIC.put("I", "50");
            htIC.put("M", "51");
            htIC.put("MT", "52");
            ((Category) Log).debug("Loaded htACT Data " + htIC);

            //ACT000_DetalleSubCuentas
            htACT = new Hashtable();
            // The same letter can appear in several tables with different codes, for example "D"
            // maps to "00" here and to "21" in htCN. Callers must pick the right table.
            htACT.put("D", "00");
            htACT.put("S", "10");
            htACT.put("C", "20");
            htACT.put("CC", "30");
            htACT.put("DiSi", "90");
            htACT.put("G", "91");
            htACT.put("MS", "92");
            ((Category) Log).debug("Loaded htACT Data " + htACT);

            //Debit Transactions
            htDebitTrans = new Hashtable();
            // The transaction code tables hold six-digit strings keyed by short mnemonics, with
            // debit, credit, cancel and transfer kept in separate tables.
            htDebitTrans.put("PD", "002000");
            htDebitTrans.put("PC", "003000");
            ((Category) Log).debug("Loaded htDebitTrans Data " + htDebitTrans);

            //Credit Transactions
            htCreditTrans = new Hashtable();
            htCreditTrans.put("RC", "223000");
            htCreditTrans.put("RDD", "222000");
            htCreditTrans.put("RDS", "222010");
            ((Category) Log).debug("Loaded htCreditTrans Data " + htCreditTrans);

            //Cancel Transactions
            htCancelTrans = new Hashtable();
            htCancelTrans.put("CPC", "203000");
            htCancelTrans.put("CPD", "202000");
            ((Category) Log).debug("Loaded htCancelTrans Data " + htCancelTrans);

            //Tranferer to other Accounts
            htTransfer = new Hashtable();
            // Has a single key "T". htTRAN also uses "T", with a different value.
            htTransfer.put("T", "402010");

            ((Category) Log).debug("Loaded htTransfer Data " + htTransfer);

            //Channel
            htCHANNEL = new Hashtable();
            htCHANNEL.put("CHANNEL", "NAC");

            ((Category) Log).debug("Loaded htCHANNEL Data " + htCHANNEL);

            //TimeOut
            htTimeOut = new Hashtable();
            // The only key is "time". htTimer below also has a single key, "TT".
            htTimeOut.put("time", "60000");
            ((Category) Log).debug("Loaded htTimeOut Data " + htTimeOut);

            //Timer
            htTimer = new Hashtable();
            htTimer.put("TT", "2");
            ((Category) Log).debug("Loaded htTimeOut Data " + htTimer);

            //Algorithm
            htAlgo = new Hashtable();
            htAlgo.put("D", "3DES");
            ((Category) Log).debug("Loaded htTimeOut Data " + htTimer);


            //Loading the date used for reversal processing
            String todaysDate = Utilities.getTodaysDate(TimeZone.getDefault(), "dd/MM/yyyy");
            // Computed from the default JVM time zone when loadCCData runs. Today's date is passed
            // as dd/MM/yyyy and the result is formatted as yyyy-MM-dd.
            TOMMOROWDATE = Utilities.getRequiredDate(TimeZone.getDefault(), "yyyy-MM-dd", todaysDate, 2);

        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadCCData()=>" + Utilities.getStackTraceAsString(e));
        }
    }

    // Loading Terminals for control their activation and inactivation

    public static void loadTerminals() {
        try {
            // Uses the default JVM-wide transient space, so any code reading "TER" entries from
            // that space sees these terminal ids.
            Space sp = TransientSpace.getSpace();
            // Each out call queues one more value under the key "TER". Running loadTerminals a
            // second time adds another copy of every terminal instead of replacing them.
            sp.out("TER", "20827501");
            sp.out("TER", "20467901");
            sp.out("TER", "20276601");
            sp.out("TER", "20390501");
            sp.out("TER", "20309901");
            sp.out("TER", "20739191");
            sp.out("TER", "20371001");
            sp.out("TER", "20289701");
            sp.out("TER", "20289401");
            sp.out("TER", "20288001");
            sp.out("TER", "20715801");
            sp.out("TER", "20255901");
            sp.out("TER", "20298701");
            sp.out("TER", "20298801");
            sp.out("TER", "20286501");
            sp.out("TER", "20322101");
            sp.out("TER", "20312601");
            sp.out("TER", "20329101");
            sp.out("TER", "20333101");
            sp.out("TER", "20275001");
            sp.out("TER", "20291001");
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadTerminals()=>" + Utilities.getStackTraceAsString(e));
        }
    }
    //COLLECTING ALL ERROR MESSAGES..

    public static String jposErrorMessages(String response) {
        // Maps a two-digit response code to its text and builds the table on first use, or
        // whenever it holds fewer than 31 entries.
        String respMessage = "";
        try {
            // The table is rebuilt as a new Hashtable rather than filled in place, so another
            // thread reading the old reference does not see it half built.
            if (errorHash == null || errorHash.size() < 31) {
                errorHash = new Hashtable();
                errorHash.put("02", "Call issuer referral");
                errorHash.put("03", "Invalid Merchant");
                errorHash.put("03", "Invalid Merchant");
                errorHash.put("04", "Pick up");
                errorHash.put("07", "Pick up special");
                errorHash.put("12", "Invalid Transaction");
                errorHash.put("13", "Invalid Amount");
                errorHash.put("14", "Card status prohibit");
                errorHash.put("14", "Invalid Card Number");
                errorHash.put("15", "No such issuer");
                errorHash.put("17", "Customer cancellation");
                errorHash.put("19", "Try Request Again");
                errorHash.put("30", "Format Error");
                errorHash.put("39", "No credit account");
                errorHash.put("41", "Lost card");
                errorHash.put("43", "Stolen Card");
                errorHash.put("51", "Insufficient Funds");
                errorHash.put("52", "No checking account");
                errorHash.put("53", "No saving account");
                errorHash.put("54", "Expired Card");
                errorHash.put("55", "Incorrect PIN");
                errorHash.put("57", "Transacción no permitted");
                errorHash.put("61", "Exceeds wdrl amount limit");
                errorHash.put("62", "Restricted Card");
                errorHash.put("65", "Exceeds wdrl frecuency limit");
                errorHash.put("75", "Allowable nbr of PIN exceed");
                errorHash.put("76", "Invalid Transaction");
                errorHash.put("96", "Timeout");
                errorHash.put("91", "Invalid Virtual Circuit");
                errorHash.put("05", "Invalid Message");
                errorHash.put("89", "Invalid Card");
            }
            // A null code becomes "", which has no entry, so it gets the same fallback text as an
            // unknown code.
            response = (response == null) ? "" : response;
            // For example, "51" returns "Insufficient Funds", while "99" has no entry and returns
            // "No Response received from the Bank Server".
            respMessage = (String) errorHash.get(response);
            respMessage = (respMessage == null) ? "" : respMessage;
            if (respMessage.equals("")) respMessage = "No Response received from the Bank Server";
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::jposErrorMessages(String response)=>" + Utilities.getStackTraceAsString(exp));
        }
        // Returns "" only if an exception occurs before the fallback text is set.
        return respMessage;
    }

    /**
     * Maps an ATM response code to Spanish text, building the table when it is null or holds fewer
     * than 26 entries.
     */
    public static String atmErrorMessages(String response) {
        String respMessage = "";
        try {
            // The table holds 28 entries, which is above the 26-entry threshold, so once built it
            // is not rebuilt on later calls.
            if (atmHash == null || atmHash.size() < 26) {
                atmHash = new Hashtable();

                // Each code is stored as a three-digit key and as a five-digit zero-padded key, so
                // "051" and "00051" both give the same text. Padding to any other width finds no
                // entry.
                atmHash.put("000", "TRANSACCION OK");
                atmHash.put("025", "IDENTIFICACION DE CLIENTE NO EXISTE");
                atmHash.put("038", "INTENTOS DE PIN EXCEDIDOS");
                atmHash.put("051", "SALDO NO DISPONIBLE");
                atmHash.put("052", "NO EXISTE CUENTA CORRIENTE");
                atmHash.put("053", "NO EXISTE CUENTA DE AHORROS");
                atmHash.put("054", "TARJETA EXPIRADA");
                atmHash.put("055", "PIN INCORRECTO");
                atmHash.put("056", "TARJETA NO EXISTE");
                atmHash.put("061", "LIMITE DE RETIRO EXCEDIDO");
                atmHash.put("062", "TARJETA RESTRINGIDA");
                atmHash.put("091", "BANCO FUERA DE LINEA");
                atmHash.put("096", "ERROR EN EL SISTEMA");
                atmHash.put("099", "ERROR NO ESPECIFICADO");

                atmHash.put("00000", "TRANSACCION OK");
                atmHash.put("00025", "IDENTIFICACION DE CLIENTE NO EXISTE");
                atmHash.put("00038", "INTENTOS DE PIN EXCEDIDOS");
                atmHash.put("00051", "SALDO NO DISPONIBLE");
                atmHash.put("00052", "NO EXISTE CUENTA CORRIENTE");
                atmHash.put("00053", "NO EXISTE CUENTA DE AHORROS");
                atmHash.put("00054", "TARJETA EXPIRADA");
                atmHash.put("00055", "PIN INCORRECTO");
                atmHash.put("00056", "TARJETA NO EXISTE");
                atmHash.put("00061", "LIMITE DE RETIRO EXCEDIDO");
                atmHash.put("00062", "TARJETA RESTRINGIDA");
                atmHash.put("00091", "BANCO FUERA DE LINEA");
                atmHash.put("00096", "ERROR EN EL SISTEMA");
                atmHash.put("00099", "ERROR NO ESPECIFICADO");
            }
            // A null or unknown code gets the fallback text, in the same way as jposErrorMessages.
            response = (response == null) ? "" : response;
            respMessage = (String) atmHash.get(response);
            respMessage = (respMessage == null) ? "" : respMessage;
            if (respMessage.equals("")) respMessage = "No Response received from the Bank Server";
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::atmErrorMessages(String response)=>" + Utilities.getStackTraceAsString(exp));
        }
        return respMessage;
    }

    //loading..

    public static void loadJposTxnIncrValue() {
        // A failed load leaves the previous value, which starts as "".
        try {
            jposIncValueofToday = StartUp.getJposIncrementValue();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadJposTxnIncrValue()=>" + Utilities.getStackTraceAsString(e));
        }
    }


    //loading..

    public static void loadPinTransIncrValue() {
        // Replaces the whole table. If StartUp throws, the previous table stays, and at first that
        // is an empty Hashtable.
        try {
            hashPinTransIncValueofToday = StartUp.getPinTransIncrementValue();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::getPinTransIncrementValue(int custType)=>" + Utilities.getStackTraceAsString(e));
        }
    }


    /**
     * Static synchronized, so it shares the class lock with the two-argument getPin. This keeps
     * the batch and the next-index update in one step, so two callers cannot get the same pin.
     */
    public static synchronized String getPin(String denomId) {
        String pin = "";
        int pinCount = 0;
        Vector vecPins = new Vector();
        try {

            ((Category) Log).debug("Time InGetPin Before ==>" + System.currentTimeMillis());
            ((Category) Log).debug("In GetPin ==>" + htMultiplePinCount);

            // The first request for a denomination loads a batch of up to pinLoadCount pins and
            // starts its counter at "0".
            if (htMultiplePins.get(denomId) == null) {
                vecPins = StartUp.getMultiplePins(denomId, pinLoadCount);
                pinCount = 0;
                htMultiplePins.put(denomId, vecPins);
                htMultiplePinCount.put(denomId, "0");

            } else {
                vecPins = (Vector) htMultiplePins.get(denomId);
                // The counter is stored as a String and parsed back. A value that does not parse
                // throws, is caught, and the method returns "".
                pinCount = Integer.parseInt((String) htMultiplePinCount.get(denomId));
            }
            ((Category) Log).debug("In GetPin Pin count==>" + pinCount + " vecPins.size() ==>" + vecPins.size());
            // When the counter reaches the batch size, for example 250 after 250 pins with a full
            // batch, a new batch replaces the old one and the index returns to 0. An empty batch
            // also matches here, because 0 equals a size of 0.
            if (pinCount == vecPins.size()) {
                ((Category) Log).debug("IN Multiple Pin gen method pinLoadCount = " + pinLoadCount);
                vecPins = StartUp.getMultiplePins(denomId, pinLoadCount);
                pinCount = 0;
                htMultiplePins.put(denomId, vecPins);
                htMultiplePinCount.put(denomId, "0");
            }

            // If the batch is empty, no pin is taken, "" is returned and the counter stays at 0,
            // so the next call tries to load again. A null batch has already thrown at the
            // Hashtable put above, which rejects null values, and also returns "".
            if (vecPins != null && vecPins.size() > 0)
                pin = (String) vecPins.get(pinCount++);


            // Stores the index after the pin just returned. For example, after returning element 0
            // the stored counter becomes "1".
            htMultiplePinCount.put(denomId, pinCount + "");


        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::getPin(String denomId)=>" + Utilities.getStackTraceAsString(e));
        }
        ((Category) Log).debug("Time out GetPin after ==>" + System.currentTimeMillis());
        // The result is "" whenever no pin could be taken, including after any caught exception.
        return pin;

    }


    /**
     * Fetches pinsCnt pins straight from StartUp and bypasses the cached batches. It holds the
     * same class lock as the single-pin getPin, so the two cannot run at the same time.
     */
    public static synchronized Vector getPin(String denomId, int pinsCnt) {
        try {
            ((Category) Log).debug("Time Before getPin(String denomId, int pinsCnt) ==>" + System.currentTimeMillis());
            // The debug line below logs a size of 0 when StartUp returns null, so a null result
            // does not throw here.
            Vector vecPinsObj = StartUp.getMultiplePins(denomId, pinsCnt);
            ((Category) Log).debug("Time Out getPin(String denomId, int pinsCnt) ==>" + System.currentTimeMillis());
            ((Category) Log).debug("In getPin(String denomId, int pinsCnt) ==> denomId=" + denomId + ",pinsCnt=" + pinsCnt + ", vecPinsObj size=" + (vecPinsObj == null ? 0 : vecPinsObj.size()));
            return vecPinsObj;
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::getPin(String denomId, int pinsCnt)=>" + Utilities.getStackTraceAsString(e));
            // Callers get null on failure. A null returned by StartUp is also passed on as null.
            return null;
        }
    }

    /**
     * Loads the module IDs and their names.
     */
    public static void loadModuleInfo() {
        // Builds a new table on every call. A module id that is not listed returns null from a
        // lookup.
        try {
            moduleHash = new Hashtable();
            moduleHash.put("1002", "Prepaid");
            moduleHash.put("1003", "IVR");
            moduleHash.put("1004", "ATM-PICHINCHA");
            moduleHash.put("1005", "AirERS ISO");
            moduleHash.put("1006", "Auto TopUp");
            moduleHash.put("1007", "Corporate AutoTopUp");
            ((Category) Log).debug("Loaded moduleHash Data " + ":: " + moduleHash);
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::loadModuleInfo()=>" + Utilities.getStackTraceAsString(exp));
        }
    }

    /**
     * SUSPEND_CHECK stays null until this call succeeds. A failed call leaves the previous value.
     */
    public static void loadSuspendStatus() {
        try {
            SUSPEND_CHECK = StartUp.getSuspendStatus();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadSuspendStatus()=>" + Utilities.getStackTraceAsString(e));
        }
    }

    /**
     * Records the state string for an interface and returns true. A null key or value makes
     * Hashtable throw, which is caught, so the method returns false and the table is unchanged.
     */
    public static boolean updateInterfaceState(String interfaceKey, String startStopInd) {
        boolean retVal = false;
        try {
            // A new state for the same key replaces the old one, so only the most recent update is
            // kept.
            htInterfaceMonitor.put(interfaceKey, startStopInd);
            retVal = true;
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::updateInterfaceState(String interfaceKey, String startStopInd)=>" + Utilities.getStackTraceAsString(exp));
        }
        return retVal;
    }

    /**
     * Returns null both for a key that was never set and for a null key, because the exception
     * from a null key is caught.
     */
    public static String getInterfaceState(String interfaceKey) {
        try {
            return (String) htInterfaceMonitor.get(interfaceKey);
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::getInterfaceState(String interfaceKey)=>" + Utilities.getStackTraceAsString(exp));
        }
        return null;
    }

    /**
     * Builds the two account types lazily, when the table is null or empty. Otherwise it returns
     * the existing instance, so changes a caller makes to it persist.
     */
    public static Hashtable getDebitCardAcctTypes() {
        try {
            // Also rebuilds when the table is empty, so clearing it from outside brings back the
            // two defaults on the next call.
            if (htDebitCardAcctTypes == null || htDebitCardAcctTypes.size() == 0) {
                htDebitCardAcctTypes = new Hashtable();
                htDebitCardAcctTypes.put("CC", "Current Account");
                htDebitCardAcctTypes.put("CA", "Savings Account");
                ((Category) Log).debug("Loaded htDebitCardAcctTypes Data " + htDebitCardAcctTypes);
            }
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::getDebitCardAcctTypes()=>" + Utilities.getStackTraceAsString(exp));
        }
        return htDebitCardAcctTypes;
    }

    /**
     * Loads the Denominations
     */
    public static Hashtable loadDenominationIdName() {
        // Set to an empty table first, so if StartUp throws, getDenominationId sees no
        // denominations and returns "99" instead of using older data.
        hashDenomidName = new Hashtable();
        try {
            hashDenomidName = com.bravoro.load.StartUp.getDenominationIdName();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadDenominationIdName()=>" + Utilities.getStackTraceAsString(e));
        }

        return hashDenomidName;
    }

    /**
     * Loads the Payment Types
     */
    public static Hashtable loadPaymentTypes() {
        // As with denominations, a failed load leaves an empty table rather than the previous one.
        hashPaymentidDescp = new Hashtable();
        try {
            hashPaymentidDescp = com.bravoro.load.StartUp.getPaymentTypeIdName();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadDenominationIdName()=>" + Utilities.getStackTraceAsString(e));
        }

        return hashPaymentidDescp;
    }

    public static Map.Entry[] loadDenominations() {
        // Uses its own StartUp call and does not read hashDenomidName. On failure the previous
        // sorted array stays and is returned, and it is null if no load has ever succeeded.
        try {
            //Sort List of Denominations in Ascending order
            denominationEntries = Utilities.sortHashtableValues(com.bravoro.load.StartUp.getDenominationIdName(), "int");

        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadDenominations()=>" + Utilities.getStackTraceAsString(e));
        }
        return denominationEntries;
    }

    /**
     * Gets the Denomination-Id from Denomination-value
     *
     * @param denomValue
     * @return the Denomination-Id, or "99" if no denomination matches
     */
    public static String getDenominationId(String denomValue) {
        // Finds an id by comparing numeric values, not strings, so "10" and "10.00" both match a
        // stored "10". It returns "99" when nothing matches, when no denominations are loaded, or
        // when denomValue is not a number.
        String denomId = "99"; // Error state or Beyond the denomination
        Hashtable denomHt = null;
        double denominationValue = 0.0;
        try {
            denomHt = hashDenomidName; // Copying the reference...Note: No Cloning is done...
            double tempDblValue = 0.0;
            // A null or non-numeric denomValue throws here, is caught, and leaves "99".
            denominationValue = Double.parseDouble(denomValue);
            if (denomHt != null && denomHt.size() > 0) {
                Enumeration keys = denomHt.keys();
                while (keys.hasMoreElements()) {
                    String tempStrId = (String) keys.nextElement();
                    String tempStrValue = (String) denomHt.get(tempStrId);
                    // Blank stored values count as 0.0, so an input of "0" can match a
                    // denomination with a blank value.
                    if (tempStrValue == null || tempStrValue.trim().length() == 0)
                        tempStrValue = "0.0";
                    tempDblValue = Double.parseDouble(tempStrValue);
                    // Hashtable key order is not fixed. If two ids share the same value, either
                    // one may be returned.
                    if (denominationValue == tempDblValue) {
                        denomId = tempStrId;
                        break;
                    }
                }
            }
        } catch (Exception exp) {
            ((Category) Log).error(Utilities.getStackTraceAsString(exp) + "\n" + "InfoLoader::getDenominationId (String)");
        }
        return denomId;
    }

    /**
     * Loads Email Gateway Details
     */
    public static void loadEmailDetails() {
        // Replaces the table with the StartUp result. A failed load keeps the previous table,
        // which is null until the first success.
        try {
            htEmailDetails = StartUp.getEmailDetails();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::getEmailDetails()=>" + Utilities.getStackTraceAsString(e));
        }
    }


    /**
     * Returns a String which specifyies whether the application parameter enableaudit values set is Y or N
     */
    public static String getEnableAudit() {
        // Calls StartUp on every call, with no caching. If the call throws, it returns the last
        // value it got, which starts as "".
        try {
            enableAudit = StartUp.getEnableAudit();
        } catch (Exception e) {
            ((Category) Log).error("Exception in InfoLoader::loadDenominationIdName()=>" + Utilities.getStackTraceAsString(e));
        }
        return enableAudit;
    }

    //Loads the card type details and the routing numbers
    public static void getCardTypeDetail() {

        // Expects the StartUp table to hold nested tables under "CC", "DC" and "ALL". A null
        // result throws before anything is assigned, so all four fields keep their old values.
        try {
            Hashtable tempHt = com.bravoro.load.StartUp.getCardTypeDetails();
            ccCardTypes = (Hashtable) tempHt.get("CC");
            dcCardTypes = (Hashtable) tempHt.get("DC");
            htCardTypeDetails = (Hashtable) tempHt.get("ALL");
            // The routing table is rebuilt only after the three card-type fields have been
            // assigned, so a failure in the lines above leaves the old routing table in place.
            routingNumbersHt = new Hashtable();
            routingNumbersHt.put("1", "1234560");
            routingNumbersHt.put("2", "1234561");
            routingNumbersHt.put("3", "1234562");
            routingNumbersHt.put("4", "1234563");
            routingNumbersHt.put("5", "1234564");
            routingNumbersHt.put("6", "1234565");
            routingNumbersHt.put("7", "1234566");
            routingNumbersHt.put("8", "1234567");
            routingNumbersHt.put("9", "1234568");
            routingNumbersHt.put("10", "1234569");
            routingNumbersHt.put("11", "1234570");
            routingNumbersHt.put("12", "1234571");
            routingNumbersHt.put("13", "1234572");
            routingNumbersHt.put("14", "1234573");

        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::Hashtable getCardTypeDetail()=>" + Utilities.getStackTraceAsString(exp));
        }
    }

    //ADDED FOR TRANSACTION CONNETIVITY
    public static void getTransConDetails() {
        // A failed load keeps the existing table, which at class load time is an empty Hashtable.
        try {

            transConDetailsHt = com.bravoro.load.StartUp.getTransConDetails();
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::Hashtable getTransConDetails()=>" + Utilities.getStackTraceAsString(exp));
        }

    }

    //Loads validated Amounts...
    public static void loadValidatedAmts() {
        // Replaces the whole table. A failed load leaves the previous one.
        try {
            validatedHash = com.bravoro.load.StartUp.getValidatedAmts();
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::Hashtable loadValidatedAmts()=>" + Utilities.getStackTraceAsString(exp));
        }
    }


    // to load phone No series
    public static void getPhoneSeries() {
        // Loads only when the table is null or empty. Once filled, it is not refreshed by later
        // calls.
        try {
            if (phoneSeriesHt == null || (phoneSeriesHt != null && phoneSeriesHt.size() == 0)) {
                phoneSeriesHt = com.bravoro.load.StartUp.getPhoneSeries();
                // Also writes the loaded series to standard output, not only to the logger.
                System.out.println("\tLoaded the Phone number Series======> " + phoneSeriesHt);
            }
        } catch (Exception exp) {
            ((Category) Log).error("Exception in InfoLoader::Hashtable getPhoneSeries()=>" + Utilities.getStackTraceAsString(exp));
        }
    }

    /**
     * Builds a new table of ERR_-prefixed codes and their user texts on every call, and returns it
     * as well as storing it in the static field.
     */
    public static Hashtable AltamiraErrorMessages() {
        try {
            // A new table is assigned before it is filled. If a put throws, the method returns the
            // partly filled table.
            altamiraErrorMessgHt = new Hashtable();

            altamiraErrorMessgHt.put("ERR_CF", "Please try after sometime as Altamira is offline");
            altamiraErrorMessgHt.put("ERR_ALT_CNF", "Please try after sometime as Altamira is offline");
            altamiraErrorMessgHt.put("ERR_ALTM_INACTIVE", "Please try after sometime as Altamira is inactive");
            altamiraErrorMessgHt.put("ERR_ALT_COMV_INACTVE", "Please try after sometime as both external prepaid interfaces are inactive");
            altamiraErrorMessgHt.put("ERR_ALTAMIRA_ERROR", "Please try after sometime as some problem occured");
            altamiraErrorMessgHt.put("ERR_FLD_NOT_FOUND", "Field not found while excuting native code");
            altamiraErrorMessgHt.put("ERR_INVALID_SERVICE", "Invalid service name");
            altamiraErrorMessgHt.put("ERR_CONN_FAILED", "No Response received from the Altamira Server");
            altamiraErrorMessgHt.put("ERR_FNF", "Altamira server config file not found.");

            altamiraErrorMessgHt.put("ERR_SNS", "Altamira service not defined.");
            // "ERR_CF" is put a second time here, and Hashtable keeps only the last value for a
            // key.
            altamiraErrorMessgHt.put("ERR_CF", "No Response from Altamira client");

            altamiraErrorMessgHt.put("ERR_SBN", "Unable to process your request.");
            altamiraErrorMessgHt.put("ERR_RBN", "Unable to process your request");
            altamiraErrorMessgHt.put("ERR_BF", "Field table not defined");

            altamiraErrorMessgHt.put("ERR_ISV", "Transaction is not completed at this time, please try after some time.");
            altamiraErrorMessgHt.put("ERR_WSN", "WSNADDR doesn't set");
            altamiraErrorMessgHt.put("ERR_TNA", "TPINIT structure not allocated");
            // Numeric codes are stored as "ERR_" followed by the number with its sign, so a caller
            // looks up a negative result such as -4 as "ERR_-4".
            altamiraErrorMessgHt.put("ERR_1", "Susbscriber does not exist");
            altamiraErrorMessgHt.put("ERR_5", "Incoherent parameters");
            altamiraErrorMessgHt.put("ERR_13", "Code of currency does not exist");
            altamiraErrorMessgHt.put("ERR_42", "Action not allowed in the state/subestado one of the subscriber");
            altamiraErrorMessgHt.put("ERR_51", "Not valid action");
            altamiraErrorMessgHt.put("ERR_17", "Incompatible actions");
            altamiraErrorMessgHt.put("ERR_99999", "Internal error of process");
            altamiraErrorMessgHt.put("ERR_0", "OK");
            altamiraErrorMessgHt.put("ERR_-1", "Error in database");
            altamiraErrorMessgHt.put("ERR_-2", "Generic error of the application");
            altamiraErrorMessgHt.put("ERR_-3", "All the Mandatory fields have not been completed");
            altamiraErrorMessgHt.put("ERR_-4", "Size of the MSISDN incorrect");
            altamiraErrorMessgHt.put("ERR_-5", "Format of the MSISDN incorrect");
            altamiraErrorMessgHt.put("ERR_-6", "MSISDN is not defined in the service of Recharge cards");
            altamiraErrorMessgHt.put("ERR_-7", "Size of the key of Recharge incorrect");
            altamiraErrorMessgHt.put("ERR_-8", "Format of the key of Recharge incorrect");
            altamiraErrorMessgHt.put("ERR_-9", "Format of the user incorrect");
            altamiraErrorMessgHt.put("ERR_-10", "Format of the codigo of language incorrect");
            altamiraErrorMessgHt.put("ERR_-11", "Codigo of the language nonsupported by the application");
            altamiraErrorMessgHt.put("ERR_-12", "The subscriber is in the table of black list");
            altamiraErrorMessgHt.put("ERR_-13", "The subscriber is in the table of gray list");
            altamiraErrorMessgHt.put("ERR_-14", "The subscriber is in the table of failures of Recharges");
            altamiraErrorMessgHt.put("ERR_-15", "Error in the shipment of the message of charge to process GTR (Card Manager of Recharge)");
            altamiraErrorMessgHt.put("ERR_-16", "It overcomes the timer before receiving the message of manager  GTR");
            altamiraErrorMessgHt.put("ERR_-17", "Failure in the reception of the message coming from managing process GTR");
            altamiraErrorMessgHt.put("ERR_-18", "Received unexpected message of managing process GTR");
            altamiraErrorMessgHt.put("ERR_-19", "Key of incorrect Recharge");
            altamiraErrorMessgHt.put("ERR_-20", "MSISDN blocked");
            altamiraErrorMessgHt.put("ERR_-21", "MSISDN or not valid recharge card type");
            altamiraErrorMessgHt.put("ERR_-22", "The Recharge cannot be made because the card is not in ACTIVE state");
            altamiraErrorMessgHt.put("ERR_-23", "Non valid type of card for the indicated MSISDN");
            altamiraErrorMessgHt.put("ERR_-24", "It has not been possible to carry out the Recharge");
            altamiraErrorMessgHt.put("ERR_-25", "The card is expired");
            altamiraErrorMessgHt.put("ERR_300001", "No the tax can be obtained");
            altamiraErrorMessgHt.put("ERR_300017", "Maximum number of promotions reached");
            altamiraErrorMessgHt.put("ERR_300023", "Incorrect amount for the Recharge by coupon");
            altamiraErrorMessgHt.put("ERR_1300001", "Nonexistent promotion");
            altamiraErrorMessgHt.put("ERR_NOALT_SIMIP_PRT", "Server ipAdress and port numbers are not defined for Altamira Simulator");
            altamiraErrorMessgHt.put("ERR_FBT", "Transaction is not completed at this time.");
            altamiraErrorMessgHt.put("ERR_SUB_STAUS_L", "Subscriber is suspended");
            altamiraErrorMessgHt.put("ERR_SUB_STAUS_P", "Subscriber is suspended");
            altamiraErrorMessgHt.put("ERR_SUB_STAUS_T", "Subscriber is suspended");
            altamiraErrorMessgHt.put("ERR_SUB_STAUS_U", "Subscriber is suspended");
            altamiraErrorMessgHt.put("ERR_SUB_STAUS_Y", "Subscriber is suspended");
            altamiraErrorMessgHt.put("ERR_SUB_STAUS_V", "Subscriber is suspended");
            altamiraErrorMessgHt.put("ERR_PE", "Transaction can not be completed at this time. Please try later");

        } catch (Exception e) {
            ((Category) Log).error("Exception in Utilities:AltamiraErrorMessages method:=" + Utilities.getStackTraceAsString(e));
        }
        return altamiraErrorMessgHt;
    }

    /**
     * Loads the Connectivity Info.
     *
     * @return conTypesAl ArrayList
     */
    public static ArrayList loadConTypes() {
        //调用加载数据类的com.bravoro.load.StartUp.getConDetails方法，获取连接的类型
        conTypesAl = new ArrayList();
        // The empty list assigned above stays if StartUp throws, so callers get an empty list and
        // not null. A null result from StartUp is returned as null.
        try {
            conTypesAl = com.bravoro.load.StartUp.getConDetails();

        } catch (Exception ex) {
            ((Category) Log).error("Exception in InfoLoader::loadConTypes()=>" + Utilities.getStackTraceAsString(ex));
        }

        return conTypesAl;
    }

    //loading IP Address and port numbers of servers for Altamira.

    public static ArrayList loadAltamiraSimulatorConDet() {
        // Same pattern as loadConTypes: an empty list is kept on failure and is also what this
        // method returns.
        simltrConDetAl = new ArrayList();
        try {
            simltrConDetAl = com.bravoro.load.StartUp.getAltamiraSimulatorConDetails();
        } catch (Exception ex) {
            ((Category) Log).error("Exception in InfoLoader::loadAltamiraSimulatorConDet()=>" + Utilities.getStackTraceAsString(ex));
        }
        return simltrConDetAl;
    }

    /**
     * Loads the Login Types.
     */
    public static void loadLoginTypes() {
        // If StartUp throws, the empty table stays and the info log line is skipped.
        hashLoginTypes = new Hashtable();
        try {
            hashLoginTypes = com.bravoro.load.StartUp.getLoginTypes();
            ((Category) Log).info("LOGIN TYPES LOADED=>" + hashLoginTypes);

        } catch (Exception e) {
            ((Category) Log).error("Exception occured in loadLoginTypes()=>" + Utilities.getStackTraceAsString(e));
        }
    }

    // Added for Prepaid
    public static ArrayList loadGetPrefixesAL() {
        // Returns and stores the same list. On failure it is the empty list assigned here.
        prefixesAL = new ArrayList();
        try {
            prefixesAL = com.bravoro.load.StartUp.getPrefixesAL();
            ((Category) Log).info("Prefixes TYPES LOADED=>" + prefixesAL);
        } catch (Exception ex) {
            ((Category) Log).error("Exception in InfoLoader::loadGetPrefixesAL()=>" + Utilities.getStackTraceAsString(ex));
        }
        return prefixesAL;
    }

    /**
     * Gets the Prefixes.
     */
    public static void getPrefixes() {
        // hashPrefixes is replaced, not merged. After a failed load it stays as the empty table
        // set here.
        hashPrefixes = new Hashtable();
        try {
            hashPrefixes = com.bravoro.load.StartUp.getPrefixes();
            ((Category) Log).info("Prefixes TYPES LOADED=>" + hashPrefixes);
        } catch (Exception e) {
            ((Category) Log).error("Exception occured in getPrefixes()=>" + Utilities.getStackTraceAsString(e));
        }

    }
}
