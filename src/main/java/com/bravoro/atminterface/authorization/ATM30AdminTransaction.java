/*
 * Builds a type 30 request that holds nothing but its message code. buildRequest takes no
 * arguments and returns the serialized text of a new ATMMessage holding only the CODMSG field.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class ATM30AdminTransaction
{
	static Logger Log = Logger.getLogger(ATM30AdminTransaction.class.getName());
	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;
	public ATM30AdminTransaction()
	{}
    public String buildRequest ()
    {
    	try
		{
    		atmRequest = new ATMMessage("",1);
    		atmRequest.appendItem     ("CODMSG","30");
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATM11CreditCardAuthorization.buildRequest(.......)");
		}
    	return atmRequest.getMessage();
    }
}
