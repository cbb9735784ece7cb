/*
 * Picks prepaid subscribers who are due for an automatic top-up, then charges each one's stored
 * payment method for a PIN top-up. getAutoTopUpSubscribers runs one query, drops rows by balance,
 * threshold and a tax-id rule, and turns each remaining row into a '#'-joined record.
 * genAutoTopUpPINs must be given that list. It splits each record back into fixed positions,
 * submits the payment through a remote service, updates the subscriber's top-up counters and sends
 * a summary message. The record layout is the contract between the two: 0 subscriber, 1
 * denomination, 2 payment type, 3–11 the nine payment-detail fields, 12 replenishment type, 13
 * last-updated date, 14 cycle days, 15 tax id, 16 passport, 17 country.
 */
package com.bravoro.autotopup;

import com.bravoro.common.JndiNames;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.TransDet;
import com.bravoro.psinterface.AirERSPrepaidInterface;
import com.bravoro.psinterface.BCGIMessageParser;
import com.bravoro.utilities.InfoLoader;
import com.airejb.airmanage.AirManageHome;
import com.airejb.airmanage.AirManageRemote;
import com.airejb.external.External;
import com.airejb.external.ExternalHome;
import com.airejb.prepaid.PrePaid;
import com.airejb.prepaid.PrePaidHome;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/**
 * Holds only static members, and the two public entry points share the cached naming context
 * below.
 */
class GenTopUp implements JndiNames {
	static Logger Log = Logger.getLogger(GenTopUp.class);
  private static Context ctxt = null;
  /**
   * Creates the InitialContext on first use and reuses it afterwards. If creation throws, the
   * error is logged, null is returned and the next call tries again.
   */
  private static Context getContext(){
		if (ctxt == null) {
				try {
						ctxt = new InitialContext();
				} catch (Exception exp) {
						Log.error("Exception in GenTopUp::getContext()=>" + Utilities.getStackTraceAsString(exp));
				}
		}
		return ctxt;
   }
  
