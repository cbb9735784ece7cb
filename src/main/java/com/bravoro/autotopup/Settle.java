/*
 * Settles a payment against the payment network and records it as a settlement row.
 * setPaymentForPins copies fields from a TransDet and normalises the amount. It takes a
 * transaction id from a database sequence and the database clock, splits the taxes out of the
 * amount with setTransactionTaxes, and asks checkCreditCardDetails to authorise with action "T".
 * Only on status "00" does it fill an ExtSer and insert it through postTransactions on the same
 * open connection. Whenever nothing was posted, it sends a cancel with action "C" and the same
 * data, then returns status and approval joined by "@@".
 */
package com.bravoro.autotopup;

import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.jposinterface.jposcore.JposHandler;
import com.bravoro.objects.ExtSer;
import com.bravoro.objects.TransDet;
import com.bravoro.utilities.InfoLoader;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Settle
{
	/**
	 * One logger shared by every static method here; it takes both the timing lines and the
	 * exception traces.
	 */
	static Logger Log = Logger.getLogger(com.bravoro.autotopup.Settle.class);

	public static String setPaymentForPins(TransDet transDet)
	{
		Connection con					= null;
		PreparedStatement ps			= null;
		ResultSet rs					= null;
		StringBuffer sql				= new StringBuffer(0);

		String accntBal					= "";
		String amt2BePaid				= "";
		String approval					= "";
		String cardTypeId				= "";
		String cexpDt					= "";
		String chkStatus				= "";
		String customerId				= "";
		String errorCode				= "E-100";
		String genDate					= "";
		String iceTax					= "0.0";
		String isValid					= "NO";
		String ivaTax					= "0.0";
		String message					= "";
		String monAmt					= "0";
		String overRideFraudLock		= "off";
		String pinNo					= "";
		String pinType					= "";
		String prepaidCardNo			= "";
		String refNum					= "";
		String result					= "ERROR";
		String returnValue				= "";
		String sq_pinPurTransId			= "";
		String tAmount					= "0";
		String tCards					= "0";
		String tempCustomerType			= "";
		String weekAmt					= "0";
		String atmTransId	         	= "";
		String bankName		         	= "";
		String chequeNo			        = "";
		String custAccntNumb	        = "";
		String customerType          	= "";
		String dbPin		            = "";
		String[] details             	= new String[5];
		String distributorId	        = "";
		String expiryDate		        = "";
		String partnerTransId		    = "";
		String paymentAccntId	        = "";
		String paymentAmt		        = "";
		String paymentCardDesc		    = "";
		String paymentCardId	        = "";
		String paymentTypeId		    = "";
		String pinDenominationId		= "";
		String rech_days				= "0";
		String replenishmentId			= "";
		String salesPersonId			= "";
		String subGroupId				= "";
		String subId					= "";
		String subStatus		        = "";
		String suspendChk				= "";
		String taxAmt			        = "";
		String topUpId				    = "";
		String terminalId			    = "";

		//for payment network
		String networkId			  = "";
		String atmTerminalId		  ="";
		String numAut				  = "";
		String numRef				= "";
		String dbCardAcctType		= "";
		String transDateTime		 ="";

		boolean isPinSentToPrepaid				= false;
		boolean isPromotionPaid					= false;
		boolean isPromotionAvailed				= false;
		boolean isATMPaymentAuthorized		= false;

		byte index				= 0;
		double paymentAmt_dbl   = 0;
		double totPromAmt       = 0;

		short payTypeId_short	 = 0;

		Hashtable taxHt	=  new Hashtable();
		Hashtable dynamicPromoHt = new Hashtable();
		StringTokenizer st	= null;

		try
		{
			distributorId = transDet.LOGIN_ID;
			salesPersonId = transDet.SALESPERSON_ID;
			paymentTypeId = transDet.PAYMENT_TYPE_ID;
			// A null or non-numeric payment type throws here, before any database or network call,
			// so the catch block leaves the result as "@@".
			payTypeId_short = Short.parseShort(paymentTypeId);
			paymentAccntId = transDet.PAYMENT_ID;
			paymentCardId = transDet.CARD_TYPE_ID;
			paymentCardDesc = transDet.PAYMENT_CARD_TYPE;
			subId = transDet.CUSTOMER_ID;
			customerType = transDet.CUSTOMER_TYPE;

			paymentAmt = transDet.PAYMENT_AMOUNT;
			custAccntNumb = transDet.CARD_NUMB;
			chequeNo = transDet.CHECK_NUMBER;
			bankName = transDet.BANK_NAME;
			atmTransId = transDet.POS_DEVICE;
			pinDenominationId = transDet.PIN_DENOMINATION_ID;
			topUpId = transDet.TOPUP_TYPE_ID;
			replenishmentId = transDet.REPLENISHMENT_CHANNEL_ID;
			expiryDate = transDet.EXPIRY_DATE;
			subGroupId = transDet.NULL_FIELD;
			dbPin = transDet.DBPIN;
			overRideFraudLock = transDet.OVERRIDE_FRAUD;
			//fetch network and terminal id
			networkId          = transDet.ATM_NETWORK_ID;
			atmTerminalId      = transDet.ATM_TERMINAL_ID;

			// customerId is the trimmed copy of CUSTOMER_ID; subId keeps the untrimmed value and
			// is written as SUBSCRIBER_ID.
			customerId = Utilities.getValidData(transDet.CUSTOMER_ID, "string").trim();
			distributorId = Utilities.getValidData(distributorId, "string").trim();
			salesPersonId = Utilities.getValidData(salesPersonId, "string").trim();

			//if paymentAmount contains Commas
			if(paymentAmt.indexOf(",") != -1){
				paymentAmt = Utilities.removeCommas(paymentAmt);
			}
			/**
			 * If amount contains a decimal part (.xx) that is zero,
			 * drop it and keep only the integer part.
			 */
			if(paymentAmt.indexOf(".") != -1){
				// Example: "25.00" gives frPart "00", which parses to 0, so the amount becomes
				// "25". "25.50" is left as it is. "25." gives an empty frPart, so parseInt throws
				// and the whole method falls into the catch block.
				String frPart = paymentAmt.substring(paymentAmt.indexOf(".")+1,paymentAmt.length());

				int fractPart = Integer.parseInt(frPart);

				if(fractPart == 0){
					paymentAmt = paymentAmt.substring(0,paymentAmt.indexOf("."));
				}
			}
			// Parsing acts as a check: an amount that is not a number throws here, before the
			// connection is opened.
			paymentAmt_dbl = Double.parseDouble(paymentAmt);

			// cexpDt keeps the expiry exactly as received. It goes to EXP_DATE and into the cancel
			// request, while expiryDate goes to PIN_EXPIRY_DATE.
			cexpDt = expiryDate;

			//get Connection
			con = DBConnection.getConnection();
			if(con==null)
				System.out.println("Connection Problme");

			sql = new StringBuffer(0);
			//Get Sequence Number
			sql.append("SELECT sq_pin_purchase_trans_id.NEXTVAL FROM DUAL");

			// The sequence value becomes the transaction id. It is used for the tax call, twice in
			// each network vector and as TRANSACTION_ID. If no row comes back it stays "".
			ps = con.prepareStatement(sql.toString());
			rs = ps.executeQuery();

			if(rs.next())
				sq_pinPurTransId = rs.getString(1);

			//get Current Date and Time
			ps = con.prepareStatement(" SELECT TO_CHAR(sysdate,'dd/MM/yyyy hh:mi:ss am') FROM DUAL ");
			rs = ps.executeQuery();

			if(rs.next())
				transDateTime = Utilities.getValidData(rs.getString(1), "String");

			// The null connection argument closes only the result set and statement, so con stays
			// open for the tax query and the insert.
			DBConnection.closeConnection(rs, ps, null, "");

			// Passing con means setTransactionTaxes does not close it. If that method failed
			// before adding TOTAL_TAX, taxAmt is null.
			taxHt = setTransactionTaxes(sq_pinPurTransId,paymentAmt,con);

			taxAmt = (String)taxHt.get("TOTAL_TAX");

			/************** Checking Credit Card Details ******************/
			if( (custAccntNumb!=null && custAccntNumb.trim().length() > 0)
				&& expiryDate != null && expiryDate.trim().length()>0)
			{
				if(paymentTypeId!=null && paymentTypeId.trim().length()>0
					&& paymentAmt!=null && paymentAmt.length()>0)
				{
						// The vector is positional and must keep this order and length of 18.
						// Index 8 is empty here but carries the approval code in the cancel
						// request, and indexes 13 and 17 both hold the transaction id.
						Vector jposVt = new Vector();

						jposVt.add(custAccntNumb);
						jposVt.add(paymentCardDesc);
						jposVt.add("");
						jposVt.add(expiryDate);
						jposVt.add("");
						jposVt.add(paymentAmt);
						jposVt.add("");
						jposVt.add(bankName);
						jposVt.add("");
						jposVt.add(replenishmentId);
						jposVt.add(paymentTypeId);
						jposVt.add(customerId);
						jposVt.add(distributorId);
						jposVt.add(sq_pinPurTransId);


						jposVt.add(dbPin);
						jposVt.add(taxAmt);
						jposVt.add(transDateTime);

						jposVt.add(sq_pinPurTransId);

						// Action "T" asks the network to authorise; the same vector layout with
						// action "C" is used to cancel below.
						chkStatus = checkCreditCardDetails(jposVt,"T");

						// The response has the form "status~approval~terminal", so "00~123456~77"
						// gives chkStatus "00", approval "123456" and terminalId "77". A response
						// without "~", such as "NoResponse", stays whole in chkStatus and is never
						// "00".
						if(chkStatus.indexOf("~")!=-1)
						{

							StringTokenizer cHKSt = new StringTokenizer(chkStatus,"~");

								if(cHKSt.hasMoreElements())
									chkStatus = (String)cHKSt.nextElement();

								if(cHKSt.hasMoreElements())
								approval = (String)cHKSt.nextElement();

								if(cHKSt.hasMoreElements())
									terminalId = (String)cHKSt.nextElement();

								System.out.println("approval "+approval);
						 		System.out.println("chkStatus "+chkStatus);
						}//if
						 	// checkCreditCardDetails already turns a null response into "", so
						 	// this only guards the string comparisons below.
						 	chkStatus = chkStatus == null ? "":chkStatus;

				}//if paymentTypeId && amount
			}//if(custAccesNo && expDate)
			boolean isDone = false;

			// Only the exact status "00" leads to a settlement row; any other code, or "", skips
			// posting.
			if(chkStatus!=null && chkStatus.equals("00"))
			{

				if(expiryDate == null || expiryDate.length()==0) expiryDate = Utilities.getRequiredDate(null,"yyyy-MM-dd",Utilities.getTodaysSqlDate().toString(), "MM/dd/yyyy",90);

				//Instantiate ExtSer and set all its properties
				ExtSer extSerObj = new ExtSer();

				extSerObj.PAYMENT_TYPE_ID		= paymentTypeId;
				extSerObj.ACCOUNT_INFO_ID		= paymentAccntId;
				extSerObj.CUSTOMER_ID			= customerId;
				extSerObj.LOGIN_TYPE_ID			= tempCustomerType;
				extSerObj.TRANSACTION_ID		= sq_pinPurTransId;
				extSerObj.PAYMENT_AMOUNT		= paymentAmt;
				extSerObj.CUSTOMER_ACCOUNT_NO   = custAccntNumb;
				extSerObj.CHECK_NUMBER			= chequeNo;
				extSerObj.BANK_NAME				= bankName;
				extSerObj.FIN_INST_REF_NO		= approval;
				extSerObj.TERMINAL_ID			= terminalId;
				// These fixed values are written into the row as they are, whatever the payment
				// type or channel.
				extSerObj.TRANSACTION_STATUS_ID	= "1";
				extSerObj.PAYMENT_NETWORK_ID	= "1001";
				extSerObj.CARRIER_ACCOUNT_NO	= "";
				extSerObj.ACCEPT_FLAG			= "Y";
				extSerObj.CONCERN_FLAG			= "Y";
				extSerObj.CARRIER_BANK_NAME		= "";
				extSerObj.TRANSACTION_TYPE		= "P";
				extSerObj.EXP_DATE				= cexpDt;
				extSerObj.CARD_TYPE_ID			= paymentCardId;
				extSerObj.ATM_BELL				= refNum;
				extSerObj.REPLENISHMENT_CHANNEL_ID = replenishmentId;
				extSerObj.PARTNER_ID			= distributorId;
				extSerObj.SALESPERSON_ID		= salesPersonId;
				extSerObj.PART_SUB_PAY			= "";
				extSerObj.PIN_EXPIRY_DATE		= expiryDate;
				extSerObj.PIN_DENOMINATION_ID	= pinDenominationId;
				extSerObj.SUBSCRIBER_ID			= subId;
				extSerObj.PROMOTION_AMOUNT		= totPromAmt + "";
				extSerObj.TOTAL_AMOUNT			= amt2BePaid;
				extSerObj.COMPLETION_STATUS_CODE= "2";
				extSerObj.CHANGED_BY			= transDet.GEN_BY;
				extSerObj.DENOMINATION_VALUE	= paymentAmt;
				extSerObj.DIST_TRANS_ID			= partnerTransId;
				//for payment network
				extSerObj.ATM_NETWORK_ID        = networkId;
				extSerObj.ATM_TERMINAL_ID		= atmTerminalId;

				// The keys are tax names read from t_tax_m. If no tax row has the name "IVA" or
				// "ICE", null is bound for that column.
				extSerObj.TAX_IVA				= (String)taxHt.get("IVA");
				extSerObj.TAX_ICE				= (String)taxHt.get("ICE");
				extSerObj.ISPAID				= "";
				extSerObj.COMMISSION			= "";
				extSerObj.ACCNT_BAL				= accntBal;
				extSerObj.TRANSACTION_DATETIME  = transDateTime;

				isDone = false;
				// The insert runs on this method's connection. On failure postTransactions rolls
				// that connection back but leaves it open, so the finally block below still owns
				// it.
				isDone = postTransactions(con,sql,extSerObj);
				System.out.println("Replenish: ************ postTransactions?? : " + isDone);
			}//if chksstatus
			//not posted: cancel the authorization at the payment network
			if(!isDone)
			{
				String cancelStatus = "";
				String cancelApproved = "";
				Vector cancelVt = new Vector();
				cancelVt.add(custAccntNumb);
				cancelVt.add(paymentCardDesc);
				cancelVt.add("");
				cancelVt.add(cexpDt);
				cancelVt.add("");
				cancelVt.add(paymentAmt);
				cancelVt.add("");
				cancelVt.add(bankName);
				cancelVt.add(approval);
				cancelVt.add(replenishmentId);
				cancelVt.add(paymentTypeId);
				cancelVt.add(customerId);
				cancelVt.add(distributorId);
				cancelVt.add(sq_pinPurTransId);


				cancelVt.add(dbPin);
				cancelVt.add(taxAmt);
				cancelVt.add(transDateTime);

				cancelVt.add(sq_pinPurTransId);

				cancelStatus = checkCreditCardDetails(cancelVt,"C");

				String tId = "";

				// The cancel reply is split the same way as the authorisation reply, but only the
				// approval part is printed. Nothing from the cancel changes the returned value.
				if(cancelStatus.indexOf("~")!=-1)
				{

					StringTokenizer cancelST = new StringTokenizer(cancelStatus,"~");

						if(cancelST.hasMoreElements())
							cancelStatus = (String)cancelST.nextElement();

						if(cancelST.hasMoreElements())
							cancelApproved = (String)cancelST.nextElement();

						if(cancelST.hasMoreElements())
							tId = (String)cancelST.nextElement();
				}//if
				System.out.println(" 2 Cancle Approval " + cancelApproved + " ==>>");
				// An authorisation that was not posted must not look successful to the caller, so
				// "00" is cleared while the approval code is still returned.
				if("00".equals(chkStatus))
					chkStatus = "";
			}

		}//try
		catch (Exception e)
		{
			// The exception is swallowed. The method still returns whatever chkStatus and approval
			// held when it was thrown.
			if((errorCode != null) && (errorCode.trim().length()==0))
			{
				errorCode = "E-200";
			}
		}//catch
		finally
		{

			// Closing here releases the connection opened at the start, including on the exception
			// path.
			DBConnection.closeConnection(rs,ps,con,"");
		}//finally
			return chkStatus + "@@" + approval;
	}//setPaymentForPins

	/**
	 * Set All Payment Details In Database
	 */
	public static boolean postTransactions( Connection con,
													 StringBuffer sql,
													 ExtSer extSerObj)
	{
		// Inserts one t_settlement_transaction row from an ExtSer on the caller's connection and
		// reports whether a row was written. It closes only its own statement and rolls the
		// connection back whenever the insert did not succeed.
		PreparedStatement ps = null;
		boolean isDone		 = false;
		String comments      = "";

		try
		{
			if(con == null){
				return false;
			}
			comments =  "Amount Replenishment";
			// A non-empty salesperson id replaces the partner id. The chosen value is stored as
			// c_partner_id and also decides which comment text is written.
			String distrId    = extSerObj.PARTNER_ID;

				if((extSerObj.SALESPERSON_ID != null) && (extSerObj.SALESPERSON_ID.length() > 0 )){
					distrId = extSerObj.SALESPERSON_ID;
				}
						// Reassigning the parameter builds a fresh buffer, so the caller's
						// StringBuffer is left untouched.
						sql = new StringBuffer(0);
						sql.append("INSERT INTO t_settlement_transaction");
						sql.append("( c_payment_type_id,    ");
						sql.append("  c_tax_iva,    \t\t");
						sql.append("  c_tax_ice,    \t\t");
						sql.append("  c_account_info_id,    ");
						sql.append("  c_customer_id,        ");
						sql.append("  c_login_type_id,      ");
						sql.append("  c_transaction_id,     ");
						sql.append("  c_payment_amount,    \t");
						sql.append("  c_customer_account_no,");
						sql.append("  c_check_number,       ");
						sql.append("  c_bank_name,          ");
						sql.append("  c_transaction_datetime, ");
						sql.append("  c_transaction_status_id,");
						sql.append("  c_fin_inst_ref_no,  \t");
						sql.append("  c_terminal_id,  \t\t");
						sql.append("  c_payment_network_id,\t");
						sql.append("  c_carrier_account_no, ");
						sql.append("  c_accept_flag, \t\t");
						sql.append("  c_concern_flag,\t\t");
						sql.append("  c_carrier_bank_name,\t");
						sql.append("  c_transaction_type,\t");
						sql.append("  c_exp_date,\t\t\t");
						sql.append("  c_card_type_id,\t\t");
						sql.append("  c_incr_val,\t\t\t");
						sql.append("  c_partner_id,\t\t\t");
						sql.append("  c_prepaid_acctbal,\t");
						sql.append("  c_replenishment_channel_id, ");
						sql.append("  c_transaction_settle,\t");
						sql.append("  c_comments ");

						//ATM replenishment channel
						if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("2")){
							sql.append(",c_atm_bell ");
							sql.append(",c_fin_network_ref_no ");
							sql.append(",c_atm_terminal_id ");
							// This list has 32 placeholders for 32 columns; the other list has 29.
							// The 9th value is wrapped in fn_encrypt, the 12th is parsed with the
							// transDateTime mask, and the 22nd with 'YYMM'.
							sql.append(" )VALUES(?,?,?,?,?,?,?,?,fn_encrypt(?),?,?,TO_DATE(?,'dd/MM/yyyy hh:mi:ss am'),?,?,?,?,?,?,?,?,?,TO_DATE(?,'YYMM'),?,?,?,?,?,?,?,?,?,?)");
						}
						else{
							sql.append(" )VALUES(?,?,?,?,?,?,?,?,fn_encrypt(?),?,?,TO_DATE(?,'dd/MM/yyyy hh:mi:ss am'),?,?,?,?,?,?,?,?,?,TO_DATE(?,'YYMM'),?,?,?,?,?,?,?)");
						}
						//prepareStatement
						ps = con.prepareStatement(sql.toString().trim());
						// Each setString pre-increments, so binding starts at position 1 and must
						// follow the column order above exactly.
						byte index=0;
						//set Values In Prepared Statement
						ps.setString(++index,extSerObj.PAYMENT_TYPE_ID);
						ps.setString(++index,extSerObj.TAX_IVA);
						ps.setString(++index,extSerObj.TAX_ICE);
						ps.setString(++index,extSerObj.ACCOUNT_INFO_ID);
						ps.setString(++index,extSerObj.CUSTOMER_ID);
						ps.setString(++index,extSerObj.LOGIN_TYPE_ID);
						ps.setString(++index,extSerObj.TRANSACTION_ID);
						ps.setString(++index,extSerObj.PAYMENT_AMOUNT);
						ps.setString(++index,extSerObj.CUSTOMER_ACCOUNT_NO);
						ps.setString(++index,extSerObj.CHECK_NUMBER);
						ps.setString(++index,extSerObj.BANK_NAME);
						ps.setString(++index,extSerObj.TRANSACTION_DATETIME);
						ps.setString(++index,extSerObj.TRANSACTION_STATUS_ID);
						ps.setString(++index,extSerObj.FIN_INST_REF_NO);
						ps.setString(++index,extSerObj.TERMINAL_ID);
						ps.setString(++index,extSerObj.PAYMENT_NETWORK_ID);
						ps.setString(++index,extSerObj.CARRIER_ACCOUNT_NO);
						ps.setString(++index,extSerObj.ACCEPT_FLAG);
						ps.setString(++index,extSerObj.CONCERN_FLAG);
						ps.setString(++index,extSerObj.CARRIER_BANK_NAME);
						ps.setString(++index,extSerObj.TRANSACTION_TYPE);
						// Expiry is parsed with 'YYMM', so it must be four digits, year first and
						// then month.
						ps.setString(++index,extSerObj.EXP_DATE);
						ps.setString(++index,extSerObj.CARD_TYPE_ID);
						// c_incr_val takes the value InfoLoader currently holds in
						// jposIncValueofToday, not anything from extSerObj.
						ps.setString(++index,InfoLoader.jposIncValueofToday);
						ps.setString(++index,distrId);
						ps.setString(++index,extSerObj.ACCNT_BAL);
						ps.setString(++index,extSerObj.REPLENISHMENT_CHANNEL_ID);
						// Positions 28 and 29 are c_transaction_settle and c_comments. For channel
						// "2" the three extra values then follow in the order of the appended
						// columns, with ATM_NETWORK_ID going into c_fin_network_ref_no.
						if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("2")){
							ps.setString(++index,"Y");
							ps.setString(++index, comments + " from " + "ATM");
							ps.setString(++index,extSerObj.ATM_BELL);
							ps.setString(++index,extSerObj.ATM_NETWORK_ID);
							ps.setString(++index,extSerObj.ATM_TERMINAL_ID);
						}
						else if(distrId != null && distrId.length() != 0){
							ps.setString(++index,"N");
							ps.setString(++index, comments + " from " + "Distributor Web-Interface");
						}
						else if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("12")){
							ps.setString(++index,"N");
							ps.setString(++index, comments + " from " + "Carrier IVR");
						}
						else if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("16")){
							ps.setString(++index,"N");
							ps.setString(++index, comments + " from " + "Auto-Topup");
						}
						else{
			  				// For channel ids other than 3, 17, 20, 21 and 19, the settle flag is
			  				// bound but no comment text is bound.
			  				ps.setString(++index,"N");
			  				if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("3"))
			  					ps.setString(++index, comments + " from " + "Subscriber Web-Interface");
			  				else if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("17"))
			  					ps.setString(++index, comments + " from " + "Call-Center Web-Interface");
			  				else if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("20"))
			  					ps.setString(++index, comments + " from " + "Sales-Marketing Web-Interface");
							else if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("21"))
			  					ps.setString(++index, comments + " from " + "Networkadmin Administrator Carrier Web-Interface");
			  				else if(extSerObj.REPLENISHMENT_CHANNEL_ID.equals("19"))
			  					ps.setString(++index, comments + " from " + "Corporate Group Web-Interface");
						}
						int execUpdate = ps.executeUpdate();
						// Success means the insert reported at least one row.
						if(execUpdate != 0){
							isDone = true;
						}
		}
		catch(Exception e)
		{
			isDone = false;
				Log.error("Exception in private method postTransactions(" +
						"StringBuffer,Connection,ExtSer): class \n"
						+ Utilities.getStackTraceAsString(e));
		}
		finally
		{
			  try{
				// The rollback acts on the caller's connection, so it discards any uncommitted
				// work done on it, not just this insert.
				if(!isDone) con.rollback();
			  }
			  catch(Exception ee){
				Log.error("Exception in finally block of private method postTransactions(" +
						"StringBuffer,Connection,ExtSer): class \n"
						+ Utilities.getStackTraceAsString(ee));
			  }
			  // Only the statement is closed here; the connection belongs to the caller.
			  DBConnection.closeConnection(null,ps,null,"");
		}
		return isDone;
	}//postTransactions


	/**
	 * Method Will Calculate the Taxes Mentioned in t_tax_m
	 * @param transNo
	 * @param paymentAmt
	 * @return Hashtable
	 */
	public static Hashtable setTransactionTaxes(String transNo,String paymentAmt)
		throws RemoteException
	{
	     // Delegates with a null connection, so the three-argument version opens and closes its
	     // own. Its errors are logged there, so this wrapper normally returns that method's table
	     // unchanged.
	     Hashtable ht = new Hashtable();
	     try
	     {
			//send Data & Connection Object To Method
			ht = setTransactionTaxes(transNo, paymentAmt, null);
		}
		catch(Exception exp)
		{
			Log.error("in setTransactionTaxes(String,String): " + " class \n" +
				Utilities.getStackTraceAsString(exp));
		}
			return ht;
	}//setTransactionTaxes(String,String)

			/**
			 * Method Will Calculate the Taxes Mentioned in t_tax_m
			 * @param transNo
			 * @param paymentAmt
			 * @param pConn connection to use, or null to open and close one here
			 * @return Hashtable
			 */
		public static Hashtable setTransactionTaxes(String transNo,String paymentAmt,Connection pConn)
			throws RemoteException
		{
		    Connection con			      = null;
		    PreparedStatement ps		  = null;
			ResultSet rs				  = null;
			StringBuffer sql			  = null;
			Statement stmt			      = null;

			double finalAmount			  = 0;
			double totalTaxValue		  = 0;

			// dbClose records whether this method opened the connection and therefore must close
			// it.
			boolean dbClose			  = false;
			boolean isInserted		  = true;

			Hashtable htTaxes		  = new Hashtable();

			try
			{
				if(pConn == null)
				{
					con = DBConnection.getConnection();
					dbClose = true;
				}//if
				else
				{
					con = pConn;
				}//else

				// With a null amount, transaction number or connection, the query is skipped and
				// an empty table is returned, with no TOTAL_TAX key.
				if(paymentAmt==null || transNo==null || con==null)
				{
					isInserted = false;
				}//if

				if(isInserted)
				{

					sql = new StringBuffer(0);
					sql.append(" SELECT c_tax_id, c_tax_name, c_tax_value1 \t");
					sql.append(" FROM   t_tax_m\t\t\t\t\t\t\t\t");
					sql.append(" WHERE  c_tax_value_type = 4\t \t\t\t");



						stmt = con.createStatement();
						rs = stmt.executeQuery(sql.toString());

					// When no tax row matches, the table holds only TOTAL_TAX, computed from a
					// total of 0.
					if(rs.next())
					{
						double taxAmt = 0;
						double taxPercent = 0;
						double totalTaxFraction = 0;
						do
						{
							taxPercent = Double.parseDouble(Utilities.getValidData(rs.getObject(3),"double"));
							String key = Utilities.getValidData(rs.getObject(2),"string");

							// Each tax is stored under its name, first as a percentage. Two rows
							// with the same name keep only the later percentage in the table, but
							// both are added to totalTaxFraction.
							htTaxes.put(key,taxPercent + "");

							totalTaxFraction += taxPercent;

						}while(rs.next());

						//payment amount includes the taxes; take out the base amount
						finalAmount = Double.parseDouble(paymentAmt)/(totalTaxFraction/100 + 1);
						Enumeration keys = htTaxes.keys();
						String key = "";
						double taxValue = 0;

						while(keys.hasMoreElements())
						{
							key = (String)keys.nextElement();
							// Each percentage is replaced by its amount under the same key, so
							// after this loop the table holds amounts rather than rates. The sum
							// does not depend on the Hashtable's iteration order.
							taxValue = finalAmount*(Double.parseDouble((String)htTaxes.get(key))/100);
							htTaxes.put(key,Utilities.getValidAmount(taxValue,"4"));
							totalTaxValue += taxValue;
						}

					}//if rs.next

					//Add total Tax Amount
					htTaxes.put("TOTAL_TAX",Utilities.getValidAmount(totalTaxValue,"4"));
				}

			}//try
			catch(Exception e)
			{
			    Log.error("in setTransactionTaxes(String,String,String): " +
					 " class \n" + Utilities.getStackTraceAsString(e));
			}//catch
			finally
			{
				// A connection this method opened is closed fully. A borrowed one keeps its
				// connection, and only the statement and result set are released.
				if(dbClose)
				{
					DBConnection.closeConnection(rs,ps,con,"");
				}//if
				else
				{
					DBConnection.closeConnection(ps,"");
					DBConnection.closeConnection(rs,"");
				}//else
			}//finally
			return htTaxes;
	}//setTransactionTaxes(String, String, String)

	/**
	 *	Method Will Check For Credit Card Validation
	 * @param jposVt
	 * @param CREDIT_CARD action passed to the payment network
	 * @return status
	 */
	private static String checkCreditCardDetails(Vector jposVt,String CREDIT_CARD)
	{
		// Sends the positional vector to JposHandler.controller with the given action and returns
		// the raw reply unchanged. It returns "" if the reply is null or the call throws, so
		// callers never get null.
		String authStatus	= "";
		String tempauthStatus	= "";
		String authCode	= "";
		String terminalId = "";
		try
		{
			//timing around the payment network call
			Log.error("TIMING BEFORE Payment Network==>"+System.currentTimeMillis());
			System.out.println("action="+CREDIT_CARD);
			authStatus = JposHandler.controller(jposVt,CREDIT_CARD);
			Log.error("TIMING AFTER Payment Network==>"+System.currentTimeMillis());
			System.out.println("checkCreditCardDetails == " + authStatus);

			//avoid NullPointerException on a missing response
			authStatus = authStatus == null ? "" : authStatus;
			if(authStatus.indexOf("~")!=-1)
			{

				StringTokenizer st = new StringTokenizer(authStatus,"~");

				if(st.hasMoreElements())
					tempauthStatus = (String)st.nextElement();

				if(st.hasMoreElements())
					authCode = (String)st.nextElement();

				if(st.hasMoreElements())
					terminalId = (String)st.nextElement();

				// Only the printed message depends on this split. The authCode part is looked up
				// in InfoLoader's network error messages when the status is not "00".
				if(tempauthStatus.equals("00"))
						System.out.println("AUTHORIZATION STATUS=>APPROVED");
				else
					System.out.println("AUTHORIZATION STATUS=> " + InfoLoader.jposErrorMessages(authCode));
			}//if of if
			else if(authStatus.equalsIgnoreCase("NoResponse"))
				System.out.println("AUTHORIZATION STATUS=>CONNECTION CANNOT BE ESTABLISHED.");
			else
				System.out.println("AUTHORIZATION STATUS=>REJECTED");

			//End of Credit Card Validation
		}
		catch(Exception e)
		{
			Log.error("Error in checkCreditCardDetails() method of externalBean class \n"+ Utilities.getStackTraceAsString(e));
		}//catch
		return authStatus;
	}//checkCreditCardDetails

}
