/*
 * Converts between a fixed-width text protocol and BankSer objects. parseMessage cuts each request
 * field out of the incoming string using the start and length rows of REQUEST_STATS. buildResponse
 * writes a reply by padding BankSer values to the lengths in RESPONSE_STATS through
 * buildServipagosValue. The REQ_ and RES_ constants are row indices into those two tables, and
 * STRT_INDEX and SIZE_INDEX pick the column within a row. Building a reply also rewrites the host
 * result code to four digits, may read a stored balance and an invoice sequence value from the
 * database, and uses the currency precision loaded by InfoLoader. The other static helpers convert
 * amounts between implied-cent and decimal text, reformat dates and pad strings; many of them
 * catch their own exceptions and fall back to a default value.
 */
package com.bravoro.airersbni.common;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.BankSer;
import com.bravoro.utilities.InfoLoader;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ServipagosMessage {
	static Logger Log	=	Logger.getLogger( ServipagosMessage.class );
	/**
	 * Pad character that buildServipagosValue puts in front of number and amount fields;
	 * ALPNUM_DFLT below is the space it appends after alphanumeric fields.
	 */
	public static final char NUMBER_DFLT   = '0';
	public static final char ALPNUM_DFLT   = ' ';

    // Offset displacements for request
	public final static int	REQ_MESSAGE_TYPE_HEADER 				= 0;	// Message type header
	/**
	 * Each REQ_ constant is a row index into REQUEST_STATS, so the rows there must stay in the
	 * same order as these values. The rows form a contiguous layout that starts at offset 2, each
	 * start being the previous start plus its length (2+2=4 for this field, 4+4=8 for the terminal
	 * number), and the last row ends at offset 418. Offsets 0 and 1 are not read by any field.
	 */
	public final static int	REQ_SOURCE_FI_NUMBER 				   	= 1;	// Source FI number
	public final static int	REQ_SOURCE_TERMINAL_NUMBER 			    = 2;	// Source terminal number
	public final static int	REQ_SOURCE_SEQUENCE_NUMBER 				= 3;	// Source sequence number
	public final static int	REQ_MESSAGE_SEQUENCE_NUMBER				= 4;	// Message sequence number
	public final static int REQ_TRANSACTION_CODE			         = 5;   // Transaction code
	public final static int REQ_SOURCE_DATE                          = 6;   // Source Date
	public final static int REQ_SOURCE_TIME                          = 7;   // Source Time
	public final static int REQ_SOURCE_ABA_NUMBER                    = 8;   // Source ABA Number
	public final static int REQ_SOURCE_BRANCH_NUMBER                 = 9;   // Source Branch Number
	public final static int REQ_SOURCE_BUSINESS_DATE                 = 10;  // Source Business Date
	public final static int REQ_FORCE_POST_INDICATOR                 = 11;  // Force Post Indicator
	public final static int REQ_REVERSAL_INDICATOR                   = 12;  // Reversal Indicator
	public final static int REQ_TRANS_ACC_NBR                        = 13;  // Transaction Account Number
	public final static int REQ_TRANSACTION_AMOUNT                   = 14;  // Transaction Amount
	public final static int REQ_AUT_FI_NBR                           = 15;  // AUT FI Number
	public final static int REQ_HOST_BUSINESS_DATE                   = 16;  // Host Business Date
	public final static int REQ_STANDIN_AUTH_TYPE                    = 17;  // Standin Auth type
	public final static int REQ_STANDIN_AUTH_METHOD                  = 18;  // Standin Auth method
	public final static int REQ_STANDIN_RESULT_CODE                  = 19;  // Standin result code
	public final static int REQ_CARD_APL_CODE                        = 20;  //  Card APL Code
	public final static int REQ_CODE_IDENTIFICATION                  = 21;  //  Code Identification
	public final static int REQ_AGENCY_CODE                          = 22;  //  Agency Code
	public final static int REQ_ATM_CODE                             = 23;  //  ATM Code
	public final static int REQ_FILLER                               = 24;  //  Filler
	public final static int REQ_N_TRANSACTIONS                       = 25;  //  N of Transactions
	public final static int REQ_VALIDATION_NUMBER                    = 26;  //  Validation Number
	public final static int REQ_CODE_NUMBERS                         = 27;  //  Code Numbers
	public final static int REQ_HEADING_FLAG                         = 28;  //  Heading Flag
	public final static int REQ_DETAIL_NUMBERS                       = 29;  //  Detail Numbers
	public final static int REQ_FIRST_CODE                           = 30;  //  First Code
	public final static int REQ_CONTINUATION_CODE                    = 31;  //  Continuation Code
	public final static int REQ_TRANSACTION_CODES                    = 32;  //  Transaction Codes
	public final static int REQ_CURRENCY_CODE                        = 33;  //  Currency Code
	public final static int REQ_COLLECTION_ACCOUNT                   = 34;  //  Collection Account
	public final static int REQ_AUTO_GENERATED_REFERENCE             = 35;  //  Auto Generated Reference
	public final static int REQ_EFFECTIVE_VALUE                      = 36;  //  Effective Value
	public final static int REQ_VALUE_OF_CHEQUES                     = 37;  //  Value of Cheques
	public final static int REQ_TOTAL_TRANSACTION                    = 38;  //  Total Transaction
	public final static int REQ_TOTAL_DOCUMENTS                      = 39;  //  Total Documents
	public final static int REQ_FIELD_7                              = 40;  //  Field 7
	public final static int REQ_FIELD_8                              = 41;  //  Field 8
	public final static int REQ_NON_CURRENCY_CODE                    = 42;  //  Non Currency Code
	public final static int REQ_EFFECTIVE_SUM                        = 43;  //  Effective Sum
	public final static int REQ_DOCUMENTS_SUM                        = 44;  //  Documents Sum
	public final static int REQ_TELEPHONE_NBR		                 = 45;  //  Telephone Number
	public final static int REQ_CREDIT_VALUE                         = 46;  //  Credit Value


    // Offset displacements for reply
    public final static int	RES_REPLY_MESSAGE_CODE			= 0;	// Reply message code
    /**
     * Each RES_ constant is a row index into RESPONSE_STATS, whose rows run contiguously from
     * offset 0 to 170. buildResponse takes only the length column from these rows, and it also
     * writes a '#' and a double quote that no row describes.
     */
    public final static int	RES_FILLER_SOURCE_FI_NUMBER		= 1;	// Filler / Source FI number
    public final static int	RES_FILLER_SOURCE_TERMINAL_NUMBER		= 2;	// Filler / Source terminal number
    public final static int	RES_FILLER_SOURCE_SEQUENCE_NUMBER		= 3;	// Filler / Source sequence number
    public final static int	RES_FILLER_MESSAGE_SEQUENCE_NUMBER	= 4;	// Filler / Message sequence number
    public final static int	RES_FILLER_TRANSACTION_CODE			= 5;	// Filler / Transaction code
    public final static int	RES_RESULT_CODE					    = 6;	// Result code
    public final static int	RES_ACCT_1_INFO_FLAG			    = 7;	// Account #1 balance info flag
    public final static int	RES_HOST_DATA_INFO_FLAG		        = 8;	// Host data info flag
    public final static int	RES_ACCT_1_NBR					    = 9;	// Account #1 number
    public final static int	RES_ACCT_1_AVAIL_BAL			    = 10;	// Account #1 available balance
    public final static int	RES_ACCT_1_CURR_BAL			        = 11;	// Account #1 current balance
    public final static int	RES_ACCT_1_APPL_CODE			    = 12;	// Account #1 appl code
    public final static int	RES_CODE_IDENTIFICATION			    = 13;	// Code Identification
    public final static int	RES_AGENCY_CODE			            = 14;	// Agency Code
    public final static int	RES_ATM_CODE			            = 15;	// ATM Code
    public final static int	RES_VALIDATION_NUMBER			    = 16;	// Validation Number
    public final static int	RES_GLOBAL_CODE                     = 17;	// Global Code
    public final static int	RES_TRANSACTION_CODE                = 18;	// Transaction Code
    public final static int	RES_ERROR_TRANSACTION_CODE          = 19;	// Error Transaction Code
    public final static int	RES_PROMOTION_AMT                   = 20;	// Amount of Promotion
    public final static int	RES_TOTAL_CREDIT_AMOUNT             = 21;	// Total Credit Amount
    public final static int	RES_TAX_ICE                         = 22;	// Amount of Tax ICE
    public final static int	RES_TAX_IVA                         = 23;	// Amount of Tax IVA
    public final static int	RES_ACCOUNT_BALANCE                 = 24;	// Account Balance
    public final static int	RES_EXPIRY_DATE                     = 25;	// account expiry date
    public final static int	RES_INVOICE_NUMBER                  = 26;	// invoice number

    /**
     * Column indices into every row of REQUEST_STATS and RESPONSE_STATS: STRT_INDEX selects the
     * field's offset in the message and SIZE_INDEX its length, so
     * REQUEST_STATS[REQ_TRANSACTION_CODE][SIZE_INDEX] is 5 and its STRT_INDEX entry is 23.
     */
    public static final int STRT_INDEX = 0;				// Starting Index
    public static final int SIZE_INDEX = 1;				// Size Index

    /* Micro specialized formatting */
    public final static int	FRMT_ALPNUM				= 0;	// Formatting alphanumeric (left justify, pad with spaces)
     /**
      * buildServipagosValue handles FRMT_AMOUNT and FRMT_NUMBER identically, left-padding with '0'
      * and leaving an over-long value uncut.
      */
     public final static int	FRMT_AMOUNT				= 1;	// Formatting amount (right justify, pad with zeros)
    public final static int	FRMT_NUMBER				= 2;	// Format right justify, pad with zeros, numeric field assumed numeric


	/**
	 * 	Each entry holds the start index and the length of the field
	 */


	public static final int REQUEST_STATS[][] = {  	// Request Format
	      {   2,  2 },	// REQ_MESSAGE_TYPE_HEADER
		  {   4,  4 },	// REQ_SOURCE_FI_NUMBER
		  {   8,  5 },	// REQ_SOURCE_TERMINAL_NUMBER
		  {  13,  6 },	// REQ_SOURCE_SEQUENCE_NUMBER
		  {  19,  4 },	// REQ_MESSAGE_SEQUENCE_NUMBER
		  {  23,  5 },	// REQ_TRANSACTION_CODE
		  {  28,  8 },	// REQ_SOURCE_DATE
		  {  36,  6 },	// REQ_SOURCE_TIME
		  {  42, 10 },	// REQ_SOURCE_ABA_NUMBER
		  {  52,  4 },	// REQ_SOURCE_BRANCH_NUMBER
		  {  56,  8 },	// REQ_SOURCE_BUSINESS_DATE
		  {  64,  1 },	// REQ_FORCE_POST_INDICATOR
		  {  65,  1 },	// REQ_REVERSAL_INDICATOR
		  {  66, 18 },	// REQ_TRANS_ACC_NBR
		  {  84, 18 },	// REQ_TRANSACTION_AMOUNT
		  { 102,  4 },	// REQ_AUT_FI_NBR
		  { 106,  8 },	// REQ_HOST_BUSINESS_DATE
		  { 114,  1 },	// REQ_STANDIN_AUTH_TYPE
		  { 115,  1 },	// REQ_STANDIN_AUTH_METHOD
		  { 116,  4 },	// REQ_STANDIN_RESULT_CODE
		  { 120,  2 },	// REQ_CARD_APL_CODE
		  { 122,  5 },	// REQ_CODE_IDENTIFICATION
		  { 127,  3 },	// REQ_AGENCY_CODE
		  { 130,  4 },	// REQ_ATM_CODE
		  { 134, 50 },	// REQ_FILLER
		  { 184,  2 },	// REQ_N_TRANSACTIONS
		  { 186, 15 },	// REQ_VALIDATION_NUMBER
		  { 201,  2 },	// REQ_CODE_NUMBERS
		  { 203,  1 },	// REQ_HEADING_FLAG
		  { 204,  2 },	// REQ_DETAIL_NUMBERS
		  { 206,  1 },	// REQ_FIRST_CODE
		  { 207,  1 },	// REQ_CONTINUATION_CODE
		  { 208,  4 },	// REQ_TRANSACTION_CODES
		  { 212,  3 },	// REQ_CURRENCY_CODE
		  { 215, 14 },	// REQ_COLLECTION_ACCOUNT
		  { 229, 14 },	// REQ_AUTO_GENERATED_REFERENCE
		  { 243, 14 },	// REQ_EFFECTIVE_VALUE
		  { 257, 14 },	// REQ_VALUE_OF_CHEQUES
		  { 271, 14 },	// REQ_TOTAL_TRANSACTION
		  { 285, 14 },	// REQ_TOTAL_DOCUMENTS
		  { 299, 14 },	// REQ_FIELD_7
		  { 313, 14 },	// REQ_FIELD_8
		  { 327,  3 },	// REQ_NON_CURRENCY_CODE
		  { 330, 14 },	// REQ_EFFECTIVE_SUM
		  { 344, 14 },	// REQ_DOCUMENTS_SUM
		  { 358, 30 },	// REQ_TELEPHONE_NBR
		  { 388, 30 }	// REQ_CREDIT_VALUE
	} ;
    // Reply for Bill Payment
	public static final int RESPONSE_STATS[][]   = {    // Reply/A.S. Format
      					{   0,  2 },	// RES_REPLY_MESSAGE_CODE
						{   2,  4 },	// RES_FILLER_SOURCE_FI_NUMBER
						{   6,  5 },	// RES_FILLER_SOURCE_TERMINAL_NUMBER
						{  11,  6 },	// RES_FILLER_SOURCE_SEQUENCE_NUMBER
						{  17,  4 },	// RES_FILLER_MESSAGE_SEQUENCE_NUMBER
						{  21,  5 },	// RES_FILLER_TRANSACTION_CODE
						{  26,  4 },	// RES_RESULT_CODE
						{  30,  1 },	// RES_ACCT_1_INFO_FLAG
						{  31,  1 },	// RES_HOST_DATA_INFO_FLAG
						{  32, 18 },	// RES_ACCT_1_NBR
						{  50, 18 },	// RES_ACCT_1_AVAIL_BAL
						{  68, 18 },	// RES_ACCT_1_CURR_BAL
						{  86,  2 },	// RES_ACCT_1_APPL_CODE
						{  88,  5 },	// RES_CODE_IDENTIFICATION
						{  93,  3 },	// RES_AGENCY_CODE
						{  96,  4 },	// RES_ATM_CODE
						{ 100, 15 },	// RES_VALIDATION_NUMBER
						{ 115,  4 },	// RES_GLOBAL_CODE
						{ 119,  4 },	// RES_TRANSACTION_CODE
						{ 123,  4 },	// RES_ERROR_TRANSACTION_CODE
						{ 127,  6 },	// RES_PROMOTION_AMT
						{ 133,  6 },	// RES_TOTAL_CREDIT_AMOUNT
						{ 139,  6 },	// RES_TAX_ICE
						{ 145,  6 },	// RES_TAX_IVA
						{ 151,  6 },	// RES_ACCOUNT_BALANCE
						{ 157,  5 },	// RES_EXPIRY_DATE
						{ 162,  8 }		// RES_INVOICE_NUMBER
	} ;


	/**
	 * Reads every request field by its fixed offset into a new BankSer and marks it as a
	 * Servipagos message. A field that lies past the end of a short message comes back as an empty
	 * string from getServipagoRequestFieldValue, so parsing carries on. Any other exception is
	 * logged, and the partly filled object is returned instead.
	 */
	public static BankSer parseMessage(String servipagosMsg){
        BankSer servipagosBankSer   =       new BankSer();
        try {
            // The flag is set before any field is read, so it stays set even when later steps
            // fail.
            servipagosBankSer.IS_SERVIPAGOS_MSG = true;
            //get the Request Fields from string buffer
            servipagosBankSer.TRANSACTION_TYPE   =      getServipagoRequestFieldValue( servipagosMsg, REQ_MESSAGE_TYPE_HEADER );

            servipagosBankSer.SOURCE_FI_NUMBER   =      getServipagoRequestFieldValue( servipagosMsg, REQ_SOURCE_FI_NUMBER       );
            servipagosBankSer.TERMINAL_ID        =      getServipagoRequestFieldValue( servipagosMsg, REQ_SOURCE_TERMINAL_NUMBER );
            servipagosBankSer.SOURCE_SEQUENCE_NUMBER     =      getServipagoRequestFieldValue( servipagosMsg, REQ_SOURCE_SEQUENCE_NUMBER);
            servipagosBankSer.MESSAGE_SEQUENCE_NUMBER    =      getServipagoRequestFieldValue( servipagosMsg, REQ_MESSAGE_SEQUENCE_NUMBER);
            servipagosBankSer.TRANS_CODE         =      getServipagoRequestFieldValue( servipagosMsg, REQ_TRANSACTION_CODE       );
            servipagosBankSer.SOURCE_DATE                =      getServipagoRequestFieldValue( servipagosMsg, REQ_SOURCE_DATE            );
            servipagosBankSer.SOURCE_TIME                =      getServipagoRequestFieldValue( servipagosMsg, REQ_SOURCE_TIME            );
            servipagosBankSer.ABA_NUMBER                 =      getServipagoRequestFieldValue( servipagosMsg, REQ_SOURCE_ABA_NUMBER      );
            // NETWORK_ID reuses the source FI number read above, so it must come after that
            // assignment.
            servipagosBankSer.NETWORK_ID            =   servipagosBankSer.SOURCE_FI_NUMBER;
            servipagosBankSer.SOURCE_BRANCH_NUMBER       =      getServipagoRequestFieldValue( servipagosMsg, REQ_SOURCE_BRANCH_NUMBER   );
            servipagosBankSer.SOURCE_BUSINESS_DATE       =      getServipagoRequestFieldValue( servipagosMsg, REQ_SOURCE_BUSINESS_DATE   );
            servipagosBankSer.FORCE_POST_INDICATOR       =      getServipagoRequestFieldValue( servipagosMsg, REQ_FORCE_POST_INDICATOR   );
            servipagosBankSer.REVERSAL_INDICATOR         =      getServipagoRequestFieldValue( servipagosMsg, REQ_REVERSAL_INDICATOR     );
            servipagosBankSer.CARD_OR_ACCT_NBR           =      getServipagoRequestFieldValue( servipagosMsg, REQ_TRANS_ACC_NBR          );
            // This value is replaced at the end of the method by the credit-value text, unless
            // reading that text fails.
            servipagosBankSer.REQUEST_AMT                =      getServipagoRequestFieldValue( servipagosMsg, REQ_TRANSACTION_AMOUNT     );
            servipagosBankSer.AUT_FI_NBR                 =      getServipagoRequestFieldValue( servipagosMsg, REQ_AUT_FI_NBR             );
            servipagosBankSer.HOST_BUSINESS_DATE         =      getServipagoRequestFieldValue( servipagosMsg, REQ_HOST_BUSINESS_DATE     );
		    servipagosBankSer.STANDIN_AUTH_TYPE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_STANDIN_AUTH_TYPE     );
            servipagosBankSer.STANDIN_AUTH_METHOD        =      getServipagoRequestFieldValue( servipagosMsg, REQ_STANDIN_AUTH_METHOD     );
            servipagosBankSer.ERROR_CODE                 =      getServipagoRequestFieldValue( servipagosMsg, REQ_STANDIN_RESULT_CODE );
            servipagosBankSer.CARD_APL_CODE                 =      getServipagoRequestFieldValue( servipagosMsg, REQ_CARD_APL_CODE );
            servipagosBankSer.CODE_IDENTIFICATION         =      getServipagoRequestFieldValue( servipagosMsg, REQ_CODE_IDENTIFICATION );
            servipagosBankSer.AGENCY_CODE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_AGENCY_CODE );
            servipagosBankSer.ATM_CODE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_ATM_CODE );
            servipagosBankSer.FILLER          =      getServipagoRequestFieldValue( servipagosMsg, REQ_FILLER );
            servipagosBankSer.N_TRANSACTIONS          =      getServipagoRequestFieldValue( servipagosMsg, REQ_N_TRANSACTIONS );
            servipagosBankSer.VALIDATION_NUMBER 		  = getServipagoRequestFieldValue( servipagosMsg, REQ_VALIDATION_NUMBER ) ;
            // BANK_TRANS_NBR copies the validation number. buildResponse uses VALIDATION_NUMBER
            // both as a reply field and as the key for the stored balance lookup.
            servipagosBankSer.BANK_TRANS_NBR 			  = servipagosBankSer.VALIDATION_NUMBER;
            servipagosBankSer.CODE_NUMBERS          =      getServipagoRequestFieldValue( servipagosMsg, REQ_CODE_NUMBERS );
            servipagosBankSer.HEADING_FLAG          =      getServipagoRequestFieldValue( servipagosMsg, REQ_HEADING_FLAG );
            servipagosBankSer.DETAIL_NUMBERS          =      getServipagoRequestFieldValue( servipagosMsg, REQ_DETAIL_NUMBERS );
            servipagosBankSer.FIRST_CODE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_FIRST_CODE );
            servipagosBankSer.CONTINUATION_CODE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_CONTINUATION_CODE );
            servipagosBankSer.TRANSACTION_CODES          =      getServipagoRequestFieldValue( servipagosMsg, REQ_TRANSACTION_CODES );
            servipagosBankSer.CURRENCY_CODE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_CURRENCY_CODE );
            servipagosBankSer.COLLECTION_ACCOUNT          =      getServipagoRequestFieldValue( servipagosMsg, REQ_COLLECTION_ACCOUNT );
            servipagosBankSer.AUTO_GENERATED_REFERENCE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_AUTO_GENERATED_REFERENCE );
            servipagosBankSer.EFFECTIVE_VALUE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_EFFECTIVE_VALUE );
            servipagosBankSer.VALUE_OF_CHEQUES          =      getServipagoRequestFieldValue( servipagosMsg, REQ_VALUE_OF_CHEQUES );
            servipagosBankSer.TOTAL_TRANSACTION          =      getServipagoRequestFieldValue( servipagosMsg, REQ_TOTAL_TRANSACTION );
            servipagosBankSer.TOTAL_DOCUMENTS          =      getServipagoRequestFieldValue( servipagosMsg, REQ_TOTAL_DOCUMENTS );
            servipagosBankSer.FIELD_7          =      getServipagoRequestFieldValue( servipagosMsg, REQ_FIELD_7 );
            servipagosBankSer.FIELD_8          =      getServipagoRequestFieldValue( servipagosMsg, REQ_FIELD_8 );
            servipagosBankSer.NON_CURRENCY_CODE          =      getServipagoRequestFieldValue( servipagosMsg, REQ_NON_CURRENCY_CODE );
            servipagosBankSer.EFFECTIVE_SUM          =      getServipagoRequestFieldValue( servipagosMsg, REQ_EFFECTIVE_SUM );
            servipagosBankSer.DOCUMENTS_SUM          =      getServipagoRequestFieldValue( servipagosMsg, REQ_DOCUMENTS_SUM );
            servipagosBankSer.PHONE_NBR    =      getServipagoRequestFieldValue( servipagosMsg, REQ_TELEPHONE_NBR ).trim();
            // REQUEST_AMT, first set from the amount field at offset 84, is overwritten here with
            // everything from offset 388 to the end of the message, trimmed, so any text after the
            // 30-character credit-value row is included too. If the message is shorter than 388
            // characters, substring throws, the catch logs it, and REQUEST_AMT keeps the value
            // from the amount field.
            servipagosBankSer.REQUEST_AMT 		  = servipagosMsg.substring( REQUEST_STATS[ REQ_CREDIT_VALUE ][STRT_INDEX] ).trim();

        	Log.debug("Servipagos.java..Just before Printing the Serializable Object");

			// The list handed to Utilities.printObjectValues names SEC_CODE alongside the parsed
			// object; how the list and the boolean are used is decided inside that utility.
			ArrayList arrList	=	new ArrayList();
			arrList.add("SEC_CODE");
			Utilities.printObjectValues( servipagosBankSer, true,arrList );

		} catch( Exception ex ) {
			Log.error("Error in parsing the Servipagos message == "+Utilities.getStackTraceAsString( ex ) );
		}
		return servipagosBankSer;
	}

	/**
	 * Assembles the reply from bankSer in a fixed order: the reply code, a 24-character echo of
	 * the request header fields, the result code "0000", the characters '#' and '"', and the phone
	 * number, followed by blocks that depend on MESSAGE_NBR. It also rewrites bankSer.FILLER and
	 * ERROR_CODE, and for MESSAGE_NBR "002" with a balance it also rewrites ACCT_1_CURR_BAL, so
	 * callers see those changes on the object. Any exception, such as a null MESSAGE_NBR or a
	 * non-numeric amount, is logged, and the text built up to that point is returned.
	 */
	public static String buildResponse( BankSer bankSer ){
		String servipagosMsg						      ="";
		String acctBal 						  = "";
		String totAmt 						  = "";
		String fillerMsg 					  = "";
		String precision 			  = "";
        BigDecimal tempTotAmt 		  = null;
		BigDecimal tempICE 					= null;
		BigDecimal tempIVA 					= null;
        BigDecimal tempPromAmt 		  = null;
        String invoiceNumber   		  = "";
        int invoiceNumLen 				  = 0;


        try{
            // The number of decimal places for the amounts below is element 3 of
            // InfoLoader.vectActiveCurrency, parsed with Integer.parseInt at each use. A
            // non-numeric value there throws inside the "002" branches and ends the reply early.
            precision = (String) InfoLoader.vectActiveCurrency.get(3);
            //fill the reply with the request field values
            fillerMsg	+= buildServipagosValue( bankSer.SOURCE_FI_NUMBER, RESPONSE_STATS[RES_FILLER_SOURCE_FI_NUMBER][SIZE_INDEX], FRMT_ALPNUM );
            fillerMsg	+= buildServipagosValue( bankSer.TERMINAL_ID, RESPONSE_STATS[RES_FILLER_SOURCE_TERMINAL_NUMBER][SIZE_INDEX], FRMT_NUMBER );
            fillerMsg	+= buildServipagosValue( bankSer.SOURCE_SEQUENCE_NUMBER, RESPONSE_STATS[RES_FILLER_SOURCE_SEQUENCE_NUMBER][SIZE_INDEX], FRMT_NUMBER );
            fillerMsg	+= buildServipagosValue( bankSer.MESSAGE_SEQUENCE_NUMBER, RESPONSE_STATS[RES_FILLER_MESSAGE_SEQUENCE_NUMBER][SIZE_INDEX], FRMT_NUMBER );
            fillerMsg	+= buildServipagosValue( bankSer.TRANS_CODE, RESPONSE_STATS[RES_FILLER_TRANSACTION_CODE][SIZE_INDEX], FRMT_NUMBER );
            // Stored on the object as well as appended below, so the caller's BankSer carries the
            // echoed header afterwards.
            bankSer.FILLER = fillerMsg;

            servipagosMsg  += buildServipagosValue(bankSer.REPLY_MESSAGE_CODE, RESPONSE_STATS[RES_REPLY_MESSAGE_CODE][SIZE_INDEX], FRMT_ALPNUM );

            servipagosMsg  += bankSer.FILLER;
            // The fixed "000" zero-padded to the 4-character result-code length gives "0000" here
            // whatever the host result was; the mapped code is written further down.
            servipagosMsg    += buildServipagosValue("000", RESPONSE_STATS[RES_RESULT_CODE][SIZE_INDEX], FRMT_NUMBER );
            servipagosMsg    += "#";
            servipagosMsg    += "\"";
            // PHONE_NBR fills the 18-character account-number slot, left-padded with zeros; a
            // longer value is sent uncut.
            servipagosMsg    += buildServipagosValue(bankSer.PHONE_NBR, RESPONSE_STATS[RES_ACCT_1_NBR][SIZE_INDEX], FRMT_NUMBER );

            // MESSAGE_NBR is dereferenced directly, so it must be non-null, or the catch ends the
            // reply after the phone number.
            if(bankSer.MESSAGE_NBR.equals("002")){
                  if(bankSer.ACCOUNT_BALANCE!=null && bankSer.ACCOUNT_BALANCE.length() > 0){
                      Log.debug("bankSer.ACCOUNT_BALANCE "+bankSer.ACCOUNT_BALANCE);
                      // formatNumber rounds the balance to the currency precision before the dot
                      // is replaced; with precision 2, "100.5" is scaled to 100.50. An empty
                      // result keeps acctBal as "", which is then sent as 18 zeros.
                      String tempAcctBal        = formatNumber( bankSer.ACCOUNT_BALANCE, Integer.parseInt(precision) );
                      acctBal        = (tempAcctBal==null || tempAcctBal.length()==0)? acctBal:tempAcctBal;
                      servipagosMsg +=buildServipagosValue(acctBal, RESPONSE_STATS[RES_ACCT_1_AVAIL_BAL][SIZE_INDEX], FRMT_NUMBER );
                      // The current balance is the double sum of the account balance and
                      // TOTAL_AMOUNT: "100.5" and "20" give the text "120.5", which formatNumber
                      // scales to 120.50. Because totAmt is non-empty only after this line, this
                      // is what enables the detailed amount block further down.
                      totAmt		 =Double.parseDouble(bankSer.ACCOUNT_BALANCE) + Double.parseDouble(bankSer.TOTAL_AMOUNT) + "";
                      bankSer.ACCT_1_CURR_BAL = formatNumber( totAmt, Integer.parseInt(precision) );
                      servipagosMsg +=buildServipagosValue(bankSer.ACCT_1_CURR_BAL, RESPONSE_STATS[RES_ACCT_1_CURR_BAL][SIZE_INDEX], FRMT_NUMBER );
                }else {
                  // Without a balance, both 18-character balance slots are sent as zeros and
                  // totAmt stays empty.
                  servipagosMsg    += buildServipagosValue(null, RESPONSE_STATS[RES_ACCT_1_AVAIL_BAL][SIZE_INDEX], FRMT_NUMBER );
                  servipagosMsg    += buildServipagosValue(null, RESPONSE_STATS[RES_ACCT_1_CURR_BAL][SIZE_INDEX], FRMT_NUMBER );
                }
                }else if (bankSer.MESSAGE_NBR.equals("004")){
                    // For "004", the previous balance stored for VALIDATION_NUMBER is read into
                    // totAmt, and both balance slots are sent as zeros. For any other MESSAGE_NBR,
                    // neither slot is written.
                    totAmt = getAccountBalance(bankSer.VALIDATION_NUMBER) + "";
                    servipagosMsg    += buildServipagosValue(null, RESPONSE_STATS[RES_ACCT_1_AVAIL_BAL][SIZE_INDEX], FRMT_NUMBER );
                    servipagosMsg    += buildServipagosValue(null, RESPONSE_STATS[RES_ACCT_1_CURR_BAL][SIZE_INDEX], FRMT_NUMBER );
                  }
                  // map the host result codes to the Servipagos result codes
                  if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("000")){
                      // The listed host codes from "001" to "025" become "79" plus their last two
                      // digits, so "007" becomes "7907". "017", "024", "099", null and any
                      // unlisted value all become "7999", and only "000" becomes "0000".
                      bankSer.ERROR_CODE = "0000";
                    }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("001")){
                          bankSer.ERROR_CODE = "7901";
                        }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("002")){
                              bankSer.ERROR_CODE = "7902";
                            }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("003")){
                                  bankSer.ERROR_CODE = "7903";
                                }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("004")){
                                      bankSer.ERROR_CODE = "7904";
                                    }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("005")){
                                          bankSer.ERROR_CODE = "7905";
                                        }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("006")){
                                              bankSer.ERROR_CODE = "7906";
                                            }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("007")){
                                                  bankSer.ERROR_CODE = "7907";
                                                }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("008")){
                                                      bankSer.ERROR_CODE = "7908";
                                                    }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("009")){
                                                          bankSer.ERROR_CODE = "7909";
                                                        }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("010")){
                                                              bankSer.ERROR_CODE = "7910";
                                                            }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("011")){
                                                                  bankSer.ERROR_CODE = "7911";
                                                                }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("012")){
                                                                      bankSer.ERROR_CODE = "7912";
                                                                    }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("013")){
                                                                          bankSer.ERROR_CODE = "7913";
                                                                        }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("014")){
                                                                              bankSer.ERROR_CODE = "7914";
                                                                            }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("015")){
                                                                                  bankSer.ERROR_CODE = "7915";
                                                                                }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("016")){
                                                                                      bankSer.ERROR_CODE = "7916";
                                                                                    }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("018")){
                                                                                          bankSer.ERROR_CODE = "7918";
                                                                                        }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("019")){
                                                                                              bankSer.ERROR_CODE = "7919";
                                                                                            }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("020")){
                                                                                                  bankSer.ERROR_CODE = "7920";
                                                                                                }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("021")){
                                                                                                      bankSer.ERROR_CODE = "7921";
                                                                                                    }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("022")){
                                                                                                          bankSer.ERROR_CODE = "7922";
                                                                                                        }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("023")){
                                                                                                              bankSer.ERROR_CODE = "7923";
                                                                                                            }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("025")){
                                                                                                                  bankSer.ERROR_CODE = "7925";
                                                                                                                }else if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("099")){
                                                                                                                      bankSer.ERROR_CODE = "7999";
                                                                                                                    }else{
                                                                                                                         bankSer.ERROR_CODE = "7999";
                                                                                                                      }

                // The card application code, code identification, agency, ATM code and validation
                // number are echoed from the parsed request. The alphanumeric ones are
                // space-padded, or cut to their rightmost characters when too long.
                servipagosMsg    += buildServipagosValue( bankSer.CARD_APL_CODE, RESPONSE_STATS[RES_ACCT_1_APPL_CODE][SIZE_INDEX], FRMT_NUMBER );
                servipagosMsg    += buildServipagosValue( bankSer.CODE_IDENTIFICATION, RESPONSE_STATS[RES_CODE_IDENTIFICATION][SIZE_INDEX], FRMT_ALPNUM );
                servipagosMsg    += buildServipagosValue( bankSer.AGENCY_CODE, RESPONSE_STATS[RES_AGENCY_CODE][SIZE_INDEX], FRMT_ALPNUM );
                servipagosMsg    += buildServipagosValue( bankSer.ATM_CODE, RESPONSE_STATS[RES_ATM_CODE][SIZE_INDEX], FRMT_ALPNUM );
                servipagosMsg    += buildServipagosValue( bankSer.VALIDATION_NUMBER, RESPONSE_STATS[RES_VALIDATION_NUMBER][SIZE_INDEX], FRMT_ALPNUM );
                // The mapped ERROR_CODE is written twice, before and after the 4-character
                // TRANSACTION_CODES value, both times sized by the RES_RESULT_CODE row.
                servipagosMsg    += buildServipagosValue( bankSer.ERROR_CODE, RESPONSE_STATS[RES_RESULT_CODE][SIZE_INDEX], FRMT_NUMBER );
                servipagosMsg    += buildServipagosValue( bankSer.TRANSACTION_CODES, RESPONSE_STATS[RES_TRANSACTION_CODE][SIZE_INDEX], FRMT_NUMBER );
                servipagosMsg    += buildServipagosValue(bankSer.ERROR_CODE, RESPONSE_STATS[RES_RESULT_CODE][SIZE_INDEX], FRMT_NUMBER );

                // This second MESSAGE_NBR "002" block adds the amount fields and the invoice
                // number; replies for other message numbers end after the second result code.
                if(bankSer.MESSAGE_NBR.equals("002")){
                  // A null or blank promotion amount counts as 0. The value is rounded with
                  // ROUND_HALF_DOWN, so with precision 2 "1.005" becomes 1.00, and its text goes
                  // into a 6-character space-padded slot.
                  tempPromAmt = new BigDecimal((bankSer.PROMOTION_AMT != null && bankSer.PROMOTION_AMT.trim().length() != 0)? bankSer.PROMOTION_AMT:"0");
                  tempPromAmt = tempPromAmt.setScale( Integer.parseInt( precision ), BigDecimal.ROUND_HALF_DOWN );
                  Log.error( "ServipagosMessage.java :: tempPromAmt:: " + tempPromAmt );
                  servipagosMsg    += buildServipagosValue( tempPromAmt.toString(), RESPONSE_STATS[RES_PROMOTION_AMT][SIZE_INDEX], FRMT_ALPNUM );
                  // The detailed totals are written only when totAmt was set by the balance branch
                  // above. TOTAL_AMOUNT must be non-null at this point, or length() throws into
                  // the catch.
                  if(bankSer.TOTAL_AMOUNT.length()>0 && totAmt.length()>0){
                          tempTotAmt	= new BigDecimal( bankSer.TOTAL_AMOUNT );
                          tempTotAmt	= tempTotAmt.setScale( Integer.parseInt( precision ), BigDecimal.ROUND_HALF_DOWN );
                          Log.error( "ServipagosMessage.java :: tempTotAmt:: " + tempTotAmt );
                          // Null or blank ICE and IVA tax values count as 0, and both are rounded
                          // half-down to the currency precision like the total.
                          tempICE  = new BigDecimal((bankSer.TAX_ICA != null && bankSer.TAX_ICA.trim().length() != 0)? bankSer.TAX_ICA:"0");
                          tempICE = tempICE.setScale( Integer.parseInt( precision ), BigDecimal.ROUND_HALF_DOWN );
                          tempIVA  = new BigDecimal((bankSer.TAX_IVA != null && bankSer.TAX_IVA.trim().length() != 0)? bankSer.TAX_IVA:"0");
                          tempIVA = tempIVA.setScale( Integer.parseInt( precision ), BigDecimal.ROUND_HALF_DOWN );
                          // Each amount goes into a 6-character alphanumeric slot, and a longer
                          // text keeps only its rightmost 6 characters, so "1234.50" is sent as
                          // "234.50".
                          servipagosMsg    += buildServipagosValue( tempTotAmt.toString(), RESPONSE_STATS[RES_TOTAL_CREDIT_AMOUNT][SIZE_INDEX], FRMT_ALPNUM );
                          servipagosMsg    += buildServipagosValue( tempICE.toString(), RESPONSE_STATS[RES_TAX_ICE][SIZE_INDEX], FRMT_ALPNUM );
                          servipagosMsg    += buildServipagosValue( tempIVA.toString(), RESPONSE_STATS[RES_TAX_IVA][SIZE_INDEX], FRMT_ALPNUM );

                          tempTotAmt = new BigDecimal(Double.parseDouble(bankSer.ACCOUNT_BALANCE) + Double.parseDouble(bankSer.TOTAL_AMOUNT) + "");
                          tempTotAmt      = tempTotAmt.setScale( Integer.parseInt( precision ), BigDecimal.ROUND_HALF_DOWN );
                     		// The balance is rounded half-up to 2 places regardless of the
                     		// currency precision, and the slot size comes from the total-credit
                     		// row (6 characters).
                     		if(bankSer.ACCOUNT_BALANCE!=null && bankSer.ACCOUNT_BALANCE.length() > 0){
                     			servipagosMsg    += buildServipagosValue( decimalNumber(bankSer.ACCOUNT_BALANCE,2), RESPONSE_STATS[RES_TOTAL_CREDIT_AMOUNT][SIZE_INDEX], FRMT_ALPNUM );
                            }else{
                              servipagosMsg    += buildServipagosValue( decimalNumber("0",2), RESPONSE_STATS[RES_TOTAL_CREDIT_AMOUNT][SIZE_INDEX], FRMT_ALPNUM );
                            }
                        // A null expiry date is treated as "0", and "0" is sent as ten spaces. Any
                        // other EXP_DATE is appended as it is, with no padding or cutting to the
                        // 5-character expiry row.
                        if (bankSer.EXP_DATE==null){bankSer.EXP_DATE="0";};
                        if(bankSer.EXP_DATE != null && bankSer.EXP_DATE.equals("0") ){
                            servipagosMsg    += "          ";
                          }else{
                            servipagosMsg    += bankSer.EXP_DATE;
                          }
                  }
                  else {
                        // Without totals, each of the four amount slots carries "0.00" followed by
                        // two spaces.
                        servipagosMsg    += buildServipagosValue("0.00", RESPONSE_STATS[RES_TOTAL_CREDIT_AMOUNT][SIZE_INDEX], FRMT_ALPNUM );
                        servipagosMsg    += buildServipagosValue("0.00", RESPONSE_STATS[RES_TAX_ICE][SIZE_INDEX], FRMT_ALPNUM );
                        servipagosMsg    += buildServipagosValue("0.00", RESPONSE_STATS[RES_TAX_IVA][SIZE_INDEX], FRMT_ALPNUM );
                        servipagosMsg    += buildServipagosValue("0.00", RESPONSE_STATS[RES_TOTAL_CREDIT_AMOUNT][SIZE_INDEX], FRMT_ALPNUM );
                  }
                  // Seven zeros is the default invoice number, sent whenever the result is not a
                  // success.
                  invoiceNumber    = "0000000";

                  // Only the successful mapped code "0000" draws a number from the database
                  // sequence. A failed lookup returns "", which is padded to seven zeros below.
                  if(bankSer.ERROR_CODE!=null && bankSer.ERROR_CODE.equals("0000")){
                     invoiceNumber  = getServiSeqNum();
                  }
                  invoiceNumLen = invoiceNumber.length();

                  // The invoice number is left-padded with zeros to 7 digits: "123" needs 7-3 = 4
                  // zeros and becomes "0000123". A number longer than 7 digits gives a negative
                  // count and is left unchanged. The prefix comes from
                  // SystemVariables.INVOICE_NBR_PREFIX, and the literal "te" closes the reply.
                  servipagosMsg	+=SystemVariables.INVOICE_NBR_PREFIX + addBlanksOrZeros( invoiceNumber,(7-invoiceNumLen),"0", "PREPEND")
                 						+ "te";
          }
          }catch(Exception ex){
                Log.error( "\t\tException in building the Servipagos response message======> "+ex );
              }

		return servipagosMsg ;
	}

	/**
	 * Reformats date text from the inFormat pattern to the outFormat pattern, for example from
	 * "yyyyMMdd" to "dd/MM/yyyy", using fresh SimpleDateFormat instances on each call so no
	 * formatter state is shared. A null or unparsable date, or an invalid pattern, is logged and
	 * gives an empty string.
	 */
	public static String parseDate( String date, String inFormat, String outFormat ) {
	    try {
	        SimpleDateFormat tvsdf		=	new SimpleDateFormat(inFormat);
	        SimpleDateFormat trsdf		=	new SimpleDateFormat(outFormat);

	        String dateTime		=		trsdf.format(tvsdf.parse(date));
	        return dateTime;
	    } catch(Exception e) {
	    	Log.error("Error while parsing Dates in parseDate method in Miscellaneous pareseDate method");
	    	return "";

	    }


	}

	/**
	 * Rounds the amount half-up to the given number of decimals and passes its text to
	 * Utilities.replace together with '.' and an empty string. This yields the digits that
	 * buildResponse zero-pads into the balance slots; "100.5" with 2 decimals is scaled to 100.50
	 * first.
	 */
	public static String formatNumber( String dollarAmount, int decimals ) {
		BigDecimal bdAmount	= null;
      	try{
          	NumberFormat nF		= NumberFormat.getInstance();
            nF.setMinimumFractionDigits( decimals );
            nF.setMaximumFractionDigits( decimals );
         	bdAmount	= new BigDecimal( dollarAmount );
         	bdAmount	= bdAmount.setScale( decimals, BigDecimal.ROUND_HALF_UP );
      	}catch( Exception ex ) {
      		Log.error( "Exception in formatNumber() of ServipagosMessage======> " +ex );
        }
      	return Utilities.replace(bdAmount.toString(), '.', "");
    }


	/**
	 * Uses the same half-up rounding as formatNumber but keeps the decimal point, so "5" with 2
	 * decimals gives "5.00" and "12.345" gives "12.35".
	 */
	public static String decimalNumber( String dollarAmount, int decimals ) {
      		BigDecimal bdAmount	= null;
      	try{
          	NumberFormat nF		= NumberFormat.getInstance();
            nF.setMinimumFractionDigits( decimals );
            nF.setMaximumFractionDigits( decimals );
         	bdAmount	= new BigDecimal( dollarAmount );
         	bdAmount	= bdAmount.setScale( decimals, BigDecimal.ROUND_HALF_UP );
      		}catch( Exception ex ) {
      			Log.error( "\t\tException in decimalNumber() of ServipagosMessage======> " +ex );
        	}
      	return bdAmount.toString();
    	}

	/**
	 * Cuts entrySize characters starting at startIndex and trims them, taking the offsets as
	 * arguments rather than from a table. An out-of-range slice prints the stack trace and returns
	 * an empty string.
	 */
	private static String getServipagoResponseEntryFieldValue( String servipagosMsg, int startIndex, int entrySize ) {
		try {
			return servipagosMsg.substring(startIndex, startIndex + entrySize ).trim();
		} catch(Exception exp) {
			exp.printStackTrace();
		}

			return "";
	}

	/**
	 * Pads value to size characters according to fmtType, treating null as "". For number and
	 * amount formats, "42" with size 5 becomes "00042", and a null becomes all zeros. For
	 * alphanumeric, "AB" with size 4 becomes "AB  ", and "ABCDEFG" becomes "DEFG".
	 */
	private static String buildServipagosValue( String value, int size, int fmtType ) {
		try {
			if( value == null ) {
				value	= "";
			}

			int valueLength			=	value.length();
			// This count is negative when the value is longer than the field, so neither padding
			// loop runs in that case.
			int spacesToAppend		=	size - valueLength;

			if( fmtType == FRMT_AMOUNT || fmtType == FRMT_NUMBER ) {
				// format as an amount or number (right justify and pad with zeros) in the field

                // Perform the right justification but with zeros at the front of the string
				for( int index=0; index < spacesToAppend; index++ ) {
                        // Zeros are prepended one at a time until the length reaches size; a value
                        // that is already too long is returned uncut.
                        value	=	NUMBER_DFLT + value;
				}
				return value;

            } else if( fmtType == FRMT_ALPNUM ) {
            	// format as an alphanumeric field (left justify and pad with spaces)
            	// if the data is greater than the allocated field size, keep the right most characters
				if( value.length() > size ) {
					// Keeps the rightmost size characters and then falls through to the final
					// return.
					value	=	value.substring( valueLength - size );
				} else {
                    // if the data is less than or equal to the allocated field size, pad the field with spaces
					for( int index=0; index < (spacesToAppend); index++ ) {
                        value	=	value + ALPNUM_DFLT;
					}
					return value;
				}
            }
        } catch( Exception ex ) {
        	Log.error( "Exception in buildServipagosValue() of ServipagosMessage======> " +ex );
        }
          // Alphanumeric values that were cut, and values with any fmtType other than the three
          // constants, leave through this return.
          return value;
	}



	 /**
    	 * This method returns the Servipagos Request Field Value from Entire Message and for the Respective Parameter Index
    	 *
    	 * @param servipagosMsg   :  Entire Bill Payment Message
    	 * @param paramOrder	  :  Parameter Order whose value to be returned from the Entire Bill Payment String
    	 *
    	 * @return	String - Respective Value from the Entire Bill Payment String
    	 *
    	 */
  private static String getServipagoRequestFieldValue( String servipagosMsg, int paramOrder ) {
    // For REQ_SOURCE_FI_NUMBER the row is {4, 4}, so characters 4 to 7 are returned trimmed. A
    // message too short for the row, or a paramOrder outside the table, throws inside the try and
    // gives an empty string.
    try {
				return servipagosMsg.substring( REQUEST_STATS[paramOrder][STRT_INDEX], REQUEST_STATS[paramOrder][STRT_INDEX] + REQUEST_STATS[paramOrder][SIZE_INDEX] ).trim();
    	}catch(Exception exp) {
				Log.debug("Servipagos getServipagoRequestFieldValue(String servipagosMsg, int paramOrder) "+exp.toString());
    	}
				return "";
	}


  /**
	 * 	This method returns the Servipagos Response Field Value from entire message and for the respective parameter index
	 *
	 * @param servipagosMsg   :  Entire BillPayment Message
	 * @param paramOrder	  :  Parameter Order whose value to be returned from the Entire Bill Payment String
	 *
	 * @return	String - Respective Value from the Entire Bill Payment String
	 *
	 */
  private static String getServipagoResponseFieldValue( String servipagosMsg, int paramOrder ) {
	  try {
				 // For RES_RESULT_CODE the row is {26, 4}, so characters 26 to 29 are returned
				 // trimmed, and any slicing or index failure gives an empty string.
				 return servipagosMsg.substring( RESPONSE_STATS[paramOrder][STRT_INDEX], RESPONSE_STATS[paramOrder][STRT_INDEX] + RESPONSE_STATS[paramOrder][SIZE_INDEX] ).trim();
	  }catch(Exception exp) {
				  Log.debug("Servipagos getServipagoResponseFieldValue(String servipagosMsg, int paramOrder) "+exp.toString());
	  }
				  return "";
	 }

	/**
	 *  Builds a listing of the public field values of a given object
	 *
	 * @param object
	 */
	public static void printObjectValues(Object object)
	{
		try {
			if(object != null)
			{
				Class cls = object.getClass();
				// getFields lists the public fields of the runtime class, including inherited
				// public ones. A field holding null is shown as NULL, and a field that cannot be
				// read ends the loop through the catch.
				Field field[] = cls.getFields();
				String value = "";
				StringBuffer sb = new StringBuffer();
				sb.append("****** Start of printing "+cls.getName()+"******\n" +
						  "Obejct Column Name \t+ Holding Value\n");
				for (int j = 0; j < field.length; j++) {
					if(field[j].get(object)==null) {
						value = "NULL";
					}else{
						value = field[j].get(object).toString();
					}
					sb.append(field[j].getName() + " \t\t\t= " + value +"\n");
				}
				sb.append("***************** End of printing *****************\n");

			} else {
	            Log.debug("Null value received, hence no processing of Object");
			}
		} catch( Exception exp ) {
            Log.debug("Error in printObjectValues method..."+exp.toString());
		}
	}

	/**
	 * Converts decimal amount text into implied-cent digits with exactly two fraction digits,
	 * truncating rather than rounding. A null amount gives "0", and surrounding spaces are trimmed
	 * first.
	 */
	public static String getServipagosAmount( String amount ) {
		try {
			if(amount == null)
				return "0";
			amount	=	amount.trim();
			int dotIndex	=	amount.indexOf('.');
			// With a dot: "12.5" has the dot at 2 and length 4, so it becomes "12"+"5"+"0" =
			// "1250". "12.345" keeps two digits and becomes "1234". "12." becomes "1200". Without
			// a dot, "12" also becomes "1200".
			if(dotIndex != -1) {
				if( (dotIndex + 2) == amount.length() ){
					amount	=	amount.substring(0, dotIndex)+amount.substring( dotIndex + 1 , dotIndex + 2 )+"0";
				} else if( (dotIndex + 3) <= amount.length() ){
					amount	=	amount.substring(0, dotIndex)+amount.substring( dotIndex + 1 , dotIndex + 3 );
				} else
					amount	=	amount.substring(0, dotIndex)+"00";
			} else
				amount	+=	"00";
		} catch( Exception exp ) {
		    Log.debug("Servipagos getServipagosAmount :"+exp.toString() );
		}
		return amount;
	}

	/**
	 * Reverses the implied-cent form by putting a dot before the last two digits and then
	 * normalising through Double: "1250" gives "12.50", then "12.5". "5" gives "0.05". "50" gives
	 * "0.50", then "0.5". A null or blank amount gives "0.0".
	 */
	public static String getAirERSAmount( String amount ) {
		try {
		   if ( amount == null || amount.trim().length() == 0) {
			   amount	=	"0.00";
		   }else {
               int len = amount.length();
               if (len == 1) {
                   amount = "0.0" + amount;
               } else if (len == 2) {
                   amount = "0." + amount;
               } else {
                   amount = amount.substring(0, len - 2) + "." +
                           amount.substring(len - 2);
               }
           }
            // If the text is not numeric, parseDouble throws, and the dotted text built above is
            // returned unchanged.
            amount = (Double.parseDouble(amount)) +"";
		}catch( Exception exp) {
		    Log.debug("Servipagos getAirERSAmount :"+exp.toString());
		}

		return amount;
	}

	/**
	 * Looks up the stored previous balance for a financial-institution reference number. It gives
	 * 0.0 when there is no connection, no matching row, or any failure, and it never throws.
	 */
	public static double getAccountBalance( String transId ) {

		Connection con          = null;
		PreparedStatement pstmt = null;
		ResultSet rs            = null;
		double accBal 				  = 0.00;

		try {
			con 	= DBConnection.getConnection();
			// Returning here still runs the finally block and its closeConnection call, with the
			// statement and result set still null.
			if( con == null )
			return 0.00;

			// The reference is bound as a parameter rather than concatenated into the SQL text.
			pstmt = con.prepareStatement( "SELECT C_PREVIOUS_BALANCE FROM T_SETTLEMENT_TRANSACTION WHERE C_FIN_INST_REF_NO = ?" );
			pstmt.setString( 1, transId );

			rs = pstmt.executeQuery();
			// Only the first matching row is read; any further rows are ignored.
			if( rs.next() ) {
				// A NULL or non-numeric column value makes parseDouble throw, and the catch turns
				// that into 0.0.
				accBal =  Double.parseDouble(rs.getString(1));
			}

		} catch( Exception ex ) {
				accBal = 0.00;
				Log.debug( "Exception in getting the balance : "+ ex );
        } finally {
        	//Closing the resources
			DBConnection.closeConnection( rs, pstmt, con, "" );
		}
		return accBal;
	}


	/**
	 * This Method returns a Header having spaces or zeros string append or prepend based on the given count
	 * @param header The string to be padded
	 * @param number The number of times the subString is added
	 * @param subString The subString to add
	 * @param mode APPEND to append, any other value prepends
	 * @return The padded header
	 */
	public static String addBlanksOrZeros( String header, int number, String subString, String mode ) {
		try {
			// Adds subString number times, so ("123", 4, "0", "PREPEND") gives "0000123". A count
			// of zero or less returns header unchanged.
			for( int i = 0 ; i<number ; i++ ) {
				// The mode test is case-insensitive, so "append" also appends, and any other value
				// prepends. A null mode throws on the first pass, and the catch returns header as
				// it was.
				if(mode.equalsIgnoreCase("APPEND") )
		    		header += subString;
		    	else
		    		header = subString+header;
		    }
		}catch(Exception ex){
			Log.error("\t\tException in addBlanksOrZeros() of ServipagosMessage======> "+ex);
		}
		return header;
	  }

	/**
	 * This method fetches the sequence number for Invoice from the DB.
	 *
	 * @return the next sequence value, or an empty string on failure
	 */
	public static String getServiSeqNum() {

		PreparedStatement pStmt	= null;
		Connection conn			= null;
		StringBuffer sql		= null;
		ResultSet rs			= null;
		String seqVal			= "";

		try {
				conn	=	DBConnection.getConnection();
				sql = new StringBuffer();
				// Reads the next value of SQ_SERVI_SEQ through the dual table, so each call
				// advances the sequence.
				sql.append(" SELECT SQ_SERVI_SEQ.nextval from dual\t\t");

				// If getConnection returned null, this call throws, and the catch leaves seqVal as
				// an empty string; buildResponse then sends seven zeros.
				pStmt	= conn.prepareStatement( sql.toString() );

				rs	=	pStmt.executeQuery();

				if( rs.next() ){
					seqVal		= 	Utilities.getValidData(rs.getString(1),"string");
				}
		} catch( Exception exp ) {
			Log.error( Utilities.getStackTraceAsString( exp )+"\n"+"AirersBNI::getServiSeqNum()" );
        }  finally {
          	//Closing the resources
			DBConnection.closeConnection( rs, pStmt, conn, "Servipagos" );
		}
		return seqVal;
	}
}
