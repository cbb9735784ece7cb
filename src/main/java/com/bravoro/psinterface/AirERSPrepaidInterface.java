package com.bravoro.psinterface;

import com.bravoro.airershiaclient.HIAClient;
import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Title:        AirERSPrepaidInterface
 * Description:  Provides interface to connect with the available prepaid systems i.e. 
 						1). BCGI Interface
			            2). Comverse Prepaid System 
 				And presents the results of both systems in a single format to the caller of the application.
 */
public class AirERSPrepaidInterface {

	static Logger Log = Logger.getLogger(AirERSPrepaidInterface.class);	

	/** Failed integer value	 */
	private final int FAILED			= -1;

	/** To specify no need to series that action i.e. destination system does not have that operation */
	private final int NO_NEED			= -1;
	
	/** Keeps the reference to the PrepaidInterface instance for executing the Prepaid System */
	private PrepaidSystemInterface prepaidSystemInt = null; 

	/** Constructor for the class
	 * 	Instantiates the prepaid system instance if it is BCGI to an instance object
	 */
	public AirERSPrepaidInterface()
	{
		// only the BCGI interface needs an instance of the PrepaidSystemInterface class
		if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
			prepaidSystemInt = new PrepaidSystemInterface();
	}
	
	/** Updates the debit card balance in prepaid system
	 *  @param		subscriberId Subscriber to whose account which balance is to be applied
	 *	@param		debitCardId Debit card Serial Number
	 *	@param		rechAmount Debit Card Recharge Amount
	 *	@param		promoAmount Debit Card Promotion Amount 
	 *	@param		rechDays Recharge Days from the debit card
	 *	@param		operatorId Operator id which is updating the balance.
	 *	@return 	Integer indicating the message id corresponding to the action done with the prepaid system. 
	 * 				In case of Comverse the operation is done directly and the result is stored as a
	 * 					Hashtable in the BCGIMessageHandler.bcgiMessagesHt with the generated reference id of the message.
	 */	
   public int applyDebitCardBalance(String subscriberId, String debitCardId, float rechAmount, float promoAmount, int rechDays, String operatorId) 
   {
   	   boolean updateBalance = false;
	   // The method returns -1 (NO_NEED) when the Comverse update fails, when the default system
	   // is neither COMVERSE nor BCGI, or when an exception is caught.
	   int msgId = NO_NEED;
   	   // Records whether the balance was updated, so that it can be rolled back on failure.
	   try{	
	   		System.out.println("<<< AR Debuger >>> subscriberId" + subscriberId);   
	   		System.out.println("<<< AR Debuger >>> debitCardId" + debitCardId);
	   		System.out.println("<<< AR Debuger >>> rechAmount" + rechAmount);	   		   	   	   	   
	   		System.out.println("<<< AR Debuger >>> promoAmount" + promoAmount);
	   		System.out.println("<<< AR Debuger >>> rechDays" + rechDays);
	   		System.out.println("<<< AR Debuger >>> operatorId" + operatorId);
			System.out.println("<<< AR Debuger >>> Checking for dflt prepaid system");
	   		if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
		   	{		   
	   			System.out.println("<<< AR Debuger >>> before hia client call.");
	   			// Comverse is credited with recharge plus promotion as one amount, for example
	   			// 10.0 + 2.5 = 12.5, together with rechDays.
	   			updateBalance = HIAClient.updateBalance(subscriberId, (rechAmount + promoAmount), rechDays);
	   			if(updateBalance){	   					   
	   				Hashtable hiaRespHt = null;
	   				String strHIAParams[] = {"BALANCE", "EXPIRE_DATE"}; 
					System.out.println("<<< AR Debuger >>> Calling HIAClinet update replenishment amount");
	   				// The balance and expiry are read back after the update, so the stored result
	   				// shows the values after the update. A null response throws here and triggers
	   				// the rollback.
	   				hiaRespHt = HIAClient.getValuesOf(subscriberId, strHIAParams);
	   					String balance = (String) hiaRespHt.get("BALANCE");
	   					String expDt = (String) hiaRespHt.get("EXPIRE_DATE");
						//convert the date from "yyyy-MM-dd" format to the dd/MM/yyyy format
			   			expDt = Utilities.getRequiredDate(null, "yyyy-MM-dd", expDt, "dd/MM/yyyy", 0);
					
						Hashtable hiaHt = new Hashtable();
						hiaHt.put("RETURN_CODE","0");
						hiaHt.put("ACCOUNT_BALANCE", balance);
						hiaHt.put("EXPIRATION_DATE", expDt);
		
						// Comverse results are stored in BCGIMessageHandler.bcgiMessagesHt under a
						// generated key, so callers read them by message id the same way as BCGI
						// replies. The key must parse as an int. Otherwise parseInt throws after
						// the entry is already stored, and the catch block rolls the balance back.
						String reqId =  PrepaidSystemInterface.getReqRefKey();
						BCGIMessageHandler.bcgiMessagesHt.put(reqId, hiaHt);
						msgId = Integer.parseInt(reqId);
	   			}
	   		}
	   		else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
	   		{
				// The BCGI request carries only rechAmount with action 1, and promoAmount and
				// rechDays are not passed on this path. prepaidSystemInt is set only when the
				// constructor saw BCGI as the default system.
				msgId = prepaidSystemInt.sendPayAccount(subscriberId, (short)1, rechAmount,(byte)1,operatorId);
			}
		}
		catch(Exception exp)
		{
			// Roll back the balance update	   		
	   		if(updateBalance)
	   		{
	   			// The rollback runs only if the Comverse credit succeeded and a later step threw,
	   			// for example a missing HIA response, a bad date or a non-numeric reference key.
	   			// It reverses the same sum with 0 days, so a 10.0 + 2.5 credit is undone with
	   			// -12.5. updateBalance then holds the rollback result, which is what the log line
	   			// reports.
	   			updateBalance = HIAClient.updateBalance(subscriberId, ( -1 * (rechAmount + promoAmount)), 0);											}
			Log.error("Error in PayAccount "+exp+"--"+updateBalance);
		}
		return msgId;
   }

