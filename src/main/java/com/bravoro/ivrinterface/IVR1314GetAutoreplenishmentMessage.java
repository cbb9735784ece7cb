/*
 * Reads a subscriber's auto-replenishment setup and returns it as a fixed sequence of IVR response
 * fields. The caller must invoke setRequestValues before processRequest. processRequest fetches a
 * table from IVRUtil.getAutoReplenishment that holds the profile and a list of day entries. A
 * one-off setup with configured days is reported as one group per day, and any other setup as a
 * single group. A missing setup is reported with error 31 and empty fields, and any exception
 * produces the unknown-error response.
 */
package com.bravoro.ivrinterface;

import com.bravoro.common.Utilities;
import com.bravoro.objects.PrePaidSer;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class IVR1314GetAutoreplenishmentMessage
{
    static Logger Log=Logger.getLogger(IVR1314GetAutoreplenishmentMessage.class);
    
    //Preparing the response message
    private IVRMessage ivrRequest = null;
    private IVRMessage ivrResponse = null;

    public IVR1314GetAutoreplenishmentMessage()
    {

    }

    public void setRequestValues(IVRMessage ivrInMessage)
    {
        ivrRequest = ivrInMessage;
        // A fresh response is built on every call, so no items from an earlier request remain.
        ivrResponse = new IVRMessage("",2);
    }
    public IVRMessage processRequest()
    {
              PrePaidSer prePaidSer = null;
        String subno                = "";
        String cardType             = "";
        String day                  = "";
        String noofreplsetups      = "";
        String errorcode            = "";
        Hashtable autoReplHt        = null;
        ArrayList topUpDaysAl       = null;
        try
        {
            System.out.println("subId1 : " + subno);
            subno           = ivrRequest.getValue("SUBNO");/*"SUBNO" */    		
    	    System.out.println("subId2 : " + subno);

            // A null table means the subscriber has no setup, which leads to the error 31 branch.
            autoReplHt = IVRUtil.getAutoReplenishment(subno);
    	    System.out.println("autoReplHt : " + autoReplHt);
        
            if(autoReplHt!= null)
            {
             
            	// If the profile is absent under this key, the field accesses below throw, and the
            	// request ends in the unknown-error response.
            	prePaidSer = (PrePaidSer)autoReplHt.get("AUTO_TOPU_UP_PROFILE");
            	topUpDaysAl = (ArrayList)autoReplHt.get("AUTO_TOP_UP_DAYS");
            	
                ivrResponse.appendItem("SUCCESSFLAG","S");
        		ivrResponse.appendItem("ERRORCODE","00");
				ivrResponse.appendItem("SUBNO",ivrRequest.getValue("SUBNO"));
                // This field is always "1" here, whatever number of day entries follows.
                ivrResponse.appendItem("NOOFREPLENISHMENT","1");
                ivrResponse.appendItem("PAYMENTTYPE",prePaidSer.PAYMENT_ID);
                // A card type is derived only when the payment id is the one mapped from pay type
                // 3 or 4. Otherwise CARDTYPE is sent as an empty string.
                if((prePaidSer.PAYMENT_ID).equals(IVRUtil.paymentTypes.get("3").toString()) ||(prePaidSer.PAYMENT_ID).equals(IVRUtil.paymentTypes.get("4").toString()) )
                {
                    cardType = IVRUtil.getCardType(prePaidSer.CARD_OR_ACCT_NO);
                }	
                ivrResponse.appendItem("CARDTYPE",cardType);
                    
                // Only the last four characters of the number are sent. For example,
                // "4111111111111111" becomes "1111", while a value of four characters or fewer, or
                // null, passes through unchanged.
                String accountNo = (prePaidSer.CARD_OR_ACCT_NO != null && prePaidSer.CARD_OR_ACCT_NO.length()==4) ? prePaidSer.CARD_OR_ACCT_NO : ((prePaidSer.CARD_OR_ACCT_NO != null && prePaidSer.CARD_OR_ACCT_NO.length()>4) ? prePaidSer.CARD_OR_ACCT_NO.substring(prePaidSer.CARD_OR_ACCT_NO.length()-4, prePaidSer.CARD_OR_ACCT_NO.length()) : prePaidSer.CARD_OR_ACCT_NO);    
                ivrResponse.appendItem("ACCOUNTNO",accountNo);

                
				//fixed-day replenishment: one entry per configured day
                if(prePaidSer.REPLENISHMENT_TYPE.equalsIgnoreCase("O") && topUpDaysAl != null && topUpDaysAl.size()>0)
            	{
                    int topUpDaysAlSize = topUpDaysAl.size();
                    PrePaidSer dayPPSer = null;    
            		noofreplsetups = topUpDaysAlSize + "";
            		ivrResponse.appendItem("NOREPLSETUPS",noofreplsetups);

            		for(int index = 0; index < topUpDaysAlSize; index++)
            		{
            			dayPPSer = (PrePaidSer)topUpDaysAl.get(index);		
            			ivrResponse.appendItem("AUTOREPLENISH",prePaidSer.REPLENISHMENT_TYPE);
                		ivrResponse.appendItem("THRESHOLDVAL","0");
                		ivrResponse.appendItem("DENOMVAL",dayPPSer.TOP_UP_MAX_LIMIT);
                		ivrResponse.appendItem("FREQUENCY","0");
                		ivrResponse.appendItem("DAY",dayPPSer.AUTO_TOPUP_START_DAY);
            		}
            	}
            	else
                {
            		// A regular setup, or a one-off setup with no days, sends one group. Its
            		// denomination is converted through getPaymentAmount and its day is "0".
            		ivrResponse.appendItem("NOREPLSETUPS","0");
                		
            		ivrResponse.appendItem("AUTOREPLENISH",prePaidSer.REPLENISHMENT_TYPE);
                	ivrResponse.appendItem("THRESHOLDVAL",prePaidSer.NEAR_ZERO_THRESHOLD);
                	ivrResponse.appendItem("DENOMVAL",IVRUtil.getPaymentAmount(prePaidSer.TOP_UP_MAX_LIMIT));
                	ivrResponse.appendItem("FREQUENCY",prePaidSer.AUTO_TOP_UP_FREQ);
                	ivrResponse.appendItem("DAY","0");
                }
            }
            else
            {
                // The failure reply keeps the same field order as a success, filled with empty or
                // zero values.
                ivrResponse.appendItem("SUCCESSFLAG","F");
                ivrResponse.appendItem("ERRORCODE","31");
                ivrResponse.appendItem("SUBNO",ivrRequest.getValue("SUBNO"));
                ivrResponse.appendItem("NOOFREPLENISHMENT","0");
                ivrResponse.appendItem("PAYMENTTYPE","");
             	ivrResponse.appendItem("CARDTYPE","");
             	ivrResponse.appendItem("ACCOUNTNO","");
                ivrResponse.appendItem("NOREPLSETUPS","0");
             	ivrResponse.appendItem("AUTOREPLENISH","0");
                ivrResponse.appendItem("THRESHOLDVAL","0.0");
             	ivrResponse.appendItem("DENOMVAL","0.0");
             	ivrResponse.appendItem("FREQUENCY","");
             	ivrResponse.appendItem("DAY","0");

            }// Else
            ivrResponse.setHeaders(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"14");
        }catch(Exception exp){
                /*
                 * In case of Exception, Sending proper error message to client.
                */
                ivrResponse.resetWithUnknownErrorMessage(ivrRequest.getValue("CHANNELID"),ivrRequest.getValue("MESSAGEID"),"14");
                Log.error(Utilities.getStackTraceAsString(exp) + "\n" +"IVRInterface::IVR1314GetAutoreplenishmentMessage.processRequest()");
        }
       Log.debug("ivrResponse 1314" + ivrResponse.getMessage());
        return ivrResponse;
    }
}
