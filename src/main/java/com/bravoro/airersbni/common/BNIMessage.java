/*
 * Converts between a bank message string and a BankSer field object in both directions. The
 * conversion is chosen by a message type (1 for request, 2 for response) and a format code. For
 * the BNI format, parsing splits the string on ';' into key=value items and maps each known key
 * onto a BankSer field through setItem. Building appends items in a fixed order for each
 * MESSAGE_NBR, and setLength then prefixes the length. Other formats are handed to
 * PrudoBankMessage, InternationalBankMessage and ServipagosMessage. Exceptions inside the
 * constructors are logged, not propagated, so a failed conversion leaves a partly filled object.
 */
package com.bravoro.airersbni.common;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.objects.BankSer;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class BNIMessage
{
  static Logger Log = Logger.getLogger(BNIMessage.class);

  
  /**
   * Wire string being parsed or built; it starts empty so the first append adds no leading ';'
   * separator.
   */
  private String bniMessage="";
  private BankSer bankSer = null ; 
  private boolean isRequest = false;
  private boolean isResponse = false;
  private boolean hasLengthSet = false;
  private int messageType;
  private int msgFmtType;

  /**
   * Parsing constructor. A messageType other than 1 or 2, or an unmatched format code, leaves both
   * flags false and bankSer as an empty new BankSer. The BNI path fills that object in place,
   * while the other formats replace it with the object they return.
   */
  public BNIMessage(String bniMessage, int messageType, int msgFmtType) throws Exception {
	  try
	  {
		  Log.debug("int messageType, int msgFmtType -- "+messageType+" -- "+msgFmtType);
		  Log.debug("MessageFormats.SERVIPAGOS " +MessageFormats.SERVIPAGOS);
		  this.bniMessage = bniMessage;
		  this.messageType = messageType;
		  // Must be created before dispatch, because parseBNIMessage writes every item into this
		  // instance through setItem.
		  bankSer = new BankSer();
		  this.msgFmtType = msgFmtType;
		  if(messageType == 1) {	
			  isRequest = true;
			  if (msgFmtType == MessageFormats.BNI) 
			  {
				  parseBNIMessage();
			  } 
			  else if (msgFmtType == MessageFormats.PRODU_BANK) 
			  {
				  bankSer = PrudoBankMessage.parsePrudoRequest(bniMessage);
			  }
			  else if (msgFmtType == MessageFormats.BANK_INTERNATIONAL) 
			  {
				  bankSer = InternationalBankMessage.parseMessage(bniMessage);
			  }
			  else if (msgFmtType == MessageFormats.SERVIPAGOS) 
			  {
				  Log.debug("About to Parse");
				  bankSer = ServipagosMessage.parseMessage(bniMessage);
				  Log.debug("After to Parse " +bankSer);
			  }
		  } 
		  else if (messageType == 2) {				  
			  isResponse = true;
			  if (msgFmtType == MessageFormats.BNI) 
			  {
				  parseBNIMessage();
			  }
			  else if (msgFmtType == MessageFormats.PRODU_BANK) 
			  {
				  bankSer = PrudoBankMessage.parsePrudoResponse(bniMessage);
			  }
			  else if (msgFmtType == MessageFormats.BANK_INTERNATIONAL) 
			  {
				  bankSer = InternationalBankMessage.parseMessage(bniMessage);
			  }
			  else if (msgFmtType == MessageFormats.SERVIPAGOS) 
			  {
				  bankSer = ServipagosMessage.parseMessage(bniMessage);
			  }
		  }						
	  }
	  catch(Exception exp)
	  {
		  Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"BNIInterface::BNIMessage-Ctor(String, int, int)");
	  }
  }

  /**
   * Building constructor; the format code is read from the supplied object's MESSAGE_FORMAT_CODE.
   * A null bankSer fails there and ends in the catch with an empty message.
   */
  public BNIMessage(BankSer bankSer, int messageType) {
	  try
	  {
		  this.bankSer=bankSer;
		  this.messageType = messageType;
		  msgFmtType = bankSer.MESSAGE_FORMAT_CODE;
		  if (messageType == 1) {
				isRequest = true;
				if (msgFmtType == MessageFormats.BNI) 
				{
					buildBNIMessage();
				} 
				else if (msgFmtType == MessageFormats.PRODU_BANK) 
				{
					bniMessage = PrudoBankMessage.buildPrudoRequest(bankSer);
				}
				else if (msgFmtType == MessageFormats.BANK_INTERNATIONAL) 
				{
					bniMessage = InternationalBankMessage.buildRequest(bankSer);
				}
				else if (msgFmtType == MessageFormats.SERVIPAGOS) 
				{
					bniMessage = ServipagosMessage.buildResponse(bankSer);
				}
			} else if (messageType == 2) {
				isResponse = true;
				if (msgFmtType == MessageFormats.BNI) 
				{
					buildBNIMessage();
				}
				else if (msgFmtType == MessageFormats.PRODU_BANK) 
				{
					bniMessage = PrudoBankMessage.buildPrudoResponse(bankSer);
				}
				else if (msgFmtType == MessageFormats.BANK_INTERNATIONAL) 
				{
					bniMessage = InternationalBankMessage.buildResponse(bankSer);
				}
				else if (msgFmtType == MessageFormats.SERVIPAGOS) 
				{
					bniMessage = ServipagosMessage.buildResponse(bankSer);
				}
			}			
	  }
	  catch(Exception exp)
	  {
		  Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"ATMInterface::BNIMessage-Ctor()");
		  // Clears any partial string so getMessage returns "" after a failed build.
		  bniMessage = "";
	  }
  }

  public BankSer getSerializedObject() {
	return bankSer;
}



