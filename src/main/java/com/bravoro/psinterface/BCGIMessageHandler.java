/*
 * Holds responses from the interface in one shared Hashtable keyed by each response's CLIENT_DATA
 * field, and turns parsed fields into text and flags. The connector's listener thread stores each
 * complete message through setResponseInMessageHolder, while other threads read the table by
 * request key; Hashtable's own locking covers these concurrent puts and gets.
 * getResponseDescription and isErrorMessage ask BCGIMessageParser for the fields belonging to a
 * request key passed as a number, so they only work for numeric keys.
 */
package com.bravoro.psinterface;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class BCGIMessageHandler {
  static Class bcgiMessageHandlerClass;
  static Logger Log = Logger.getLogger(bcgiMessageHandlerClass == null ? (bcgiMessageHandlerClass = loadClassForName("com.bravoro.psinterface.BCGIMessageHandler")) : bcgiMessageHandlerClass);

  /**
   * A later response with the same key replaces the earlier one, and entries are never removed
   * here, so the table grows with each new key.
   */
  public   static  Hashtable bcgiMessagesHt = new Hashtable();

  // CONSTRUCTOR
  public BCGIMessageHandler  () {
  }

  /**
   * When a response has no CLIENT_DATA the null key makes Hashtable.put throw; that is caught and
   * logged, so the response is not stored.
   */
  public static void setResponseInMessageHolder (String response){
    String reqRefKey = "";
    String responseDesc = "";
    try {
      reqRefKey = getReqRefKeyFromResponse(response);
      bcgiMessagesHt.put(reqRefKey, response);
      Log.error( "in setResponseInMessageHolder "+reqRefKey +"--"+bcgiMessagesHt);
    } catch(Exception exp) {
      Log.error( "Error in setResponseInMessageHolder "+reqRefKey +"--"+bcgiMessagesHt);
      BCGIUtil.cWrite(exp,"BCGIMessageHandler", "setResponseInMessageHolder(String)");
    }
  }

  /**
   * Blank or absent fields default to "0" before parsing, and the return code picks the heading: 0
   * success, 1 header error, 2 message error, 3 processing error. Error details are added only for
   * a non-zero code with a positive data length; for example RETURN_CODE 2, DATA_LENGTH 12 and no
   * ERROR_CODE print Error Code 0. A null parse result gives an empty string, and an exception
   * part-way returns the text built before it.
   */
  public static String  getResponseDescription(String reqRefKey) {
    int msgLenInt = 0;
    int errorField = 0;
    short messageIDIntVal=0;
    String responseDesc = "";
    String retCode = "";
    String messageID = "";
    String fieldInError = "";
    String errorCode = "";
    String errorSpecifics = "";
    String messageLength = "";
    String fieldName = "";
    boolean isHeader = false;
    Hashtable messageHt = null;
    try {
      messageHt = BCGIMessageParser.getParameters(Integer.parseInt(reqRefKey));
      if (messageHt!=null) {
        retCode = (String) messageHt.get("RETURN_CODE");
        fieldInError = (String) messageHt.get("FIELD_IN_ERROR");
        errorCode = (String) messageHt.get("ERROR_CODE");
        errorSpecifics = (String) messageHt.get("ERROR_SPECIFIES");
        messageLength = (String) messageHt.get("DATA_LENGTH");
        messageID = (String) messageHt.get("MESSAGE_ID");

        errorField = Integer.parseInt(fieldInError == null || fieldInError.trim().length()==0 ? "0" : fieldInError);
        retCode = (retCode == null || retCode.trim().length()==0 ? "0" : retCode);
        errorCode = (errorCode == null || errorCode.trim().length()==0 ? "0" : errorCode);
        errorSpecifics = (errorSpecifics == null || errorSpecifics.trim().length()==0 ? "0" : errorSpecifics);

        msgLenInt = Integer.parseInt(messageLength == null || messageLength.trim().length()==0 ? "0" : messageLength);
        messageIDIntVal = Short.parseShort(messageID == null || messageID.trim().length()==0 ? "0" : messageID);
        // The first argument tells the lookup whether the bad field belongs to the header.
        fieldName =BCGIUtil.getFieldName(retCode.equals("1"), errorField, messageIDIntVal);

        if (retCode.equals("0")) {
          responseDesc = responseDesc+"Server Response Received With Success.\n";
        } else {
          responseDesc = responseDesc+ "Server Response Received With Error.\n";
        }

        responseDesc = responseDesc + "Request Ref Key   : "+reqRefKey + ".\n";
        responseDesc = responseDesc + "Message ID        : "+messageIDIntVal+".\n";
        responseDesc = responseDesc + "Request           : "+BCGMessages.getMessageName(messageIDIntVal)+".\n";
        if(retCode.equals("1") ) {
          responseDesc = responseDesc+ "Error Type        : Error Found In Header Part of Request.\n";
          isHeader = true;
        } else if(retCode.equals("2") ) {
          responseDesc = responseDesc+ "Error Type        : Error Found In Message Part of Request.\n";
          isHeader = false;
        } else if(retCode.equals("3") ) {
          responseDesc = responseDesc+ "Error Type        : Transaction Processing Error occured.\n";
          isHeader = false;
        }
        if (msgLenInt > 0 && !retCode.equals("0")) {

          if(errorCode!=null && errorCode.trim().length()>0) {
            responseDesc = responseDesc + "Error Code        : "+errorCode +"\n";
          } else	{
            responseDesc = responseDesc+ "Error Code        : None.\n";
          }

          if(errorSpecifics!=null && errorSpecifics.trim().length()>0) {
            responseDesc = responseDesc+ "Error Specifics   : "+errorSpecifics +"\n";
          }	else	{
            responseDesc = responseDesc+ "Error Specifics   : None.\n";
          }
          responseDesc = responseDesc+ (fieldName.trim().length()==0 ? "" : "Error Description : Request Field ( "+fieldName+" ) in Request Message Part is bad.\n");
        }
      } else
      {
        responseDesc = "";
      }
    } catch (Exception exp) {
      BCGIUtil.cWrite(exp, "BCGIMessageHandler", "getResponseDescription(String)");
    }
    return responseDesc;
  }

  /**
   * Returns an empty string when parsing throws, and null when the parsed fields have no
   * CLIENT_DATA entry.
   */
  private static String getReqRefKeyFromResponse(String resposne){
    String temp = "";
    try {
      temp = (String)(BCGIMessageParser.getParameters(resposne).get("CLIENT_DATA"));
    } catch (Exception exp) {
      BCGIUtil.cWrite(exp, "BCGIMessageHandler", "getReqRefKeyFromResponse(String)");
      temp = "";
    }
    return temp;
  }

  /**
   * Reports an error unless RETURN_CODE is exactly "0"; a non-numeric key or a null parse result
   * throws and so also yields true.
   */
  public static boolean isErrorMessage (String reqRefKey) {
    boolean  errorFlag = true;
    Hashtable ht = null;
    String retCode = "";
    try {
      ht = BCGIMessageParser.getParameters(Integer.parseInt(reqRefKey));
      retCode = (String) ht.get("RETURN_CODE");
      if (retCode!=null && retCode.equals("0")){
      	errorFlag = false;
      }
    } catch (Exception exp) {
      BCGIUtil.cWrite(exp, "BCGIMessageHandler", "isErrorMessage(String)");
    }
    return errorFlag;
  }
  /**
   * Same conversion as in the connector, needed because the logger initializer above cannot throw
   * a checked exception.
   */
  static Class loadClassForName(String x0) {
    try {
      return Class.forName(x0);
    } catch (ClassNotFoundException x1) {
      throw new NoClassDefFoundError(x1.getMessage());
    }
  }
}
