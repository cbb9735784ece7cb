/*
 * Turns card number, expiry field, issuer, amount, phone and PIN into a type 11 request string.
 * buildRequest appends named fields in a fixed order to a fresh ATMMessage and returns its
 * serialized text. Exceptions raised while the fields are appended are logged, not thrown.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class ATM11CreditCardAuthorization
{
	static Logger Log = Logger.getLogger(ATM11CreditCardAuthorization.class.getName());
	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;
	public ATM11CreditCardAuthorization()
	{}
    public String buildRequest (String genNbr,String ccNbr,String feches,String issuer,String denomVal,String subId,String pin )
    {
    	try
		{
    		atmRequest = new ATMMessage("",1);
    		// Values are appended exactly as passed, with no amount or phone formatting, unlike
    		// the type 13 card builder and the type 14 builder.
    		atmRequest.appendItem     ("CODMSG","11");
    		atmRequest.appendItem     ("NUMTRAN",genNbr);
    		atmRequest.appendItem     ("NUMTAR",ccNbr);
    		atmRequest.appendItem     ("FECHES",feches);
    		atmRequest.appendItem     ("EMISOR",issuer);
    		atmRequest.appendItem     ("VALOR",denomVal);
    		atmRequest.appendItem     ("TELEFONO",subId);
    		atmRequest.appendItem     ("CLAVE",pin);
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATM11CreditCardAuthorization.buildRequest(.......)");
		}
    	return atmRequest.getMessage();
    }
}