public boolean isRequest() {
	return isRequest;
}

public boolean isResponse() {
	return isResponse;
}

public BNIMessage getBNIMessage(){
	return this;
}

/**
 * Keys match case-insensitively and unknown keys are ignored. CRDNUM/ACCNUM share one field, as do
 * EXPDTE/EXPDAT, and a repeated key overwrites the earlier value. TAXIDN and SEQNBR, which the
 * builder emits, have no mapping here and are dropped when parsing.
 */
private void setItem(String key, String value) {
System.out.println("key : " + key);
  try
  {
	  if (key.equalsIgnoreCase("ACCCDT"))
	  {
	    bankSer.TOTAL_AMOUNT=value;
	  }
	  else if (key.equalsIgnoreCase("ACCTYP"))
	  {
		    // The raw value is translated through BNIConstants using the current format code, not
		    // stored verbatim.
		    bankSer.ACCT_TYPE=BNIConstants.getAcctType(value,msgFmtType);
	  }
	  else if (key.equalsIgnoreCase("ACTBAL"))
	  {
		    bankSer.ACCOUNT_BALANCE=value;
	  }
	  else if (key.equalsIgnoreCase("AUTHNO"))
	  {
		    bankSer.AUTH_NBR=value;
	  }
	  else if (key.equalsIgnoreCase("BTRNNO"))
	  {
		    bankSer.BANK_TRANS_NBR = value;
	  }
	  
	  else if (key.equalsIgnoreCase("CRDNUM") || key.equalsIgnoreCase("ACCNUM"))
	  {
		    bankSer.CARD_OR_ACCT_NBR=value;
	  }
	  else if (key.equalsIgnoreCase("CRDTYP"))
	  {
		    bankSer.CARD_TYPE = value;
	  }
	  else if (key.equalsIgnoreCase("CTRNNO"))
	  {
		    bankSer.CARRIER_TRANS_ID = value;
	  }
	  else if (key.equalsIgnoreCase("DIALNO"))
	  {
		    bankSer.IVR_DIAL_NBR = value;
	  }
	  else if (key.equalsIgnoreCase("ERRCDE"))
	  {
		    bankSer.ERROR_CODE=value;
	  }
	  else if (key.equalsIgnoreCase("EXPDTE") || key.equalsIgnoreCase("EXPDAT"))
	  {
		    bankSer.EXP_DATE=value;
	  }
	  
	  else if (key.equalsIgnoreCase("ISSNME"))
	  {
		    bankSer.CARD_ISSUER_NAME=value;
	  }
	  else if (key.equalsIgnoreCase("LENMSG"))
	  {
		    bankSer.LENGTH_OF_MSG=value;
	  }
	  else if (key.equalsIgnoreCase("MSGNUM"))
	  {
		    bankSer.MESSAGE_NBR=value;
	  }
	  
	  else if (key.equalsIgnoreCase("NETWID"))
	  {
		    bankSer.NETWORK_ID=value;
	  }
	  
	  else if (key.equalsIgnoreCase("PPINNO"))
	  {
		    bankSer.PIN_NBR=value;
	  }
	  
	  else if (key.equalsIgnoreCase("PRMAMT"))
	  {
		    bankSer.PROMOTION_AMT=value;
	  }
	  
	  else if (key.equalsIgnoreCase("REQAMT"))
	  {
		    bankSer.REQUEST_AMT=value;
	  }
	  else if (key.equalsIgnoreCase("ROUNUM"))
	  {
		    bankSer.ROUTING_NBR=value;
	  }
	  else if (key.equalsIgnoreCase("SECCDE"))
	  {
		    bankSer.SEC_CODE=value;
	  }
	  
	  else if (key.equalsIgnoreCase("TAXICE"))
	  {
		    bankSer.TAX_ICA=value;
	  }
	  else if (key.equalsIgnoreCase("TAXIVA"))
	  {
		    bankSer.TAX_IVA=value;
	  }
	  else if (key.equalsIgnoreCase("TELNUM"))
	  {
		    bankSer.PHONE_NBR=value;
	  }
	  else if (key.equalsIgnoreCase("TERMID"))
	  {
		    bankSer.TERMINAL_ID=value;
	  }
  }
  catch(Exception exp)
  {
    Log.error(Utilities.getStackTraceAsString(exp) + "\n" +
              "BNIInterface::BNIMessage.setItem(String key, String value)()");
  }
}