	/** To get the subscriber details in particular for state, creation date and class of service
	 * 	@param		subscriberId Subscriber whose account details are to be presented
	 *  @return		Message Id specifying the type of action done to the gateway
	 */
	public int getSubscriber(String subscriberId) 
	{
		int msgId = NO_NEED;
		try {
 			if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
			{	
				Hashtable subDetailsHt = HIAClient.getSubscriberDetails(subscriberId);
				// A null or empty detail table leaves msgId at -1 and stores nothing.
				if (subDetailsHt != null && subDetailsHt.size() > 0)
				{
					String errCode = null;
					if(subDetailsHt.get("ERROR") != null) errCode = (String) subDetailsHt.get("ERROR");
							// Only an ERROR value of exactly "0" is treated as success. Any other
							// value, or a missing one, returns -1.
							if(errCode != null && errCode.equals("0"))
				        	{
								String password = "";
								String state = "";
								String creationDate = "";
								String controlledPlan = "";
								
								if(subDetailsHt.get("PIN") != null) password = (String) subDetailsHt.get("PIN");
								if(subDetailsHt.get("STATE") != null) state = (String) subDetailsHt.get("STATE");
								// DATE_CREATE arrives as yyyy-MM-dd and is stored as dd/MM/yyyy,
								// the same conversion used for EXPIRE_DATE.
								if(subDetailsHt.get("DATE_CREATE") != null) creationDate = Utilities.getRequiredDate(null, "yyyy-MM-dd", (String) subDetailsHt.get("DATE_CREATE"), "dd/MM/yyyy", 0);
								if(subDetailsHt.get("COS") != null) controlledPlan = (String) subDetailsHt.get("COS");
								
								System.out.println("State before assigning "+state);
								System.out.println("controlledPlan  "+controlledPlan);
								System.out.println("creationDate  "+creationDate);
								// The match is on substrings and is case-sensitive. Any state
								// containing Fraud, Suspendido or Reciclable maps to "4", and
								// every other state maps to "1". A missing STATE stays "" and
								// therefore also maps to "1".
								if(state.indexOf("Fraud") == -1 && 
												state.indexOf("Suspendido") == -1 && 
												state.indexOf("Reciclable") == -1)
									state = "1";
								else 
									state = "4";
								System.out.println("State after assigning "+state);
									
								if(state == null || state.trim().length() == 0) state = "";
								// subscriberId is normalised but not placed in the reply table.
								if(subscriberId == null || subscriberId.trim().length() == 0) subscriberId = "";									if(creationDate == null || creationDate.trim().length() == 0) creationDate = "";
								if(controlledPlan == null || controlledPlan.trim().length() == 0) controlledPlan = "";
								Hashtable hiaHt = new Hashtable();
								hiaHt.put("RETURN_CODE","0");
								hiaHt.put("SUBSCRIBER_TYPE","1");
								hiaHt.put("PASSCODE",password);
								hiaHt.put("CREATION_DATE", creationDate);
								hiaHt.put("SUBSCRIBER_STATUS", state);
								hiaHt.put("COS", controlledPlan);
					    		hiaHt.put("RETURN_CODE","0");
						
								String reqId =  PrepaidSystemInterface.getReqRefKey();
								BCGIMessageHandler.bcgiMessagesHt.put(reqId, hiaHt);
								msgId = Integer.parseInt(reqId);
								}
				}
			}
			else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
			{
				System.out.println("subscriberId : "+subscriberId);
				msgId = prepaidSystemInt.sendGetSubscriber(subscriberId, (short)1);
			}
		}
		catch(Exception exp)
		{
				System.out.println("Exception in AirERSPrepaidInterface.getSubscriber(String)" + exp);
		}
		return msgId;
	}
    
