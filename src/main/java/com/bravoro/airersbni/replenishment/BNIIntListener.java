/*
 * Serves one client socket connection. The constructor registers the socket in the shared
 * BNIInterface.sockVec and records the client address and port. run looks up per-client settings
 * by that address and port, then reads a request and decrypts and decodes it by those settings. It
 * converts the request to a BankSer, hands it to BNIMessageHandler, and writes the encoded reply
 * back. The settings are looked up again on every loop pass, and reading happens only while they
 * are active. The loop ends on end of stream or an exception, and the finally block then removes
 * the socket from sockVec.
 */
package com.bravoro.airersbni.replenishment;

import com.bravoro.airersbni.common.BNIConstants;
import com.bravoro.airersbni.common.BNIMessage;
import com.bravoro.common.Utilities;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.objects.BankSer;
import com.bravoro.utilities.InfoLoader;
import com.bravoro.utilities.InterfaceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/** This class is the socket listener for BNI component
 */
class BNIIntListener implements Runnable {
	static Logger Log = Logger.getLogger(BNIIntListener.class);

	/**
	 * Static and shared by all listeners; each new instance increments it and keeps the result as
	 * its taskNumber, starting at 1.
	 */
	private	static	int	count	=	0;
	private	int taskNumber;	
	Socket bniClientSocket;//  socket	 
	String clientIpAddress = ""; // ip address of the client
	int	clientPort = 0; // port number of the client
	PrintWriter output = null;
	BufferedInputStream bufferedInput = null;
	BufferedOutputStream bufferedOutput = null;
	String request = "";	
	char [] response = null;

	/**	Constructor	that registers the client socket
	 * @param atmSocket socket to use for tcp/ip
	 */	
	public	BNIIntListener(Socket atmSocket)	{
		count++;
	   	taskNumber	=	count;
		this.bniClientSocket = atmSocket;		
		// Added to the shared vector here and removed in run's finally block.
		BNIInterface.sockVec.add(bniClientSocket);
		clientIpAddress = bniClientSocket.getInetAddress().getHostAddress();
		Log.debug("\tclientIpAddress = " + clientIpAddress);
		clientPort = bniClientSocket.getPort();
		Log.debug("\tclientPort = " + clientPort);
	}

	/** Reads requests from the socket, processes them and writes the responses back.
	 * @return void
	 */	

