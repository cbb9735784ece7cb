/*
 * Builds a type 13 request addressed by identity number and account number, with no card or PIN.
 * buildRequest appends the fields in a fixed order to a new ATMMessage and returns its serialized
 * text, logging any exception from building.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class ATM13DebitToAccountAuthorization
{
	static Logger Log = Logger.getLogger(ATM13DebitToAccountAuthorization.class.getName());
	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;
	public ATM13DebitToAccountAuthorization()
	{}
    public String buildRequest (String genNbr,String identity,String acctNbr,String denomVal,String subId)
    {
    	try
		{
    		atmRequest = new ATMMessage("",1);
    		atmRequest.appendItem     ("CODMSG","13");
    		atmRequest.appendItem     ("NUMTRAN",genNbr);
    		atmRequest.appendItem     ("CEDRUC",identity);
    		atmRequest.appendItem     ("NUMCTA",acctNbr);
    		// The amount is passed through unchanged, unlike the card variant, which formats it
    		// with getValidAmount.
    		atmRequest.appendItem     ("VALOR",denomVal);
    		atmRequest.appendItem     ("TELEFONO",Utilities.validatePhone(subId));
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATM13DebitToAccountAuthorization.buildRequest(.....)");
		}
    	return atmRequest.getMessage();
    }
}
