/*
 * Keeps one outbound TCP connection for a distributor and sends requests over it and reads replies
 * from it. The constructor first looks up the connection's settings. It then opens the socket,
 * wraps its output as both text and raw bytes, and hands an inner listener to the shared thread
 * pool. write(BankSer) builds and logs a request, then calls write(String), which may encipher the
 * text before sending it. The listener deciphers each reply and parses it into a BankSer. It
 * records the outcome in the transaction log and puts the reply into BNIUtil's shared table, where
 * a waiting caller collects it by key. A failed send, a failed open or the end of the read loop
 * marks the connection not alive and removes the distributor from the connection factory.
 */
package com.bravoro.airersbni.authorization;

import com.bravoro.airersbni.common.BNIConstants;
import com.bravoro.airersbni.common.BNIMessage;
import com.bravoro.common.Utilities;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.objects.BankSer;
import com.bravoro.utilities.InfoLoader;
import com.bravoro.utilities.InterfaceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class BNIConnection {
	static Logger Log= Logger.getLogger(BNIConnection.class);
	public String msgFrmtId	= "";
	private BufferedReader input=null;
	private String destinationIPAddress="";
	private String destinationPort	= "";
	private BNIListener bnilistener=null;
	private Socket socket=null;
	private AirManageDetails obj=null;
	/**
	 * Parse code that the listener passes to BNIMessage for each reply. Only the four-argument
	 * constructor sets it, so it stays 0 after the three-argument constructor.
	 */
	private int msgFrmtCode;
	/**
	 * True once the socket opens, and false again after a failed send, after dropConnection, or
	 * when the listener stops.
	 */
	private boolean alive=false;
	long startTime = System.currentTimeMillis();
	long nowTime 	= 0;
	private String distributorId = "";
	PrintWriter output  		= null;
	BufferedOutputStream output1= null; 

	public BNIConnection(String ipAddress, String portNbr, String distributorId) {
		try	{
			destinationIPAddress=ipAddress;
			destinationPort=portNbr;
			this.distributorId = distributorId;
			// Null when no active settings entry matches this address, port and distributor;
			// write(String) then sends the text unenciphered.
			obj = BNIUtil.getDetails(destinationIPAddress, destinationPort, distributorId);
			socket = new Socket(destinationIPAddress, Integer.parseInt(destinationPort));
			if(socket!=null) {
				output = new PrintWriter(socket.getOutputStream(),true);
				output1 = new BufferedOutputStream(socket.getOutputStream()); 
				alive=true;
				// The listener reads from this same socket on a pool thread. This local variable
				// shadows the bnilistener field, which stays null.
				BNIListener bnilistener = this.new BNIListener(socket, obj);
				InfoLoader.threadPool.assign(bnilistener);
			}			
		}
		catch(Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp)+"\nBNIInterface::BNIConnection().");
			// A bad port number or an unreachable host ends here, leaving alive false and the
			// distributor removed from the factory.
			dropConnection();
		}
	}
	
	public BNIConnection(String ipAddress, String portNbr, String distributorId, String msgFrmtId) {
		this(ipAddress, portNbr, distributorId);
		this.msgFrmtId	= msgFrmtId;
		// Matches the format id without regard to case: "1014" gives 40963, "1015" gives 40964,
		// and anything else, null included, gives 40962.
		if("1014".equalsIgnoreCase(msgFrmtId)){
			msgFrmtCode = 40963;
		}
		else if("1015".equalsIgnoreCase(msgFrmtId)){
			msgFrmtCode = 40964;
		}
		else {
			msgFrmtCode = 40962;
		}
	}

	public void write(BankSer bankSer) {
		try	{
			BNIMessage request = new BNIMessage(bankSer, 1);
			System.out.println("<>>>>>>>>>>>bankSer.DISTRIBUTOR_ID = "+bankSer.DISTRIBUTOR_ID);
			String outData = request.getMessage();
			// The request text is logged before it is sent, so the log entry exists even if the
			// send then fails.
			BNIUtil.postRequestToTransactionLogs(bankSer.CARRIER_TRANS_ID, bankSer.TRANSACTION_DATETIME, bankSer.CARD_ISSUER_NAME, bankSer.PHONE_NBR, distributorId, outData);
			write(outData);		
		}
		catch (Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp)+"\nBNIInterface::BNIConnection.write(BankSer).");
		}
	}

	public void write(String outData) {
		try {
			String encString			=	"";
			byte[] encByteArray			=	null;
			boolean isString			=	true;
			
			// Picks the wire form from the settings. With encryption on and DES, hex format sends
			// an enciphered string and alpha format sends enciphered bytes. With encryption off,
			// the text goes out as is.
			if(obj!=null && obj.ENC_FLAG.equalsIgnoreCase("Y")){
				if(obj.ENC_TYPE.equalsIgnoreCase(BNIConstants.ENC_TYPE_DES)) {
					if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_HEXA)) {
						encString = InterfaceUtil.encipherTextHexa(outData, obj.ENC_KEY);
						isString = true;
					}
					else if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_ALPHA)) {  
						encByteArray = InterfaceUtil.encipherTextAlpha(outData, obj.ENC_KEY);
						isString = false;
					}				
				}
				else if(obj.ENC_TYPE.equalsIgnoreCase(BNIConstants.ENC_TYPE_3DES)) {
					if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_HEXA))  {
				
					}
					else if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_ALPHA)) {  
					
					}   
				}
			}
			else {
				encString = outData;
				isString = true;
			}
			// Strings go through the PrintWriter and byte arrays through the buffered stream. Both
			// wrap the same socket output, and each is flushed at once so nothing stays buffered.
			if(isString) {
				output.write(encString);
				output.flush();
			}
			else {
				output1.write(encByteArray, 0, encByteArray.length);
				output1.flush();
			}
		}
		catch(Exception e) {
			Log.error(Utilities.getStackTraceAsString(e)+"\nBNIInterface::BNIConnection.write(String).");
			// A send failure drops the whole connection, not just this request.
			dropConnection();
		}
	}

	/** marks the connection down, closes its socket and takes it out of the connection factory */
	private void dropConnection() {
		alive = false;
		try {
			if(socket!=null) {
				socket.close();
			}
		}
		catch(Exception e) {
		}
		// Runs even if closing the socket throws.
		BNIAuthorizationInterface.removeFromConnectionFactory(distributorId);
	}

	public boolean isAlive() {
		return alive;
	}

	public String getMsgFrmtId() {
		return msgFrmtId;
	}

	/**
	 * Reports the local and remote address and port of the socket. If the socket is null, the
	 * exception is swallowed and only DISTRIBUTOR_ID is filled in.
	 */
	public AirManageDetails getConnectionDetails() {
		AirManageDetails connDet = new AirManageDetails();
		try {
			connDet.DISTRIBUTOR_ID		= distributorId;
			connDet.AIRERS_PORTNBR		= String.valueOf(socket.getLocalPort());
			connDet.AIRERS_CONNECTION_ADDRESS = socket.getLocalAddress().getHostAddress();
			connDet.PORTNBR				= String.valueOf(socket.getPort());
			connDet.CONNECTION_ADDRESS	= socket.getInetAddress().getHostAddress();
		}
		catch(Exception exp) {
		}
		return connDet;
	}
	/**
	 * Reads replies from the connection's socket until end of stream or an error, then marks the
	 * enclosing connection dead and removes it from the factory.
	 */
	class BNIListener implements Runnable{
		long startTime = System.currentTimeMillis();
		long nowTime 	= 0;
		int maxWaitCnt = InfoLoader.PREPAID_RESPONSE_MAX_WAIT_TIME;
		Socket bniClientSocket;
		AirManageDetails obj 		= null;
		BufferedInputStream input					= null;
		
		public BNIListener( Socket bniSocket, AirManageDetails obj ) {
			bniClientSocket 		= bniSocket;
			this.obj				= obj;
		}
		public void run() {
			String message			="";
			String decryptedStr		="";			
			try	{ 
				input	=	new BufferedInputStream(bniClientSocket.getInputStream());
				while ( true ) {
					int msgExists = -1;
					byte[] chrStr =  new byte[ 2000 ];
					// Each read of up to 1999 bytes is handled as one complete reply; -1 means the
					// peer closed the stream and ends the loop.
					msgExists = input.read(chrStr,0, 1999);

					if(msgExists == -1) {
						break;
					}
					// Copies only the bytes actually read, so decoding does not see the unused
					// tail of the 2000-byte buffer.
					byte[] actualStr =  new byte[msgExists];
					for(int index =0; index<msgExists;index++) {
						actualStr[index] = chrStr[index]; 
					}
					if(obj.ENC_FLAG.equalsIgnoreCase("Y")) {
						if(obj.ENC_TYPE.equalsIgnoreCase(BNIConstants.ENC_TYPE_DES)) {
							// Hex replies are trimmed and deciphered as text, while alpha replies
							// are deciphered from the raw bytes.
							String strTemp = new String(actualStr).trim();
							if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_HEXA)) {
								decryptedStr = InterfaceUtil.decipherTextHexa(strTemp, obj.ENC_KEY);
							}
							else if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_ALPHA)) { 
								decryptedStr = InterfaceUtil.decipherTextAlpha(actualStr, obj.ENC_KEY);
							}					
						}
						else if(obj.ENC_TYPE.equalsIgnoreCase(BNIConstants.ENC_TYPE_3DES)) {
							Log.debug("Decrypt Values3 "+obj+"--"+obj.ENC_FLAG+"--"+obj.ENC_FORMAT);
							if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_HEXA)) {
								// Under 3DES the reply bytes are used directly as text in both
								// formats.
								decryptedStr = new String(actualStr);
							}
							else if(obj.ENC_FORMAT.equalsIgnoreCase(BNIConstants.ENC_FORMAT_ALPHA)) { 
								decryptedStr = new String(actualStr);
							}					
						}					
					}
					else {
							Log.debug("Decrypt Values2 "+obj);
							decryptedStr = new String(actualStr);
							Log.debug("decryptedStr 2 "+decryptedStr);
					}				
					// Passes 2 for a reply, where write(BankSer) passes 1 for a request, together
					// with the format code chosen by the constructor.
					BNIMessage bniResponse = new BNIMessage(decryptedStr, 2, msgFrmtCode);
					BankSer bankSer = bniResponse.getSerializedObject();
					ArrayList arrList = new ArrayList();
					arrList.add("SEC_CODE");
					Utilities.printObjectValues(bankSer, true, arrList);
					// Replies in format 1014 succeed on RESPONSE_CODE "0000" and are stored under
					// SEQ_TRX_ID. All other formats succeed on ERROR_CODE "000" and are stored
					// under CARRIER_TRANS_ID. The caller waiting in BNIUtil.getMessage must use
					// the matching key.
					if(msgFrmtCode == 40963) {
						if(bankSer != null) {
							if(bankSer.RESPONSE_CODE != null && (bankSer.RESPONSE_CODE.equalsIgnoreCase("0000"))){
								try {
									// A non-numeric CARRIER_TRANS_ID throws here and skips only
									// the log update; the reply is still stored below.
									BNIUtil.updateResponseToTransactionLogs(Long.parseLong(bankSer.CARRIER_TRANS_ID), decryptedStr, "Y");
								}
								catch(Exception e0){
									Log.debug("Number format Exception "+e0);
								}
							}
							else {
								try {
          							BNIUtil.updateResponseToTransactionLogs(Long.parseLong(bankSer.CARRIER_TRANS_ID), decryptedStr, "N");
								}
								catch(Exception e1){
									Log.debug("Number format Exception "+e1);
								} 
							}
						} 
						Log.debug("Setting message to Mesage bag : bankSer.BANK_TRANS_NBR"+bankSer.BANK_TRANS_NBR);	
						Log.debug("Setting message to Mesage bag : bankSer.SEQ_TRX_ID"+bankSer.SEQ_TRX_ID);	
						BNIUtil.setMessage(bankSer.SEQ_TRX_ID, bankSer);
						Log.debug("\t\tThe object is set into Hashtable=====> ");
					}
					else {
						if(bankSer != null) {
							if(bankSer.ERROR_CODE != null && (bankSer.ERROR_CODE.equalsIgnoreCase("000"))){
								try {
									BNIUtil.updateResponseToTransactionLogs(Long.parseLong(bankSer.CARRIER_TRANS_ID), decryptedStr, "Y");
								}
								catch(Exception e0){
									Log.debug("Number format Exception "+e0);
								}
							}
							else {
								try {
          							BNIUtil.updateResponseToTransactionLogs(Long.parseLong(bankSer.CARRIER_TRANS_ID), decryptedStr, "N");
								}
								catch(Exception e2){
									Log.debug("Number format Exception "+e2);
								} 
							}
						} 
						Log.debug("Setting message to Mesage bag : bankSer.CARRIER_TRANS_ID"+bankSer.CARRIER_TRANS_ID);	
						BNIUtil.setMessage(bankSer.CARRIER_TRANS_ID, bankSer);
					}
				}
			}
			catch(Exception e) {
				Log.error(Utilities.getStackTraceAsString(e)+"\nBNIInterface::BNIListener run().");
			}
			finally {
				// Runs after a clean end of stream and after an error alike, so the connection is
				// marked dead whenever the read loop stops.
				alive = false;
				BNIAuthorizationInterface.removeFromConnectionFactory(distributorId);
			}
		}
		/**
		 * Closes only the input stream. The factory entry is removed only if that close throws.
		 */
		public void close() {
			try	{
				input.close();
			}
			catch(Exception exp) {
				BNIAuthorizationInterface.removeFromConnectionFactory(distributorId);
			}
		}
	} 
}
