/*
 * Converts between a fixed-width text message and a BankSer object, in both directions for
 * requests and responses. REQUEST_STATS and RESPONSE_STATS give a {start, width} pair for each
 * field, and each row is picked by a REQ_ or RES_ constant. The parsers cut each slot out and trim
 * it, and the builders pad or cut every value to its width through buildPrudoValue. On the wire,
 * amounts are digit strings with two implied decimals; in BankSer they are decimal strings, and
 * getPrudoAmount and getAirERSAmount convert between the two. The builders also write fixed or
 * derived values back into the BankSer they are given, so callers see those changes afterwards.
 */
package com.bravoro.airersbni.common;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import java.lang.reflect.Field;

public class PrudoBankMessage {

	/**
	 * Pad character for amount and numeric fields; it is prepended on the left.
	 */
	public final static char NUMBER_DFLT = '0';

	/**
	 * Pad character for alphanumeric fields; it is appended on the right.
	 */
	public final static char ALPNUM_DFLT = ' ';

	/**
	 * Request field indices are row numbers into REQUEST_STATS, so their order must match that
	 * table's row order.
	 */
	public final static int REQ_CARD_OR_ACCOUNT = 0;

	public final static int REQ_SUM = 1;

	public final static int REQ_REFERENCE = 2;

	public final static int REQ_KEY = 3;

	public final static int REQ_TERMINAL = 4;

	public final static int REQ_OPERATOR_OR_USER = 5;

	public final static int REQ_ABA_BANK = 6;

	public final static int REQ_SERVICE_CODE = 7;

	public final static int REQ_TRX_ORIGEN_CODE = 8;

	public final static int REQ_SEQUENTIAL_TRX = 9;

	public final static int REQ_TRAN_COD = 10;

	public final static int REQ_TRAN_TYPE = 11;

	public final static int REQ_ACCOUNT_TYPE = 12;

	public final static int REQ_TYPE_OF_PROCESSING = 13;

	public final static int REQ_REFERENCE2 = 14;

	public final static int REQ_REFERENCE3 = 15;

	public final static int REQ_REFERENCE4 = 16;

	/**
	 * Response field indices are row numbers into RESPONSE_STATS; rows 14 and 15 describe the
	 * first code/value pair that follows the fixed header.
	 */
	public final static int RES_CD_REFERENCE = 0;

	public final static int RES_CD_NAME = 1;

	public final static int RES_CD_TOTAL_VALUE_OF_SERVICE = 2;

	public final static int RES_TD_TRADE_CODE = 3;

	public final static int RES_TD_SERVICE_CODE = 4;

	public final static int RES_TD_SERVER_ACCOUNTABLE_DATE = 5;

	public final static int RES_TD_RESPONSE_CODE = 6;

	public final static int RES_TD_REPLY_MESSAGE = 7;

	public final static int RES_TD_AUTHORIZATION_NUMBER = 8;

	public final static int RES_TD_TERMINAL = 9;

	public final static int RES_TD_TRX_NUMBER = 10;

	public final static int RES_TD_NUMBER_OF_ENTRIES = 11;

	public final static int RES_TD_TRANSACC1_DATA = 12;

	public final static int RES_TD_TRANSACC2_DATA = 13;

	public final static int RES_SD_ENTRY_CODE = 14;

	public final static int RES_SD_ENTRY_VALUE = 15;

	/**
	 * Column selectors for a {start, width} row of the stats tables.
	 */
	public final static int STRT_INDEX = 0;

	public final static int SIZE_INDEX = 1;

	/**
	 * Format codes read by buildPrudoValue to choose zero left-padding or space right-padding.
	 */
	public final static int FRMT_ALPNUM = 0;

	public final static int FRMT_AMOUNT = 1;

	public final static int FRMT_NUMBER = 2;

	/**
	 * Width the whole built request is padded to; the slots themselves end at 149, so the last 51
	 * characters are spaces.
	 */
	public final static int REQUEST_MAX_SIZE = 200;

	/**
	 * Slots are contiguous: each start is the previous start plus its width, e.g. row 1 starts at
	 * 0 + 20 = 20 and the last ends at 134 + 15 = 149.
	 */
	public static final int[][] REQUEST_STATS = { { 0, 20 }, { 20, 17 },
			{ 37, 20 }, { 57, 4 }, { 61, 5 }, { 66, 8 }, { 74, 10 },
			{ 84, 3 }, { 87, 3 }, { 90, 6 }, { 96, 4 }, { 100, 1 },
			{ 101, 2 }, { 103, 1 }, { 104, 15 }, { 119, 15 }, { 134, 15 } };

