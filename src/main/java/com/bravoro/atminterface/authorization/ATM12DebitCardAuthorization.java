/*
 * Builds a type 12 request string from card, PIN, issuer, amount, account type and phone values.
 * buildRequest creates a new ATMMessage on each call, appends the named fields in a fixed order
 * and returns its serialized text. Any exception raised while the fields are added is logged.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class ATM12DebitCardAuthorization
{
	static Logger Log = Logger.getLogger(ATM12DebitCardAuthorization.class.getName());
	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;
	public ATM12DebitCardAuthorization()
	{}
    public String buildRequest (String genNbr,String ccNbr,String pin,String issuer,String denomVal,String acctType,String subId )
    {
    	try
		{
    		atmRequest = new ATMMessage("",1);
    		atmRequest.appendItem     ("CODMSG","12");
    		atmRequest.appendItem     ("NUMTRAN",genNbr);
    		atmRequest.appendItem     ("NUMTAR",ccNbr);
    		// The PIN goes in as passed, without the padding and enciphering done by the type 13
    		// card builder.
    		atmRequest.appendItem     ("CLAVE",pin);
    		atmRequest.appendItem     ("EMISOR",issuer);
    		atmRequest.appendItem     ("VALOR",denomVal);
    		atmRequest.appendItem     ("TIPOCTA",acctType);
    		atmRequest.appendItem     ("TELEFONO",subId);
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATM12DebitCardAuthorization.buildRequest(.......)");
		}
    	return atmRequest.getMessage();
    }
}
