/*
 * Static helper layer between the IVR call flow and the back-end session beans and database: most
 * public methods look up the bean they need through HomeLoader when it is still null, forward the
 * caller's values, and turn any exception into a log entry plus a default result such as null, an
 * empty value, false or a status code. Bean references, the denomination list, the payment type
 * list and the card-type table live in static fields shared by every caller and are filled by the
 * static initializer at class load. Conversion helpers translate IVR-entered codes, dates and
 * amounts (digits with no decimal point) into back-end forms and back. Balance lookups pick one of
 * two prepaid interfaces from stored connection details and the account's interface connection id.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.load.StartUp;
import com.bravoro.objects.CreditCardInfoSer;
import com.bravoro.objects.ExtSer;
import com.bravoro.objects.PartnershipSer;
import com.bravoro.objects.PaymentTypeSer;
import com.bravoro.objects.PinSer;
import com.bravoro.objects.PrePaidSer;
import com.bravoro.objects.SubscriberSer;
import com.bravoro.objects.TransDet;
import com.bravoro.psinterface.AirERSPrepaidInterface;
import com.bravoro.psinterface.BCGIMessageParser;
import com.bravoro.service.HomeLoader;
import com.bravoro.utilities.InfoLoader;
import com.airejb.address.Address;
import com.airejb.altamira.Altamira;
import com.airejb.creditcardinfo.CreditCardInfo;
import com.airejb.directdeposit.DirectDeposit;
import com.airejb.external.External;
import com.airejb.partnership.Partnership;
import com.airejb.payment.Payment;
import com.airejb.paymenttype.PaymentType;
import com.airejb.prepaid.PrePaid;
import com.airejb.subscriber.Subscriber;
import com.airejb.subsubscribergroup.SubSubscriberGroup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Almost every member is static; the two viewCreditCardInfo/viewDebitCardInfo overloads that take
 * a card number are instance methods, so they need an IVRUtil object even though they only use the
 * static bean fields.
 */
public class IVRUtil {
	static Class ivrUtilClass;
	/**
	 * The logger is named after this class through classForName, so the lookup needs no checked
	 * exception. It must be initialized before the static block further down, because the block's
	 * calls log their failures; field initializers run in textual order, so placing it here
	 * guarantees that.
	 */
	static Logger Log = Logger.getLogger(ivrUtilClass == null ? (ivrUtilClass = classForName("com.bravoro.ivrinterface.IVRUtil")) : ivrUtilClass);
	/**
	 * Stays null until HomeLoader.invoker() succeeds. Most methods test it and call invoker()
	 * again, so a lookup that failed at class load is retried on the next call.
	 */
	private static HomeLoader homeLoader = null;
	private static Address addressRemote = null;

	/**
	 * Bean references are created once and then reused by every caller for the life of the class.
	 * Each one stays null if its creation failed, until some method recreates it.
	 */
	private static PrePaid prePaid = null;
	private static External external = null;
	private static Payment payment = null;
	private static PaymentType paymentType = null;
	private static Subscriber subscriber = null;
	private static Partnership partnership = null;
	private static SubSubscriberGroup subsubscribergroup = null;
	//for gathering credit card info
	private static CreditCardInfo creditCardInfo = null;
	private static DirectDeposit directDebit = null;
	private static Altamira altamiraRemote=null;	

	/**
	 * alDenom is initialized here, before the static block runs, because getDenominationsInfo
	 * reads alDenom.size() and would otherwise see null. It is replaced only while it is empty,
	 * and getAvailableDenominations hands this same list object to callers.
	 */
	private static ArrayList alDenom = new ArrayList();
	/**
	 * Reloaded on every getDenominationsInfo call. getPaymentTypeId scans it in order for a
	 * matching description.
	 */
	private static ArrayList alPaymentList = new ArrayList();

	/**
	 * Maps card type id to card type name, both as strings. getCardTypeId does the reverse lookup
	 * by scanning its values.
	 */
	private static Hashtable cardTypesHt = new Hashtable();
	
	/**
	 * Maps the login type the caller keys in to the back-end login type, with string keys and
	 * values. It is filled once in the static block, and any other key gives null.
	 */
	public static Hashtable loginTypes = new Hashtable();
	/**
	 * Maps the IVR payment option to the back-end payment type id. payAccount and
	 * unsetPaymentMethod translate through it, so any option other than 3, 4 or 5 has no entry.
	 */
	public static Hashtable paymentTypes = new Hashtable();
	private static int clientCnt = 0;
	
	/**
	 * Indexed by the numeric IVR account type in getAirERSAcctType: 0 gives an empty string, 1
	 * gives CC and 2 gives CA. Any other index is out of bounds.
	 */
	private static String[] accountTypesStrArray = {"", "CC", "CA"};
	