	/**
	 * The fixed header ends at 195 + 40 = 235, and each trailing entry pair takes 6 + 17 = 23
	 * characters.
	 */
	public static final int[][] RESPONSE_STATS = { { 0, 30 }, { 30, 30 },
			{ 60, 17 }, { 77, 3 }, { 80, 3 }, { 83, 8 }, { 91, 4 },
			{ 95, 40 }, { 135, 6 }, { 141, 5 }, { 146, 6 }, { 152, 3 },
			{ 155, 40 }, { 195, 40 }, { 235, 6 }, { 241, 17 } };

	/**
	 * This method is used to parse Prudo request message and formulate
	 * BankSer.
	 * 
	 * @param String
	 *            prudoMsg
	 * @return com.bravoro.objects.BankSer .
	 */
	public static BankSer parsePrudoRequest(String prudoMsg) {
		// A slot that lies past the end of a short or null message reads as an empty string
		// instead of throwing, so every field of the result is non-null.
		BankSer prudoBankSer = new BankSer();

		prudoBankSer.IS_PRUDO_MSG = true;

		// Some slots land in BankSer fields with other names: origin code goes to NETWORK_ID, the
		// sequential number to CARRIER_TRANS_ID, and the ABA slot to CARD_ISSUER_NAME.
		prudoBankSer.CARD_OR_ACCT_NBR = getPrudoRequestFieldValue(prudoMsg,
				REQ_CARD_OR_ACCOUNT);
		
		prudoBankSer.REQUEST_AMT = getPrudoRequestFieldValue(prudoMsg,
				REQ_SUM);
		// Turns the 17-digit wire sum into a decimal, e.g. 00000000000001250 becomes 12.5; an
		// empty slot becomes 0.0, so REQUEST_AMT is never blank after this.
		prudoBankSer.REQUEST_AMT = PrudoBankMessage.getAirERSAmount(prudoBankSer.REQUEST_AMT);
		prudoBankSer.BANK_TRANS_NBR = getPrudoRequestFieldValue(prudoMsg,
				REQ_REFERENCE);  
		prudoBankSer.PIN_NBR = getPrudoRequestFieldValue(prudoMsg,
				REQ_KEY);
		prudoBankSer.TERMINAL_ID = getPrudoRequestFieldValue(prudoMsg,
				REQ_TERMINAL);
		prudoBankSer.PHONE_NBR = getPrudoRequestFieldValue(prudoMsg,
				REQ_OPERATOR_OR_USER);
		prudoBankSer.CARD_ISSUER_NAME = getPrudoRequestFieldValue(prudoMsg,
				REQ_ABA_BANK);
		prudoBankSer.SERVICE_CODE = getPrudoRequestFieldValue(prudoMsg,
				REQ_SERVICE_CODE);
		prudoBankSer.NETWORK_ID = getPrudoRequestFieldValue(prudoMsg,
				REQ_TRX_ORIGEN_CODE);
		prudoBankSer.CARRIER_TRANS_ID = getPrudoRequestFieldValue(prudoMsg,
				REQ_SEQUENTIAL_TRX);
		prudoBankSer.TRANSACTION_CODE = getPrudoRequestFieldValue(prudoMsg,
				REQ_TRAN_COD);
		prudoBankSer.TRANSACTION_TYPE = getPrudoRequestFieldValue(prudoMsg,
				REQ_TRAN_TYPE);
		prudoBankSer.ACCT_TYPE = getPrudoRequestFieldValue(prudoMsg,
				REQ_ACCOUNT_TYPE);
		prudoBankSer.PROCESSING_TYPE = getPrudoRequestFieldValue(prudoMsg,
				REQ_TYPE_OF_PROCESSING);
		prudoBankSer.REFERENCE2 = getPrudoRequestFieldValue(prudoMsg,
				REQ_REFERENCE2);
		prudoBankSer.REFERENCE3 = getPrudoRequestFieldValue(prudoMsg,
				REQ_REFERENCE3);
		prudoBankSer.REFERENCE4 = getPrudoRequestFieldValue(prudoMsg,
				REQ_REFERENCE4);

		return prudoBankSer;

	}

