/*
 * Builds a type 13 request for a card debit. The PIN is padded and enciphered to hex, and the
 * amount and phone are normalised through Utilities. The named fields are then appended in a fixed
 * order to a new ATMMessage, whose serialized text is returned. Exceptions during building are
 * logged, not thrown.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InterfaceUtil;

import org.apache.log4j.Logger;

public class ATM13DebitCardAuthorization
{
	static Logger Log = Logger.getLogger(ATM13DebitCardAuthorization.class.getName());
	private ATMMessage atmRequest = null;
	private ATMMessage atmResponse = null;
	public ATM13DebitCardAuthorization()
	{}
    public String buildRequest (String transId,String ccNbr,String pin,String issuer,String denomVal,String acctType,String subId,String identity )
    {
    	try
		{
    		// pad the PIN with 'F' to a 16-character block before enciphering
    		pin = pin+"FFFFFFFFFFFFFFFF";
    		// Cutting to 16 always yields a 16-character block: 1234 becomes 1234FFFFFFFFFFFF, and
    		// anything past 16 characters is dropped.
    		pin = pin.substring(0,16);
			pin = InterfaceUtil.encipherTextHexa(pin,"<PIN_ENCRYPTION_KEY>");
    		atmRequest = new ATMMessage("",1);
    		atmRequest.appendItem     ("CODMSG","13");
    		atmRequest.appendItem     ("NUMTRAN",transId);
    		atmRequest.appendItem     ("CEDRUC", identity);
    		atmRequest.appendItem     ("PIN",pin);
    		atmRequest.appendItem     ("TIPOCTA",acctType);
    		atmRequest.appendItem     ("NUMCTA",ccNbr);
    		atmRequest.appendItem     ("VALOR", Utilities.getValidAmount(denomVal,"2"));
    		atmRequest.appendItem     ("TELEFONO",Utilities.validatePhone(subId));
		}
		catch(Exception exp)
		{
			Log.error(Utilities.getStackTraceAsString(exp)+"\nATMInterface::ATM13DebitCardAuthorization.buildRequest(.....)");
		}
    	return atmRequest.getMessage();
    }
}
