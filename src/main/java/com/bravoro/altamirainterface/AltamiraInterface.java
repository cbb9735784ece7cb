package com.bravoro.altamirainterface;

import com.bravoro.objects.TransDet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Sends one text request per call over a new TCP connection and parses the one-line reply into a
 * Hashtable. No public method throws. On any exception it returns a table holding only ERROR_CODE
 * = "ALTAMIRA_ERROR".
 */
public class AltamiraInterface {

	static Logger Log = Logger.getLogger(AltamiraInterface.class.getName());
	int simltarPortNbr = 0;
	String simltarIpAddr = "";
	
	/**
	 * Leaves the target host as "" and the port as 0.
	 */
	public AltamiraInterface() { }

	/**
	 * Requests go to this address. The ALTA_SERVR_IPADRSS and port in TransDet only travel inside
	 * the request text.
	 */
	public AltamiraInterface(String simltarIpAddr, int simltarPortNbr) {
		
		this.simltarIpAddr = simltarIpAddr;
		this.simltarPortNbr= simltarPortNbr;
	
	}

	/**
	 * Layout: nine '|'-separated fields, then "#host#port#SUB_DETAILS". Fields carry no names, so
	 * their order is the contract and must not be changed.
	 */
	public Hashtable getSubscriberDetails(TransDet transDet) {
		String respFromSrv = "";
		String request     = "";
		Hashtable responseHt = null;
		StringBuffer sbf = new StringBuffer(0);
		try {

			//Building the request Message.
			sbf.append(getValidData(transDet.TRANSACTION_NO, "string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.SERVICE_CODE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.N_REGS,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.ULT_REG,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.SUBSCRIBER_ID ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.NO_ICC,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.CREATED_DATE,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.END_DATE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.CURRENCY_CODE ,"string")) 
			.append("#") // Tells end of request message
			.append(getValidData(transDet.ALTA_SERVR_IPADRSS,"string")) // append IP address and port no at the end  of request
			.append("#")
			.append(getValidData((transDet.ALTA_SERVR_PORT_NO+""),"string"))
			.append("#")
			.append(AltParameters.SUB_DETAILS);

			// sendMsgToServer returns "" after a swallowed error, or null if the peer closed
			// without sending a line. Either value still goes to the parser.
			request = sbf.toString();
			
			// connect to server and send the message and get back the response.
			// this method will send the request to server and get back the response string 
			 respFromSrv = sendMsgToServer(request,simltarIpAddr,simltarPortNbr);
				
			//pass the response string to parser to parse and make hashtable as response
			 responseHt = AltamiraResponseHandler.parseResponseMsg(respFromSrv, AltParameters.SUB_DETAILS);
			

		} catch (Exception exp) {
			
			// A new table replaces any partial result, so callers test for ERROR_CODE rather than
			// catching.
			responseHt = new Hashtable();
			responseHt.put(AltParameters.ERROR_CODE ,"ALTAMIRA_ERROR");
			Log.error("Exception in  getSubscriberDetails (String) of AltamiraInterface class::"+exp);
		}

		return responseHt;

	}

	/**
	 * Layout: ten '|'-separated fields, then "#host#port#ADJUST_ACCNT_BAL".
	 */
	public Hashtable adjustAccountBalance(TransDet transDet) {
		String respFromSrv = "";
		String request     = "";
		Hashtable responseHt = null;
		StringBuffer sbf = new StringBuffer(0);
		try {

			//Building the request Message.
			sbf.append(getValidData(transDet.TRANSACTION_NO, "string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.SERVICE_CODE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR) 
			.append(getValidData(transDet.SUBSCRIBER_ID ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.PAYMENT_AMOUNT,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.CONCERN_FLAG,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.STACK_MARKET_CODE,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.NO_OF_DAYS,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.CURRENCY_CODE ,"string")) 
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.OPER_MODE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transDet.OPER_USER ,"string"))
			.append("#") // Tells end of request message
			.append(getValidData(transDet.ALTA_SERVR_IPADRSS,"string")) // append IP address and port no at the end  of request
			.append("#")
			.append(getValidData((transDet.ALTA_SERVR_PORT_NO+""),"string"))
			.append("#")
			.append(AltParameters.ADJUST_ACCNT_BAL);

			request = sbf.toString();
			
			// connect to server and send the message and get back the response.
			// this method will send the request to server and get back the response string 
			respFromSrv = sendMsgToServer(request,simltarIpAddr,simltarPortNbr);
				
			//pass the response string to parser to parse and make hashtable as response
			responseHt = AltamiraResponseHandler.parseResponseMsg(respFromSrv, AltParameters.ADJUST_ACCNT_BAL);
			

		} catch (Exception exp) {
			
			responseHt = new Hashtable();
			responseHt.put(AltParameters.ERROR_CODE ,"ALTAMIRA_ERROR");
			Log.error("Exception in getAccountBalance(TransDet obj) of AltamiraInterface class::"+exp);
		}

		return responseHt;

	}

	
	/**
	 * Layout: four fields, then "#host#port#ACCOUNT_INQUIRE". Here CURRENCY_CODE comes before
	 * SUBSCRIBER_ID, unlike the other requests.
	 */
	public Hashtable getAccountBalance(TransDet accntInquire) {
		
		String respFromSrv = "";
		String request     = "";
		Hashtable responseHt = null;
		StringBuffer sbf = new StringBuffer(0);
		try {

			//Building the request Message.
			
			sbf.append(getValidData(accntInquire.TRANSACTION_NO, "string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(accntInquire.SERVICE_CODE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)		
			.append(getValidData(accntInquire.CURRENCY_CODE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(accntInquire.SUBSCRIBER_ID ,"string"))
			.append("#") // Tells end of request message
			.append(getValidData(accntInquire.ALTA_SERVR_IPADRSS,"string")) // append IP address and port no at the end  of request
			.append("#")
			.append(getValidData((accntInquire.ALTA_SERVR_PORT_NO+""),"string"))
			.append("#")
			.append(AltParameters.ACCOUNT_INQUIRE);

			request = sbf.toString();
			
			// connect to server and send the message and get back the response.
			// this method will send the request to server and get back the response string 
			respFromSrv = sendMsgToServer(request,simltarIpAddr,simltarPortNbr);
				
			//pass the response string to parser to parse and make hashtable as response
			responseHt = AltamiraResponseHandler.parseResponseMsg(respFromSrv, AltParameters.ACCOUNT_INQUIRE);
			

		} catch (Exception exp) {
			
			responseHt = new Hashtable();
			responseHt.put(AltParameters.ERROR_CODE ,"ALTAMIRA_ERROR");
			Log.error("Exception in getAccountBalance(TransDet obj) of AltamiraInterface class::"+exp);
		}
		return responseHt;
	}

	
	/**
	 * Layout: three fields, then "#host#port#TRANSX_STATUS".
	 */
	public Hashtable getTransactionStatus(TransDet transStatus) {
		
		String respFromSrv = "";
		String request     = "";
		Hashtable responseHt = null;
		StringBuffer sbf = new StringBuffer(0);
		try {

			//Building the request Message.
			sbf.append(getValidData(transStatus.TRANSACTION_NO, "string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.SERVICE_CODE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.SUBSCRIBER_ID ,"string"))
			.append("#") // Tells end of request message
			.append(getValidData(transStatus.ALTA_SERVR_IPADRSS,"string")) // append IP address and port no at the end  of request
			.append("#")
			.append(getValidData((transStatus.ALTA_SERVR_PORT_NO+""),"string"))
			.append("#")
			.append(AltParameters.TRANSX_STATUS);

			request = sbf.toString();
			
			// connect to server and send the message and get back the response.
			// this method will send the request to server and get back the response string 
			respFromSrv = sendMsgToServer(request,simltarIpAddr,simltarPortNbr);
				
			//pass the response string to parser to parse and make hashtable as response
			responseHt = AltamiraResponseHandler.parseResponseMsg(respFromSrv, AltParameters.TRANSX_STATUS);
			

		} catch (Exception exp) {
			
			responseHt = new Hashtable();
			responseHt.put(AltParameters.ERROR_CODE ,"ALTAMIRA_ERROR");
			Log.error("Exception in getTransactionStatus(TransDet) of AltamiraInterface class::"+exp);
		}
		return responseHt;
	}

/**
 * Layout: nine fields ending in NO_OF_DAYS, then "#host#port#SUBSCRIBER_RECHARGE".
 */
public Hashtable getSubscriberRecharge(TransDet transStatus) {
		
		String respFromSrv = "";
		String request     = "";
		Hashtable responseHt = null;
		StringBuffer sbf = new StringBuffer(0);
		try {

			//Building the request Message.
			sbf.append(getValidData(transStatus.TRANSACTION_NO, "string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.SERVICE_CODE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.SUBSCRIBER_ID ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)	
			.append(getValidData(transStatus.RECHARGE_TYPE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.PAYMENT_AMOUNT ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.CURRENCY_CODE ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.PROMOTION_AMOUNT ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.OPER_USER ,"string"))
			.append(AltParameters.TOKEN_SEPERATOR)
			.append(getValidData(transStatus.NO_OF_DAYS ,"string"))
			.append("#") // Tells end of request message
			.append(getValidData(transStatus.ALTA_SERVR_IPADRSS,"string")) // append IP address and port no at the end  of request
			.append("#")
			.append(getValidData((transStatus.ALTA_SERVR_PORT_NO+""),"string"))
			.append("#")
			.append(AltParameters.SUBSCRIBER_RECHARGE);
			

			request = sbf.toString();
			
			// connect to server and send the message and get back the response.
			// this method will send the request to server and get back the response string 
			respFromSrv = sendMsgToServer(request,simltarIpAddr,simltarPortNbr);
				
			//pass the response string to parser to parse and make hashtable as response
			responseHt = AltamiraResponseHandler.parseResponseMsg(respFromSrv, AltParameters.SUBSCRIBER_RECHARGE);
			

		} catch (Exception exp) {
			
			responseHt = new Hashtable();
			responseHt.put(AltParameters.ERROR_CODE ,"ALTAMIRA_ERROR");
			Log.error("Exception in getTransactionStatus(TransDet) of AltamiraInterface class::"+exp);
		}
		return responseHt;
	}
	
	
	/**
	 * Non-blank values are trimmed, so "  42 " becomes "42". Null or blank values become a type
	 * placeholder; for "string" that is " ", which keeps each field non-empty between separators.
	 * Any other dataType returns a null or blank value unchanged.
	 */
	private String getValidData(String data, String dataType){
		
		if((data == null) || (data.trim().length() == 0 )){
			if(dataType.equals("int")){
				data = "0";
			}else if(dataType.equals("string")){
				data  = " "; // set single blank
			}else if(dataType.equals("double") || dataType.equals("float")){
				data = "0.00";
			}
		}else{
			data = data.trim();
		}
		return data;

	}

	/**
	 * Opens one connection per request and reads exactly one reply line. Errors go to stdout and
	 * yield "". No timeout is set, so readLine blocks until the peer sends a newline or closes.
	 */
	private String sendMsgToServer(String request, String simltarIpAddr,int simltarPortNbr) {
		String response = "";
		Socket socket = null;
		PrintWriter out_put = null;
		BufferedReader in_put = null;
		try{
			socket = new Socket(simltarIpAddr,simltarPortNbr);
			// Autoflush makes println push the request out at once. Without it the request could
			// stay buffered while readLine waits for a reply.
			out_put =  new PrintWriter(socket.getOutputStream(), true);
			out_put.println(request);
			
			// Both the writer and this reader use the platform default charset, so non-ASCII field
			// values depend on the JVM's settings.
			in_put = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			
			response = in_put.readLine();
			
		}catch(Exception e){
			System.out.println("Exception in AltamiraInterface class:  sendMsgToServer(String,String,int) ::"+e);
		}finally{
			try{
				// Closing the writer closes the socket's stream and with it the socket. The later
				// closes run even so and must tolerate an already-closed socket.
				if(out_put != null) out_put.close();
				if(in_put != null)  in_put.close();
				if(socket != null) socket.close();
			}catch(Exception exp){
				System.out.println("Exception in sendMsgToServer(String,String,int) of AltamiraInterface class :: "+exp);
			}
		}
		
		return response;
	}

}