	/**
	 * This method is used to formulate Prudo response message using bankser
	 * object.
	 * 
	 * @param com.bravoro.objects.BankSer
	 *            bankSer
	 * @return String.
	 */
	public static String buildPrudoResponse(BankSer bankSer) {

		String prudoAmt = "";
		String prudoMsg = "";
		String entriesStr = "";
		int noOfEntries = 0;

		// The response code is 0000 for error code 000, is the error code itself for any other
		// non-blank value, and is 099 when no error code is set.
		if (bankSer.ERROR_CODE != null
				&& bankSer.ERROR_CODE.trim().length() > 0) {
			if (bankSer.ERROR_CODE.equals("000")) {
				bankSer.RESPONSE_CODE = "0000";
			} else {
				bankSer.RESPONSE_CODE = bankSer.ERROR_CODE;
			}
		} else {
			bankSer.RESPONSE_CODE = "099";
		}

		// Each optional value that is present appends one 23-character pair (a space-padded
		// 6-character code, then a 17-character value) in this fixed order and counts it. Null or
		// blank values add nothing.
		if (bankSer.PROMOTION_AMT != null
				&& bankSer.PROMOTION_AMT.trim().length() > 0) {
			// Amounts go out as implied-cent digits, e.g. 12.5 becomes 1250 and then
			// 00000000000001250.
			prudoAmt = getPrudoAmount(bankSer.PROMOTION_AMT);
			entriesStr += buildPrudoValue("PRMAMT", RESPONSE_STATS[14][SIZE_INDEX], FRMT_ALPNUM);
			entriesStr += buildPrudoValue(prudoAmt, RESPONSE_STATS[15][SIZE_INDEX], FRMT_AMOUNT);
			noOfEntries++;
		}

		if (bankSer.EXP_DATE != null
				&& bankSer.EXP_DATE.trim().length() > 0) {
			// EXP_DATE on the passed object is overwritten with the reformatted value before it is
			// written.
			bankSer.EXP_DATE = Utilities.getRequiredDate(null,
					"dd/MM/yyyy", bankSer.EXP_DATE, "MMddyyyy",0);
			entriesStr += buildPrudoValue("EXPDAT", RESPONSE_STATS[14][SIZE_INDEX], FRMT_ALPNUM);
			entriesStr +=buildPrudoValue(bankSer.EXP_DATE, RESPONSE_STATS[15][SIZE_INDEX], FRMT_ALPNUM);
			noOfEntries++;
		}

		if (bankSer.ACCOUNT_BALANCE != null
				&& bankSer.ACCOUNT_BALANCE.trim().length() > 0) {
			prudoAmt = getPrudoAmount(bankSer.ACCOUNT_BALANCE);
			entriesStr += buildPrudoValue("ACTBAL", RESPONSE_STATS[14][SIZE_INDEX], FRMT_ALPNUM); 
			entriesStr += buildPrudoValue(prudoAmt, RESPONSE_STATS[15][SIZE_INDEX], FRMT_AMOUNT);
			noOfEntries++;
		}
		
		if (bankSer.TAX_ICA != null
				&& bankSer.TAX_ICA.trim().length() > 0) {
			prudoAmt = getPrudoAmount(bankSer.TAX_ICA);
			entriesStr += buildPrudoValue("TAXICE", RESPONSE_STATS[14][SIZE_INDEX], FRMT_ALPNUM); 
			entriesStr += buildPrudoValue(prudoAmt, RESPONSE_STATS[15][SIZE_INDEX], FRMT_AMOUNT);
			noOfEntries++;
		}
		
		if (bankSer.TAX_IVA != null
				&& bankSer.TAX_IVA.trim().length() > 0) {
			prudoAmt = getPrudoAmount(bankSer.TAX_IVA);
			entriesStr += buildPrudoValue("TAXIVA", RESPONSE_STATS[14][SIZE_INDEX], FRMT_ALPNUM);
			entriesStr += buildPrudoValue(prudoAmt, RESPONSE_STATS[15][SIZE_INDEX], FRMT_AMOUNT);
			noOfEntries++;
		}

		if (bankSer.IVR_DIAL_NBR != null
				&& bankSer.IVR_DIAL_NBR.trim().length() > 0) {			
			entriesStr += buildPrudoValue("DIALNO", RESPONSE_STATS[14][SIZE_INDEX], FRMT_ALPNUM);
			entriesStr += buildPrudoValue(bankSer.IVR_DIAL_NBR, RESPONSE_STATS[15][SIZE_INDEX], FRMT_ALPNUM);
			noOfEntries++;
		}

		// A BankSer built by parsePrudoRequest always has a non-blank REQUEST_AMT, so it always
		// gets a REQAMT entry.
		if (bankSer.REQUEST_AMT != null
				&& bankSer.REQUEST_AMT.trim().length() > 0) {
			prudoAmt = getPrudoAmount(bankSer.REQUEST_AMT);
			entriesStr += buildPrudoValue("REQAMT", RESPONSE_STATS[14][SIZE_INDEX], FRMT_ALPNUM); 
			entriesStr += buildPrudoValue(prudoAmt, RESPONSE_STATS[15][SIZE_INDEX], FRMT_AMOUNT);
			noOfEntries++;
		}
		
		// The count goes into a 3-character alphanumeric slot, so two entries are sent as "2"
		// followed by two spaces, not as "002".
		bankSer.NO_OF_RECORDS = noOfEntries + "";

		// CD_REFERENCE
		prudoMsg += buildPrudoValue(bankSer.BANK_TRANS_NBR,
				RESPONSE_STATS[0][SIZE_INDEX], FRMT_ALPNUM);
		// CD_NAME
		prudoMsg += buildPrudoValue(bankSer.NAME, RESPONSE_STATS[1][SIZE_INDEX],
				FRMT_ALPNUM);
		//TOTAL_VALUE_OF_SERVICE
		prudoAmt = getPrudoAmount(bankSer.TOTAL_AMOUNT);
		// A null TOTAL_AMOUNT becomes "0", which is sent as 17 zeros. Numeric formats never cut,
		// so the amount must fit 17 digits to keep later slots aligned.
		prudoMsg += buildPrudoValue(prudoAmt, RESPONSE_STATS[2][SIZE_INDEX], FRMT_AMOUNT);
		
		// TRADE_CODE
		prudoMsg += buildPrudoValue(bankSer.NETWORK_ID,
				RESPONSE_STATS[3][SIZE_INDEX], FRMT_ALPNUM);
		// SERVICE_CODE
		bankSer.SERVICE_CODE = "5";
		// SERVICE_CODE is forced to 5 on the passed object and sent in an alphanumeric slot as "5"
		// plus two spaces.
		prudoMsg += buildPrudoValue(bankSer.SERVICE_CODE,
				RESPONSE_STATS[4][SIZE_INDEX], FRMT_ALPNUM);
		// SERVER_ACCOUNTABLE_DATE
		
		bankSer.ACTIVATION_DATE = Utilities.getRequiredDate(null,
					"dd/MM/yyyy", bankSer.ACTIVATION_DATE, "MMddyyyy",0);
			 
		// ACTIVATION_DATE is overwritten on the passed object; the slot is 8 characters, and a
		// longer value keeps only its last 8.
		prudoMsg += buildPrudoValue(bankSer.ACTIVATION_DATE,
				RESPONSE_STATS[5][SIZE_INDEX], FRMT_ALPNUM);
		// RESPONSE_CODE
		prudoMsg += buildPrudoValue(bankSer.RESPONSE_CODE,
				RESPONSE_STATS[6][SIZE_INDEX], FRMT_ALPNUM);
		// REPLY_MESSAGE
		prudoMsg += buildPrudoValue(bankSer.REPLY_MESSAGE,
				RESPONSE_STATS[7][SIZE_INDEX], FRMT_ALPNUM);
		// AUTHORIZATION_NUMBER
		prudoMsg += buildPrudoValue(bankSer.PIN_NBR,
				RESPONSE_STATS[8][SIZE_INDEX], FRMT_ALPNUM);
		// TERMINAL
		prudoMsg += buildPrudoValue(bankSer.TERMINAL_ID,
				RESPONSE_STATS[9][SIZE_INDEX], FRMT_ALPNUM);
		// TRX_NUMBER

		prudoMsg += buildPrudoValue(bankSer.CARRIER_TRANS_ID,
				RESPONSE_STATS[10][SIZE_INDEX], FRMT_ALPNUM);
		// NUMBER_OF_ENTRIES
		prudoMsg += buildPrudoValue(bankSer.NO_OF_RECORDS,
				RESPONSE_STATS[11][SIZE_INDEX], FRMT_ALPNUM);

		// TRANSACC1_DATA
		prudoMsg += buildPrudoValue(bankSer.TRANSACC1_DATA,
				RESPONSE_STATS[12][SIZE_INDEX], FRMT_ALPNUM);
		// TRANSACC2_DATA
		prudoMsg += buildPrudoValue(bankSer.TRANSACC2_DATA,
				RESPONSE_STATS[13][SIZE_INDEX], FRMT_ALPNUM);

		// The header is 235 characters when every value fits, so the full message is 235 + 23 ×
		// entries long.
		if (noOfEntries > 0) {
			prudoMsg += entriesStr;
		}
		return prudoMsg;
	}

