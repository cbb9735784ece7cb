package com.bravoro.airershiaclient;

import com.bravoro.common.Utilities;

import org.apache.log4j.Logger;

/**
 * The <code>HIAMessage</code> class is used to format the HIA message which
 * is to be sent to HIA.
 *
 */

public class HIAMessage {

	static Logger Log = Logger.getLogger(HIAMessage.class);
  String hiaMessage = "";
  String hiaCmdType = "";

/**
    * Constructor that accepts subscriber No and hiaCmd.
    */

  public HIAMessage(String subId, String hiaCmd) {

    try {
    // The message starts with the command, a space, then the subscriber id. For example, ("555",
    // "M") gives "M 555".
    this.setMessage(hiaCmd+" "+subId) ;
    }catch(Exception exp) {
		
		Log.error("Exception in airershiaclient.HIAMessage Ctor \n"+
		Utilities.getStackTraceAsString(exp));		
    }
  }

/**
    * appends an item to the message, comma separated.
    */

  public void setMessage(String msg) {

    try {
    // A comma goes before every item except the first. Text that is blank after trimming counts as
    // empty, so no comma is added to it.
    if(hiaMessage.trim().length() > 0) {
            hiaMessage+=",";
    }

    hiaMessage += msg;
    }catch(Exception exp) {
		
		Log.error("Exception in airershiaclient.HIAMessage.setMessage(String)"+
		Utilities.getStackTraceAsString(exp));		
    }
  }

/**
    * method for add KEY and VALUE in the request message
    *
    */

  public void setParam(String Key, String Value) {

    try {
    if(hiaMessage.trim().length() > 0) {
            hiaMessage+=",";
    }

    // Key and value are not escaped, so a comma or "=" inside either one goes in unchanged. For
    // example, after ("555", "M"), setParam("P03", "2") gives "M 555,P03=2".
    hiaMessage += Key + "=" + Value;
    }catch(Exception exp) {
		
		Log.error("Exception in airershiaclient.HIAMessage.setMessage(String, String )"+
		Utilities.getStackTraceAsString(exp));		
}
}

/**
    * method for returning the get the HIA Message from the Object
    */

  public String getMessage() {

    return hiaMessage;

  }


}