	/** To get the subscriber details from the BCGI system
	 * 	@param		subscriberId Subscriber whose account details are to be presented
	 *	@return		Message Id specifying the type of action done to the gateway
	 */	
	public int getSubscriberDetails(String subscriberId) 
	{
		int msgId = NO_NEED;
		try {
 			// No Comverse operation exists, so msgId stays -1 (NO_NEED).
 			if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
			{		
			}
			else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
			{
				// Any exception is swallowed without logging, and -1 is returned.
				msgId = prepaidSystemInt.sendGetSubscriberDetails(subscriberId, (short)1);			}
		}
		catch(Exception exp)
		{
			
		}
		return msgId;
	}
    
    /** Call the prepaidSystem Interface class to send subscribers payment and stores the reference to the request message id 
     *  @param		subscriberId Subscriber to whose account payment is to be made
     *  @param		paymentAmount Amount to be added to the account
     *  @param		operatorId Operator to whose account payment is done
     *  @param		isPromotion If the amount to be added to the account is promotion amount
     *  @return		Message id specifying the type of action taken
     */
    public int payAccount(String subscriberId, float paymentAmount, String operatorId, boolean isPromotion)
	{
		// The action code 1 is sent to BCGI with every payment made through this overload.
		byte increase = 1;
     	boolean updateBalance = false;
		int msgId = NO_NEED;
		try{	
			if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
			{
				// For a promotion on Comverse no call is made, and the method returns -1.
				if(!isPromotion)
				{
					updateBalance = HIAClient.updateBalance(subscriberId, paymentAmount, 0);
					if(updateBalance)
					{
						String balance = HIAClient.getAccountBalance(subscriberId);
						Hashtable hiaHt = new Hashtable();
						hiaHt.put("RETURN_CODE","0");
						hiaHt.put("ACCOUNT_BALANCE", balance);
						String reqId =  PrepaidSystemInterface.getReqRefKey();
						BCGIMessageHandler.bcgiMessagesHt.put(reqId, hiaHt);
						msgId = Integer.parseInt(reqId);
					}	
				}
			}   
			else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
	     	{
				msgId = prepaidSystemInt.sendPayAccount(subscriberId, (short)1, paymentAmount, increase,operatorId);
     		}		
		}
		catch(Exception exp)
		{	  			
	   		if(updateBalance)
	   		{
	   			updateBalance = HIAClient.updateBalance(subscriberId, ( -1 * paymentAmount), 0);
	       }	   	
		}
     	return msgId;
	 }
	 