	/**
	 * This method is used to formulate prudoBank request message using BANKSER
	 * object
	 * 
	 * @param com.bravoro.objects.BankSer
	 *            bankSer
	 * @return String
	 */
	public static String buildPrudoRequest(BankSer bankSer) {
		String prudoMsg = "";
		String prudoAmt = "";
		String cardWithAba = "";
		
		//CARD_OR_ACCT_NBR
		String truncAbaValue = bankSer.ABA_NUMBER;
		String truncCardValue = bankSer.CARD_OR_ACCT_NBR;
		
		// A 16-character number supplies its own prefix, e.g. 1234567890123456 splits into 123456
		// and 7890123456. A 10-character number takes the first six characters of ABA_NUMBER,
		// which then must be non-null and at least six long or substring throws. Any other length
		// uses both values unchanged.
		if ( (truncCardValue != null) && (truncCardValue.trim().length() == 16) ) {
			truncAbaValue = bankSer.CARD_OR_ACCT_NBR.substring(0, 6);
			truncCardValue = bankSer.CARD_OR_ACCT_NBR.substring(6, 16);
		} else if ( (truncCardValue != null) && (truncCardValue.trim().length() == 10) ) {
			truncCardValue = bankSer.CARD_OR_ACCT_NBR;
			truncAbaValue = bankSer.ABA_NUMBER.substring(0, 6);
		}
		// String concatenation turns a null part into the text "null".
		cardWithAba = truncAbaValue + "" + truncCardValue;
		

		// The 20-character slot pads with spaces, or keeps only the last 20 characters when the
		// combined value is longer.
		prudoMsg += buildPrudoValue(cardWithAba, REQUEST_STATS[0][SIZE_INDEX], FRMT_ALPNUM);
		// SUM
		prudoAmt = getPrudoAmount(bankSer.REQUEST_AMT);
		// For example, REQUEST_AMT 12.5 becomes 1250 and is zero-padded to 00000000000001250.
		prudoMsg += buildPrudoValue(prudoAmt, REQUEST_STATS[1][SIZE_INDEX], FRMT_AMOUNT);
		// REFERENCIA
		prudoMsg += buildPrudoValue(bankSer.CARRIER_TRANS_ID, REQUEST_STATS[2][SIZE_INDEX], FRMT_ALPNUM);
		// CLAVE
		prudoMsg += buildPrudoValue(bankSer.SEC_CODE, REQUEST_STATS[3][SIZE_INDEX], FRMT_ALPNUM);
		
		
		// The terminal is fixed and also written back into the passed object.
		bankSer.TERMINAL_ID = "20506";
		// TERMINAL
		prudoMsg += buildPrudoValue(bankSer.TERMINAL_ID, REQUEST_STATS[4][SIZE_INDEX], FRMT_ALPNUM);
		// OPERATOR_USER
		prudoMsg += buildPrudoValue(bankSer.PHONE_NBR, REQUEST_STATS[5][SIZE_INDEX], FRMT_ALPNUM);
		// ABA_BANK
		prudoMsg += buildPrudoValue(bankSer.ABA_NUMBER, REQUEST_STATS[6][SIZE_INDEX], FRMT_NUMBER);
		// SERVICE_CODE
		bankSer.SERVICE_CODE = "5";
		// Fixed service code, zero-padded to 005 and stored back on the object.
		prudoMsg += buildPrudoValue(bankSer.SERVICE_CODE, REQUEST_STATS[7][SIZE_INDEX], FRMT_NUMBER);
		// TRX_ORIGEN_CODE
		bankSer.NETWORK_ID = "3";
		// Fixed origin code, sent as 003 and stored back on the object.
		prudoMsg += buildPrudoValue(bankSer.NETWORK_ID, REQUEST_STATS[8][SIZE_INDEX], FRMT_NUMBER);
		// SEQUENTIAL_TRX
		prudoMsg += buildPrudoValue(bankSer.SEQ_TRX_ID, REQUEST_STATS[9][SIZE_INDEX], FRMT_NUMBER);
				

		// TRAN COD
		bankSer.ACCT_TYPE = BNIConstants.getAcctType(bankSer.ACCT_TYPE, 40963);
		// getAcctType must return non-null here. AH with N or R gives 520 or 524, CC with N or R
		// gives 420 or 424, and any other pairing keeps the TRANSACTION_CODE that was passed in.
		if( bankSer.ACCT_TYPE.equalsIgnoreCase("AH"))
		{
			if(bankSer.TRANSACTION_TYPE != null)
			{
				if(bankSer.TRANSACTION_TYPE.equalsIgnoreCase("N"))
				{
					bankSer.TRANSACTION_CODE = "520";
				}
				else if(bankSer.TRANSACTION_TYPE.equalsIgnoreCase("R"))
				{
					bankSer.TRANSACTION_CODE = "524";
				}
			}
		}	
		else if(bankSer.ACCT_TYPE.equalsIgnoreCase("CC"))
		{
			if(bankSer.TRANSACTION_TYPE != null)
			{
				if(bankSer.TRANSACTION_TYPE.equalsIgnoreCase("N"))
				{
					bankSer.TRANSACTION_CODE = "420";
				}
				else if(bankSer.TRANSACTION_TYPE.equalsIgnoreCase("R"))
				{
					bankSer.TRANSACTION_CODE = "424";
				}
			}
		}	
			 
		// Zero-padded to four digits, e.g. 520 becomes 0520.
		prudoMsg += buildPrudoValue(bankSer.TRANSACTION_CODE,
				REQUEST_STATS[10][SIZE_INDEX], FRMT_NUMBER);
		//Tipo de Transaccion:N R
		prudoMsg += buildPrudoValue(bankSer.TRANSACTION_TYPE,
				REQUEST_STATS[11][SIZE_INDEX], FRMT_ALPNUM);
		//Tipo de Cuenta: AH CC
		prudoMsg += buildPrudoValue(bankSer.ACCT_TYPE,
				REQUEST_STATS[12][SIZE_INDEX], FRMT_ALPNUM);
		//Tipo de Procesamiento: T
		bankSer.PROCESSING_TYPE = "T";
		// The processing type is always sent as T and stored back on the object.
		prudoMsg += buildPrudoValue(bankSer.PROCESSING_TYPE,
				REQUEST_STATS[13][SIZE_INDEX], FRMT_ALPNUM);
		//REFERENCE2
		prudoMsg += buildPrudoValue(bankSer.REFERENCE2,
				REQUEST_STATS[14][SIZE_INDEX], FRMT_ALPNUM);
		//REFERENCE3
		prudoMsg += buildPrudoValue(bankSer.REFERENCE3,
				REQUEST_STATS[15][SIZE_INDEX], FRMT_ALPNUM);
		//REFERENCE4
		prudoMsg += buildPrudoValue(bankSer.REFERENCE4,
				REQUEST_STATS[16][SIZE_INDEX], FRMT_ALPNUM);
		
		// Pads the joined slots with spaces up to 200 characters; a longer message keeps only its
		// last 200.
		prudoMsg = buildPrudoValue(prudoMsg, REQUEST_MAX_SIZE, FRMT_ALPNUM);
		// keep the security code (CLAVE) out of the log; prudoMsg is always REQUEST_MAX_SIZE long here
		String loggedMsg = prudoMsg.substring(0, REQUEST_STATS[3][STRT_INDEX]) + "****"
				+ prudoMsg.substring(REQUEST_STATS[3][STRT_INDEX] + REQUEST_STATS[3][SIZE_INDEX]);
		System.out.println("Request String :"+loggedMsg);

		return prudoMsg;
	}

