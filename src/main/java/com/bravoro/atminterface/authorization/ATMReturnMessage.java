/*
 * Keeps a static table from five-digit return codes to Spanish-language response texts.
 * loadReturnMessages fills the table and getReturnMessage reads it. The table starts empty, so
 * loadReturnMessages must run before any lookup, or every lookup returns null. The public
 * constants hold the same codes used as keys here, so callers can pass a named constant instead of
 * a literal.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.Utilities;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ATMReturnMessage {
    static Logger Log = Logger.getLogger(ATMReturnMessage.class);
    /**
     * Raw Hashtable with String keys and String values; getReturnMessage casts each result back to
     * String.
     */
    private static Hashtable returnMsgHt = new Hashtable();

    /**
     * Three digits, unlike the other codes, and never put into the table, so
     * getReturnMessage(ECHOSUCCESS) returns null.
     */
    public static final String ECHOSUCCESS                              = "000";
    public static final String SUCCESS                                  = "00000";
    public static final String PHONE_NOT_EXIST                          = "00001";
    public static final String INACTIVE_PHONE                           = "00002";
    public static final String DUPLICATE_TRANSACTION                    = "00010";
    public static final String INCORRECT_VALUE                          = "00011";
    public static final String TRANS_NOT_EXIST_FOR_REVERSING            = "00020";
    public static final String TRANS_PREVIOUSLY_REVESED                 = "00021";
    public static final String MNTS_ALREADY_CONSUMED_CANNOT_BE_REVERSED = "00022";
    public static final String GENERAL_ERROR_SYSTEM_NOT_AVAILABLE       = "00999";
    public static final String GENERAL_ERROR_INCORRECT_MESSAGE          = "00998";

    /**
     * Calling this again only overwrites the same keys with the same texts, so repeated loading
     * leaves the table unchanged.
     */
    public static void loadReturnMessages(){

         try{
             //***************Return Message for Verifying Subscriber********************//
             returnMsgHt.put("00000","Exito");
             returnMsgHt.put("00001","Teléfono no existe" );
             returnMsgHt.put("00002","Teléfono inactivo");


             //***************Return Message for Accrediting Minutes********************//
             returnMsgHt.put("00010","Transacción duplicada");
             returnMsgHt.put("00011","Valor incorrecto");

             //***************Return Message for Reversing Transaction********************//
             returnMsgHt.put("00020","Transacción no existe para reversar");
             returnMsgHt.put("00021","Transacción reversada anteriormente");
             returnMsgHt.put("00022","Minutos ya consumidos, no se puede reversar");


             returnMsgHt.put("00998","Error general. Mensaje incorrecto");
             returnMsgHt.put("00999","Error general. Sistema no disponible");

          }
        catch(Exception exp){
          Log.error(  Utilities.getStackTraceAsString(exp)  + "\n" +
                      "ATMInterface::ATMReturnMessage.loadReturnMessages()");
        }

    }

    /**
     * Matches the key exactly and case-sensitively. Only the codes put in loadReturnMessages
     * resolve; any other id, such as "000" or "001", yields null. A null id makes Hashtable.get
     * throw NullPointerException.
     */
    public static String getReturnMessage(String messageId){
           return (String) returnMsgHt.get(messageId);

    }

}
