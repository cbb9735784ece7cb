/*
 * Turns payment authorizations, reversals and echo messages into BankSer requests and sends them
 * to a distributor's server over a cached BNIConnection. Each public send method fills a BankSer
 * through one of the BNI03Echo, BNI10, BNI11 or BNI12 builders, adds the distributor id and ABA
 * number, and hands it to sendRequest. sendRequest reuses the live connection stored for that
 * distributor id in the static table, or opens a new one from BNIUtil details and stores it only
 * if it is alive. It then sets the message format code from the connection's format id and writes
 * the request. Failures come back to callers as "-1" rather than as exceptions.
 */
package com.bravoro.airersbni.authorization;

import com.bravoro.common.Utilities;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.objects.BankSer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * All instances share the static connection table, so a connection opened for one request is
 * reused by every later request for the same distributor.
 */
public class BNIAuthorizationInterface {
    static Logger Log = Logger.getLogger(BNIAuthorizationInterface.class);
    private static BNIAuthorizationInterface bniAuthInterface = null;
    // Table to hold connection,key=distributorId,value=Connection objects
    private static Hashtable connectionFactory = new Hashtable();
    
    /**
     * Private constructor; use getInstance().
     */
    private BNIAuthorizationInterface(){}
    
    public static void reset() {
    }
    
