/*
 * Routes one BankSer request to a handler chosen by its MESSAGE_NBR code ("001" to "005"). A fresh
 * handler instance is created per call, loaded with setRequestValues and then run with
 * processRequest, whose result is returned. An unknown code or any exception yields null.
 */
package com.bravoro.airersbni.replenishment;

import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * The BNIMessageHandler determines the type of request and calls the respective message classes
 */
public class BNIMessageHandler
{
	static Logger Log = Logger.getLogger(BNIMessageHandler.class);
	public BankSer sendRequest(BankSer request)
	{
		BankSer response=null;
		System.out.println("In Message Handler request : " + request);
		ArrayList arrList = new ArrayList();
		arrList.add("SEC_CODE");
		Utilities.printObjectValues(request,false,arrList);
		try
		{
			// A null MESSAGE_NBR throws here; the catch below logs it and null is returned.
			if (request.MESSAGE_NBR.equals("001"))
			{
				BNI01Enquiry bni01Enquiry = new BNI01Enquiry();			
				// setRequestValues must run before processRequest on the same instance, as in
				// every branch here.
				bni01Enquiry.setRequestValues(request);
				response=bni01Enquiry.processRequest();
			}
			else if (request.MESSAGE_NBR.equals("002"))
			{
				BNI02Replenishment bni02Replenishment = new BNI02Replenishment();
				bni02Replenishment.setRequestValues(request);
				response=bni02Replenishment.processRequest();
			}
			else if (request.MESSAGE_NBR.equals("003"))
			{
				BNI03Echo bni03Echo = new  BNI03Echo();
				bni03Echo.setRequestValues(request);
				response=bni03Echo.processRequest();
			}
			else if(request.MESSAGE_NBR.equals("004"))
			{
				BNI04Reversal bni04Reversal = new BNI04Reversal();
				bni04Reversal.setRequestValues(request);
				response=bni04Reversal.processRequest();
			}
			else if(request.MESSAGE_NBR.equals("005"))
			{
				BNI05TransactionEnquiry bni05Enquiry = new BNI05TransactionEnquiry();
				bni05Enquiry.setRequestValues(request);
				response=bni05Enquiry.processRequest();
			}
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"BNIInterface::BNIMessageHandler.sendRequest (String request)");
		}	
		Log.debug("Encoded Response : " + response);
		return response;
	}
}