public String getMessage() {
  return this.bniMessage;
}

/**
 * StringTokenizer skips empty tokens, so ";;" produces nothing, and tokens without '=' are
 * ignored. Splitting at the first '=' lets a value contain '='. Example: "MSGNUM=001;BTRNNO=77;"
 * yields setItem("MSGNUM","001") then setItem("BTRNNO","77").
 */
private void parseBNIMessage() {
  try {
    StringTokenizer strTok = new StringTokenizer(this.bniMessage, String.valueOf(';'));
    String key = "";
    String value = "";
    String token = "";
    while (strTok.hasMoreTokens()) {
      token = strTok.nextToken();
      if (token.indexOf('=') != -1) {
        key = token.substring(0, token.indexOf('='));
        value = token.substring(token.indexOf('=') + 1,
                                token.length());
        setItem(key, value);
      }
    }

  }
  catch(Exception exp)
  {
    Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"BNIInterface::BNIMessage.parseBNIMessage()");
  }
}

/**
 * Adds a ';' separator only when the message already holds non-blank text; a null value is
 * concatenated as the text "null". Example: from "" appending MSGNUM/001 gives "MSGNUM=001", then
 * BTRNNO/77 gives "MSGNUM=001;BTRNNO=77".
 */
private void append(String key, String value) {
  try
  {
	  if (bniMessage != null && bniMessage.trim().length()>0)
	  {
	    this.bniMessage = this.bniMessage+';';
	  }
	  this.bniMessage = this.bniMessage+ key + '=' + value ;
  }
  catch(Exception exp)
  {
    Log.error(Utilities.getStackTraceAsString(exp) +  "\n" +
      "BNIInterface::BNIMessage.append (String key, String value)");
  }
}

// Terminates the message and prefixes it with its total length as a zero-padded 5-digit LENMSG item.
private void setLength() {
  this.bniMessage = bniMessage + String.valueOf(';');
  // The length counts only the body with its trailing ';', not the LENMSG prefix. Example:
  // "MSGNUM=001;BTRNNO=77;" is 21 chars, so "0000021" is cut to "00021", giving
  // "LENMSG=00021;MSGNUM=001;BTRNNO=77;".
  String length = "00000" + this.bniMessage.length();
  // Keeps the last five digits, so a body over 99999 chars would lose its leading digits.
  length = length.substring(length.length() - 5);
  this.bniMessage = "LENMSG" + '=' + length +
      String.valueOf(';')
      + this.bniMessage;
  hasLengthSet = true;
}