	/**
	 * Returns one '#'-joined record per qualifying subscriber, or an empty list when none qualify.
	 * If the query or a balance parse throws, it returns whatever records were collected up to
	 * that point, and null if the failure came before the list was created.
	 */
	public static ArrayList getAutoTopUpSubscribers() {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String denom = null;
		StringBuffer sql = null;
		ArrayList al = null;
		String subId = null;
		String taxId = null;
		String passPort = null;
		String country = null;  
		String payId = null;
		String details = null;
		String repType = null;
		String threshold = null;
		// -1 is the "balance unknown" marker, and it is reset for every row.
		String acctBal = "-1";
		String lastUpdatedDate = "";
		String cDays = "0";
		try {
			con = DBConnection.getConnection();
			sql = new StringBuffer(0);
      // Column 5 depends on the replenishment type. For 'R' it is the profile's top-up limit,
      // which genAutoTopUpPINs later treats as a denomination id. For other types it is the
      // denomination value set for today's day of the month, or 0.
      sql.append(" SELECT	c_sub_subscriber_id, ssd.c_tax_identification, ssd.c_passport_number, ssd.c_country,");
			sql.append(" 		CASE WHEN psp.c_replenishment_type = 'R' THEN c_top_up_max_limit					");
			sql.append(" 		ELSE (SELECT NVL(C_AUTO_TOPUP_DENOMVALUE,0) FROM T_PREPAID_AUTOTOPUP_DAY 					");
			sql.append(" 			 WHERE C_CUSTOMER_ID = ssd.c_sub_subscriber_id									");
			sql.append(" 			 AND C_AUTO_TOPUP_START_DAY = TO_CHAR(SYSDATE,'DD')) END,							");
			sql.append(" 		c_payment_type_id,                                         										");
			// Each payment branch yields exactly nine '#'-separated fields in the same order:
			// number, expiry, card type, blank, info id, bank name, code or PIN, account type and
			// routing number. Blanks are a single space, so StringTokenizer in getCardType still
			// sees nine tokens.
			sql.append(" 		   	CASE WHEN c_payment_type_id =3 THEN       											");
			sql.append(" 		   	(SELECT	FN_DECRYPT(c_credit_card_numb) ||'#'||TO_CHAR(c_credit_card_expire_date,'yymm')||'#'||c_card_type_desc||'#'||' '||'#'||C_CREDIT_CARD_INFO_ID||'#'||' ' ||'#'||C_VERIFICATION_CODE||' #'||' '||'#'||' ' ");
			sql.append(" 		   	 FROM	t_credit_card_info cci,  										");
			sql.append(" 			 		t_card_types_m ctm												");
			sql.append(" 		   	 WHERE	cci.c_credit_card_type_code = ctm.c_card_type_id				");
			sql.append(" 		   	 AND	c_customer_acct_id = ssd.c_sub_subscriber_id					");
			sql.append(" 		   	 AND	UPPER(c_current_account_flag) = 'Y')							");
			sql.append(" 		   	WHEN	c_payment_type_id =4 THEN               						");
			sql.append(" 		   	(SELECT	FN_DECRYPT(C_DEBIT_CARD_NUMB) ||'#'||TO_CHAR(c_debit_card_expire_date,'yymm')||' '||'#'||c_card_type_desc||'#'||' '||'#'||C_DEBIT_CARD_INFO_ID||'#'||C_ISSUED_BANKNAME||' '||'#'||FN_DECRYPT(C_DEBIT_CARD_PIN_NUMB)||'#'||C_ACCOUNT_TYPE||'#'||C_BANK_ROUTING_NUMB||' '	");
			sql.append(" 		   	 FROM	T_DEBIT_CARD_INFO cci,              							");
			sql.append(" 			 		t_card_types_m ctm                             					");
			sql.append(" 		   	 WHERE	cci.C_DEBIT_CARD_TYPE_CODE =  ctm.c_card_type_id          		");
			sql.append(" 		   	 AND	c_customer_acct_id = ssd.c_sub_subscriber_id      				");
			sql.append(" 		   	 AND	UPPER(c_current_account_flag) = 'Y')              				");
			sql.append(" 		   	WHEN	c_payment_type_id =6 THEN                   					");
			sql.append(" 		   	(SELECT	FN_DECRYPT(C_BANK_ACCOUNT_NUMBER)||'#'||' '||'#'||' '||'#'||' '||'#'||C_DIRECT_DEBIT_ID||'#'||C_BANK_NAME||'#'||C_VERIFICATION_CODE||'#'||' '||'#'||C_BANK_ROUTING_NUMBER 	");
			sql.append(" 		   	 FROM	T_DIRECT_DEBIT													");
			sql.append(" 		   	 WHERE	c_customer_acct_id = ssd.c_sub_subscriber_id					");
			sql.append(" 		   	 AND	UPPER(c_current_account_flag) = 'Y')                 			");
			sql.append(" 		   	END		ccinfo,                      									");
			// The replenishment type defaults to 'R' here, so repType below is 'R' whenever the
			// profile leaves it unset.
			sql.append(" 		nvl(psp.c_replenishment_type,'R') repType,                      			");
			sql.append(" 		nvl(C_NEAR_ZERO_THRESHOLD,0) threshold,                      				");
			sql.append(" 		to_char(psp.C_LAST_UPDATED_DATE,'dd/mm/yyyy') ,                     		");
			sql.append(" 		nvl(BFM.C_DAYS,0) CDAYS													 	");
			sql.append(" FROM	t_sub_subscriber_details ssd,                      						");
			sql.append(" 		t_prepaid_sub_profile psp,                           					");
			sql.append(" 		T_BILLING_CYCLE_INFO BCF,												");
			sql.append(" 		T_BILLING_FREQUENCY_M BFM        										");
			sql.append(" WHERE	UPPER(ssd.c_prepaid_flag) = 'Y'                      					");
			sql.append(" 		AND	UPPER(psp.c_auto_top_up_flag) = 'Y'             					");
			sql.append(" 		AND	ssd.c_sub_subscriber_id = psp.c_customer_id      					");
			sql.append(" AND    psp.c_login_type_id IN ('1')  										");
			sql.append(" 		AND	c_payment_type_id in (3,4,6)       									");
			sql.append(" 		AND C_SUB_SUBSCRIBER_TYPE = 1 											");
			sql.append(" 		AND  BFM.C_BILLING_FREQUENCY_ID = BCF.C_BILLING_FREQUENCY_ID			");
			sql.append(" 		AND  SSD.C_BILLING_CYCLE_ID = BCF.C_BILLING_CYCLE_ID					");
			// For type 'O' a row qualifies only if today's day of the month is an active start day
			// for the subscriber and no top-up has been recorded today.
			sql.append(" AND   1 = case when (upper(nvl(psp.c_replenishment_type,'R')) = 'O'   			");
			sql.append(" 							AND (TO_CHAR(SYSDATE,'DD') IN (SELECT C_AUTO_TOPUP_START_DAY FROM  T_PREPAID_AUTOTOPUP_DAY ");
			sql.append(" 							   	   WHERE C_CUSTOMER_ID = ssd.c_sub_subscriber_id  	 ");
			sql.append(" 							    AND UPPER(C_STATUS) = 'Y')		 ");
			sql.append(" 						AND (psp.C_AUTO_TOP_UP_LAST_DATE is null			 	");
			sql.append(" 							OR TRUNC(psp.C_AUTO_TOP_UP_LAST_DATE) != TRUNC(SYSDATE)		 		");
			sql.append(" 						    )												");       
			sql.append(" 					)																");
			sql.append(" 		  ) THEN 1						 										");
			// For other types the last top-up must be missing, or be at least the minimum gap in
			// days old and not today. Example: last top-up 3 days ago with a gap of 2 passes.
			sql.append(" 		    when upper(nvl(psp.c_replenishment_type,'R')) != 'O'                ");
			sql.append(" 				 AND (psp.C_AUTO_TOP_UP_LAST_DATE is null           			");
			sql.append(" 				 	OR (trunc(psp.C_AUTO_TOP_UP_LAST_DATE) + NVL(psp.C_AUTO_TOP_UP_MIN_DAYS_GAP,0) <= TRUNC(SYSDATE) ");											
			sql.append(" 				     	)												");
			sql.append(" 				 	AND TRUNC(psp.C_AUTO_TOP_UP_LAST_DATE) != TRUNC(SYSDATE)             ");
			// Even when the gap test passes, a non-'O' row needs a top-up count below the maximum,
			// or else the billing cycle must be over. Example: count 3 with maximum 3 qualifies
			// only once today is later than last-updated date + C_DAYS.
			sql.append(" 					) THEN (case when (nvl(psp.C_AUTO_TOP_UP_FREQUENCY,0) < psp.C_AUTO_TOP_UP_MAX_FREQUENCY) ");
			sql.append(" 					    	OR (TRUNC(SYSDATE) > TRUNC(psp.C_LAST_UPDATED_DATE)+NVL(BFM.C_DAYS,0)) THEN 1 else 0 end ");
			sql.append(" 					    )												");
			sql.append(" 	   end        														    ");        
			pstmt = con.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			al = new ArrayList();
			AirERSPrepaidInterface airERSPrepaidInterface = new AirERSPrepaidInterface();
			while (rs.next()) {
				subId = Utilities.getValidData(rs.getString(1), "string");
        taxId = Utilities.getValidData(rs.getString(2), "string");
        passPort = Utilities.getValidData(rs.getString(3), "string");
        country = Utilities.getValidData(rs.getString(4), "string");  
				denom = Utilities.getValidData(rs.getString(5), "string");
				payId = Utilities.getValidData(rs.getString(6), "string");
				details = Utilities.getValidData(rs.getString(7), "string");
				repType = Utilities.getValidData(rs.getString(8), "string");
				threshold = Utilities.getValidData(rs.getString(9), "int");
				lastUpdatedDate = Utilities.getValidData(rs.getString(10), "string");
				cDays = Utilities.getValidData(rs.getString(11), "int");
				// A blank date becomes a single space so the record keeps a non-empty field 13.
				// genAutoTopUpPINs then takes its "no last-updated date" branch.
				if(lastUpdatedDate.trim().length() == 0) lastUpdatedDate = " ";
				// payment details hold card numbers and PINs, so they are not logged
				Log.debug("GenTopUp:getAutoTopUpSubscribers()::subId==>" + subId + " taxId==>"+ taxId +" PassPort==>" + passPort + " country==>" + country + " denom==>" + denom + " payId==>" + payId + " repType==>" + repType + " threshold==>" + threshold + "lastUpdatedDate==>"+lastUpdatedDate+" cDays==>"+cDays );
				acctBal = "-1";
				// A debit-card row whose card type is this bank name is skipped unless the tax id
				// passes isNumber, meaning exactly 10 digits.
				if ((payId != null && payId.equals("4")) && ("Banco del Pichincha".equals(getCardType(details))) && (taxId != null && !isNumber(taxId))){
						Log.debug("came to contine");
						continue;
				}
				// Rows with no current payment record produce empty details and are never added to
				// the list.
				if (details != null && details.trim().length() > 0 && airERSPrepaidInterface != null) {
					if(!repType.equalsIgnoreCase("O")) {
						// Only non-'O' subscribers are checked against the live balance. 'O' rows
						// were already limited to their scheduled day by the query.
						acctBal = getAutoTopUpSubscribersBalance(airERSPrepaidInterface, subId);
						// Example: balance 2.5 with threshold 5 is added, and balance 7 is
						// skipped. A failed balance lookup ("-1") always skips the row.
						if ((!acctBal.equals("-1")) && (Double.parseDouble(acctBal) <= Double.parseDouble(threshold))) {
							al.add(subId + "#" + denom + "#" + payId + "#" + details + "#" + repType + "#" + lastUpdatedDate + "#" + cDays + "#" + taxId +"#" + passPort + "#" + country);
						} else {
							continue;
						}		
					} else	{
						al.add(subId + "#" + denom + "#" + payId + "#" + details + "#" + repType + "#" + lastUpdatedDate + "#" + cDays + "#" + taxId +"#" + passPort + "#" + country);
					}		
				}
			}
		}
		catch (Exception e) {
			Log.error("Exception in getAutoTopUpSubscribers(): " + Utilities.getStackTraceAsString(e));			
		}
		finally {
			DBConnection.closeConnection(rs, pstmt, con, "");
		}
		return al;
	}
	
