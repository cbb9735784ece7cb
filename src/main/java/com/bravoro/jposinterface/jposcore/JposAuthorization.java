/*
 * Sends one payment request for an action code and returns the processor's answer, or null when
 * there is none. For "E" (also used when the action is null), "C", "T", "A" and "CT", it builds
 * the request with MessageCreator, queues it on the shared static ISOMUX and waits up to the
 * configured timeout. Cancel and purchase borrow a terminal id from the TransientSpace "TER" entry
 * and put it back after sending. Packed requests and responses go to the database as hex through
 * DBLogger. Echo results keep InfoLoader.htEchoMsg "ECHO" in step with whether the processor
 * answers, writing each change once.
 */
package com.bravoro.jposinterface.jposcore;

import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposmessage.MessageCreator;
import com.bravoro.jposinterface.jposutility.DBLogger;
import com.bravoro.utilities.InfoLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOChannel;
import org.jpos.iso.ISOMUX;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOPackager;
import org.jpos.iso.ISORequest;
import org.jpos.iso.ISOUtil;
import org.jpos.iso.packager.ISO87BPackager;
import org.jpos.space.Space;
import org.jpos.space.TransientSpace;
import org.jpos.util.LogEvent;
import org.jpos.util.LogSource;
import org.jpos.util.SimpleLogSource;

/**
 * Builds the Purchase, Cancel, Advice, Credit and Echo messages for the given
 * action, sends them through the ISOMUX and returns the processor response to
 * the JposHandler class.
 */
public class JposAuthorization extends SimpleLogSource {

    /**
     * Cached Class used to name the logger; the static initializer below fills it through
     * loadClass the first time.
     */
    static Class jposAuthorizationClass;

    static Logger Log = Logger.getLogger(jposAuthorizationClass == null ? (jposAuthorizationClass = loadClass("com.bravoro.jposinterface.jposcore.JposAuthorization")) : jposAuthorizationClass);

    private int Port;

    private String IPAddress;

    private ISOChannel channel;

    /**
     * Static so the fresh JposAuthorization that connector creates for sending sees the mux the
     * caller assigned; every instance shares one mux and the last assignment wins.
     */
    private static ISOMUX isoMux;

    /**
     * Per-instance result slot for doSendMsg; on a new instance it starts null, so a skipped send
     * returns null.
     */
    private ISOMsg isoResponse;

    public JposAuthorization() {
    }
    
    
	/**
	 * Wraps the request in an ISORequest, queues it on the mux and blocks on getResponse, which
	 * yields null on timeout. A null request, a disconnected mux, a null mux (the
	 * NullPointerException lands in the outer catch) or any exception all give null on a fresh
	 * instance.
	 */
	private ISOMsg doSendMsg(ISOMsg reqISOMsg) {
		try {
			Log.debug("ISO MUX IN AUTHORISATION "+isoMux.isConnected());
			if (reqISOMsg != null) {
                if (isoMux.isConnected()) {    
					Log.debug("Request....." + reqISOMsg.getMTI());
					ISORequest isoRequest = new ISORequest(reqISOMsg);
					isoMux.queue(isoRequest);
					// The timeout is the "time" entry of InfoLoader.htTimeOut parsed as an int; a
					// missing or non-numeric value throws here and becomes a null response instead
					// of propagating.
					try {
						// time out read from the loaded configuration
						isoResponse = isoRequest.getResponse(Integer.parseInt(( (String) InfoLoader.htTimeOut.get("time"))));
					} catch (Exception e) {
						Log.error("Exception in JposAuthorization:doSendMsg(ISOMsg reqISOMsg)=>" + Utilities.getStackTraceAsString(e));
						isoResponse = null;
					}
				}
			}
		} catch (Exception e1) {
			Log.error("Exception in JposAuthorization:doSendMsg(ISOMsg reqISOMsg)=>" + Utilities.getStackTraceAsString(e1));
			isoResponse = null;
		}
		return isoResponse;
	}