public String toString() {
	return this.getClass().getName() + "PrudoMessage Flag: " + this.msgFmtType + ",  [ " + this.bniMessage + " ] " ;
}

/**
 * Appends to whatever bniMessage already holds, so a second call adds another LENMSG-prefixed set
 * after the first. A MESSAGE_NBR matching no branch leaves the message unchanged and without a
 * length prefix. An exception midway is logged and leaves the items appended so far without a
 * length.
 */
public void buildBNIMessage() {
  try
  {
	  if("001".equals(bankSer.MESSAGE_NBR))
	  {
		  append("MSGNUM",bankSer.MESSAGE_NBR);		  
		  append("BTRNNO",bankSer.BANK_TRANS_NBR);		 
		  append("NETWID",bankSer.NETWORK_ID);		  
		  append("ERRCDE",bankSer.ERROR_CODE);		  
		  setLength();
	  }
	  else if("002".equals(bankSer.MESSAGE_NBR))
	  {
		  append("MSGNUM",bankSer.MESSAGE_NBR);		  
		  append("BTRNNO",bankSer.BANK_TRANS_NBR);		 
		  append("ERRCDE",bankSer.ERROR_CODE);
		  append("CTRNNO",bankSer.CARRIER_TRANS_ID);
		  append("PPINNO",bankSer.PIN_NBR);
		  append("ACCCDT",bankSer.TOTAL_AMOUNT);
		  append("PRMAMT",bankSer.PROMOTION_AMT);
		  // EXP_DATE on the shared bankSer is overwritten with the reformatted value before it is
		  // appended, so the caller's object changes too.
		  bankSer.EXP_DATE = Utilities.getRequiredDate(null,"dd/MM/yyyy",bankSer.EXP_DATE,"yyyy-MM-dd",0);
		  append("EXPDAT",bankSer.EXP_DATE);
		  append("ACTBAL", bankSer.ACCOUNT_BALANCE);
		  append("TAXICE", bankSer.TAX_ICA);
		  append("TAXIVA", bankSer.TAX_IVA);
		  String invoiceNumber = "0000000";
		  // A null SEQ_NUM throws at length() below, which the outer catch logs, leaving the
		  // message without its length prefix.
		  invoiceNumber = bankSer.SEQ_NUM;
		  int invoiceNumLen = invoiceNumber.length();
		  String invoiceStr = "";
		  invoiceStr = invoiceStr + SystemVariables.INVOICE_NBR_PREFIX ;		  
		  // Asks Utilities.addBlanksOrZeros for 7 minus the length in "0" characters prepended.
		  // Example: SEQ_NUM "123" requests 4, and the result follows INVOICE_NBR_PREFIX in
		  // SEQNBR.
		  invoiceStr = invoiceStr + Utilities.addBlanksOrZeros(invoiceNumber,
		      7 - invoiceNumLen, "0" , "PREPEND") ;		  
		  append("SEQNBR",invoiceStr);
		  setLength();
	  }	  
	  else if("003".equals(bankSer.MESSAGE_NBR))
	  {
		  // Only a response adds ERRCDE. For any other messageType nothing is appended, but
		  // setLength still runs: ";" is 1 char, giving "LENMSG=00001;;".
		  if(messageType == 1)
		  {
			  append("MSGNUM",bankSer.MESSAGE_NBR);		  
			  append("BTRNNO",bankSer.BANK_TRANS_NBR);
			  append("CTRNNO",bankSer.CARRIER_TRANS_ID);
			  append("NETWID",bankSer.NETWORK_ID);
		  }
		  else if(messageType == 2)
		  {
			  append("MSGNUM",bankSer.MESSAGE_NBR);		  
			  append("BTRNNO",bankSer.BANK_TRANS_NBR);
			  append("CTRNNO",bankSer.CARRIER_TRANS_ID);
			  append("NETWID",bankSer.NETWORK_ID);	
			  append("ERRCDE",bankSer.ERROR_CODE);
		  }		 
		  setLength();
	  }
	  else if("004".equals(bankSer.MESSAGE_NBR))
	  {
		  append("MSGNUM",bankSer.MESSAGE_NBR);		  
		  append("BTRNNO",bankSer.BANK_TRANS_NBR);
		  append("CTRNNO",bankSer.CARRIER_TRANS_ID);
		  append("REQAMT",bankSer.REQUEST_AMT);
		  append("ERRCDE",bankSer.ERROR_CODE);
		  setLength();
	  }
	  else if("010".equals(bankSer.MESSAGE_NBR))
	  {
		  append("MSGNUM",bankSer.MESSAGE_NBR);		  
		  append("CTRNNO",bankSer.CARRIER_TRANS_ID);
		  append("NETWID",bankSer.NETWORK_ID);
		  append("CRDTYP",bankSer.CARD_TYPE);
		  append("CRDNUM",bankSer.CARD_OR_ACCT_NBR);
		  append("EXPDTE",bankSer.EXP_DATE);
		  append("ISSNME",bankSer.CARD_ISSUER_NAME);
		  append("SECCDE",bankSer.SEC_CODE);
		  // The account type is translated with the current format code and written back into
		  // bankSer before being appended.
		  bankSer.ACCT_TYPE=BNIConstants.getAcctType(bankSer.ACCT_TYPE,msgFmtType);
		  append("ACCTYP",bankSer.ACCT_TYPE);
		  append("TELNUM",bankSer.PHONE_NBR);
		  append("REQAMT",bankSer.REQUEST_AMT);
		  append("TAXIDN",bankSer.TAX_ID);
		  setLength();
	  }
	  else if("011".equals(bankSer.MESSAGE_NBR))
	  {
		  append("MSGNUM",bankSer.MESSAGE_NBR);		  
		  append("CTRNNO",bankSer.CARRIER_TRANS_ID);
		  append("NETWID",bankSer.NETWORK_ID);
		  append("ACCNUM",bankSer.CARD_OR_ACCT_NBR);
		  append("ROUNUM",bankSer.ROUTING_NBR);
		  append("REQAMT",bankSer.REQUEST_AMT);
		  append("TELNUM",bankSer.PHONE_NBR);
		  append("TAXIDN",bankSer.TAX_ID);		  
		  setLength();
	  }
	  else if("012".equals(bankSer.MESSAGE_NBR))
	  {
		  append("MSGNUM",bankSer.MESSAGE_NBR);		  
		  append("NETWID",bankSer.NETWORK_ID);
		  append("BTRNNO",bankSer.BANK_TRANS_NBR);
		  append("CTRNNO",bankSer.CARRIER_TRANS_ID);
		  append("REQAMT",bankSer.REQUEST_AMT);
		  append("TELNUM",bankSer.PHONE_NBR);		  
		  setLength();
	  }
	  else if("005".equals(bankSer.MESSAGE_NBR))
	  {
		  append("MSGNUM",bankSer.MESSAGE_NBR);		  
		  append("BTRNNO",bankSer.BANK_TRANS_NBR);		 
		  append("ERRCDE",bankSer.ERROR_CODE);
		  append("CTRNNO",bankSer.CARRIER_TRANS_ID);
		  // Reads EXP_DTE, a separate field from the EXP_DATE used by message 002 and by setItem.
		  append("EXPDTE",bankSer.EXP_DTE);
		  append("ACCCDT",bankSer.TOTAL_AMOUNT);
		  append("ACTBAL", bankSer.ACCOUNT_BALANCE);
		  append("TAXICE", bankSer.TAX_ICA);
		  append("TAXIVA", bankSer.TAX_IVA);
		  String invoiceNumber = "0000000";
		  invoiceNumber = bankSer.SEQ_NUM;
		  int invoiceNumLen = invoiceNumber.length();
		  String invoiceStr = "";
		  invoiceStr = invoiceStr + SystemVariables.INVOICE_NBR_PREFIX ;		  
		  invoiceStr = invoiceStr + Utilities.addBlanksOrZeros(invoiceNumber,
		      7 - invoiceNumLen, "0" , "PREPEND") ;
		  append("SEQNBR",invoiceStr);
		  setLength();
	  }
  }
  catch(Exception exp)
  {
    Log.error(Utilities.getStackTraceAsString(exp)+"\n"+"BNIInterface::BNIMessage.buildBNIMessage()");
  }
}


}