	/**
	 * This method is used to parse Prudo response message and formulate
	 * BankSer.
	 * 
	 * @param String
	 *            prudoMsg
	 * @return com.bravoro.objects.BankSer .
	 */
	public static BankSer parsePrudoResponse(String prudoMsg) {
		// As with requests, slots beyond the end of a short message read as empty strings.
		BankSer prudoBankSer = new BankSer();

		prudoBankSer.IS_PRUDO_MSG = true;

		// The reference slot fills CARRIER_TRANS_ID, and the transaction number slot fills
		// BANK_TRANS_NBR.
		prudoBankSer.CARRIER_TRANS_ID = getPrudoResponseFieldValue(prudoMsg, RES_CD_REFERENCE);
		prudoBankSer.NAME = getPrudoResponseFieldValue(prudoMsg, RES_CD_NAME);
		prudoBankSer.TOTAL_AMOUNT = getPrudoResponseFieldValue(prudoMsg, RES_CD_TOTAL_VALUE_OF_SERVICE);
		// Implied-cent total to decimal, e.g. 00000000000012345 becomes 123.45.
		prudoBankSer.TOTAL_AMOUNT = PrudoBankMessage.getAirERSAmount(prudoBankSer.TOTAL_AMOUNT);
		prudoBankSer.NETWORK_ID = getPrudoResponseFieldValue(prudoMsg, RES_TD_TRADE_CODE);
		prudoBankSer.SERVICE_CODE = getPrudoResponseFieldValue(prudoMsg, RES_TD_SERVICE_CODE);
		prudoBankSer.ACTIVATION_DATE = getPrudoResponseFieldValue(prudoMsg, RES_TD_SERVER_ACCOUNTABLE_DATE);
		prudoBankSer.RESPONSE_CODE = getPrudoResponseFieldValue(prudoMsg, RES_TD_RESPONSE_CODE);
		prudoBankSer.REPLY_MESSAGE = getPrudoResponseFieldValue(prudoMsg, RES_TD_REPLY_MESSAGE);
		prudoBankSer.SEQ_TRX_ID = getPrudoResponseFieldValue(prudoMsg, RES_TD_AUTHORIZATION_NUMBER);
		prudoBankSer.TERMINAL_ID = getPrudoResponseFieldValue(prudoMsg, RES_TD_TERMINAL);
		prudoBankSer.BANK_TRANS_NBR = getPrudoResponseFieldValue(prudoMsg, RES_TD_TRX_NUMBER);
		prudoBankSer.NO_OF_RECORDS = getPrudoResponseFieldValue(prudoMsg, RES_TD_NUMBER_OF_ENTRIES);
		prudoBankSer.TRANSACC1_DATA = getPrudoResponseFieldValue(prudoMsg, RES_TD_TRANSACC1_DATA); 
		prudoBankSer.TRANSACC2_DATA = getPrudoResponseFieldValue(prudoMsg, RES_TD_TRANSACC2_DATA);  
		
		// read the trailing entry code/value pairs
		if(prudoBankSer.NO_OF_RECORDS != null && prudoBankSer.NO_OF_RECORDS.length() >0)
		{
			// The count is already trimmed; non-numeric text throws NumberFormatException, which
			// this method does not catch.
			int noOfEntries = Integer.parseInt(prudoBankSer.NO_OF_RECORDS);

			String entryCode = "";
			String entryValue = "";
			int startIndex = 0;
			
			// Pair i starts 23 × i characters after the first pair, e.g. i = 1 puts the code at
			// 235 + 23 = 258 and the value at 241 + 23 = 264.
			for (int index = 1; index < noOfEntries; index++) {
				//entry code
				startIndex = RESPONSE_STATS[RES_SD_ENTRY_CODE][STRT_INDEX]
									   + index * RESPONSE_STATS[RES_SD_ENTRY_CODE][SIZE_INDEX]
									                                                + index * RESPONSE_STATS[RES_SD_ENTRY_VALUE][SIZE_INDEX];
				entryCode = getPrudoResponseEntryFieldValue(prudoMsg,
						startIndex,
						RESPONSE_STATS[RES_SD_ENTRY_CODE][SIZE_INDEX]);
				
				//entry value
				startIndex = RESPONSE_STATS[RES_SD_ENTRY_VALUE][STRT_INDEX]
									   + index * RESPONSE_STATS[RES_SD_ENTRY_CODE][SIZE_INDEX]
									                                                + index * RESPONSE_STATS[RES_SD_ENTRY_VALUE][SIZE_INDEX];
				
				entryValue = getPrudoResponseEntryFieldValue(prudoMsg,
						startIndex,
						RESPONSE_STATS[RES_SD_ENTRY_VALUE][SIZE_INDEX]);
			}
		}
		return prudoBankSer;
	}

