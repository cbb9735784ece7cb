/*
 * Builds a type 15 request holding only a transaction number, an identity number and an account
 * number. buildRequest appends them in that order to a new ATMMessage and returns its serialized
 * text.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class ATM15CreditReport
{
	static Logger Log = Logger.getLogger(ATM15CreditReport.class.getName());
	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;
	public ATM15CreditReport()
	{}
    public String buildRequest (String genNbr,String identity,String acctNbr)
    {
    	try
		{
    		atmRequest = new ATMMessage("",1);
    		atmRequest.appendItem     ("CODMSG","15");
    		atmRequest.appendItem     ("NUMTRAN",genNbr);
    		// This builder uses the CEDULA field name, not the CEDRUC used by the type 13
    		// builders.
    		atmRequest.appendItem     ("CEDULA",identity);
    		atmRequest.appendItem     ("NUMCTA",acctNbr);
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATM15CreditReport.buildRequest(...)");
		}
    	return atmRequest.getMessage();
    }
}