    /**
     * Message handling ISOMUX and proess the request mesages
     * 
     * @param isoMuxer
     * @param paymentDetails
     * @param action
     * @return Response ISOMsg from processor
     */
    public ISOMsg connector(ISOMUX isoMuxer, Vector paymentDetails, String action) {
        // Overwrites the shared static mux on every call, before any doSendMsg runs.
        isoMux = isoMuxer;
        // A null action is handled as an echo.
        action = (action == null) ? "E" : action;

        ISOMsg resPurchaseISOMessage = null; // Holds the ISO Message Responses
        ISOMsg resCancelISOMsg = null; // Holds the ISO Message Cancel Response
        ISOMsg resAdviceISOMsg = null; // Holds the ISO Message Advice Response
        ISOMsg resEchoISOMsg = null; // Holds the ISO Message for ECHO

        // Sends go through a new instance so its isoResponse starts null and a response from an
        // earlier call cannot be returned again.
        JposAuthorization jposAuthorization = new JposAuthorization();
        MessageCreator messageCreator = new MessageCreator();

        if (action.equalsIgnoreCase("E")) {
            LogEvent evt = new LogEvent(this, "JPOSAUTH");
            // The packager is only attached so the message can be packed into hex for the
            // LogEvent; sending goes through the mux.
            ISOPackager packager = new ISO87BPackager();
            ((LogSource) packager).setLogger(getLogger(), "Packager");
            ISOMsg echoISOMessage = MessageCreator.isoMessageCreator(paymentDetails, messageCreator, "E", "");
            if (echoISOMessage != null) {
                echoISOMessage.setPackager(packager);
                try {
                    // A pack failure is only logged and the echo is still sent.
                    byte[] b = echoISOMessage.pack();
                    evt.addMessage(echoISOMessage);
                    evt.addMessage("<packed>" + ISOUtil.hexString(b) + "</packed>");
                } catch (Exception e) {
                	Log.debug("ECHO MESAGE SENDING"+e.toString());
                }

                resEchoISOMsg = jposAuthorization.doSendMsg(echoISOMessage);
                if (resEchoISOMsg != null) {
                    resEchoISOMsg.setPackager(packager);
                    resEchoISOMsg.dump(System.out, "EchoMessage ");
                    try {
                        byte[] b = resEchoISOMsg.pack();
                        evt.addMessage(resEchoISOMsg);
                        evt.addMessage("<packed>" + ISOUtil.hexString(b) + "</packed>");
                    } catch (Exception e) {
                        Log.error("Exception in JposAuthorization:connector(ISOMUX isoMuxer,Vector paymentDetails,String action)=>" + Utilities.getStackTraceAsString(e));
                    }
                    // Writes only on a change: with the flag at "N", the first answered echo
                    // writes "Y" to the database and sets the flag, and a second answered echo
                    // finds "Y" and writes nothing. An unanswered echo does the reverse from "Y"
                    // to "N".
                    if (InfoLoader.htEchoMsg.get("ECHO").equals("N")) {
                        DBLogger.writeLogInDB("Y");
                        InfoLoader.htEchoMsg.put("ECHO", "Y");
                        Log.debug("Infoloader Update with ECHO Y" + InfoLoader.htEchoMsg.get("ECHO"));
                    }
                } else {
                    if (InfoLoader.htEchoMsg.get("ECHO").equals("Y")) {
                        DBLogger.writeLogInDB("N");
                        InfoLoader.htEchoMsg.put("ECHO", "N");
                        Log.debug("Infoloader Update with ECHO N" + InfoLoader.htEchoMsg.get("ECHO"));
                    }
                    // An empty ISOMsg, not null, is returned for an unanswered echo; JposHandler
                    // then reads field 39 from it as null.
                    resEchoISOMsg = new ISOMsg();
                }
                return resEchoISOMsg;
            } else {
                resEchoISOMsg = new ISOMsg();
                return resEchoISOMsg;
            }

        } else {
            // Indices 10 and 17 are read without a size check, so a vector with fewer than 18
            // entries throws before any branch runs.
            String individualRequest = "";
            String paymentType = (String) paymentDetails.get(10);
            String settleTransId = (String) paymentDetails.get(17);
            Log.debug("JposAuthorization:action ...Not a Echo Message=>" + action);
            if (action.equalsIgnoreCase("C")) {
                ISOMsg cancelISOMessage = null;
                // Removing "TER" from the space gives this call sole use of that terminal id until
                // it is written back; if none appears within 60000 ms the cancel is not built and
                // null is returned.
                Space sp = TransientSpace.getSpace();
                String terminalID = (String) sp.in("TER", 60000l);
                if (terminalID != null) {
                    cancelISOMessage = MessageCreator.isoMessageCreator(paymentDetails, messageCreator, "C", terminalID);
                    resCancelISOMsg = jposAuthorization.doSendMsg(cancelISOMessage);
                    // The terminal id is returned to the space whether or not a response came
                    // back.
                    sp.out("TER", terminalID);
                    try {
                        // A null response makes pack throw; the exception is logged, no database
                        // row is written and null is returned.
                        byte[] b = resCancelISOMsg.pack();
                        DBLogger.sendFileToDB("ISO 8383", "CANCEL Transaction", "I", paymentType, "InComming", settleTransId, ISOUtil.hexString(b), terminalID);
                    } catch (Exception e) {
                        Log.error("JposAuthorization " + e.toString());
                    }
                    return resCancelISOMsg;
                } else {
                    return null;
                }
            } else if (action.equalsIgnoreCase("T")) {
                ISOMsg purchaseISOMessage = null;
                Space sp = TransientSpace.getSpace();
                String terminalID = (String) sp.in("TER", 60000l);
                if (terminalID != null) {
                    purchaseISOMessage = MessageCreator.isoMessageCreator(paymentDetails, messageCreator, "P", terminalID);
                    // When the creator returns null, the else branch still writes the terminal id
                    // back so it is not lost from the space.
                    if(purchaseISOMessage != null){
                    	resPurchaseISOMessage =jposAuthorization.doSendMsg(purchaseISOMessage);
                    sp.out("TER", terminalID);
                    if (resPurchaseISOMessage==null) {
						// An unanswered purchase is recorded with today's
						// InfoLoader.jposIncValueofToday value so a reversal can be sent later.
						int retVal1 = DBLogger.log0200NoResp(paymentDetails,InfoLoader.jposIncValueofToday);
						Log.info("Logged into database for sending 400 later 0=fail / 1=succes :"+retVal1);
						Log.info("No Response from Server....Request for Reversal");
						Exception exp = null;
						Log.error("Exception in JposAuthorization:connector(ISOMUX isoMuxer,Vector paymentDetails,String action)Request for Authorization did not reached the Bank Server in Specified Time , Send for Reversal=>" + Utilities.getStackTraceAsString(exp));
						if (resPurchaseISOMessage==null) {
							Log.info("No Response from the Payment server even during reversal.");
						}
					}
                    if (resPurchaseISOMessage != null) {

						ByteArrayOutputStream streamToByteArray = new ByteArrayOutputStream();
						PrintStream reqMessageToString = new PrintStream(streamToByteArray, true);
						reqMessageToString.flush();

						if (purchaseISOMessage != null) {
							purchaseISOMessage.dump(reqMessageToString, "Request Purchase");
						}

						individualRequest = streamToByteArray.toString();
						streamToByteArray.reset();

						reqMessageToString.close();

                        // The request is logged as OutGoing and the response as InComming under
                        // the same settleTransId and terminal id; if packing the request throws,
                        // neither row is written.
                        try {
                            byte[] b1 = purchaseISOMessage.pack();
                            Log.debug("IN AUTHORISATION CALSS "+ISOUtil.hexString(b1));
                            DBLogger.sendFileToDB("ISO 8383", "Request", "I", paymentType, "OutGoing", settleTransId, ISOUtil.hexString(b1), terminalID);
                            
                            byte[] b2 = resPurchaseISOMessage.pack();
                            Log.debug("IN AUTHORISATION INCOMMING "+ISOUtil.hexString(b2));
                            DBLogger.sendFileToDB("ISO 8383", "Response", "I", paymentType, "InComming", settleTransId, ISOUtil.hexString(b2), terminalID);
                        } catch (Exception e) {
                        	Log.debug("JposAuthorization " + e.toString());
                        }

                    }
                    return resPurchaseISOMessage;
                    }else{
                    	sp.out("TER", terminalID);
                    	return null;
                    }
                    
                } else {
                    return null;
                }

            } else if (action.equalsIgnoreCase("A")) {
                // Advice and credit pass an empty terminal id and do not use the space.
                ISOMsg adviceISOMessage = MessageCreator.isoMessageCreator(paymentDetails, messageCreator, "A", "");
                resAdviceISOMsg = jposAuthorization.doSendMsg(adviceISOMessage);
                if (resAdviceISOMsg != null) {
                    resAdviceISOMsg.dump(System.out, "Advice ");
                }
                return resAdviceISOMsg;
            } else if (action.equalsIgnoreCase("CT")) {
                ISOMsg creditISOMessage = MessageCreator.isoMessageCreator(paymentDetails, messageCreator, "CT", "");
                ISOMsg resCreditISOMsg = jposAuthorization.doSendMsg(creditISOMessage);
                if (resCreditISOMsg != null) {
                    resCreditISOMsg.dump(System.out, "CreditTransaction ");
                }
                // A null credit response makes pack throw; that is logged at debug level and null
                // is returned.
                try {
                    byte[] b1 = resCreditISOMsg.pack();
                    DBLogger.sendFileToDB("ISO 8383", "", "I", paymentType, "Incomming", settleTransId, ISOUtil.hexString(b1), "");
                } catch (Exception e) {
                    Log.debug("JposAuthorization " + e.toString());
                }
                return resCreditISOMsg;
            }
        }
        // Reached only for an action code that matches no branch; resAdviceISOMsg is still null,
        // so the result is null.
        return resAdviceISOMsg;
    }
    
    
    /**
     * Sends an echo message through the ISOMUX
     * 
     * @param isoMuxer
     * @param paymentDetails
     * @param action
     * @return Response ISOMsg from processor
     */
    public ISOMsg echoConnector(ISOMUX isoMuxer, Vector paymentDetails, String action) {
        // Unlike the echo branch of connector, this checks the connection before building the
        // echo, returns the raw response (null when unanswered) and only updates the ECHO flag
        // when the mux is disconnected.
        isoMux = isoMuxer;
        action = (action == null) ? "E" : action;

         
        JposAuthorization jposAuthorization = new JposAuthorization();
		Log.debug("Inside EchoConnector :" +isoMuxer+" Vector :"+paymentDetails+" Action "+action );
		Log.debug("isoMux.isConnected() "+isoMux.isConnected());
		// A null isoMux throws here and the exception reaches the caller.
		if (isoMux.isConnected()) {
            MessageCreator messageCreator = new MessageCreator();
            ISOMsg resEchoISOMsg = null;
			Log.debug("ACTION IN AUTHORISATION ECHO CONNECTOR---->>>>" + action);
            LogEvent evt = new LogEvent(this, "JPOSAUTH -ECHO");
            ISOPackager packager = new ISO87BPackager();
            ((LogSource) packager).setLogger(getLogger(), "Packager");
			Log.debug("JposAuthorization:action ...ECHO Connector=>" + action);

            ISOMsg echoISOMessage = MessageCreator.isoMessageCreator(paymentDetails, messageCreator, "E", "");
            if (echoISOMessage != null) {
                echoISOMessage.setPackager(packager);
                try {
					Log.debug("REQUEST ECHO CONNECTOR" + echoISOMessage);

                    byte[] b = echoISOMessage.pack();
                    evt.addMessage(echoISOMessage);
                    evt.addMessage("<packed>" + ISOUtil.hexString(b) + "</packed>");
					Log.debug("ECHO CONNECTOR HEX STRING "+ISOUtil.hexString(b));
				} catch (Exception e) {
					Log.debug("ECHO CONNECTOR EXCEPTION MESAGE SENDING"+e.toString());
				}
				resEchoISOMsg = jposAuthorization.doSendMsg(echoISOMessage);
				return resEchoISOMsg;
			} else {
				return null;
            }

        } else {
			Log.info("JPOsAuth class ==>" + InfoLoader.htEchoMsg.get("ECHO"));
			// A disconnected mux turns a "Y" flag into "N" and writes that once to the database;
			// the flag is left alone when it is already "N".
			if (InfoLoader.htEchoMsg.get("ECHO").equals("Y")) {
				DBLogger.writeLogInDB("N");
				InfoLoader.htEchoMsg.put("ECHO", "N");
				Log.info("Infoloader Update with ECHO " + InfoLoader.htEchoMsg.get("ECHO"));
            }
			Log.debug("Returning Null :" );
			return null;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can run inside the
     * static logger initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