	public void run() {
		BNIMessage bniMessage = null;
		int msgFrmtCode = 0;
		boolean error = false;
		try {			
			Log.debug("In run method of BNIInterface");
			int bytesRead = 0;
			byte [] chrStr = new byte[2000];
			// A missing or non-numeric "ATM" entry throws here and ends run before any read.
			int maxWaitTime = Integer.parseInt(InfoLoader.htMaxWaitTime.get("ATM").toString());				
			this.bniClientSocket.setTcpNoDelay(true);
			this.bufferedInput = new BufferedInputStream(this.bniClientSocket.getInputStream());
			// Two writers share the socket stream: the PrintWriter sends text replies and the
			// BufferedOutputStream sends byte replies.
			this.output = new PrintWriter(bniClientSocket.getOutputStream(),true);				
			this.bufferedOutput = new BufferedOutputStream(bniClientSocket.getOutputStream());
			
			BNIMessageHandler bniMessageHandler = new BNIMessageHandler();			
			
			boolean doneWithSocket = false;			
			Log.debug("clientIpAddress : " + clientIpAddress);	
			Log.debug("clientPort : " + clientPort);
			// A null result would throw on the next line and end run.
			AirManageDetails obj = BNIUtil.getDetails(clientIpAddress,clientPort+"");
			Log.debug("File Format Id : " + obj.FILEFORMAT_ID);
			Log.debug("BNIConstants.BNK_SERVIPAGOS_FORMAT_ID : 1016");
			// Maps the client's file format id to the message format code used by BNIMessage; any
			// unlisted id falls back to 40962.
			if ("1014".equals(obj.FILEFORMAT_ID)) {
				msgFrmtCode =  40963;
			}
			else if ("1015".equals(obj.FILEFORMAT_ID)) {
				msgFrmtCode =  40964;
			}
			else if ("1016".equals(obj.FILEFORMAT_ID)) {
				msgFrmtCode = 40965;
			}
			else {
				msgFrmtCode = 40962;
			}
								
			while(true) {		
				bytesRead = -1;
				chrStr = new byte[2000];
				Log.debug("In while loop clientIpAddress : " + clientIpAddress);	
				Log.debug("In while loop clientPort : " + clientPort);
				// Looking the settings up again on each pass lets a changed ACTIVE_FLAG or
				// encryption setting apply to the next message.
				obj = BNIUtil.getDetails(clientIpAddress,clientPort+"");
				if(obj != null && obj.ACTIVE_FLAG) {
				
					// Each read, up to 1999 bytes, is treated as one complete message.
					bytesRead = bufferedInput.read(chrStr,0,1999);				
					if(bytesRead != -1) {
						// Copies only the bytes actually read, so trailing zeros from the buffer
						// do not reach decryption.
						byte [] actualStr = new byte[bytesRead];					
						boolean isString = false;
						for(int i=0;i < bytesRead ;i++) {						
							actualStr[i] = chrStr[i];
						}

						String decryptedStr = "";
						Utilities.printObjectValues(obj,true);
						// DES with hexa format decrypts the trimmed string, and DES with alpha
						// format decrypts the raw bytes. With 3DES, decryptedStr stays "".
						if(obj.ENC_FLAG.equalsIgnoreCase("Y")) {
							Log.debug("Decrypt Values2 "+obj+"--"+obj.ENC_FLAG+"--"+obj.ENC_FORMAT);
							if(obj.ENC_TYPE.equalsIgnoreCase(BNIConstants.ENC_TYPE_DES)) {
								String strTemp = new String(actualStr).trim();						
								if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_HEXA)) {
									decryptedStr = InterfaceUtil.decipherTextHexa(strTemp,obj.ENC_KEY);
								}
								else if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_ALPHA)) {
									decryptedStr = InterfaceUtil.decipherTextAlpha(actualStr,obj.ENC_KEY);
								}
							}
							else if(obj.ENC_TYPE.equalsIgnoreCase(BNIConstants.ENC_TYPE_3DES)) {
								Log.debug("Decrypt Values3 "+obj+"--"+obj.ENC_FLAG+"--"+obj.ENC_FORMAT);
								if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_HEXA)) {}
								else if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_ALPHA)) {}
							}
						}
						else {
							decryptedStr = new String(actualStr);
						}
						Log.debug("Decrypt String, length " + decryptedStr.length());
						String decodedStr = "";
						// Format 40965 messages are used as received; all other formats are
						// URL-decoded first.
						if(msgFrmtCode != 40965) {
							decodedStr = BNIUtil.getURLDecodedString(decryptedStr);
						}
						else {
							decodedStr = decryptedStr;
						}
						
						Log.debug("decodedStr String " + decodedStr + "   msgFrmtCode :" + msgFrmtCode);
						String encString = "";
						byte[] encByteArray = null;

						
						//SERVIPAGOS VARIABLES
						String serviechomsg = "";
						byte[] serviByteArray = null;
						int servimsglen = 0;
							
						// A 40965 message containing "AR" is answered directly, without
						// BNIMessageHandler. The text after the first "AR" is prefixed with "AC",
						// for example "xxAR123" becomes "AC123". The reply is sent with a two-byte
						// length prefix, giving 7 bytes. The text before "AR" is only logged.
						if(msgFrmtCode == 40965 && decodedStr.indexOf("AR") != -1) {
							if(decodedStr.indexOf("AR") != -1) {							
								serviechomsg = decodedStr.substring(0,decodedStr.indexOf("AR"));
								Log.debug("SERVI ECHOMSG FIRST CUT " + serviechomsg);

								String tempString = "AC" +decodedStr.substring(decodedStr.indexOf("AR")+2);
								Log.debug("SERVI ECHOMSG BUILT " + tempString);
										
								String mesString = tempString;
								byte [] mesBytes = mesString.getBytes();						
								//Obtain length from message and Convert to 2 byte array
								byte lengthArray[] = BNIUtil.convertIntByteArray(mesString.length());
											
								serviByteArray = new byte[mesString.length()+2];//ADDING 2 BYTES
								serviByteArray[0] = lengthArray[0];
								serviByteArray[1] = lengthArray[1];									
								for(int i=0; i < mesBytes.length; i++) {
									serviByteArray[i+2] = mesBytes[i];
								}						
								Log.debug("SERVI ECHOMSG BUILT BYTEARRAY " + serviByteArray);
								isString = true;
							}
							servimsglen = decodedStr.length();
						}
						else {						
							// Parses the request with direction 1, then maps each format's own
							// transaction type or message number onto the internal numbers 002 and
							// 004.
							BNIMessage bniRequest = new BNIMessage(decodedStr,1,msgFrmtCode);
							BankSer requestSer = bniRequest.getSerializedObject();
							if(requestSer != null && msgFrmtCode == 40963) {
								if("N".equalsIgnoreCase(requestSer.TRANSACTION_TYPE)) {
									requestSer.MESSAGE_NBR = "002";
								}
								else if("R".equalsIgnoreCase(requestSer.TRANSACTION_TYPE)) {
									requestSer.MESSAGE_NBR = "004";
								}							
							}
							else if(requestSer != null && msgFrmtCode == 40964) {
								// For these formats NETWORK_ID comes from the client's distributor
								// id, not from the message.
								requestSer.NETWORK_ID = obj.DISTRIBUTOR_ID;
								if(requestSer.MESSAGE_NBR.equals("23")) {
									requestSer.MESSAGE_NBR = "002";
								}
								else if (requestSer.MESSAGE_NBR.equals("24")) {
									requestSer.MESSAGE_NBR = "004";
								}
							}
							else if(requestSer != null && msgFrmtCode == 40965) {
								requestSer.NETWORK_ID = obj.DISTRIBUTOR_ID;
								if("TR".equalsIgnoreCase(requestSer.TRANSACTION_TYPE)) {
									requestSer.MESSAGE_NBR = "002";
								}
								else if("XR".equalsIgnoreCase(requestSer.TRANSACTION_TYPE)) {
									requestSer.MESSAGE_NBR = "004";
								}
								else if("FR".equalsIgnoreCase(requestSer.TRANSACTION_TYPE)) {
									requestSer.MESSAGE_NBR = "002";
								}
							}
							// For format 40965, the identifying fields are copied from the request
							// so the reply echoes them; PHONE_NBR is filled from the request's
							// CARD_OR_ACCT_NBR.
							BankSer responseSer = bniMessageHandler.sendRequest(requestSer);
							if(requestSer != null && msgFrmtCode == 40965) {							
								responseSer.SOURCE_FI_NUMBER = requestSer.SOURCE_FI_NUMBER;
								responseSer.TERMINAL_ID = requestSer.TERMINAL_ID;
								responseSer.SOURCE_SEQUENCE_NUMBER = requestSer.SOURCE_SEQUENCE_NUMBER;
								responseSer.MESSAGE_SEQUENCE_NUMBER = requestSer.MESSAGE_SEQUENCE_NUMBER;
								responseSer.AREA_PROPOSITO_GENERAL = requestSer.AREA_PROPOSITO_GENERAL;
								responseSer.PHONE_NBR = requestSer.CARD_OR_ACCT_NBR;
								responseSer.CODE_IDENTIFICATION = requestSer.CODE_IDENTIFICATION;
								responseSer.AGENCY_CODE = requestSer.AGENCY_CODE;
								responseSer.ATM_CODE = requestSer.ATM_CODE;							
								responseSer.VALIDATION_NUMBER = requestSer.VALIDATION_NUMBER;							
								responseSer.TRANSACTION_CODES = requestSer.TRANSACTION_CODES;							
								responseSer.FILLER = requestSer.FILLER;							
								responseSer.REQUEST_AMT = requestSer.REQUEST_AMT;							
								responseSer.TRANS_CODE = requestSer.TRANS_CODE;							
								responseSer.CARD_APL_CODE = requestSer.CARD_APL_CODE;							
								
							}
							// Setting the format code lets BNIMessage with direction 2 build the
							// reply in this client's format.
							responseSer.MESSAGE_FORMAT_CODE = msgFrmtCode;	
							
							ArrayList arrList = new ArrayList();
							arrList.add("SEC_CODE");
							Utilities.printObjectValues(responseSer,true,arrList);						
							bniMessage = new BNIMessage(responseSer,2);

							String normalStr = bniMessage.getMessage();
							Log.debug("Decrypt String " + normalStr);
							// Strips the trailing BNI_MSG_END marker before encoding so it is not
							// sent to the client.
							if(normalStr.endsWith("BNI_MSG_END")) {
								normalStr = normalStr.substring(0,normalStr.lastIndexOf("BNI_MSG_END"));
							}					
							String encodedStr = normalStr;					
							// Replies are URL-encoded and then enciphered. Hexa output is a String
							// written through the PrintWriter, while alpha output is bytes, with
							// isString false, written raw.
							if(obj.ENC_FLAG.equalsIgnoreCase("Y")) {
								if(obj.ENC_TYPE.equalsIgnoreCase(BNIConstants.ENC_TYPE_DES)) {
									if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_HEXA)) {
										encodedStr = BNIUtil.getURLEncodedString(normalStr);						
										encString = InterfaceUtil.encipherTextHexa(encodedStr,obj.ENC_KEY);
										isString = true;
									}
									else if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_ALPHA)) {
										encodedStr = BNIUtil.getURLEncodedString(normalStr);						
										encByteArray = InterfaceUtil.encipherTextAlpha(encodedStr,obj.ENC_KEY);
										isString = false;
									}
								}
								else if(obj.ENC_TYPE.equalsIgnoreCase(BNIConstants.ENC_TYPE_3DES)) {
									if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_HEXA)) {}
									else if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_ALPHA)) {}
								}
							}
							else {
								encString = encodedStr;
								// Unencrypted 40965 replies are framed like the echo reply.
								// servimsglen is the text length plus 2, for example 10 characters
								// give a 12-byte array.
								if(msgFrmtCode == 40965) {
									//BUILD SERVIPAGOS RESPONSE MESSAGE
									String serviTemp = encString;
									
									String mesString = serviTemp;
									byte [] mesBytes = mesString.getBytes();
									servimsglen = serviTemp.length()+2;
									Log.debug("	SERVIPAGOS TR Message Length With 2 Bytes = " + servimsglen);
									//Obtain length from message and Convert to 2 byte array
									byte lengthArray[] = BNIUtil.convertIntByteArray(serviTemp.length());															
									serviByteArray = new byte[servimsglen];
									serviByteArray[0] = lengthArray[0];
									serviByteArray[1] = lengthArray[1];									
									for(int i=0; i < mesBytes.length; i++) {
										serviByteArray[i+2] = mesBytes[i];
									}			
									Log.debug("	SERVIPAGOS TR Message Byte Array = " + serviByteArray);
								}
								isString = true;
							}
						}//END ELSE					

						Log.debug("Encrypted String " + encString);
						// With isString true, format 40965 writes the framed byte array and other
						// formats write the string. With isString false, the alpha-enciphered
						// bytes are written.
						if(isString) {
							if(msgFrmtCode == 40965) {
								Log.debug("About to write byte array to outputstream " + serviByteArray.length);		
								bufferedOutput.write(serviByteArray,0,serviByteArray.length);
								bufferedOutput.flush();
							}
							else {
								Log.debug("About to write String to outputstream " + encString);		
								output.write(encString);
								output.flush();
							}
						}
						else {
							bufferedOutput.write(encByteArray,0,encByteArray.length);
							bufferedOutput.flush();
						}
					}
					else {
						// A read of -1 means the client closed its side, which ends the loop.
						break;
					}
				}
				error = true;
			} //end while
		} catch(Exception exp) {
			error = true;
			Log.error(com.bravoro.common.Utilities.getStackTraceAsString(exp) + "\n"+ "BNIInterface::BNIInterface.run()");
		} finally {
			try {
				// Runs whether the loop ended by end of stream or by an exception, so the shared
				// vector drops this socket either way.
				BNIInterface.sockVec.remove(bniClientSocket);
				Log.debug("After request is processed BNIInterface.sockVec >>>>> = " + BNIInterface.sockVec);
				Log.debug("BNIInterface.sockVec.size() >>>. = " + BNIInterface.sockVec.size());
				Log.error("Checking if the socket is getting closed everytime..");
				error = true;
			} catch(Exception exp) {
				error = true;
				Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "in finally at BNIInterface::BNIIntListener.run()");
			}
		}
	} //end run()
}