	/**
	 * Processes every record in turn, and a failure for one subscriber is caught and reported
	 * without stopping the others. Each successful payment has its profile update committed at
	 * once, so later failures do not undo it. At the end the passed and failed lists are joined
	 * and sent as one message.
	 */
	public static void genAutoTopUpPINs(ArrayList details) {
		Connection con = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = null;

		// Nineteen slots hold the 18 record fields. A record that splits into more tokens throws
		// inside the per-subscriber try and is reported as a replenishment problem.
		String[] strDetails = new String[19];
		String result = "Auto Topup Failed Subscribers List : ";
		String runningDate = "";
		String pinMessage = "";
		String nextBillingDate = "";
		String todaysDate = "";

		String denomId = "";
		String denomValue = "0";
		Hashtable denomHt = null;

		PrePaid prePaid = null;
		AirManageRemote airManageRemote = null;
		External externalRemote = null;
		String cId = "";
		String passedSubs = "Auto Topup Passed Subscribers List :";

		try {
			runningDate = Utilities.getTodaysDateWithTime(TimeZone.getDefault());
			Log.debug("GenTopUp:genAutoTopUpPINs:Start of the Method=>" + runningDate);
			con = DBConnection.getConnection();
			// Auto-commit is off so each subscriber's update is committed explicitly after its
			// payment reports DONE.
			con.setAutoCommit(false);
			denomHt = new Hashtable();
			try {
				  // If any lookup here fails, the error is only logged and the loop still runs. A
				  // remote left null then fails inside each subscriber's try.
				  ctxt = getContext();
					PrePaidHome prePaidHome = (PrePaidHome) ctxt.lookup("com.airejb.prepaid");
					prePaid = prePaidHome.create();
					AirManageHome airManageHome = (AirManageHome) ctxt.lookup("com.airejb.airmanage");
					airManageRemote = airManageHome.create();
					ExternalHome externalHome = (ExternalHome) ctxt.lookup("com.airejb.external");
					externalRemote = externalHome.create();
					// The shared map from InfoLoader replaces the empty table, which stays in use
					// only if an earlier lookup threw.
					denomHt = InfoLoader.hashDenomidName;
			}
			catch (Exception e) {
				Log.error("Exception raised while getting DenominationIDs & DenoValues in genAutoTopUpPINs(ArrayList details) Method in GenTopUp Class=>" + e);
			}
			if (details != null && details.size() > 0) {
				for (int i = 0; i < details.size(); i++) {
					cId = "";
					try {
					String temp = (String) details.get(i);
					strDetails = new String[19];
					// A limit of -1 keeps empty trailing fields, so the field positions stay fixed
					// even when the last values are empty.
					String[] tokens = temp.split("#", -1);
					for (int j = 0; j < tokens.length; j++) {
						strDetails[j] = tokens[j];
					}
					cId = strDetails[0];
					// For 'O' the record carries a denomination value, which is turned into an id.
					// For other types it carries an id, and the value is looked up in denomHt.
					if (strDetails[12] != null && strDetails[12].equalsIgnoreCase("O")) {
						denomValue = (strDetails[1] != null && strDetails[1].trim().length() != 0) ? strDetails[1] : "0";
						denomId = InfoLoader.getDenominationId(denomValue);
					}
					else {
						denomId = strDetails[1];
						denomValue = (String) denomHt.get(strDetails[1]);
					}
					// The card-type description is matched case-insensitively against a fixed set
					// of names, each with its own numeric id. A description matching none leaves
					// the id empty.
					String cardTypeId = "";
					if (strDetails[5] != null && (strDetails[5].equalsIgnoreCase("American Express"))) {
						cardTypeId = "1";
					}
					else if (strDetails[5] != null && (strDetails[5].equalsIgnoreCase("Diners International"))) {
						cardTypeId = "3";
					}
					else if (strDetails[5] != null && (strDetails[5].equalsIgnoreCase("Master Card"))) {
						cardTypeId = "4";
					}
					else if (strDetails[5] != null && (strDetails[5].equalsIgnoreCase("Visa"))) {
						cardTypeId = "5";
					}
					else if (strDetails[5] != null && (strDetails[5].equalsIgnoreCase("Banco del Pichincha"))) {
						cardTypeId = "6";
					}
					else if (strDetails[5] != null && (strDetails[5].equalsIgnoreCase("Produbanco"))) {
						cardTypeId = "7";
					}
					else if (strDetails[5] != null && (strDetails[5].equalsIgnoreCase("Banco De Guayaquil"))) {
						cardTypeId = "8";
					}

					TransDet transDet = new TransDet();
					transDet.LOGIN_ID = "";
					transDet.PAYMENT_TYPE_ID = strDetails[2];
					transDet.PAYMENT_ID = strDetails[7];
					transDet.PAYMENT_CARD_TYPE = strDetails[5];
					transDet.CARD_TYPE_ID = cardTypeId;
					transDet.CUSTOMER_ID = strDetails[0];
					transDet.CUSTOMER_TYPE = "1";

					transDet.PAYMENT_AMOUNT = denomValue;

					transDet.CARD_NUMB = strDetails[3];

					transDet.CHECK_NUMBER = "";
					// Fields 8–11 come from the payment-detail block, and their meaning differs by
					// payment type. Field 9 is the card verification code, debit PIN or
					// direct-debit code.
					transDet.DB_ACCOUNT_TYPE = strDetails[10];
					transDet.BANK_NAME = strDetails[8].trim();
					transDet.BANK_ROUTING_NUMB = strDetails[11].trim();

					transDet.POS_DEVICE = "";
					transDet.PIN_DENOMINATION_ID = denomId;
					transDet.TOPUP_TYPE_ID = "1";
					transDet.REPLENISHMENT_CHANNEL_ID = "16";
					transDet.EXPIRY_DATE = strDetails[4].trim();
					transDet.NULL_FIELD = "";
					transDet.GEN_BY = strDetails[0];
					// A blank field 9 is sent as an empty PIN rather than as spaces.
					if (strDetails[9] != null && strDetails[9].trim().length() > 0) {
						transDet.DBPIN = strDetails[9];
					}
					else {
						transDet.DBPIN = "";
					}
					transDet.OVERRIDE_FRAUD = "off";
					transDet.TAX_IDENTIFICATION = strDetails[15];
					transDet.PASSPORT_NUMBER = strDetails[16];
					transDet.COUNTRY = strDetails[17];
					// The result table's "D" entry decides the outcome. A missing table or entry
					// counts as a replenishment problem.
					Hashtable htResult = externalRemote.setPaymentForPins(transDet);
					if (htResult != null) {
						pinMessage = (String) htResult.get("D");
						if (pinMessage != null) {
							if (pinMessage.equals("DONE")) {
								todaysDate = Utilities.getTodaysDate(TimeZone.getDefault(), "dd/MM/yyyy");
								sql = new StringBuffer(0);
								// The next billing date is worked out from the last-updated date
								// (field 13) plus the cycle days (field 14). It is only computed
								// when that date exists.
								if(strDetails[13] != null && strDetails[13].trim().length() > 0) {
									nextBillingDate = Utilities.getRequiredDate(TimeZone.getDefault(), "dd/MM/yyyy", strDetails[13], Integer.parseInt(strDetails[14]));
								}
								// After a paid 'O' top-up, the count is set to 1 and the top-up
								// date is set to now, leaving the billing date unchanged.
								if( strDetails[12] != null && strDetails[12].trim().length() != 0 && strDetails[12].equalsIgnoreCase("O"))	{
									sql.append(" UPDATE T_PREPAID_SUB_PROFILE			");
									sql.append(" SET									");
									sql.append(" 	C_AUTO_TOP_UP_FREQUENCY = 1,		");
									sql.append(" 	C_AUTO_TOP_UP_LAST_DATE = SYSDATE	");
									sql.append(" WHERE C_CUSTOMER_ID = ?				");
								}
								else {
									if(strDetails[13] != null && strDetails[13].trim().length() != 0)	{
										// The cycle has ended: the count goes back to 1 and the
										// last-updated date moves forward by the cycle length.
										if(Utilities.getDaysBetweenDates(todaysDate,nextBillingDate)<=0)	{
											int noOfDays = Integer.parseInt(strDetails[14]);
											String nextBillingcalc = "C_LAST_UPDATED_DATE+"+noOfDays;
											// Cycles longer than 30 days move by whole months
											// instead of days. Example: 90 days gives
											// add_months(...,3), and 45 days gives 1 month.
											if(noOfDays>30)	{
												noOfDays=noOfDays/30;
												nextBillingcalc = "add_months(C_LAST_UPDATED_DATE,"+noOfDays+")";	
											}
											
											sql.append(" UPDATE T_PREPAID_SUB_PROFILE			");
											sql.append(" SET C_AUTO_TOP_UP_FREQUENCY = 1,			");
											sql.append(" 	C_AUTO_TOP_UP_LAST_DATE = SYSDATE,	");
											sql.append(" 	C_LAST_UPDATED_DATE = "+nextBillingcalc);
											sql.append(" WHERE C_CUSTOMER_ID = ?				");
										} else if(Utilities.getDaysBetweenDates(todaysDate,nextBillingDate)>0 && strDetails[12].equalsIgnoreCase("R"))	{
											sql.append(" UPDATE T_PREPAID_SUB_PROFILE										");
											sql.append(" SET C_AUTO_TOP_UP_FREQUENCY = NVL(C_AUTO_TOP_UP_FREQUENCY,0)+1,	");
											sql.append(" 	C_AUTO_TOP_UP_LAST_DATE = SYSDATE								");
											sql.append(" WHERE C_CUSTOMER_ID = ?											");									
										}
									} else {
										// With no last-updated date, the billing cycle starts
										// today with a count of 1.
										sql.append(" UPDATE T_PREPAID_SUB_PROFILE			");
										sql.append(" SET C_AUTO_TOP_UP_FREQUENCY = 1,			");
										sql.append(" 	C_AUTO_TOP_UP_LAST_DATE = SYSDATE,	");
										sql.append(" 	C_LAST_UPDATED_DATE = SYSDATE		");
										sql.append(" WHERE C_CUSTOMER_ID = ?				");
									}
								}
								pstmt = con.prepareStatement(sql.toString().trim());
								pstmt.setString(1, cId);
								pstmt.executeUpdate();
								// Commits this subscriber's update before moving to the next, so
								// each top-up's bookkeeping stands on its own.
								con.commit();
								if (pstmt != null) {
									pstmt.close();
								}
								passedSubs = passedSubs + "\n" + cId;
							}
							else if (pinMessage.equals("NO_AVAILABLE_PINS")) {
								result = result + "\n" + cId + "-No Available Pins";
							}
							else if (pinMessage.indexOf("Fraud") != -1) {
								result = result + "\n" + cId + "-Rejected by Fraud Mgmt";
							}
							else if (pinMessage.indexOf("Finacial") != -1) {
								result = result + "\n" + cId + "-Rejected By Payment Processor";
							}
							else if (pinMessage.equals("NoResponse")) {
								result = result + "\n" + cId + "-No Response from Payment Processor";
							}
							else if (pinMessage.equals("AIR_ERS_ERROR")) {
								result = result + "\n" + cId + "-Problem while Replenishing";
							}
							else {
								result = result + "\n" + cId + "-Problem while Replenishing";
							}
						}
						else {
							result = result + "\n" + cId + "-Problem while Replenishing";
						}
					}
					else {
						result = result + "\n" + cId + "-Problem while Replenishing";
					}
					}
					catch (Exception e) {
						Log.error("Exception in genAutoTopUpPINs() for subscriber " + cId + " =>" + Utilities.getStackTraceAsString(e));
						result = result + "\n" + cId + "-Problem while Replenishing";
					}
				}
				// The message lists run time, failures and passes, in that order, and is only
				// built and sent when the input list is non-empty.
				result = "Auto-Replenishments ran for all qualified subscribers on " + runningDate + "\n" + result + "\n" + passedSubs;
				Log.debug("result is " + result);
				// The length test uses the trimmed text, but the cut is made on the untrimmed
				// text, which keeps at most 1022 characters.
				if (result.trim().length() > 1024) {
					result = result.substring(0, 1022);
				}
				airManageRemote.setAirwatchMessage(result,5,"0");
			}
			else {
				result = "Auto-Replenishment::" + runningDate + "::" + "No Subscribers qualifies for Auto-Replenishment";
			}
		}
		catch (Exception e) {
			Log.error("Exception in genAutoTopUpPINs() method of GenTopUp class =>" + Utilities.getStackTraceAsString(e));
		}
		finally {
			// The final commit and close run on every path. Any error raised there is only logged.
			try {
				con.commit();
				if (pstmt != null) {
					pstmt.close();
				}
				if (con != null) {
					con.close();
				}
			}
			catch (Exception ex) {
				Log.error("Exception in Finally=>" + Utilities.getStackTraceAsString(ex));
			}
		}
	}

