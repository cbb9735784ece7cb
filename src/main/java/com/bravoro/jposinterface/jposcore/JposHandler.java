/*
 * Entry point that turns a payment request into a status string. Nothing is sent unless
 * SystemVariables.PAYMENTPROCESSOR is "on" in any case; it then gets the mux from MuxChannel and,
 * only when connected, hands the request to JposAuthorization. "NoResponse" stands for processor
 * off, mux disconnected or no answer; otherwise the status is field 39 alone for echoes or a
 * "~"-joined triple for other actions. The static fields are set per call by
 * startMessageProcessing and shared by all callers.
 */
package com.bravoro.jposinterface.jposcore;

import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposmessage.MessageCreator;
import com.bravoro.jposinterface.jposutility.DBLogger;
import com.bravoro.jposinterface.jposutility.MuxChannel;
import com.bravoro.utilities.InfoLoader;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOMUX;
import org.jpos.iso.ISOMsg;

/**
 * Entry point for JPOS requests: obtains the muxed channel, passes the payment
 * details and action to JposAuthorization and turns the processor response
 * into a status string.
 */
public class JposHandler {
   static Class jposHandlerClass;
  static Logger Log = Logger.getLogger(jposHandlerClass == null ? (jposHandlerClass = loadClass("com.bravoro.jposinterface.jposcore.JposHandler")) : jposHandlerClass);

   /**
    * Static, so each controller call overwrites the values seen by every other caller.
    */
   private static String paymentType="";
   private static String settleTransId="";
   private static MessageCreator messageCreator = null;

   /**
    * Copies the payment type and settlement id only when the vector has at least 18 entries
    * (indices 10 and 17); otherwise the previous call's values stay.
    */
   private  void startMessageProcessing(Vector paymentDetails){
		messageCreator = new MessageCreator();
        if(paymentDetails!=null && paymentDetails.size()>=18){
                paymentType = (String)paymentDetails.get(10);
                settleTransId = (String)paymentDetails.get(17);
        }
   }

    /**
     * Kick of the entire Process
     *
     * @param paymentDetails
     * @param action
     *
     * @return String (Auth ,Decline etc )
     *
     */
    public static String controller(Vector paymentDetails,String action) {
       
        int maxTransIDForThisFile = 0;
        String individualResponse = "";
        String authStatus="";
    	ByteArrayOutputStream streamToByteArray = null;
    	    	
        try {


            System.out.println("SystemVariables.PAYMENTPROCESSOR : "+SystemVariables.PAYMENTPROCESSOR);
            
            // equalsIgnoreCase lets "ON" enable sending too; a null setting throws and controller
            // returns "".
            if(SystemVariables.PAYMENTPROCESSOR.equalsIgnoreCase("on")){
                
                JposHandler jposHandler = new JposHandler();
                jposHandler.startMessageProcessing(paymentDetails);
				Log.debug("**************** START : ISO Message formed : RESPONSE IN JposHandler *****************"+System.currentTimeMillis());
                ISOMUX isoMux = MuxChannel.getMuxedChannel();
				Log.debug("Inside Jpos JposHandler:MuxChannel is connected or not=>" + isoMux.isConnected());
                if(isoMux.isConnected()){
                JposAuthorization jposAuthorization = new JposAuthorization();
                ISOMsg resISOMsg = jposAuthorization.connector(isoMux, paymentDetails, action);
                if(resISOMsg!=null){
                    if( action!=null  && (!action.equals("E"))){
                        resISOMsg.dump(System.out, "Response....");
                        // Joins fields 39, 38 and 41 when all three are present, for example "00",
                        // "123456" and "T1" give "00~123456~T1"; otherwise the result is field 39
                        // followed by "~ ~NOUSE".
                        if(resISOMsg.hasField(39) && resISOMsg.hasField(38) && resISOMsg.hasField(41)){
                        authStatus = resISOMsg.getString(39) + "~" + resISOMsg.getString(38) + "~" + resISOMsg.getString(41); 
                        }else{
                        authStatus = resISOMsg.getString(39) + "~" + " " + "~" + "NOUSE";
                        }
                        
                        if(authStatus == null){
                            authStatus="";
                        }                         
                    }else{
                       // Echo and null actions return field 39 alone, which is null for the empty
                       // ISOMsg connector returns when an echo gets no answer.
                       authStatus = resISOMsg.getString(39);                         
                    }

                }else{
			Log.debug("JposHandler: resISOMsg is null =>" );
                    authStatus = "NoResponse";
                }
                }else{
                    Log.debug("IsoMux returned Flase so authstatus is Noresponse");
		    		authStatus = "NoResponse";      	 
                }
            }else{
                authStatus = "NoResponse";
            }
        } catch (Exception e) {
            Log.error("Exception in JposHandler:controller(Vector paymentDetails,String action)=>" + Utilities.getStackTraceAsString(e));
        }
        return authStatus;
    }

    /**
     * Kick of the entire Process
     * 
     * @param paymentDetails
     * @param action
     * 
     * @return String (Auth ,Decline etc )
     *  
     */
    public static String echoController(Vector paymentDetails,String action) {
       
        int maxTransIDForThisFile = 0;
        String individualResponse = "";
        String authStatus="";

        try {


            System.out.println("SystemVariables.PAYMENTPROCESSOR : "+SystemVariables.PAYMENTPROCESSOR);
            
            // Same on/off switch as controller.
            if(SystemVariables.PAYMENTPROCESSOR.equalsIgnoreCase("on")){
                
                ISOMsg resISOMsg = new ISOMsg();
                JposHandler jposHandler = new JposHandler();
                ISOMUX isoMux = MuxChannel.getMuxedChannel();
                if(isoMux.isConnected()){
                    JposAuthorization jposAuthorization = new JposAuthorization();
                    // Replaces the placeholder ISOMsg with echoConnector's result, which is null
                    // when no echo response arrives.
                    resISOMsg = jposAuthorization.echoConnector(isoMux , paymentDetails, action);
                    
                    if(resISOMsg!=null){
                        // Field 39 of the echo response; a missing field gives "" through the
                        // check below.
                        authStatus = resISOMsg.getString(39);
       
                        if(authStatus == null){
                            authStatus="";
                        }
                         
                        }else{
                            authStatus = "NoResponse";
                    }
                   
                    }else{
            			// echoConnector is never reached on a disconnected mux, so the "Y" to "N"
            			// flag change and its database write happen here instead.
            			Log.debug("Handler Class class ==>" + InfoLoader.htEchoMsg.get("ECHO"));
            			if (InfoLoader.htEchoMsg.get("ECHO").equals("Y")) {
            				DBLogger.writeLogInDB("N");
            				InfoLoader.htEchoMsg.put("ECHO", "N");
            				Log.debug("Infoloader Update with ECHO " + InfoLoader.htEchoMsg.get("ECHO"));
                        }
                        authStatus = "NoResponse";
                        
                }
                
            }else{
                authStatus = "NoResponse";
            }
        } catch (Exception e) {
            Log.error("Exception in JposHandler:echoController(Vector paymentDetails,String action)=>" + Utilities.getStackTraceAsString(e));
        }
        return authStatus;
    }
    
    /**
     * Same Class lookup as in JposAuthorization, turning ClassNotFoundException into an Error so
     * it can run during static initialization.
     */
    static Class loadClass(String className) {
		       try {
                           return Class.forName(className);
			} catch (ClassNotFoundException e) {
		           throw new NoClassDefFoundError(e.getMessage());
            }
    }
    
}