    /**
     * Returns All the BNIConnections Details connected to Outside Servres.
     * @return Vector A Vector Containing all the connection details.
     */
    public static Vector getBNIConnDetailsConnectedToExternalServers() {
        // Holds one AirManageDetails for each cached connection, in the order the Hashtable
        // enumerates them.
        Vector bniConnVt = new Vector();
        try {
            Enumeration keys = connectionFactory.keys();
            
            while (keys.hasMoreElements()) {
                // If this throws, the loop stops and the details gathered so far are still
                // returned.
                AirManageDetails obj = ( (BNIConnection) connectionFactory.get(keys.nextElement())).getConnectionDetails();
                bniConnVt.addElement(obj);
            }
        } catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"
            + "BNIInterface::BNIAuthorizationInterface getBNIConnDetailsConnectedToExternalServers().");
        }
        
        return bniConnVt;
    }
    
    // Removes a connection from the connection table.
    static void removeFromConnectionFactory(String distributorId) {
        // The next sendRequest for this distributor finds no entry and opens a fresh connection.
        connectionFactory.remove(distributorId);
    }
    
    /**
     * Method "getInstance".
     *
     * Returns reference for instance of BNIInterface interface
     */
    public static BNIAuthorizationInterface getInstance() {
        try {
            // The instance is created on the first call and returned unchanged on every later
            // call.
            if (bniAuthInterface == null) {
                bniAuthInterface = new BNIAuthorizationInterface();
            }
        } catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"+
                "BNIInterface::BNIAuthorizationInterface getInstance().");
                
        }
        
        return bniAuthInterface;
    }
    
    
    /**
     * Sends the request over the distributor's connection, opening a new one if needed.
     * @param bankSer
     * @return the transaction/request id, or "-1" on failure.
     */
    private String sendRequest(BankSer bankSer) {
        // Stays "-1" unless a format branch below sets it, so a missing or dead connection returns
        // "-1".
        String retVal = "-1";
        
        try {
            // The distributor id must be set on bankSer before this call, since it is the lookup
            // key.
            BNIConnection bniConn = (BNIConnection) connectionFactory.get(bankSer.DISTRIBUTOR_ID);
            
            // A cached connection that is no longer alive is dropped and replaced rather than
            // reused.
            if ((bniConn == null) || (bniConn.isAlive() != true)) {
                Log.debug("Getting BNIConnection is null or not alive ");
                bniConn = null;
                AirManageDetails distConDet = BNIUtil.getDetails(bankSer.DISTRIBUTOR_ID);
                
                if (distConDet != null) {
                    
                    String destPort = distConDet.PORTNBR;
                    String destIpAddress = distConDet.CONNECTION_ADDRESS;
                    bniConn = new BNIConnection(destIpAddress, destPort, bankSer.DISTRIBUTOR_ID,distConDet.FILEFORMAT_ID);
                    // Only live connections are cached; a dead new one leaves bniConn null, so the
                    // request is not written.
                    if (bniConn.isAlive()) {
                        connectionFactory.put(bankSer.DISTRIBUTOR_ID, bniConn);
                    } else {
                        bniConn = null;
                    }
                    Log.debug("connectionFactory :" + connectionFactory);
                } else {
                    retVal = "-1";
                }
            }
            
            Log.debug("BNIConstants.PRODU_MESSAGE_FORMAT_ID :1014");
            // Without a connection or a format id, nothing is written and "-1" is returned.
            if ((bniConn != null) && (bniConn.getMsgFrmtId() != null)) {
                
                if (bniConn.getMsgFrmtId().equalsIgnoreCase("1014")) {
                    // Reversal transaction id is being set by respective metho
                    Log.debug("produ checking blcok in BNIAuthorizationInterface"+bankSer.TRANSACTION_TYPE);
                    // Reversals keep the SEQ_TRX_ID set by BNI12Reversal from prudoId, so they
                    // skip the renumbering below.
                    if (!bankSer.TRANSACTION_TYPE.equals("R")) {
                        
                        // Right-pads TRANS_CODE with zeros to six characters, for example "4821"
                        // becomes "482100"; a code longer than six characters or a null one
                        // throws, which is caught below and yields "-1".
                        bankSer.TRANS_CODE =
                        bankSer.TRANS_CODE +
                        "000000".substring(bankSer.TRANS_CODE.length());
                        bankSer.SEQ_TRX_ID = bankSer.TRANS_CODE;
                        retVal = bankSer.TRANS_CODE;
                    }
                    
                    // Marks the message as format 1014 for the connection that writes it.
                    bankSer.IS_PRUDO_MSG = true;
                    bankSer.MESSAGE_FORMAT_CODE = 40963;
                    Log.debug("\t\tretVal in sendRequest()=====> "+retVal);
                } else if (bniConn.getMsgFrmtId().equalsIgnoreCase("1015")) {
                    // Format 1015 returns the carrier transaction id, because the reply is matched
                    // by that request id.
                    bankSer.MESSAGE_FORMAT_CODE = 40964;
                    // the reply comes back under NUMTRAN, the request id
                    retVal = bankSer.CARRIER_TRANS_ID;
                } else {
                    bankSer.MESSAGE_FORMAT_CODE = 40962;
                    // retVal will have the request id.
                    retVal = bankSer.CARRIER_TRANS_ID;
                }
                
                Log.debug("Sending request");
                // The returned id lets the caller match the asynchronous reply; this method does
                // not wait for one.
                bniConn.write(bankSer);
            } else {
                retVal = "-1";
            }
        } catch (Exception exp) {
            // Any exception, including a failed write, reports "-1" even if a connection was
            // opened.
            retVal = "-1";
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"
            + "BNIInterface::BNIAuthorizationInterface sendRequest(BankSer).");
        }
        
        return retVal;
    }
    
    
    /**
     *
     * @param ctrnNo
     * @param transDate
     * @param netWid
     * @param accNum
     * @param rouNum
     * @param reqAmt
     * @param telNum
     * @param abaNum
     * @param partId
     * @param taxRucNbr
     * @return String
     */
    public String  sendDebitAccountAuthorization(String ctrnNo,String transDate,String netWid,String accNum,
    String rouNum,String reqAmt,String telNum,String abaNum,String partId, String taxRucNbr) {
        
        String message = "";
        Log.debug("partId : "+partId);
        try {
            BNI11DebitAccountAuthorization bni11 = new BNI11DebitAccountAuthorization();
            
            // A new builder is made per call because each builder fills and returns its own
            // BankSer field.
            BankSer bankSer = bni11.buildRequest(ctrnNo,transDate,netWid,accNum,rouNum,reqAmt,telNum,taxRucNbr);
            bankSer.DISTRIBUTOR_ID = partId;
            bankSer.ABA_NUMBER = abaNum;
            // The caller's transaction id is replaced by whatever sendRequest returns, for example
            // "-1" on failure.
            ctrnNo = sendRequest(bankSer);
            
            
        } catch (Exception exp) {
            ctrnNo = "-1";
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"
            + "BNIInterface::BNIAuthorizationInterface sendCreditCardAuthorizationRequest(......).");
            
        }
        
        return ctrnNo;
    }
    
    /**
     *
     * @param ctrnNo
     * @param transDate
     * @param netWid
     * @param crdTyp
     * @param crdNum
     * @param expDte
     * @param issNme
     * @param secCde
     * @param accTyp
     * @param telNum
     * @param reqAmt
     * @param abaNum
     * @param partId
     * @param taxRucNbr
     * @param bniPaymentTypeId
     * @return String
     */
    public String sendCreditAndDebitCardAuthorization(String ctrnNo,String transDate,String netWid,String crdTyp,
    String crdNum,String expDte,String issNme,String secCde,String accTyp,
    String telNum,String reqAmt,String abaNum,String partId,String taxRucNbr,
    String bniPaymentTypeId) {
        String message = "";
        
        try {
            BNI10CreditAndDebitCardAuthorization bni10 = new BNI10CreditAndDebitCardAuthorization();
            
            
            // The card type field is filled from bniPaymentTypeId; the crdTyp argument is not
            // passed to the builder.
            BankSer bankSer = bni10.buildRequest(ctrnNo,transDate,netWid,bniPaymentTypeId,
            crdNum,expDte,issNme,secCde,accTyp,
            telNum,reqAmt,taxRucNbr);
            Log.debug("bankSer.DISTRIBUTOR_ID : "+bankSer.DISTRIBUTOR_ID);
            Log.debug("bankSer.DISTRIBUTOR_ID : "+partId);
            bankSer.DISTRIBUTOR_ID = partId;
            bankSer.ABA_NUMBER = abaNum;
            // TRANS_CODE must hold the transaction id, because for format 1014 sendRequest pads it
            // and returns it as the request id.
            bankSer.TRANS_CODE = ctrnNo;
            
            ArrayList arrList = new ArrayList();
            arrList.add("SEC_CODE");
            
            // The list names the SEC_CODE field for Utilities.printObjectValues.
            Utilities.printObjectValues(bankSer, true, arrList);
            
            ctrnNo = sendRequest(bankSer);
            
            
        } catch (Exception exp) {
            ctrnNo = "-1";
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"
            + "BNIInterface::BNIAuthorizationInterface sendCreditCardAuthorizationRequest(......).");
        }
        
        Log.debug("\t\treqId in sendCreditAndDebitCardAuthorization()=====> "+ctrnNo);
        return ctrnNo;
    }
    
    /**
     *
     * @param ctrnNo
     * @param btranNo
     * @param netwId
     * @param reqAmt
     * @param telNum
     * @param abaNum
     * @param partId
     * @param prudoId
     * @param accountNo
     * @param issuerName
     * @param acctType
     * @return String
     */
    public String sendReversal(String ctrnNo,String btranNo,String netwId,String reqAmt,String telNum,String abaNum,String partId, String prudoId,String accountNo, String issuerName, String acctType) {
        String message = "";
        
        try {
            // A whole amount gets two decimals, for example "250" becomes "250.00"; "250.5" is
            // left as it is.
            if( reqAmt  !=null && reqAmt.indexOf(".") == -1){
                reqAmt = reqAmt+".00";
            }
            BNI12Reversal bni12 = new BNI12Reversal();
            
            // The reversal carries TRANSACTION_TYPE "R", so sendRequest keeps prudoId as its
            // SEQ_TRX_ID.
            BankSer bankSer = bni12.buildRequest(netwId,btranNo,ctrnNo,reqAmt,telNum,prudoId);
            bankSer.DISTRIBUTOR_ID = partId;
            bankSer.ABA_NUMBER = abaNum;
            // Account number, issuer and account type are not builder arguments, so they are set
            // on the built request here.
            bankSer.CARD_OR_ACCT_NBR = accountNo;
            bankSer.CARD_ISSUER_NAME = issuerName; 
            bankSer.ACCT_TYPE = acctType;
            ctrnNo = sendRequest(bankSer);
            
            
        } catch (Exception exp) {
            ctrnNo = "-1";
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"
            + "BNIInterface::BNIAuthorizationInterface sendCreditCardAuthorizationRequest(......).");
            
        }
        
        return ctrnNo;
    }
    
    
    /**
     * Normalizes the amount and picks the card or debit-account path from paymentTypeId, mapping
     * generic arguments onto each path's fields; customerId, for example, is sent as the phone
     * number.
     */
    public String sendAuthorization(String transactionId,
    String transDate,
    String networkId,
    String paymentAcctNo,
    String expDate,
    String bankName,
    String customerId,
    String pinNumber,
    String paymentAmount,
    String paymentTypeId,
    String cardTypeId,
    String accType,
    String secCode,
    String routingNumber,
    String abaNumber,
    String partnerId,
    String taxRucNbr) {
        // Stays "-1" if paymentTypeId is null, because the equals call throws before either path
        // runs.
        String reqId = "-1";
        
        try {
            //Append ".00" with the payment amount if there is no "." in string.
            if( paymentAmount != null && paymentAmount.indexOf(".") == -1){
                // For example "100" becomes "100.00", so both paths always get an amount with a
                // decimal point when one is given.
                paymentAmount = paymentAmount + ".00";
            }
            
            // Payment types 3 and 4 are card payments; everything else is a debit account.
            if (paymentTypeId.equals(String.valueOf(3)) ||
            paymentTypeId.equals(String.valueOf(4))) {
                // The generic payment type id is translated through BNIUtil.bniPayTypeIds and ends
                // up in the request's card type field.
                String bniPaymentTypeId =
                (String) BNIUtil.bniPayTypeIds.get(paymentTypeId);
                Log.debug("in bni authorization interface paymentAcctNo : "+paymentAcctNo);
                reqId =
                sendCreditAndDebitCardAuthorization(transactionId,
                transDate,
                networkId,
                cardTypeId,
                paymentAcctNo,
                expDate,
                bankName,
                secCode,
                accType,
                customerId,
                paymentAmount,
                abaNumber,
                partnerId,
                taxRucNbr,
                bniPaymentTypeId);
            } else
                reqId =
                sendDebitAccountAuthorization(transactionId,
                transDate,
                networkId,
                paymentAcctNo,
                routingNumber,
                paymentAmount,
                customerId,
                abaNumber,
                partnerId,
                taxRucNbr);
        } catch (Exception exp) {
            // Only exceptions from the code here are logged; each send method catches its own
            // failures and returns "-1" instead.
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"+
                "BNIInterface::BNIAuthorizationInterface sendAuthorization().");
                
        }
        
        Log.debug("\t\treqId in sendAuthorization()=====> "+reqId);
        return reqId;
    }
    
    /**
     * This Method will send the Administrative Transacion to the BNI Server.
     */
    public String sendAdminTransaction(String partId) {
        // Returned as is if building the echo request fails before sendRequest runs.
        String ctrnNo = "-1";
        
        try {
            Log.debug("Building Admin Transaction.");
            
            BNI03Echo atm03 = new BNI03Echo();
            // Today's date in ddMMyyyy form becomes the carrier transaction id of the echo
            // message.
            ctrnNo = Utilities.getTodaysDate(null,"ddMMyyyy");
            // The bank transaction number is left empty and the distributor id doubles as the
            // network id.
            BankSer bankSer = atm03.buildRequest("",ctrnNo,partId);
            bankSer.DISTRIBUTOR_ID = partId;
                        
            // For formats other than 1014, a successful send returns the date string set above.
            ctrnNo = sendRequest(bankSer);
            Log.debug("ctrnNo :"+ctrnNo);
        } catch (Exception exp) {
            Log.error(Utilities.getStackTraceAsString(exp) + "\n"
            + "ATMInterface::ATMAuthorizationInterface public void sendAdminTransaction().");
        }
        return ctrnNo;
    }
    
}