   	/** Call the prepaidSystem Interface class to add\subtract amount from the subscribers account
	 *  @param		subscriberId Subscriber to whose account action is done
	 *  @param		paymentAmount Amount to added\subtracted from the account
	 *  @param		addOrSubtract Represents the action to be done on the account whether amount is to be 
	 *				added to or to be subtracted from the account
	 *  @param		operatorId Operator to whose account the action needs to be done
	 *  @param		isPromotion Represents if paymentAmount is the promotional amount.
	 *				when this is passed as true nothing is done on the Comverse system
	 *  @return 	Message Id specifying the action done.
	 */
     public int payAccount(String subscriberId, float paymentAmount, short addOrSubtract,String operatorId, boolean isPromotion)
     {
     	boolean updateBalance = false;
     	int msgId = NO_NEED;
	 	try{	   
          	if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
         	{			 			 
			 	if(!isPromotion)
				{
					// if amount is subtracted from the balance
					if(addOrSubtract == 2)
					{
						// An addOrSubtract value of 2 turns the amount negative before the update.
						// Any other value adds it.
						paymentAmount = 0 - paymentAmount;
					}
					updateBalance = HIAClient.updateBalance(subscriberId, paymentAmount, 0);
					if(updateBalance){
						String balance = HIAClient.getAccountBalance(subscriberId);
							Hashtable hiaHt = new Hashtable();
							hiaHt.put("RETURN_CODE","0");
							hiaHt.put("ACCOUNT_BALANCE", balance);
							String reqId =  PrepaidSystemInterface.getReqRefKey();
							BCGIMessageHandler.bcgiMessagesHt.put(reqId, hiaHt);
							msgId = Integer.parseInt(reqId);
					}	
				}
         }   
         else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
         {
				// BCGI receives the unsigned paymentAmount and addOrSubtract narrowed to a byte,
				// because the negation happens only in the Comverse branch.
				msgId = prepaidSystemInt.sendPayAccount(subscriberId, (short)1, paymentAmount, (byte)addOrSubtract, operatorId);
         }
	 	}
	 		catch(Exception exp)
	 		{
	   		if(updateBalance)
	   		{
	   			// paymentAmount was already negated for a subtraction, so negating it again
	   			// reverses the real change: subtracting 5.0 sends -5.0 and the rollback sends
	   			// +5.0.
	   			updateBalance = HIAClient.updateBalance(subscriberId, (-1 * paymentAmount), 0);
	   	    }
			}
     	return msgId;
	 }

	 /** To get the account details of the subscriber from the Prepaid system.
	  *  @param		subscriberId Subscriber for who account details are to displayed
	  *	 @return		Message Id indicating the type of action taken
	  */
	public int getAccount(String subscriberId)
   	{
	   	int msgId = NO_NEED;
	   	try{	   	
         	if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
		 	{
		 		// The balance is stored exactly as HIAClient returns it, and RETURN_CODE is always
		 		// "0" on this path.
		 		String balance = HIAClient.getAccountBalance(subscriberId);
		 		Hashtable hiaHt = new Hashtable();
		 		hiaHt.put("RETURN_CODE","0");
		 		hiaHt.put("ACCOUNT_BALANCE", balance);
		 		String reqId =  PrepaidSystemInterface.getReqRefKey();
		 		BCGIMessageHandler.bcgiMessagesHt.put(reqId, hiaHt);
		 		msgId = Integer.parseInt(reqId);
		 	}			 
            else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
            {
               msgId = prepaidSystemInt.sendGetAccount(subscriberId,(short)1);
	  		}
	   }
	   catch(Exception exp)
	   {
	   		Log.error("AirERSPrepaidInterface :: getAccount(String) : "+exp);	   	
	   }
	   return msgId;
   }
   
   	
	/** To get the debit card status from the BCGI system
	 *  @param		pinNumber Debit card serial number 
	 *  @return		Message Id indicating the type of action taken 
	 */
	public int getPinStatus(String pinNumber)
	{
		int msgId = NO_NEED;       
	    try{
         	// On Comverse nothing is queried, and -1 is returned.
         	if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
			{
			}
		    else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
		    {
				// Debit-card requests pass 3 as the second argument, where subscriber requests
				// pass 1.
				msgId = prepaidSystemInt.sendGetDebitCard(pinNumber, (short)3);
		    }	   	
		}
     	catch(Exception exp)
     	{
     		Log.error("AirERSPrepaidInterface :: getPinStatus(String) : "+exp);	   
     	}
		return msgId;
	}
   
	/** To change the debit card status on the BCGI system    
	 *  @param		pinNumber Debit card serial number
	 *  @param		debitStatus Specifies the status to be set
	 *  @return		Message id representing the type of action taken.
	 */	
   public int changeDebitStatus(String pinNumber, char debitStatus)
   {
     	
		int msgId = NO_NEED;
	   	try{	   		
         	if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
			{
				// On Comverse no system is contacted. A success entry with RETURN_CODE "0" is
				// always recorded, so callers see the same reply shape as BCGI.
				Hashtable hiaHt = new Hashtable();
				hiaHt.put("RETURN_CODE","0");
				String reqId =  PrepaidSystemInterface.getReqRefKey();
				BCGIMessageHandler.bcgiMessagesHt.put(reqId, hiaHt);
				msgId = Integer.parseInt(reqId);
		    }
         	else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
         	{
    			msgId = prepaidSystemInt.sendChangeDebitStatus(pinNumber, (short)3, debitStatus);
         	}	   		
	   	}
     	catch(Exception exp)
      	{
      		Log.error("AirERSPrepaidInterface :: changeDebitStatus(String, char) : "+exp);
		}
     	return msgId;
	}	