	//static block, get the EJB objects and get the denominations from database
	static {
		// The beans must be created first, because getDenominationsInfo calls prePaid, paymentType
		// and creditCardInfo. If creation failed, those calls throw and the failure is only
		// logged.
		getEJBInstances();
		getDenominationsInfo();
		//user entered types in IVR and LOGIN_TYPES in AIRERS DB
		loginTypes.put("3","6");
		loginTypes.put("2","3");
		loginTypes.put("1","1");
		//user entered types in IVR and PAYMENTTYPE in AIRERS DB
		paymentTypes.put("3","3");
		paymentTypes.put("4","4");
		paymentTypes.put("5","6");
	}//end of static block
	/*
	 * get available denominations 
	 */
	public static ArrayList getAvailableDenominations(){
		// Retries the bean setup and the data load on demand, so a class load that could not reach
		// the back end can recover here. While the list stays empty, every call attempts another
		// load.
		if(homeLoader==null)	getEJBInstances();
		if (alDenom==null || alDenom.size()==0) getDenominationsInfo();
		return alDenom;
	}// end of getAvailabeDenominations
	/*
	 * get the EJB instance
	 */
	private static void getEJBInstances(){
		// A bean is created only when its reference is null, so a second call fills in just the
		// missing beans. One exception aborts the rest of the sequence, which leaves every later
		// bean null until another call.
		try {		
			if(homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if (addressRemote == null) addressRemote = (Address) homeLoader.addressHome.create();
			if (prePaid==null)
				prePaid = (PrePaid)homeLoader.prePaidHome.create();
			if (external==null)
				external = (External)homeLoader.externalHome.create();
			if (subscriber==null)
				subscriber = (Subscriber)homeLoader.subscriberHome.create();
			if (payment==null)
				payment = (Payment)homeLoader.paymentHome.create();
			if (paymentType==null)
				paymentType = (PaymentType)homeLoader.paymentTypeHome.create();
			if (creditCardInfo==null)
				creditCardInfo = (CreditCardInfo)homeLoader.creditCardInfoHome.create();
			if (directDebit==null)
				directDebit = (DirectDeposit)homeLoader.directDepositHome.create();
			if (subsubscribergroup==null) subsubscribergroup = (SubSubscriberGroup) homeLoader.subSubscriberGroupHome.create();
			if (altamiraRemote==null) altamiraRemote = (Altamira) homeLoader.altamiraHome.create();
		}catch(Exception exp){
			// Failure is only logged. Callers then meet null references, and most methods recreate
			// the bean they need before using it.
			Log.error("IVRInterface::IVRUtil.Error while creating the instance of beans in UTIL" + exp);
		}		
	}//end of getEJBInstances
	
	/*
	 * get all the available Pin Denominations 
	 */
	public static void getDenominationsInfo(){
		try{			
			// Denominations are fetched only while the list is empty; payment types and card types
			// below are refetched on every call. An exception at any step skips the steps after
			// it.
			if (alDenom.size()==0)
				alDenom = prePaid.getAllPinDenominationsWithImageFlag(null);
			//payment types
			alPaymentList = paymentType.getPaymentTypes();	
			//getting card types
			cardTypesHt = creditCardInfo.getCreditCardTypes();
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.getDenominationsInfo()");	
		}
	}//end of getDenominationsInfo
	
	
	public static String activatePin(String pinNumber, String subNo, String denomVal){
		String pinStatus = "FAILED";
		try{			
			// The bean's status string is returned as is. If the call throws, including because
			// external is still null (this method does not recreate it), the method returns
			// "FAILED".
			pinStatus = external.activatePin(pinNumber, subNo);
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.getActivatePin()");			
		}
		return pinStatus;
	}

	/*
	 * setAutoReplenishmentRequest
	 */
	public static String setAutoReplenishmentRequest(PrePaidSer prepaidSer){
		String resultStr = "";
		try{
			if(homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if (prePaid==null)
				prePaid = (PrePaid)homeLoader.prePaidHome.create();		
			// Returns the bean's result string, or an empty string when the lookup or the request
			// throws.
			resultStr = prePaid.setAutoReplenishmentRequest(prepaidSer);
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.setAutoReplenishmentRequest()");			
		}
		return resultStr;
	}//end of setAutoReplenishmentRequest
	
	/*
	 * get auto replenishment details
	 */
	public static Hashtable getAutoReplenishment(String subId){
		Hashtable autoReplHt = null;
		 try{		 	
		 	if(homeLoader==null)		 	
				homeLoader = HomeLoader.invoker();			
			if (prePaid==null)		 	
				prePaid = (PrePaid)homeLoader.prePaidHome.create();		
			// Returns null when the lookup or the bean call fails, so callers must check for null.
			autoReplHt = prePaid.getAutoReplenishment(subId);		 	
		 }catch (Exception exp){
		 	Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.getAutoReplenishment()");		
		 }
		 return autoReplHt;
	}//end of getAutoReplenishment
	
	/*
	* Transfer an amount from one account to another
	*/
	public static Hashtable transferAmount(String srcAccType, String srcAccno, String transferAmt, String destAccType, String destAccno){
		 Hashtable transferAmtHt = null;
		 try{
		 	if(homeLoader==null)		 	
				homeLoader = HomeLoader.invoker();			
			if (external==null)		 	
				external = (External)homeLoader.externalHome.create();
			
			// The fixed sixth argument "7" is passed to the bean unchanged. The result table, or
			// null on failure, goes straight back to the caller.
			transferAmtHt = external.transferAmount(srcAccType, srcAccno, transferAmt, destAccType, destAccno,"7");
			System.out.println("IVRUtil::8006");
		 	
		 }catch (Exception exp){
		 	Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.getAutoReplenishment()");		
		 }
		 return transferAmtHt;
	}//end of transferAmount 
	
	/*
	* validate the credit card number for validity
	*/
	public static boolean isValidCreditCardNumber(String ccNo, String cType){
		boolean flag = false;
		try{
		 	if(homeLoader==null)		 	
				homeLoader = HomeLoader.invoker();			
			if (prePaid==null)		 	
				prePaid = (PrePaid)homeLoader.prePaidHome.create();
				 
			 // Unless SystemVariables.PAYMENTPROCESSOR equals "on" in any letter case, the number
			 // is reported invalid without asking the bean. Exceptions also yield false.
			 if(SystemVariables.PAYMENTPROCESSOR.equalsIgnoreCase("on"))
	 			flag = prePaid.isValidCreditCardNumber(ccNo, cType);
			 else flag = false;
		}catch (Exception exp){
		 	Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.isValidCCNumber()");
		}
		return flag;
	}//end of isValidCreditCardNumber
	/*
	* validate whether the debit card is a valid one.
	*/
	
	public static boolean isValidDebitCard(String ccNo, String cType){
		boolean flag = false;
		try{
			// Card types numbered 6 or below are accepted without further checks. Above 6, only
			// 10- or 16-character numbers can pass. A non-numeric cType throws here, and the
			// method returns false. Example: cType "7" with a 10-digit number passes; the same
			// type with a 12-digit number fails.
			if (Integer.parseInt(cType)> 6){
				if (ccNo.length()==10 || ccNo.length()==16)
				{               
					// Only 16-character numbers are checked against the bank table; 10-character
					// numbers pass straight away through the else branch.
					if (ccNo.length()==16)
	 				{
	 					CreditCardInfoSer ccSer = null; 
	 	        		  Hashtable cardHt = InfoLoader.dcCardTypes;
	 		          // The shared debit card table is loaded on first use, when InfoLoader still
	 		          // holds null.
	 		          if (cardHt == null)
	 					{
	 			      		  InfoLoader.getCardTypeDetail();
	 			      		cardHt = InfoLoader.dcCardTypes;
	 			      	  }
	 			      	  // Keys are scanned in sorted order and the loop stops at the first card
	 			      	  // type whose ABA_NUMBER equals the first six characters. For example,
	 			      	  // "123456..." passes only if some entry has ABA_NUMBER "123456".
	 			      	  Vector cardVt = Utilities.sortHashtable(cardHt);
	 			          int size = cardVt.size();
	 			          int index = 0;
	 					  for (index = 0; index < size ; index++)
	 					  {
	 		    				ccSer = new CreditCardInfoSer();
	 		    				// Table keys are strings, so each sorted key is turned into a
	 		    				// string before the lookup. A key with no entry gives null, and
	 		    				// the comparison below then throws, which makes the method return
	 		    				// false.
	 		    				ccSer = (CreditCardInfoSer)cardHt.get(cardVt.get(index) + "");
	 		    				if (ccNo.substring(0,6).equals(ccSer.ABA_NUMBER))
	 						    {
	 							   flag = true;
	 							   break;
	 						    }	
	 		    	      }//end of for loop
	 	              }//end of if finding the ABA number
					  else 
					  	flag = true;
				}else flag = false;
			}else flag = true;			
		}catch (Exception exp){
		 	Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.isValidDebitCard()");
		}
		return flag;
	}//end of isValidDebitCard
	
	public static ArrayList getCustomerPaymentDetails(String subId, String fromDate, String toDate){	
	 	ArrayList transHistAl = new ArrayList();
		 try{
		 	if(homeLoader==null)
				homeLoader = HomeLoader.invoker();			
			if (payment==null)
				payment = (Payment)homeLoader.paymentHome.create();	
			// The empty first argument plus null and zero filters ask the bean for subId's
			// payments between the two dates only. On failure the empty list created above is
			// returned, not null.
			transHistAl = payment.getCustomerPaymentDetails("", subId, fromDate, toDate, null, 0,0,null,null,null,null);		 	
		 }catch (Exception exp){
		 	Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.getCustomerPaymentDetails()");		
		 }
		 return transHistAl;	
	}//end of getCustomerPaymentDetails
	
	public static boolean changePassword(String newPwd, String oldPwd, String subId, String subType){
		boolean retVal = false;
		try{
			if (homeLoader==null)
				homeLoader = HomeLoader.invoker();
			// Type 3 (partner) passes both passwords to resetPartnerPassword, which does its own
			// check of the old one. Types 2 and 1 validate the old password here first. Any other
			// type returns false.
			if (subType.equals("3")){
				if(partnership == null) {
                   partnership = (Partnership)homeLoader.partnershipHome.create();   
                }	
                retVal = partnership.resetPartnerPassword(subId, oldPwd, newPwd);         
			}else if (subType.equals("2")){
				if(subsubscribergroup==null)
					subsubscribergroup = (SubSubscriberGroup) homeLoader.subSubscriberGroupHome.create();
				Vector groupVec = subsubscribergroup.validate(subId, oldPwd);
				// The corporate password changes only when validation returns a non-empty vector
				// that contains none of the three listed failure markers. A null or empty vector
				// leaves the result false.
				if (groupVec != null && groupVec.size() > 0
						&& !groupVec.contains("PASSWD_FAIL")
						&& !groupVec.contains("INVALID_USER")
						&& !groupVec.contains("LOGIN_FAIL"))
					retVal = subsubscribergroup.changeSubGroupPassword(newPwd,subId);			
			}else if (subType.equals("1")){
				if(subscriber == null) {
                    subscriber = (Subscriber)homeLoader.subscriberHome.create();                	
                }
				SubscriberSer subscriberSer = subscriber.validate(subId, oldPwd);
				// A subscriber must validate with STATUS "DONE", in any letter case, before the
				// new password is stored.
				if (subscriberSer != null && "DONE".equalsIgnoreCase(subscriberSer.STATUS))
					retVal = subscriber.changeSubscriberPassword(newPwd,subId);		
			}				
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.changePassword()");		
		}
		return retVal;
	}//end of change password method
	
	public CreditCardInfoSer viewCreditCardInfo(String subId,String cardNumber){
    	// On failure the caller gets this new, empty object rather than null.
    	CreditCardInfoSer ccInfoSer = new CreditCardInfoSer();
		try{
			if(homeLoader==null)
				homeLoader=HomeLoader.invoker();
			if(creditCardInfo==null)
				creditCardInfo=(CreditCardInfo) homeLoader.creditCardInfoHome.create();
			
      		ccInfoSer = creditCardInfo.viewCreditCardInfo(subId,cardNumber);	
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.viewCreditCardInfo()");			
		}
		return ccInfoSer;
	}//end of view credit card information	    
	public CreditCardInfoSer viewDebitCardInfo(String subId, String cardNumber){
		// As with the credit card view, a lookup failure returns an empty object rather than null.
		CreditCardInfoSer ccInfoSer=new CreditCardInfoSer();
		try{		
			if(homeLoader==null)
				homeLoader=HomeLoader.invoker();
			if(creditCardInfo==null)
				creditCardInfo=(CreditCardInfo) homeLoader.creditCardInfoHome.create();
		    ccInfoSer=creditCardInfo.viewDebitCardInfo(subId,cardNumber);
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.viewDebitCardInfo()");
		}
		return ccInfoSer;
	}//end of viewDebitCardInfo
	
	public static ArrayList viewCreditCardInfo(String subscriberId){
    	ArrayList creditList = new ArrayList(); 
		try{
			if(homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if(creditCardInfo==null)
				creditCardInfo = (CreditCardInfo) homeLoader.creditCardInfoHome.create();
			// Returns the subscriber's default card list from getDefaultCreditCard, or an empty
			// list when the lookup fails.
			creditList = creditCardInfo.getDefaultCreditCard(subscriberId);		    	
		}catch(Exception exp){		
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.viewDebitCardInfo(subscriberId)");
		}		
		return creditList;
	}//end of viewCreditCardInfo
	
	public static ArrayList getCreditCardInfo(String subscriberId){
    	ArrayList creditList = new ArrayList(); 
		try{
			if(homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if(creditCardInfo==null)
				creditCardInfo = (CreditCardInfo) homeLoader.creditCardInfoHome.create();
			// Returns the full card list from the bean's viewCreditCardInfo, or an empty list on
			// failure.
			creditList = creditCardInfo.viewCreditCardInfo(subscriberId);		    	
		}catch(Exception exp){		
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.viewDebitCardInfo(subscriberId)");
		}		
		return creditList;
	}//end of getCreditCardInfo	
	
	public static Vector viewDebitCardInfo(String subscriberId){
		Vector creditVec = new Vector(); 
		try{
			if(homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if(creditCardInfo==null)
				creditCardInfo = (CreditCardInfo) homeLoader.creditCardInfoHome.create();
			// Debit card records come back as a Vector; a failure returns an empty one.
			creditVec = creditCardInfo.viewDebitCardInfo(subscriberId);		    	
		}catch(Exception exp){		
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.viewDebitCardInfo(subscriberId)");
		}		
		return creditVec;
	}//end of viewDebitCardInfo method
	
	
	/**
	* Updates the tax identification (RUC) of the subscriber
	*/
	public static boolean updateTAXRUC(String subId, String taxRuc)
	{
		boolean check = false;
		try
		{
			// A null or empty subId skips the update, and the method returns false.
			if (subId != null && subId.length() > 0)
			{
				// Only TAX_IDENTIFICATION carries data. Passport and country are set to empty
				// strings, and false is passed as the second argument to resetSubscriberDetails.
				// Failures are logged at info level.
				SubscriberSer subscriberSer = new SubscriberSer();
				subscriberSer.TAX_IDENTIFICATION = taxRuc;
				subscriberSer.PASSPORT_NUMBER = "";
				subscriberSer.COUNTRY = "";		
				subscriberSer.SUB_ID = subId;		
				if(homeLoader==null)		
					homeLoader = HomeLoader.invoker();					
				
				if (subscriber==null)	
					subscriber = (Subscriber)homeLoader.subscriberHome.create();
				check = subscriber.resetSubscriberDetails(subscriberSer,false);				
			}
		}
		catch(Exception exp)
		{
			Log.info ("IVRServerConn :: updateTAXRUC(String subId, String taxRuc) : " + exp);
		}
		return check;
	}// end of updteTAXRUC
	
	/**
	* Updates the RUC number of the partner or corporate account
	*/
	public static boolean updateTAXRUC(String customerId, String customerTypeId, String taxRuc)
	{
		boolean check = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sqlStr = null;

		try
		{
			// Customer type 3 updates T_PARTNER and type 2 updates T_SUB_SUBSCRIBER_GROUP. Any
			// other type, including 1, leaves sqlStr null, so no connection is opened and false is
			// returned.
			if(customerTypeId != null && taxRuc != null){
				if(customerTypeId.equalsIgnoreCase("3")){
					sqlStr = " UPDATE\tT_PARTNER        "
						   + " SET\t\tC_RUC_NUMBER = ? " 
						   + " WHERE\tC_PARTNER_ID = ? ";
						   
				}else if(customerTypeId.equalsIgnoreCase("2")){
					sqlStr = " UPDATE\tT_SUB_SUBSCRIBER_GROUP        "
						   + " SET\t\tC_RUC_NUMBER              = ? " 
						   + " WHERE\tC_SUB_SUBSCRIBER_GROUP_ID = ? ";
				}
				
				if(sqlStr != null){	
					conn = DBConnection.getConnection();
					pstmt = conn.prepareStatement(sqlStr);
					pstmt.setString(1, taxRuc);		
					pstmt.setString(2, customerId);		
					// The result is true only when at least one row matched customerId. An unknown
					// id updates nothing and returns false.
					if(pstmt.executeUpdate() > 0){
						check = true;
					}
				}
			}
		
		}
		catch(Exception exp)
		{
			Log.info ("IVRServerConn :: updateTAXRUC(String subId, String customerId, String taxRuc) : " + exp);
		}
		finally
		{
			// Runs on every path, including when no statement was prepared and both pstmt and conn
			// are still null.
			DBConnection.closeConnection(pstmt, conn, "IVR::IVRUtil.");
		}
		return check;
	}// end of updteTAXRUC
	
	
	/**
	* This method is used to purchase a PIN
	*/
	public static Hashtable purchasePin( String paymentId, String cardType, String cardTypeDetails, String subId, String denomVal, 
										 String creditCardNbr, String denomId, String expDate, String dbPin, String acctType,
										 String taxRuc)
	{
		boolean check = true;
		Hashtable pinPaymentHt = null;
		try
		{
			if ((taxRuc == null || taxRuc.trim().length() == 0) && (paymentId != null && paymentId.equals("3")))
			{
				check =	true;
			}
			
			if (check)
			{
				// Builds the purchase record with fixed values: customer type 1, top-up type 1 and
				// replenishment channel 12. cardTypeDetails fills both PAYMENT_CARD_TYPE and
				// BANK_NAME, subId is also stored as GEN_BY, and the tax id goes into
				// TAX_IDENTIFICATION while RUC_NUMBER stays empty.
				TransDet transDet = new TransDet();
				transDet.LOGIN_ID = "";
				transDet.PAYMENT_TYPE_ID = paymentId;
				transDet.PAYMENT_ID = "";
				transDet.CARD_TYPE_ID = cardType;
				transDet.PAYMENT_CARD_TYPE = cardTypeDetails;
				transDet.CUSTOMER_ID = subId;
				transDet.CUSTOMER_TYPE = "1";
				transDet.PAYMENT_AMOUNT = denomVal;
				transDet.CARD_NUMB = creditCardNbr;
				transDet.CHECK_NUMBER = "";
				transDet.BANK_NAME = cardTypeDetails;
				transDet.POS_DEVICE = "";
				transDet.PIN_DENOMINATION_ID = denomId;
				transDet.TOPUP_TYPE_ID = "1";
				transDet.REPLENISHMENT_CHANNEL_ID = "12";
				transDet.EXPIRY_DATE = expDate;
				transDet.NULL_FIELD = "";
				transDet.DBPIN = dbPin;
				transDet.OVERRIDE_FRAUD = "off";
				transDet.GEN_BY = subId;
				transDet.PASSPORT_NUMBER = "";				
				transDet.TAX_IDENTIFICATION = taxRuc;				
				transDet.RUC_NUMBER = "";
				transDet.BANK_ROUTING_NUMB = "";
				transDet.DB_ACCOUNT_TYPE = acctType;
				// Uses the cached external bean without recreating it. If the bean is null or the
				// call throws, the method returns null.
				pinPaymentHt = external.setPaymentForPins(transDet);					
			}
		}
		catch(Exception exp)
		{
			Log.info("IVRServerConn :: purchasePin(.......) : " + exp);
		}
		return pinPaymentHt;
	}//purchasePin
	
	
	public static boolean isValidPaymentType(String paymentId)
	{
		try
		{
			// Valid only when InfoLoader.htPaymentTypes has an entry for the id. Any exception
			// also yields false.
			if (InfoLoader.htPaymentTypes.get(paymentId) != null) return true; 
		}
		catch(Exception exp)
		{
			Log.info ("IVRServerConn :: isValidPaymentType(String) : " + exp);
		}
		return false;
	}
	
	/*
	* get the denomination id for the given denomination value
	*/
	public static String getDenominationId(double denominationValue){
		// "99" is returned when no denomination matches or when the scan throws.
		String denomId = "99";
		String descp = "";		
		PinSer pinSer=new PinSer();
		Map.Entry[] mapEntries=null;
		try{			
			mapEntries=InfoLoader.denominationEntries;			
			
			for(int k=0;k<mapEntries.length;k++){
				descp = (String)mapEntries[k].getValue();				
				// The comparison is numeric, so differently written values match. Example: 5.0
				// becomes "5.0" and parses to 5.0; an entry whose value is "5.00" also parses to
				// 5.0, so its key is returned. A value that is not a number throws, ends the scan,
				// and leaves "99".
				if (Double.parseDouble(descp)==Double.parseDouble(denominationValue + "")){
					denomId = (String)mapEntries[k].getKey();										
					break;									
				}//end of if
			}//end of for	
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.getDenominationId  - Error in getting Payment Amount.");
		}		
		return denomId;
	}//end of getDenominationId
	
	/*
	* get the payment amount based on the id 
	*/
	public static String getPaymentAmount(String denomId){
		String paymentAmount = "";
		String id="";
		PinSer pinSer=new PinSer();
		Map.Entry[] mapEntries=null;
		
		try{
			mapEntries = InfoLoader.denominationEntries;		
			for(int k=0;k<mapEntries.length;k++){
				id = (String)mapEntries[k].getKey();				
				// Linear search over the same entries by key. The first equal key wins.
				if (id.equals(denomId)){
					paymentAmount = (String)mapEntries[k].getValue();										
					break;									
				}//end of if
			}//end of for
			// A whole number gets ".00" appended, for example "20" becomes "20.00", while "20.5"
			// is left as it is. An id with no entry leaves the empty string, which becomes ".00".
			if (paymentAmount.indexOf(".")==-1)
				paymentAmount +=".00";
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.getPaymentAmount - Error in getting Payment Amount." +exp);
		}		
		return paymentAmount;
	}//end of getPaymentAmount
	
	/*
	* get the card type id based on the card type name
	*/
	public static String getCardTypeId(String cardType){
		Enumeration keyEnum = cardTypesHt.keys();
		String key = "";
		String value = "";
		String cardId = "";
		// Reverse lookup by exact, case-sensitive name. The result is "" when no name matches.
		// Hashtable order is unspecified, so if two ids share a name either one may be returned.
		while(keyEnum.hasMoreElements()){
			key = (String)keyEnum.nextElement();
			value = (String)cardTypesHt.get(key);
			if (value != null && value.equals(cardType)) {
				cardId = key;
				break;
			}
		}//end of while
		return cardId;
	}//end of getCardTypeId
	
	/*
	* get payment type id based on payment type description
	*/
	public static String getPaymentTypeId(String paymentType){
		// "3" is the result when paymentType is null or no description matches. An exception
		// during the scan gives "" instead.
		String retVal = "3";
		PaymentTypeSer paymentTypeSer = new PaymentTypeSer();
		try{									
			for(int i=0;i<alPaymentList.size();i++){			
				paymentTypeSer = (PaymentTypeSer)alPaymentList.get(i);
				if (paymentType != null && paymentType.equals(paymentTypeSer.PAYMENTTYPEDESP)){					
					retVal = paymentTypeSer.PAYMENTTYPEID;					
					break;
				}//end of if
			}//end of for
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.getPaymentTypeId - Error in getting payment types." + exp);
			retVal = "";
		}//end of catch
		return retVal;
	}//end of getPaymentTypeId()
	
	//get the card type
	public static String getCardType(String ccNum){
		String ccType = "";
		String firstdig = "";
		String seconddig = "";
		try{
				// Null gives "". A number shorter than two characters makes substring throw, and
				// the catch also returns "".
				if (ccNum==null) return "";			
			  firstdig = ccNum.substring(0,1);
			  seconddig = ccNum.substring(1,2);
			  // The first digit decides the name: 4 and 5 each map to one fixed name. A first
			  // digit of 3 defers to the second digit. Every other first digit leaves the result
			  // empty.
			  if (firstdig.equals("4"))
				 ccType = "Visa";
			  else if (firstdig.equals("5"))
				 ccType = "Master Card";
			  else if (firstdig.equals("3"))
			  {
				 // indexOf on these short strings tests whether the single second digit is one of
				 // them. For example, "37..." gives "7", which is found in "47". A second digit of
				 // 0, 6 or 8 selects the other name, and any other digit leaves "".
				 if ("47".indexOf(seconddig) != -1) ccType = "Amex";  
				 else if ("068".indexOf(seconddig) != -1) ccType = "Diners International";  
			  }	
			
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.getCardType() : " + exp);
			ccType = "";
		}//end of catch
		return ccType;
	}
	public static String authenticateSubscriber(String subNo,String pwd){
		String retVal = "";
		// SystemVariables.AUTHENTICATE selects the check. With the first value, success from
		// StartUp.validateArborUser yields "DONE". With the second, subscriber.validate's STATUS
		// is returned directly. Any other setting, or any failure, returns "".
		if(SystemVariables.AUTHENTICATE.equals("AIRERS")){
			try
			{
				if(StartUp.validateArborUser(subNo,pwd))
					retVal="DONE";
			}
			catch(Exception exp){
				Log.error("IVRInterface::IVRUtil.authenticateSubscriber() : "+exp);
			}
			
		}else if(SystemVariables.AUTHENTICATE.equals("ARBOR")){
			try{
				// Uses the cached subscriber bean without recreating it. A null bean or a null
				// result throws and is caught, so the method returns "".
				SubscriberSer subscriberSerObj = subscriber.validate(subNo,pwd);
				return subscriberSerObj.STATUS;
			}catch(Exception exp){
			 	Log.error("IVRInterface::IVRUtil.authenticateSubscriber() : "+exp);
			 }  
		}
		return retVal;
	}
	
	public static String authenticateUser(String type,String userName,String pwd){
		Vector vec=null;
		SubscriberSer subscriberSerObj=null;
		try{
			
			if(homeLoader==null)		 	
				homeLoader = HomeLoader.invoker();			
			Log.error("IVRUtil::authenticateUser(3)::Account type::"+type);
			// Partner (3) and corporate (2) accounts map validation markers to codes in a fixed
			// order: PASSWD_FAIL gives 63, then INACTIVE_USER gives 62, then INVALID_USER or
			// LOGIN_FAIL gives 58, and anything else gives 00. A vector holding both PASSWD_FAIL
			// and INVALID_USER therefore returns 63.
			if (type.equals("3")){	
				Log.error("IVRUtil::authenticateUser(3)::DISTRIBUTOR_ACCOUNT::"+type);	
				if (partnership==null)
					partnership = (Partnership)homeLoader.partnershipHome.create();
				vec = partnership.validate(userName,pwd);
				Log.error("IVRUtil::authenticateUser(3)::DISTRIBUTOR_ACCOUNT:vec:"+vec);
				// A null or empty vector skips every return and falls through to "43" at the end.
				if(vec!=null&&vec.size()>0){
					if(vec.contains("PASSWD_FAIL")){
						Log.error("IVRUtil::authenticateUser(3)::DISTRIBUTOR_ACCOUNT:PASSWD_FAIL");
						return "63";
					}
					else if(vec.contains("INACTIVE_USER")){
						Log.error("IVRUtil::authenticateUser(3)::DISTRIBUTOR_ACCOUNT:INACTIVE_USER");
						return "62";
					}
					else if(vec.contains("INVALID_USER")||vec.contains("LOGIN_FAIL")){
						Log.error("IVRUtil::authenticateUser(3)::DISTRIBUTOR_ACCOUNT:INVALID_USER");
						return "58";
					}else{
						Log.error("IVRUtil::authenticateUser(3)::DISTRIBUTOR_ACCOUNT:SUCCESS");
						return "00";
					}
				}
			}else if(type.equals("2")){
				Log.error("IVRUtil::authenticateUser(3)::CORPORATE_ACCOUNT::"+type);	
				if (subsubscribergroup==null)
					subsubscribergroup = (SubSubscriberGroup) homeLoader.subSubscriberGroupHome.create();
				vec=subsubscribergroup.validate(userName,pwd);
				Log.error("IVRUtil::authenticateUser(3)::CORPORATE_ACCOUNT:vec:"+vec);
				if(vec!=null&&vec.size()>0){
					if(vec.contains("PASSWD_FAIL")){
						Log.error("IVRUtil::authenticateUser(3)::CORPORATE_ACCOUNT:PASSWD_FAIL");
						return "63";
					}
					else if(vec.contains("INACTIVE_USER")){
						Log.error("IVRUtil::authenticateUser(3)::CORPORATE_ACCOUNT:INACTIVE_USER");
						return "62";
					}else if(vec.contains("INVALID_USER")||vec.contains("LOGIN_FAIL")){
						Log.error("IVRUtil::authenticateUser(3)::CORPORATE_ACCOUNT:INVALID_USER");
						return "58";
					}else{
						Log.error("IVRUtil::authenticateUser(3)::CORPORATE_ACCOUNT:SUCCESS");
						return "00";
					}
				}			
			}else if(type.equals("1")){
				Log.error("IVRUtil::authenticateUser(3)::SUBSCRIBER_ACCOUNT::"+type);		
				if (subscriber==null)
					subscriber =(Subscriber)	homeLoader.subscriberHome.create();
				// A subscriber STATUS of DONE, PASSWD_FAIL or INVALID_USER, in any letter case,
				// maps to 00, 63 or 58. Any other status falls through to "43". A null result
				// throws at the log line and also ends in "43".
				subscriberSerObj = subscriber.validate(userName,pwd);
				Log.error("IVRUtil::authenticateUser(3)::SUBSCRIBER_ACCOUNT:subscriberSerObj.STATUS:"+subscriberSerObj.STATUS);
				if(subscriberSerObj.STATUS.equalsIgnoreCase("DONE"))
					return "00";
				else if(subscriberSerObj.STATUS.equalsIgnoreCase("PASSWD_FAIL"))
					return "63";
				else if(subscriberSerObj.STATUS.equalsIgnoreCase("INVALID_USER"))
					return "58";				
			}else{
				// An unrecognized account type returns 62, the same code used for an inactive
				// user.
				return "62";
			}
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.authenticateUser() : "+exp);
		}
		return "43";
	}
	
	public static boolean saveCreditCardInfo(String subId, String cardNumber, String cardType, String expDate, String fullName, String secCode){
		boolean isCreated = false;
		try{
			if(homeLoader==null)		 	
				homeLoader = HomeLoader.invoker();			
			if (creditCardInfo==null)
				creditCardInfo = (CreditCardInfo)homeLoader.creditCardInfoHome.create();
			CreditCardInfoSer creditCardInfoSer = new CreditCardInfoSer();
			creditCardInfoSer.CUSTOMER_ACCT_ID = subId;
			creditCardInfoSer.CREDIT_CARD_NUMB = cardNumber;
			creditCardInfoSer.CREDIT_CARD_TYPE_CODE = cardType;
			creditCardInfoSer.EXPIRE_DATE = expDate;
			// Stores the card as the primary card with an empty bank name.
			creditCardInfoSer.CURRENT_ACCOUNT_FLAG = "Y";//currently taken as the primary credit card
			creditCardInfoSer.CARD_HOLDER_NAME = fullName;
			creditCardInfoSer.CREDIT_CARD_PIN_NUMB = secCode;
			creditCardInfoSer.ISSUED_BANKNAME = "";
			// If the create call reports false, for example because a record already exists, the
			// same data is sent to resetCreditCardDetails. The result is true when either call
			// succeeds, and an exception forces false.
			isCreated = creditCardInfo.creatingCreditCardInfo(creditCardInfoSer);
			if (!isCreated) isCreated= creditCardInfo.resetCreditCardDetails(creditCardInfoSer);
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.saveCreditCardInfo : "+exp);
			isCreated = false;
		}
		return isCreated;
	}//end of saveCreditCardInfo
	
		
	public static boolean saveDebitCardInfo(String subId, String cardNumber, String cardType, String expDate, String fullName, String secCode, String acctType){
		boolean isCreated = false;
		try{
			if(homeLoader==null)		 	
				homeLoader = HomeLoader.invoker();			
			if (creditCardInfo==null)
				creditCardInfo = (CreditCardInfo)homeLoader.creditCardInfoHome.create();
			CreditCardInfoSer debitCardInfoSer = new CreditCardInfoSer();
			debitCardInfoSer.CUSTOMER_ACCT_ID = subId;
			debitCardInfoSer.DEBIT_CARD_NUMB = cardNumber;
			debitCardInfoSer.DEBIT_CARD_TYPE_CODE = cardType;
			debitCardInfoSer.EXPIRE_DATE = expDate;
			Log.debug("expDate = "+expDate);
			debitCardInfoSer.CURRENT_ACCOUNT_FLAG = "Y";//currently taken as the primary debit card
			debitCardInfoSer.CARD_HOLDER_NAME = fullName;
			Log.debug("fullName = "+fullName);
			debitCardInfoSer.DEBIT_CARD_PIN_NUMB = secCode;
			debitCardInfoSer.ISSUED_BANKNAME = "";
			debitCardInfoSer.ACCOUNT_TYPE = acctType;
			debitCardInfoSer.BANK_ROUTING_NUMB = "";
			// Same create-then-reset fallback as saveCreditCardInfo, but with the debit fields and
			// the account type. The bank routing number is left empty.
			isCreated = creditCardInfo.setDeditCardInfo(debitCardInfoSer);
			Log.debug("isCreated = "+isCreated);
			if (!isCreated) isCreated = creditCardInfo.resetDebitCardDetails(debitCardInfoSer);
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.saveDebitCardInfo : "+exp);
			isCreated = false;
		}
		return isCreated;
	}//end of saveDebitCardInfo
		
	public static boolean saveDirectDebitInfo(String subId, String cardNumber, String fullName, String secCode){
		boolean isCreated = false;
		try{
			if(homeLoader==null)		 	
				homeLoader = HomeLoader.invoker();			
			if (creditCardInfo==null)
				creditCardInfo = (CreditCardInfo)homeLoader.creditCardInfoHome.create();
			// The bank account number goes into BANK_ACCOUNT_NUMB and the security code into
			// VERIFICATION_CODE, and subId is recorded as the creator. Unlike the card savers,
			// there is no fallback update when setDirectDebit returns false.
			CreditCardInfoSer directDebitSer = new CreditCardInfoSer();//for direct debit using credit card info ser
			directDebitSer.CUSTOMER_ACCT_ID = subId;
			directDebitSer.CARD_HOLDER_NAME = fullName;
			directDebitSer.ISSUED_BANKNAME = "";
			directDebitSer.BANK_ACCOUNT_NUMB = cardNumber;
			directDebitSer.BANK_ROUTING_NUMB = "";
			directDebitSer.VERIFICATION_CODE = secCode;
			directDebitSer.CREATED_BY = subId;
			directDebitSer.CURRENT_ACCOUNT_FLAG = "Y";//currently taken as the primary debit card
			isCreated = creditCardInfo.setDirectDebit(directDebitSer);
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.saveDirectDebitInfo : \n" + exp);	
		}
		return isCreated;
	}//end of saveDirectDebitInfo
	
	
	public static Date getDate(String ivrDateStr){//format day/month/year
		int day = -1;
		int mon = -1;
		int yr = -1;
		Date dateDt = null;
		boolean flag = false;
		try{
			String date = "";
			String month = "";
			String year = "";
			
			// Tokens are read as day, then month, then year; any extra tokens after the year are
			// ignored. A missing part stays "" and fails the length check below, so the result is
			// null.
			StringTokenizer strTok = new StringTokenizer(ivrDateStr,"/");
			if (strTok.hasMoreTokens())
			{
				date = strTok.nextToken();
			}
			if (strTok.hasMoreTokens())
			{
				month = strTok.nextToken();
			}
			if (strTok.hasMoreTokens())
			{
				year = strTok.nextToken();
			}
			// The year must have exactly four characters, and day and month one or two.
			// Non-numeric parts throw in parseInt, and the catch returns null.
			if (year.length() == 4 && (month.length() == 1 || month.length() == 2) && (date.length() == 1 || date.length() == 2))
			{
				day = Integer.parseInt(date);
				mon = Integer.parseInt(month);
				yr = Integer.parseInt(year);
				
				if (day>=1 && day <=31)
				{
					if (mon >= 1 && mon <= 12 )
					{
						// April, June, September and November reject day 31. All other months
						// except February accept days 1 to 31.
						if (mon == 4 || mon == 6 || mon == 9 || mon == 11)
						{
							if (day == 31) flag = false;
							else flag = true;
						}
						else if (mon == 2)
						{
							 // Gregorian leap rule. For example, 29/2/2024 is valid (2024 is
							 // divisible by 4 but not by 100), while 29/2/1900 is rejected
							 // (divisible by 100 but not by 400).
							 boolean isleap = (yr % 4 == 0 && (yr % 100 != 0 || yr % 400 == 0));
							 if (day <= 29 && !(day == 29 && !isleap))
							 {
								 flag = true;
							 }
							 else flag = false;
						}
						else flag = true;
					}
					else flag = false;
				}
				else flag = false;					
			}
			else flag = false;			
			
			if(flag){
				Calendar cal = Calendar.getInstance();			
				// Calendar months are zero-based, hence mon-1. set(year, month, day) keeps the
				// time of day from getInstance(), so the returned Date carries the current hour,
				// minute and second.
				cal.set(yr, mon-1, day);
				dateDt = cal.getTime();
			}			
		}catch(Exception exp){
			dateDt = null;
			Log.error("IVRInterface::IVRUtil.getDate - Error in getIVRDate(String ivrDateStr) \n" + exp);
		}
		return dateDt;
	}//end of getDate
	
	public static void cancelPinTransaction(String transId){
		try{
			if(homeLoader==null)
				homeLoader = HomeLoader.invoker();	
			if(external==null)
				external = (External)homeLoader.externalHome.create();
			// Cancels the transaction with an empty second argument, source "IVR" and flag true.
			// Failures are only logged, and the caller is not told whether the cancel succeeded.
			external.cancelInterfacePinTransaction(transId,"","IVR",true);		
		}catch(Exception exp){
			Log.error("IVRInterface::IVRUtil.Error in cancelPinTransaction(String transId) \n" + exp);
		}							
	}//end of cancelPinTransaction
	
	// validate subscriber
	public static String[] validateSubscriber(String phoneNumber){
		String[] retVal = new String[2];
		try{
			// These defaults are returned only when the lookup or the call throws. Otherwise the
			// bean's own array is returned as is.
			retVal[0] = "SYSTEM_ERROR";
			retVal[1] = "";
			if(homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if (subscriber==null)		
				subscriber = (Subscriber)homeLoader.subscriberHome.create();
			SubscriberSer subscriberSer = new SubscriberSer();
			subscriberSer.SUB_ID = phoneNumber;
			// The phone number is validated as a type 1 (subscriber) account, with "IVR" as the
			// channel.
			subscriberSer.SUB_TYPE = "1";
			return subscriber.validateSubscriber(subscriberSer, "IVR");
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRInterface::IVRUtil.validateSubscriber(String)");	
		}
		return retVal;
	}//end of validateSubscriber
	
	/*
	*insert the details of the transaction which had been failed.
	*/
	public static void insertRejectreason(String customerId, String distributorId, String paymentCardType,String custAccntNumb, String paymentTypeId, 
										  String sq_pinPurTransId, String pinDenominationId, String tempCustomerType, String replenishmentId,  
										  String errorCode, String payAmount, String errorDesc)
	{		
		try
		{
			if(homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if(external==null)
				external = (External)homeLoader.externalHome.create();
			// All twelve values go to the bean unchanged. A failure is logged and not reported to
			// the caller.
			external.insertRejectreason(customerId, distributorId,  paymentCardType, custAccntNumb,  paymentTypeId, 
										sq_pinPurTransId,  pinDenominationId, tempCustomerType, replenishmentId,  
										errorCode,  payAmount, errorDesc);
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRServerConn :: insertRejectreason(.......) : ");
		}
	}//end of insertRejectreason
	
	
	public static Vector getDirectDebitInfo(String subId, String acctNbr,String acctFlag){		
		Vector directDepositVt = null;
		try{
			if (homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if(creditCardInfo==null){
				creditCardInfo = (CreditCardInfo)homeLoader.creditCardInfoHome.create();
			}
			// Returns the bean's records for the account and flag, or null when the lookup fails.
			directDepositVt = creditCardInfo.getDirectDebitInfo(subId,acctNbr, acctFlag);
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRServerConn :: getDirectDebitInfo(...) : ");
		}
		return directDepositVt;
	}//end of get getDirectDebitInfo
	
	/*
	* Pay account used by the IVR to make the payments
	*/
	public static Vector payAccount(String userAcctNbr, String payAccountNbr, String pinNumber, String expDate, 
										String paymentType, String cardType, String acctType, String paymentValue, 
										String usrAccountType, String taxRuc)
	{							
		Vector payAccountVt = null;
		try
		{
			
			// Stores the tax id first; its boolean result is ignored, so a failed update does not
			// stop the payment. An account type other than 2 or 3 makes this step do nothing.
			updateTAXRUC(userAcctNbr, usrAccountType, taxRuc);
			if (homeLoader==null)
				homeLoader = HomeLoader.invoker();
			if (external==null)
			{
				external = (External)homeLoader.externalHome.create();
			}

			ExtSer extSer = new ExtSer();
																													
			// Only corporate accounts (type 2) set PARTNER_ID. A null usrAccountType throws here,
			// and the method returns null.
			if (usrAccountType.equals("2"))	//pinVendorAcctType 2 is Corporate
				extSer.PARTNER_ID = userAcctNbr;
			extSer.TOTAL_AMOUNT = paymentValue;
			extSer.CHANGED_BY = userAcctNbr;  
			// Translated through the static paymentTypes table; an option with no entry leaves
			// PAYMENT_TYPE_ID null.
			extSer.PAYMENT_TYPE_ID = (String) paymentTypes.get(paymentType);
			extSer.CUSTOMER_ID = userAcctNbr;
			extSer.PAYMENT_AMOUNT = paymentValue;
			extSer.EXP_DATE = expDate;
			extSer.CARD_TYPE_ID = cardType;
			extSer.PAYMENT_CARD_TYPE = Utilities.getValidData(InfoLoader.htCardTypes.get(cardType), "string");
			extSer.REPLENISHMENT_CHANNEL_ID = "12";	
			extSer.BANK_NAME = ""; 
			extSer.CUSTOMER_ACCOUNT_NO = payAccountNbr;
			extSer.ROUTING_NO = "";
			extSer.ACCEPT_FLAG = "Y";
			String[] retStr = getDistrbutorIdentity(userAcctNbr);
			// getDistrbutorIdentity never returns null. Its status is "00" when userAcctNbr exists
			// in T_PARTNER, and then the partner type id becomes the login type. Status "54" (no
			// row) or "43" (query error) falls back to login type 5.
			if(retStr != null && retStr[0].equals("00"))
				extSer.LOGIN_TYPE_ID = retStr[2];
			else											   
				extSer.LOGIN_TYPE_ID = "5";
			extSer.PIN_NUMBER = pinNumber;
			extSer.TRANSACTION_STATUS_ID = "1";
			extSer.PAYMENT_NETWORK_ID = "1001";
			extSer.DB_ACCOUNT_TYPE = acctType;
			extSer.REFERENCE_NBR = "";
			extSer.TAX_IVA = "";
			extSer.TAX_ICE = "";
			extSer.CHECK_NUMBER = "";
			extSer.CARRIER_ACCOUNT_NO = "";
			extSer.ACCOUNT_INFO_ID = "";
			extSer.CONCERN_FLAG = "";
			extSer.CARRIER_BANK_NAME = "";


			// The payment result vector is returned as is, or null when any step above throws.
			payAccountVt = external.setNewPayment(extSer);
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRServerConn :: payAccount(.) : ");
		}
		return payAccountVt;
	}//end of payAccount
	
	
	/*
	* to put the amount in the format as required by IVR
	*/
	public static String getIVRAmount(String amount)
	{
		try
		{
			// Produces the amount in minor units with no decimal point, truncating rather than
			// rounding. Examples: "12.5" becomes "1250", "12.345" becomes "1234", "12." becomes
			// "1200", "12" becomes "1200", and null becomes "0".
			if (amount == null) return "0";
			int i = amount.indexOf('.');
			if(i != -1)
			{
				// Exactly one digit after the point, so a trailing zero is appended.
				if (i + 2 == amount.length())
				{
					amount = amount.substring(0,i) + amount.substring(i+1, i+2) + "0";
				}
				else if (i + 3 <= amount.length())
				{
					amount = amount.substring(0,i) + amount.substring(i+1, i+3);
				}
				else
				{
					amount = amount.substring(0,i) + "00";
				}
			}
			else
			{
				amount = amount + "00";
			}
			
		}catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRServerConn :: getIVRAmount(.) : ");
		}
		return amount;
	}//end of getIVRAmount
	/**
	 * This method will format the amount with two decimal places.
	 */
	public static String getIVRAmountWithDecimalPoint(String str)
	{
		try
		{
			// Same digit handling as getIVRAmount, but the point is kept. Examples: "7.5" gives
			// "7.50", "7.456" gives "7.45", "7" gives "7.00", and null or blank gives "0.00".
			if (str == null || str.trim().length() == 0)return "0.00";
			int i = str.indexOf('.');
			if(i != -1)
			{
				if (i + 2 == str.length())
				{
					str = str.substring(0,i) + "." + str.substring(i+1, i+2) + "0";
				}
				else if (i + 3 <= str.length())
				{
					str = str.substring(0,i) + "." + str.substring(i+1, i+3);
				}
				else
				{
					str = str.substring(0,i) + ".00";
				}
			}
			else
			{
				str = str + ".00";
			}
			
		}catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRServerConn :: getIVRAmountWithDecimalPoint(.) : ");
		}
		return str;
	}//end of getIVRAmountWithDecimalPoint 
	/**
	 * This method will insert the decimal point into an IVR amount.
	 */
	public static String getAirERSAmount(String str)
	{
		try
		{
			if (str == null || str.trim().length() == 0)return "0.00";
			// Reverses getIVRAmount by treating the last two characters as the decimal part.
			// Examples: "1250" gives "12.50" and "75" gives "0.75".
			int i = str.length();
			if(i == 1)
			{
				str = "0." + str + "0";
			}
			else if (i == 2)
			{
				str = "0." +  str;
			}
			else
			{
				str = str.substring(0,i-2) + "." + str.substring(i-2);
			}
		}catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRServerConn :: getAirERSAmount(.) : ");
		}
		return str;
	}//end of getAirERSAmount 
	
	/**
	* This method will unset the auto replenishment details.
	*/
	public static boolean unsetAutoReplenishmentDetails(String customerId, String day, String replType)
	{
		try
		{
			if(homeLoader==null) homeLoader = HomeLoader.invoker();
			if (prePaid==null) prePaid = (PrePaid)homeLoader.prePaidHome.create();
			// The bean's answer is returned directly; an exception gives false.
			return prePaid.unsetAutoReplenishmentDetails(customerId, day, replType);
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRServerConn :: unsetAutoReplenishmentDetails(.) : ");
		}
		return false;
	}//unsetAutoReplenishmentDetails
	/**
	 * This method will unset payments (Primary credit card and Primary Direct debit)
	 */
	public static String unsetPaymentMethod(String customerId, String payAcctNbr, String payTypeId)
	{
		try
		{
			if	(homeLoader==null) homeLoader = HomeLoader.invoker();
			if (creditCardInfo==null) creditCardInfo = (CreditCardInfo)homeLoader.creditCardInfoHome.create();
			// The IVR option is translated through paymentTypes. An option with no entry gives
			// null, toString throws, and the method returns "".
			payTypeId = paymentTypes.get(payTypeId).toString();
			return 	creditCardInfo.unsetPaymentMethod(customerId, payAcctNbr, payTypeId);
		}catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRUtil :: unsetPaymentMethod(.) : ");
		}							
	   return "";
	}//end of unsetPaymentMethod 
	/**
	 * This returns distributor identity.
	 */
	public static String[] getDistrbutorIdentity(String distributorIVRTransId)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The result has three slots: status, partner id and partner type id. The status starts as
		// "43" and is kept if the query throws, in which case the other two slots stay null.
		String[] strArryRetVal = new String[3];
		strArryRetVal[0] = "43";
		try
		{
			StringBuffer sql = new StringBuffer();
			sql.append(" SELECT C_PARTNER_ID,C_PARTNER_TYPE_ID\t\t");
			sql.append(" FROM T_PARTNER\t\t\t\t\t\t\t\t");
			// The parameter is upper-cased in SQL, so an id entered in lower case still matches a
			// stored upper-case id.
			sql.append(" WHERE C_PARTNER_ID  = UPPER(?)\t\t\t\t");
			conn = DBConnection.getConnection();
	    	pstmt = conn.prepareStatement(sql.toString());
	    	pstmt.setString(1,distributorIVRTransId);
	    	rs = pstmt.executeQuery();
	    	if(rs.next()){
	    		strArryRetVal[0]="00";
	    		strArryRetVal[1]=Utilities.getValidData(rs.getString(1),"string");
	    		strArryRetVal[2]=Utilities.getValidData(rs.getString(2),"string");
	    	}
	    	else{
	    		// No matching partner gives status "54", with slots 1 and 2 left null.
	    		strArryRetVal[0]="54";
	    	}
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRUtil :: getDistrbutorIdentity(.) : ");
		}
		finally
		{
			DBConnection.closeConnection(rs,pstmt,conn,"IVRUtil");
		}
		return strArryRetVal;
	}//end of getDistrbutorId
	/**
	 * This method maps the IVR account type to the AirERS account type
	 */
	public static String getAirERSAcctType(String ivrAcctType)
	{
		String acctTypeStr = "";
		try
		{
			int acctTypeInt = 0;
			// Null or blank input keeps index 0, which maps to "". Input like " 1" passes the trim
			// test but fails parseInt, and a number outside 0 to 2 goes out of bounds; both cases
			// return "".
			if (ivrAcctType != null && ivrAcctType.trim().length() > 0)	acctTypeInt = Integer.parseInt(ivrAcctType);
			acctTypeStr = accountTypesStrArray[acctTypeInt];
		}catch(Exception exp){
			acctTypeStr = "";
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRUtil :: getAirERSAcctType(.) : ");
		}
		return acctTypeStr;
	}//end of getAirERSAcctType method
	
	/**
	 * get Balance
	 */
	public static String getBalance(String srcAcctType,String srcAcctNumb){
		String balance = "";
		try{			
			// Partner accounts (3) return the stored balance formatted to two decimals. Corporate
			// accounts (2) always return "0.0". Subscriber accounts (1) query a prepaid interface.
			// Any other type returns "".
			if (srcAcctType.equals("3")){
				if(homeLoader==null)
					homeLoader = HomeLoader.invoker();
				if (partnership==null)
					partnership = (Partnership)homeLoader.partnershipHome.create();
				PartnershipSer partSer = partnership.getPartnerRecord(srcAcctNumb);
				balance = getIVRAmountWithDecimalPoint(partSer.ACCNT_BAL);			
			}else if (srcAcctType.equals("2")){
				balance = "0.0";
			}else if (srcAcctType.equals("1")){
				String interfaceConId="";       
				String tempSubId="";
				String currencySymbol="";
				boolean isComverse=false;
				
				if(homeLoader==null)
					homeLoader = HomeLoader.invoker();
			    if(altamiraRemote==null)		    
					altamiraRemote = (Altamira) homeLoader.altamiraHome.create();
				if(external==null)
					external = (External) homeLoader.externalHome.create();
				
				
				// If no connection details come back, nothing below runs and the balance stays "".
				TransDet conDetailSer=altamiraRemote.getInterfaceConnectionDetails();
				if(conDetailSer!=null){
					// Null fields become empty strings so the equals tests that follow cannot
					// throw on them.
					conDetailSer.ALTA_SERVR_STATUS=(conDetailSer.ALTA_SERVR_STATUS==null?"":conDetailSer.ALTA_SERVR_STATUS);						
					conDetailSer.ALTAMIRA_CONID=(conDetailSer.ALTAMIRA_CONID==null?"":conDetailSer.ALTAMIRA_CONID);
					
                    conDetailSer.COMVERSE_SERVR_STATUS=(conDetailSer.COMVERSE_SERVR_STATUS==null?"":conDetailSer.COMVERSE_SERVR_STATUS);                    
                    conDetailSer.COMVERSE_CONID=(conDetailSer.COMVERSE_CONID==null?"":conDetailSer.COMVERSE_CONID);  

					conDetailSer.ALTA_CLIENT__STATUS= (conDetailSer.ALTA_CLIENT__STATUS==null?"":	conDetailSer.ALTA_CLIENT__STATUS);															
					
					interfaceConId=external.getPrepaidInterfaceConnectionId(srcAcctNumb);
					// A missing id becomes "", which matches ALTAMIRA_CONID only when that field
					// is empty too.
					interfaceConId=(interfaceConId==null?"":interfaceConId);
					Log.debug("==============interfaceConId="+interfaceConId);
					
                    
                    //checking for comverse
                    if(( !interfaceConId.equals(conDetailSer.ALTAMIRA_CONID)) &&  (conDetailSer.COMVERSE_SERVR_STATUS.equalsIgnoreCase("Y"))){
                        // This branch runs when the account's connection id differs from
                        // ALTAMIRA_CONID and the other server's status is "Y" in any letter case.
                        // A request id of -1 leaves the balance "".
                        AirERSPrepaidInterface airERSPrepaidInterface =new AirERSPrepaidInterface();
                        int reqId = airERSPrepaidInterface.getAccount(srcAcctNumb);
                        if(reqId != -1)
                        {
                            isComverse = true;
                            Hashtable htResp = BCGIMessageParser.getParameters(reqId);
                            if(htResp != null && htResp.size() > 0)
                            {
                                // The ACCOUNT_BALANCE parameter is formatted to two decimals. An
                                // empty response leaves the balance "".
                                balance = (String)htResp.get("ACCOUNT_BALANCE");
                                balance = getIVRAmountWithDecimalPoint(balance);                                
                            }
                        }
                    }
					
                    else if((!isComverse) && ((conDetailSer.ALTA_CLIENT__STATUS.equals("Y")))  && (conDetailSer.ALTA_SERVR_STATUS.equals("Y") )   &&  interfaceConId.equals(conDetailSer.ALTAMIRA_CONID) ) { //for altamira
                        // This branch requires the client and server status flags to be exactly
                        // "Y" and the account's connection id to equal ALTAMIRA_CONID. When
                        // neither branch applies, the balance stays "".
                        Vector currencyVectObj=InfoLoader.getCurrencies();
                        if(currencyVectObj!=null&&currencyVectObj.size()>0){   
                            // Takes the second entry of the currency list. "USD" is then sent as
                            // currency code "0", and any other value is passed on as it is.
                            currencySymbol=(String) currencyVectObj.get(1);
                        }
                        if(currencySymbol.equals("USD")){
                            currencySymbol="0";							 
                        }
                        
                        Log.debug("Get the accountBalance from Altamira"+" srcAcctNumb = "+srcAcctNumb);         
                        
                        TransDet accntInquire=new TransDet();  							
                        accntInquire.TRANSACTION_NO="9089";
                        accntInquire.SERVICE_CODE="100";								
                        
                        accntInquire.CURRENCY_CODE=currencySymbol;
                        												
                        if (srcAcctNumb != null && srcAcctNumb.trim().length() > 0){
                            // Round-tripping through Long drops leading zeros, for example
                            // "0099123" becomes "99123". A non-numeric number throws, and the
                            // method returns the empty balance.
                            tempSubId=Long.parseLong(srcAcctNumb)+"";	
                        }
                        accntInquire.SUBSCRIBER_ID=tempSubId;		
			
                        accntInquire.ALTA_SERVR_IPADRSS=conDetailSer.ALTA_SERVR_IP_ADRS;
                        accntInquire.ALTA_SERVR_PORT_NO=conDetailSer.ALTA_SERVR_PORT_NO;
                        balance=altamiraRemote.getAccountBalance(accntInquire,conDetailSer.ALTA_CLIENT_IP_ADRS,conDetailSer.ALTA_CLIENT_PORT_NO);
                        // A null, blank or "ERR_"-prefixed reply makes this method return null,
                        // which differs from the "" used on the other failure paths.
                        if(balance==null||balance.trim().length()==0||balance.trim().startsWith("ERR_")){
                            Log.debug(" Error while getting account error is   = "+balance);
                            return null;
                        }
                        Log.debug("getBalance() balance ==="+balance);
                    }
                }
			}//end of subscriber account type
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRUtil :: getBalance(..) : ");
		}
		return balance;
	}//end of getBalance
	/**
	 * getAccountBalance
	 */
	public static String[] getAccountBalance(String srcAcctType,String srcAcctNumb){
		String[] retVal = null;
		String balance = "";
		try{			
			// Same branch selection as getBalance, but a status code is returned with the balance.
			// "00" means success, and "36" with "0.0" marks an empty interface response or an
			// error reply. An unknown account type returns null.
			if (srcAcctType.equals("3")){
				retVal = new String[2];
				if(homeLoader==null)
					homeLoader = HomeLoader.invoker();
				if (partnership==null)
					partnership = (Partnership)homeLoader.partnershipHome.create();
				PartnershipSer partSer = partnership.getPartnerRecord(srcAcctNumb);
				balance = getIVRAmountWithDecimalPoint(partSer.ACCNT_BAL);			
				retVal[0] = "00";
				retVal[1] = balance;
			}else if (srcAcctType.equals("2")){
				retVal = new String[2];
				balance = "0.0";			
				retVal[0] = "00";
				retVal[1] = balance;
			}else if (srcAcctType.equals("1")){
				String interfaceConId="";       
				String tempSubId="";
				String currencySymbol="";
				boolean isComverse=false;
				// The array is created before any remote call. If neither interface branch
				// applies, or the request id is -1, both slots stay null. An exception leaves
				// whatever was filled so far.
				retVal = new String[2];
				if(homeLoader==null)
					homeLoader = HomeLoader.invoker();
			    if(altamiraRemote==null)		    
					altamiraRemote = (Altamira) homeLoader.altamiraHome.create();
				if(external==null)
					external = (External) homeLoader.externalHome.create();
				
				
				TransDet conDetailSer=altamiraRemote.getInterfaceConnectionDetails();
				if(conDetailSer!=null){
					conDetailSer.ALTA_SERVR_STATUS=(conDetailSer.ALTA_SERVR_STATUS==null?"":conDetailSer.ALTA_SERVR_STATUS);						
					conDetailSer.ALTAMIRA_CONID=(conDetailSer.ALTAMIRA_CONID==null?"":conDetailSer.ALTAMIRA_CONID);
					
                    conDetailSer.COMVERSE_SERVR_STATUS=(conDetailSer.COMVERSE_SERVR_STATUS==null?"":conDetailSer.COMVERSE_SERVR_STATUS);                    
                    conDetailSer.COMVERSE_CONID=(conDetailSer.COMVERSE_CONID==null?"":conDetailSer.COMVERSE_CONID);  
                                        
					conDetailSer.ALTA_CLIENT__STATUS= (conDetailSer.ALTA_CLIENT__STATUS==null?"":	conDetailSer.ALTA_CLIENT__STATUS);															
					Log.debug("=srcAcctNumb="+srcAcctNumb);
					interfaceConId=external.getPrepaidInterfaceConnectionId(srcAcctNumb);
					interfaceConId=(interfaceConId==null?"":interfaceConId);
        			Log.debug("=interfaceConId="+interfaceConId);

                    //checking for comverse
                    if(( !interfaceConId.equals(conDetailSer.ALTAMIRA_CONID)) &&  (conDetailSer.COMVERSE_SERVR_STATUS.equalsIgnoreCase("Y"))) {
                        AirERSPrepaidInterface airERSPrepaidInterface =new AirERSPrepaidInterface();
                        int reqId = airERSPrepaidInterface.getAccount(srcAcctNumb);
                        if(reqId != -1)
                        {
                            isComverse = true;
                            Log.debug("=Comverse");
                            Hashtable htResp = BCGIMessageParser.getParameters(reqId);
                            if(htResp != null && htResp.size() > 0)
                            {
                                balance = (String)htResp.get("ACCOUNT_BALANCE");
                                balance = getIVRAmountWithDecimalPoint(balance);
                                retVal[0] = "00";
                                retVal[1] = balance;                            
                            }else
                            {
                                balance = "0.0";
                                // A request id was issued but the parsed response was empty, so
                                // the method reports 36 with a zero balance.
                                retVal[0] = "36";
                                retVal[1] = balance;
                            }

                        }
                    }
                    else if((!isComverse) && ((conDetailSer.ALTA_CLIENT__STATUS.equals("Y")))  && (conDetailSer.ALTA_SERVR_STATUS.equals("Y") )   &&  interfaceConId.equals(conDetailSer.ALTAMIRA_CONID) ) { //for altamira
                        Vector currencyVectObj=InfoLoader.getCurrencies();
                        if(currencyVectObj!=null&&currencyVectObj.size()>0){   
                            currencySymbol=(String) currencyVectObj.get(1);
                        }
                        if(currencySymbol.equals("USD")){
                            currencySymbol="0";							 
                        }
                        
                        Log.debug("  in altamira"+" srcAcctNumb = "+srcAcctNumb);         
                        
                        TransDet accntInquire=new TransDet();  							
                        accntInquire.TRANSACTION_NO="9089";
                        accntInquire.SERVICE_CODE="100";								
                        
                        accntInquire.CURRENCY_CODE=currencySymbol;
                        												
                        if (srcAcctNumb != null && srcAcctNumb.trim().length() > 0){
                            tempSubId=Long.parseLong(srcAcctNumb)+"";	
                        }
                        accntInquire.SUBSCRIBER_ID=tempSubId;		
			
                        accntInquire.ALTA_SERVR_IPADRSS=conDetailSer.ALTA_SERVR_IP_ADRS;
                        accntInquire.ALTA_SERVR_PORT_NO=conDetailSer.ALTA_SERVR_PORT_NO;
                        balance=altamiraRemote.getAccountBalance(accntInquire,conDetailSer.ALTA_CLIENT_IP_ADRS,conDetailSer.ALTA_CLIENT_PORT_NO);
                        if(balance==null||balance.trim().length()==0||balance.trim().startsWith("ERR_")){
                            Log.debug(" Error while getting account error is   = "+balance);
                            balance = "0.0";
                            retVal[0] = "36";
                            retVal[1] = balance;
                            // Returns immediately with the error status, so the success assignment
                            // below never runs.
                            return retVal;
                        }
                        retVal[0] = "00";
                        retVal[1] = balance;
                        Log.debug("getBalance() balance ==="+balance);
                    }
                }
			}//end of subscriber account type
		}catch(Exception exp){
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "IVRUtil :: getAccountBalance(..) : ");
		}
		return retVal;
	}//end of getAccountBalance
	

	static Class classForName(String className)
	{
		try {
			// ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError. That
			// lets this method run inside the static logger initializer with no try/catch there.
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}//end of IVRUtil
