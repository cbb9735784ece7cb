/*
 * Builds a type 14 request that refers to an earlier authorization by its NUMAUT and NUMREF
 * values. Fields are appended in a fixed order to a new ATMMessage, with amount and phone
 * normalised through Utilities, and its serialized text is returned. Exceptions while building are
 * logged.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

public class ATM14ReverseAuthorization
{
	static Logger Log = Logger.getLogger(ATM14ReverseAuthorization.class.getName());
	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;
	public ATM14ReverseAuthorization()
	{}
    public String buildRequest (String genNbr,String authNbr,String refNbr,String denomVal,String subId)
    {
    	try
		{
    		atmRequest = new ATMMessage("",1);
    		atmRequest.appendItem     ("CODMSG","14");
    		atmRequest.appendItem     ("NUMTRAN",genNbr);
    		atmRequest.appendItem     ("NUMAUT",authNbr);
    		atmRequest.appendItem     ("NUMREF",refNbr);
    		atmRequest.appendItem     ("VALOR",Utilities.getValidAmount(denomVal,"2"));
    		atmRequest.appendItem     ("TELEFONO",Utilities.validatePhone(subId));
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATM14ReverseAuthorization.buildRequest(.....)");
		}
    	return atmRequest.getMessage();
    }
}