	/**
	 * Returns the trimmed slice at an arbitrary offset; an out-of-range slice prints a stack trace
	 * and yields an empty string.
	 */
	private static String getPrudoResponseEntryFieldValue(String prudoMsg,
			int startIndex, int entrySize) {
		try {
			return prudoMsg.substring(startIndex,
					startIndex + entrySize).trim();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return "";
	}

	/**
	 * Null becomes an empty string. Amount and number formats prepend zeros up to size but never
	 * cut, e.g. "12" at size 5 gives 00012. Alphanumeric appends spaces, or keeps the rightmost
	 * size characters, e.g. ABCDEFG at size 4 gives DEFG. Any other format code returns the value
	 * unchanged.
	 */
	private static String buildPrudoValue(String value, int size, int fmtType) {
		if (value == null)
			value = "";

		int valueLength = value.length();

		int spacesToAppend = size - valueLength;

		// For a value longer than size, spacesToAppend is negative, so the loop does nothing and
		// the value stays longer than its slot.
		if (fmtType == FRMT_AMOUNT || fmtType == FRMT_NUMBER) { // number

			for (int k = 0; k < spacesToAppend; k++) {
				value = NUMBER_DFLT + value;
			}

		} else if (fmtType == FRMT_ALPNUM) {

			if (value.length() <= size) {
				for (int k = 0; k < spacesToAppend; k++) {
					value = value + ALPNUM_DFLT;
				}
			} else {
				value = value.substring(valueLength - size);
			}
		}

		return value;
	}

	/**
	 * Slices request slot paramOrder; a message too short for the slot, or null, prints a stack
	 * trace and gives an empty string.
	 */
	private static String getPrudoRequestFieldValue(String prudoMsg, int paramOrder) {
		try {
			return prudoMsg.substring(REQUEST_STATS[paramOrder][STRT_INDEX],
					REQUEST_STATS[paramOrder][STRT_INDEX]
							+ REQUEST_STATS[paramOrder][SIZE_INDEX]).trim();
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return "";
	}

	/**
	 * Same as the request reader but uses the response layout.
	 */
	private static String getPrudoResponseFieldValue(String prudoMsg, int paramOrder) {
		try {
			return prudoMsg.substring(RESPONSE_STATS[paramOrder][STRT_INDEX], RESPONSE_STATS[paramOrder][STRT_INDEX] + RESPONSE_STATS[paramOrder][SIZE_INDEX]).trim();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return "";
	}

	/**
	 * Uses reflection to build one name = value line per field of the object, writing NULL for
	 * null values.
	 */
	public static void printObjectValues(Object object) {
		if (object == null) {
			System.out
					.println("Null value received, hence no processing of Object");
			return;
		}

		// getFields returns only public fields, including inherited ones.
		Class cls = object.getClass();
		Field[] field = cls.getFields();
		String value = "";
		StringBuffer sb = new StringBuffer();
		sb.append("****** Start of printing ").append(cls.getName()).append(
				"******\n").append(
				"Obejct Column Name \t" + "+ Holding Value\n");
		try {

			for (int j = 0; j < field.length; j++) {
				// An exception from Field.get stops the loop; it is caught below, and the lines
				// built so far are kept.
				if (field[j].get(object) == null) {
					value = "NULL";
				} else {
					value = field[j].get(object).toString();
				}
				sb.append(field[j].getName()).append(" \t\t\t= ").append(value)
						.append("\n");
			}
			sb.append("***************** End of printing *****************\n");

		} catch (Exception exp) {
			System.out.println("Error in printObjectValues method...");
			exp.printStackTrace();
		}

	}
	
	/**
	 * Converts a decimal string to implied-cent digits, cutting to two decimals without rounding:
	 * 12.5 gives 1250, 12.345 gives 1234, 12. gives 1200, 12 gives 1200. A null amount gives 0.
	 */
	public static String getPrudoAmount(String amount) {
		try {
			if (amount == null)
				return "0";

			amount = amount.trim();
			int dotIndex = amount.indexOf('.');

			if (dotIndex != -1) {
				// One digit after the dot, so a trailing zero is added.
				if (dotIndex + 2 == amount.length()) {
					amount = amount.substring(0, dotIndex)
							+ amount.substring(dotIndex + 1, dotIndex + 2) + "0";
				} else if (dotIndex + 3 <= amount.length()) {
					amount = amount.substring(0, dotIndex)
							+ amount.substring(dotIndex + 1, dotIndex + 3);
				} else {
					// Reached only when the dot is the last character.
					amount = amount.substring(0, dotIndex) + "00";
				}

			} else {
				amount = amount + "00";
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return amount;

	}

	/**
	 * Inserts a decimal point two places from the right, then normalises through Double: 5 gives
	 * 0.05, 45 gives 0.45, and 0001250 gives 12.5. Null or blank gives 0.0.
	 */
	public static String getAirERSAmount(String amount) {
		try {

			if (amount == null || amount.trim().length() == 0) {
				amount = "0.00";
				
			} else {
				
				// The length is taken without trimming, so surrounding spaces count as characters;
				// the parsers trim before calling.
				int length = amount.length();
				if (length == 1) {
					amount = "0.0" + amount;
				}  else if (length == 2) { 
					amount = "0." + amount;
				} else {
					amount = amount.substring(0, length - 2) + "."
							+ amount.substring(length - 2);
					
				}
			}
			// normalise the amount through Double
			amount = Double.parseDouble(amount) + "";

		} catch (Exception exp) {
			// When parsing fails, the dotted text built above is returned as is, e.g. 1A5 gives
			// 1.A5. Double's string form switches to exponent notation from 10,000,000 upward, so
			// 1000000000 gives 1.0E7.
			exp.printStackTrace();
		}
		return amount;

	}
}
