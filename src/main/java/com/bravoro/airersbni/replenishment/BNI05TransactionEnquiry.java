/*
 * Answers a transaction enquiry. It looks up the stored transaction by the request's transaction
 * number and amount, then builds a reply with a result code, formatted balance and taxes, sequence
 * number, expiry date and net total. setRequestValues must be called before processRequest. The
 * response is a field created once per instance, so repeated processRequest calls refill the same
 * object. Any exception is logged, and the partly filled response is still returned.
 */
package com.bravoro.airersbni.replenishment;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;
import com.bravoro.utilities.InfoLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class BNI05TransactionEnquiry {	
	
	static Logger Log = Logger.getLogger(BNI05TransactionEnquiry.class);
	private BankSer request = null;
	private BankSer response = new BankSer();

	/** This method sets all the request values from the Client.
	 * @param request BankSer object of the request from client
	 * @return void
	 */	
	public void setRequestValues(BankSer request) {
		this.request = request;
	}
		
	/** This method processes the transaction Enquiry received from the client.
	 * @return BankSer object of the response from the recipient
	 */		
	public BankSer processRequest() {
		try {
			String errorCode = "020";
			String transId = request.BANK_TRANS_NBR;
			String amount = request.REQUEST_AMT;
			String previousBal = "";
			String taxIVA = "";
			String taxICE = "";
			String expiryDate = "";
			String seqNum = "";
			String totalAmount = "";			
			String precision = "";
			String dataAmt = "";
			// The list is read by position below: 0 carrier transaction id, 1 status, 2 previous
			// balance, 3 IVA tax, 4 ICE tax, 5 sequence number, 6 expiry date, 7 stored amount.
			ArrayList transArr = BNIUtil.getTransactionStatus(transId,amount);			
			String transStatus = "";
			String carrierTransId = "";

			// Element 3 of the active currency list gives the decimal count for every amount; a
			// non-numeric value makes each formatting step below fail and keep its raw string.
			precision = (String) InfoLoader.vectActiveCurrency.get(3);

			if(transArr != null && transArr.size() > 0) {			
				transStatus = (String)transArr.get(1);
				dataAmt = (String)transArr.get(7);
				// The amounts are compared as doubles, so "100" and "100.00" match. A mismatch
				// returns 005 with every data field left blank, and a null stored amount skips the
				// check.
				if (dataAmt != null && amount != null && 
					Double.parseDouble(dataAmt) != Double.parseDouble(amount)) {					
					errorCode = "005";
				}
				else {				
					carrierTransId = (String) transArr.get(0);			
					previousBal = (String) transArr.get(2);							
					taxIVA = (String) transArr.get(3);
					taxICE = (String) transArr.get(4);
					seqNum = (String) transArr.get(5);
					expiryDate = (String) transArr.get(6);
					// Each formatting step has its own try, so a failure leaves only that one
					// field unformatted.
					try {
						previousBal = Utilities.getValidAmount(new BigDecimal(previousBal),Integer.parseInt(precision));
					} catch(Exception ex) {
					}

					try {
						taxIVA = Utilities.getValidAmount(new BigDecimal(taxIVA),Integer.parseInt(precision));
					} catch(Exception ex) {
					}

					try {
						taxICE = Utilities.getValidAmount(new BigDecimal(taxICE),Integer.parseInt(precision));
					} catch(Exception ex) {
					}

					try {
						// total amount is the requested amount less both taxes
						totalAmount = new StringBuffer().append((Double.parseDouble(amount) - (Double.parseDouble(taxIVA) + Double.parseDouble(taxICE)))).append("").toString();
						totalAmount = Utilities.getValidAmount(new BigDecimal(totalAmount),Integer.parseInt(precision));
					} catch(Exception ex) {
					}
					
					// Only status "1" gives success 000; any other status, including null, gives
					// 009, the same code as when no transaction is found.
					if (transStatus != null && transStatus.equals("1")) {
						errorCode = "000";
					}
					else {
						errorCode = "009";
					}
				}
			}
			else {
				errorCode = "009";
			}

			// set the response of the transaction
			response.BANK_TRANS_NBR = request.BANK_TRANS_NBR;
			response.REQUEST_AMT = request.REQUEST_AMT;
			response.IS_PRUDO_MSG = request.IS_PRUDO_MSG;
			// The message number is 005 whatever the outcome.
			response.MESSAGE_NBR = "005";
			response.ERROR_CODE = errorCode;			
			response.ACCOUNT_BALANCE = previousBal;
			response.TAX_IVA = taxIVA;
			response.TAX_ICA = taxICE;
			response.SEQ_NUM = seqNum;
			response.EXP_DTE = expiryDate;
			response.TOTAL_AMOUNT = totalAmount;
			
			// A null or blank carrier id is sent as a single space rather than empty.
			if(carrierTransId == null || carrierTransId.trim().length() == 0) {
				response.CARRIER_TRANS_ID = " ";
			} else {
				response.CARRIER_TRANS_ID = carrierTransId;
			}			
		} catch (Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNI01Enquiry.processRequest()");
		}
		// After an exception, fields set before the failure stay in the returned response.
		return response;
	}
}