	/**
	 * Asks the balance interface for the account and returns ACCOUNT_BALANCE as a decimal string.
	 * It returns "-1" when the request id is -1, no parameters come back, or any step throws.
	 */
	private static String getAutoTopUpSubscribersBalance(AirERSPrepaidInterface airERSPrepaidInterface, String subId) {
		Log.debug("GenTopUp:getAutoTopUpSubscribersBalance()::Start of the Method.");
		String amtBal = "0";
		try {
			Hashtable htResp = null;
			int reqId = airERSPrepaidInterface.getAccount(subId);
			Log.debug("GenTopUp:getAutoTopUpSubscribersBalance()::reqId=>" + reqId);
			if (reqId != -1) {
				htResp = BCGIMessageParser.getParameters(reqId);
				if (htResp != null) {
					// Parsing and reformatting normalises the text. Example: "12" becomes "12.0",
					// and a non-numeric or missing balance throws and becomes "-1".
					amtBal = String.valueOf(Double.parseDouble((String) htResp.get("ACCOUNT_BALANCE")));
				}
				else {
					amtBal = "-1";
				}
			}
			else {
				amtBal = "-1";
			}

		}
		catch (Exception exp) {
			Log.error("GenTopUp:getAutoTopUpSubscribersBalance()::Exception in getAutoTopUpSubscribersBalance()=>" + exp.toString());
			amtBal = "-1";
		}
		return amtBal;
	}
	/**
	 * Returns the third '#' token of a payment-detail string, which is the card-type description.
	 * Null details or more than nine tokens cause an exception, which is logged, and the method
	 * then returns "".
	 */
	private static String getCardType(String details) {
		String cardType = "";
		String[] strDetails = new String[9];
		try {
			StringTokenizer st = new StringTokenizer(details, "#");
			int j = 0;
			while (st.hasMoreTokens()) {
				strDetails[j++] = (String) st.nextToken();
			}
			cardType = strDetails[2];
		}
		catch (Exception exp) {
			Log.error("GenTopUp:getCardType():" + exp.toString());
		}
    Log.debug("getCardType cardType "+cardType);
		return cardType;
	}
  /**
   * Returns true only for a string of exactly 10 characters that parses as a long. Example:
   * "1712345678" is true, while "17123456" and "12345678AB" are false.
   */
  public static boolean isNumber(String taxId){
    boolean  result = true;
    if((taxId==null)||(taxId.length()!=10)){
      result = false;
    }else {
      try {
        Long.parseLong(taxId);
      } catch (Exception e) {
        Log.error("Not a valid taxId" + e.toString());
        result = false;
      }
    }
    return result;
}
  
  /**
   * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError with the
   * same message.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