	/** To get the status of the subscriber from the prepaid system    
	 *  @param		subId Subscriber whose details are to be fetched
	 *  @return		Message Id specifying the action done.
	 */
     public int getSubscriberStatus(String subId)
     {
     	
		int msgId = NO_NEED;
		try{   	
			if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
			{
				Hashtable subDetailsHt = HIAClient.getSubscriberDetails(subId);
				if (subDetailsHt != null)
				{
					String errCode = (String) subDetailsHt.get("ERROR");
			        if(errCode != null && errCode.equals("0"))
			        {
			        	String password = (String) subDetailsHt.get("PIN");
			        	String state = (String) subDetailsHt.get("STATE");
						String controlledPlan = (String) subDetailsHt.get("COS");
						String creationDate = Utilities.getRequiredDate(null, 
								"yyyy-MM-dd", 
								(String) subDetailsHt.get("DATE_CREATE"), 
								"dd/MM/yyyy", 0);
						System.out.println("State before assigning "+state);
			        	System.out.println("controlledPlan  "+controlledPlan);
			        	System.out.println("creationDate  "+creationDate);
						// Unlike getSubscriber, state is not null-checked first. A missing STATE
						// throws here, is logged, and the method returns -1.
						if(state.indexOf("Fraud") == -1 && 
								state.indexOf("Suspendido") == -1 && 
								state.indexOf("Reciclable") == -1)
							state = "1";
						else 
							state = "4";
						System.out.println("State after assigning "+state);
						
			        	// These defaults turn null or blank values into "", so every key in the
			        	// reply table holds a non-null string.
			        	if(password == null || password.trim().length() == 0) password = "";
						if(creationDate == null || creationDate.trim().length() == 0) creationDate = "";
						if(controlledPlan == null || controlledPlan.trim().length() == 0) controlledPlan = "";
			        	Hashtable hiaHt = new Hashtable();
				   		hiaHt.put("RETURN_CODE","0");
					    hiaHt.put("SUBSCRIBER_TYPE","1");
						hiaHt.put("PASSCODE",password);
						hiaHt.put("CREATION_DATE", creationDate);
						hiaHt.put("SUBSCRIBER_STATUS", state);
						hiaHt.put("COS", controlledPlan);
						hiaHt.put("RETURN_CODE","0");
						String reqId =  PrepaidSystemInterface.getReqRefKey();
			    		BCGIMessageHandler.bcgiMessagesHt.put(reqId,hiaHt);
				    	msgId = Integer.parseInt(reqId);
			        }        	
				}
			}
 			else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
 			{		
          		msgId = prepaidSystemInt.sendGetSubscriberStatus(subId, (short)1);
 			}	   		
		}
		catch(Exception exp)
		{
				Log.error("AirERSPrepaidInterface :: getSubscriberStatus (String) : "+exp);
		}
		return msgId;
     }
    
   /** UnSuspend the subscriber on the BCGI system
     *  @param		subId Subscriber to be unsuspended
     *  @param		operatorId Operator to unsuspend the account.  
     *  @return		Message id representing the type of operation done. 
     */     
     public int unSuspendSubscriber(String subId, String operatorId)
     {
     	
		int msgId = NO_NEED;
		try{   
         	// Unsuspend has no Comverse counterpart, and -1 tells the caller no action was taken.
         	if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("COMVERSE"))
			{
	           // not supported on Comverse
			}   
			else if(SystemVariables.DEFAULT_PREPAID_SYSTEM.equals("BCGI"))
         	{
				msgId = prepaidSystemInt.sendUnsuspendAccount(subId, (short)1, operatorId);         		
         	}
		}
     	catch(Exception exp)
     	{
     			Log.error("AirERSPrepaidInterface :: unSuspendSubscriber(String, String) : "+exp);
     	}
		return msgId;
	 }

}
