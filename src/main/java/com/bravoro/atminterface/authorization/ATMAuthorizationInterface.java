/*
 * Keeps one shared socket connection to a remote authorization server and sends it framed,
 * encrypted requests. init looks up the server's IP and port through a remote bean found by JNDI,
 * then opens the socket, wraps its output stream and hands the socket to a listener run on a
 * thread pool. The send methods build a message with a per-type builder, usually post it to the
 * transaction logs, and pass it to sendRequest. Replies are stored by request ID through
 * setMessage and collected by getMessage, which polls the shared table. Callers get the object
 * through getInstance, which reconnects whenever the socket, stream or connected flag shows the
 * link is down.
 */
package com.bravoro.atminterface.authorization;

import com.bravoro.common.JndiNames;
import com.bravoro.common.Utilities;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.utilities.InfoLoader;
import com.airejb.airmanage.AirManageHome;
import com.airejb.airmanage.AirManageRemote;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

public class ATMAuthorizationInterface implements JndiNames {
	
	/**
	 * The Class object is cached in ownClass, and classForName loads it by name when the cache is
	 * empty.
	 */
	static Logger Log = Logger.getLogger(ATMAuthorizationInterface.ownClass == null ? (ATMAuthorizationInterface.ownClass = classForName("com.bravoro.atminterface.authorization.ATMAuthorizationInterface")) : ATMAuthorizationInterface.ownClass);
    /**
     * Created lazily by getContext and reused by every later init.
     */
    private static Context ctxt = null;
    public static final String FAILED = "-1";
    /**
     * Buffered stream over the current socket, replaced on each reconnect; while it is null,
     * sendRequest writes nothing.
     */
    private static BufferedOutputStream output = null;
    private static ATMAuthorizationInterface atmAuthInterface = null;
    /**
     * Maps request IDs to replies; Hashtable methods are synchronized, so setMessage and
     * getMessage may run on different threads without extra locking.
     */
    private static Hashtable msgHt = new Hashtable();
    /**
     * Replaced by every successful init; getATMConnDetailsConnectedToExternalServers reads its
     * endpoints.
     */
    public static Socket socket = null;
    /**
     * Set true by getInstance after building an instance and set false by sendRequest when a write
     * fails, which forces a rebuild on the next getInstance.
     */
    private static boolean connected = false;

    /**
     * Keeps its last value when a lookup returns no details, so a later reconnect reuses the
     * previous address and port.
     */
    private static String destinationIPAddress = "";
    private static String destinationPort = "";
	static Class ownClass;
    
    /**
     * Returns the shared JNDI context, creating it on first use.
     */
    private static Context getContext()
    {
        // If InitialContext throws, ctxt stays null and the next call tries again.
        if( ctxt == null )
        {
            try
            {
                ctxt = new InitialContext();
            }
            catch( Exception e )
            {
				Log.error("Exception in ATMAuthorizationInterface::getContext()=>"+Utilities.getStackTraceAsString( e ) );
				
            }
        }
        return ctxt;
    }
    
    /**
     * Connects to the ATM server through init().
     */
    private ATMAuthorizationInterface()
    {
		// Every new instance reconnects, because all connection state is static.
		ATMAuthorizationInterface.init();
    }

	/**
	 * Reconnects without making a new instance and without changing the connected flag.
	 */
	public static void reset()
	{
		ATMAuthorizationInterface.init();
	}

	/**
	 * Looks up the ATM server address, opens the socket and starts the listener.
	 */
	private static void init(){

    	try{
    	    
			ctxt = ATMAuthorizationInterface.getContext();
			// The bean's connection details come back as a Vector in which index 2 holds the IP
			// address and index 3 the port.
			AirManageHome airManageHome = (AirManageHome) ctxt.lookup("com.airejb.airmanage");
			AirManageRemote airmanage = airManageHome.create();
			Vector connDetailsVt = new Vector();
			connDetailsVt = airmanage.getConnectionDetails("1009","1001");

			Log.debug("\t\tconnDetailsVt=====> " + connDetailsVt.size());
			
			// With no details, the previous address and port are left unchanged.
			if(connDetailsVt != null && connDetailsVt.size() > 0)
			{
				destinationIPAddress = (String)connDetailsVt.get(2);
				destinationPort = ( String)connDetailsVt.get(3);
			}

            Log.debug("\t\tdestinationIPAddress=====> " + destinationIPAddress);
            Log.debug("\t\tdestinationPort=====> " + destinationPort);

			// Without a port nothing is reconnected, and any existing socket stays open.
			if(destinationPort != null && destinationPort.length() > 0)
			{
				// The old socket is closed first so only one connection is open; output is cleared
				// because it wrapped that socket.
				if( socket != null )
				{
					try{
						socket.close();
					}
					catch(Exception ce){
						Log.error("\t\tException in closing previous socket======> "+ce);
					}
					socket = null;
					output = null;
				}
				try{
					// A port such as "5000" is parsed to 5000; a non-numeric port or a refused
					// connection is logged here and leaves socket null.
					socket = new Socket(destinationIPAddress,Integer.parseInt(destinationPort));
					Log.debug("\t\tSocket Created for listeneing=====> "+socket);
				}
				catch(Exception ex){
					Log.error("\t\tException in connecting from socket======> "+ex);
				}
				
                // The stream and listener are set up only when a socket exists; the listener gets
                // the same socket, so replies arrive on a pool thread.
                if( socket != null )
                {
				    output = new BufferedOutputStream( socket.getOutputStream() );
				    ATMAuthorizationIntListener atmlistener = new ATMAuthorizationIntListener( socket );
				    InfoLoader.threadPool.assign( atmlistener );
                }
			}
    	}
    	catch(Exception e){
    	    Log.error(Utilities.getStackTraceAsString( e )+"\n"+"ATMInterface::ATMAuthorizationInterface Ctor.");
    	}

    }
    
    /**
     * Describes the current socket's local and remote endpoints in one AirManageDetails entry; if
     * socket is null, the exception is swallowed and an empty Vector is returned.
     */
    public static Vector getATMConnDetailsConnectedToExternalServers()
    {
    	Vector bniConnVt = new Vector();
    	try
    	{
    		AirManageDetails obj = new AirManageDetails();
    		obj.DISTRIBUTOR_ID=ATMConstants.BANK_ID;
    		
    		obj.AIRERS_PORTNBR = String.valueOf(socket.getLocalPort());
    		obj.AIRERS_CONNECTION_ADDRESS = socket.getLocalAddress().getHostAddress();
    		obj.PORTNBR = String.valueOf(socket.getPort());
    		obj.CONNECTION_ADDRESS = socket.getInetAddress().getHostAddress();
			bniConnVt.addElement(obj);
    	}
    	catch(Exception exp)
    	{}
    	return bniConnVt;
    }
    
	/**
	 * Synchronized so that only one thread rebuilds the connection at a time.
	 */
	public static synchronized ATMAuthorizationInterface getInstance()
    {
        try{
				if(atmAuthInterface == null || socket == null || output == null || !connected)// (Re)created when missing or disconnected
				{
					atmAuthInterface = new ATMAuthorizationInterface();
					// This is set even when init could not connect; socket or output then stays
					// null, so the next call still retries.
					connected = true;
				}
		 }
        catch ( Exception exp)
        {
        	Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface getInstance().");
        }
      return atmAuthInterface;
    }
    
	/**
	 * Encrypts the request and writes it prefixed with its 4-digit length.
	 * @param request
	 */
	private static void sendRequest(String request)
    {
        try
        {

			// The length header counts the encrypted bytes, not the characters of the request.
			byte[] encString = ATMUtil.encrypt(request);       
			String resLength = "0000" + encString.length;
			// Keeps the last four digits, so 37 bytes gives "000037" and then "0037"; only lengths
			// up to 9999 fit, and 12345 would give "2345".
			resLength = resLength.substring( resLength.length() - 4, resLength.length() );
        	byte[] actStr = new byte[4+encString.length] ;

			// Each header digit is written as its ASCII character byte, ahead of the encrypted
			// payload.
			actStr[0] = (byte) resLength.charAt(0);
			actStr[1] = (byte) resLength.charAt(1);
			actStr[2] = (byte) resLength.charAt(2);
			actStr[3] = (byte) resLength.charAt(3);
			for(int i=0;i < encString.length;i++) {
				actStr[i+4] = encString[i];
			}



            // When no stream is open, the request is dropped and no error is raised.
            if( output != null ) {
				output.write(actStr , 0, actStr.length);
                output.flush();
            }
        }
        catch ( Exception exp)
        {
			// A failed write marks the link as down so getInstance reconnects.
			connected = false;
            Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface sendRequest(String request).");
        }
    }
    
	/**
	 * Stores a reply under its request ID; a second reply with the same ID replaces the first, and
	 * a null ID or message throws inside Hashtable and is only logged.
	 */
	public static void setMessage(String reqId,ATMMessage atmMessage)
    {
        try
        {
	        msgHt.put(reqId,atmMessage);
        }
        catch (Exception e)
        {
        	Log.error(Utilities.getStackTraceAsString( e )+"\n"+"ATMInterface::ATMAuthorizationInterface setMessage(String reqId, ATMMessage atmMessage).");
        }
    }
    
	/**
	 * Waits up to about 60 seconds for the response stored under the key, then removes it.
	 * @param key
	 * @return the response, or null if none arrived
	 */
	public static ATMMessage getMessage(String key)
	{
        ATMMessage atmMessage = null;
        try
        {
        	// 6000 checks 10 ms apart give the wait of about 60 seconds.
        	int cnt = 6000;
        	for (int index = 0;index < cnt;index++) {
        		Thread.sleep(10);
				atmMessage = (ATMMessage)msgHt.get(key);
				if (atmMessage != null){
					break;
				}
			}
			// Removed whether or not a reply came, so each reply can be taken once.
			msgHt.remove(key);
        } 
        catch (Exception exp)
        {
			Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface getMessage(String key).");
        }
        return atmMessage;
	}
    
    /**
     * Builds the request with the ATM11 builder, which does not receive transDate, and posts the
     * message to the transaction logs before sending. The caller's transId is returned as the
     * reply key even if building or sending failed.
     */
    public String sendCreditCardAuthorizationRequest(String transId, String transDate, String ccNbr, String feches, String issuer, String denomVal, String subId, String pin){
        
        String reqId = "";
        String message = "";    
        try{
            ATM11CreditCardAuthorization atm11 = new ATM11CreditCardAuthorization();
            message = atm11.buildRequest(transId,ccNbr,feches,issuer,denomVal,subId,pin);
	    
            System.out.println("transId=ATMAuthorizationInterface.java 1=>"+transId);
	    System.out.println("issuer=ATMAuthorizationInterface.java 1=>"+issuer);
	    System.out.println("subId=ATMAuthorizationInterface.java 1=>"+subId);
	    System.out.println("ATMConstants.BANK_ID=ATMAuthorizationInterface.java 1=>"+ATMConstants.BANK_ID);
	    ATMUtil.postRequestToTransactionLogs(transId,transDate,issuer,subId,ATMConstants.BANK_ID,message);
        sendRequest(message);
        }
        catch (Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface sendCreditCardAuthorizationRequest(......).");
        }
        return transId;
    }
    
    /**
     * This eight-argument overload uses the ATM12 builder; the nine-argument overload with
     * identity uses ATM13 and is the one sendAuthorization calls.
     */
    public String sendDebitCardAuthorizationRequest(String transId, String transDate, String ccNbr, String pin, String issuer, String denomVal, String acctType, String subId){
        
        String reqId = "";
        String message = "";    
        try{
            ATM12DebitCardAuthorization atm12 = new ATM12DebitCardAuthorization();
            message = atm12.buildRequest(transId,ccNbr,pin,issuer,denomVal,acctType,subId);
	    System.out.println("transId=ATMAuthorizationInterface.java 2=>"+transId);
	    System.out.println("issuer=ATMAuthorizationInterface.java 2=>"+issuer);
	    System.out.println("subId=ATMAuthorizationInterface.java 2=>"+subId);
	    System.out.println("ATMConstants.BANK_ID=ATMAuthorizationInterface.java 2=>"+ATMConstants.BANK_ID);
	    ATMUtil.postRequestToTransactionLogs(transId,transDate,issuer,subId,ATMConstants.BANK_ID,message);
            sendRequest(message);
        }
        catch (Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface sendDebitCardAuthorizationRequest(......).");
        }
        return transId;
    }

    /**
     * Builds and sends the debit card request for transtype 13.
     * @param transId
     * @param transDate
     * @param ccNbr
     * @param pin
     * @param issuer
     * @param denomVal
     * @param acctType
     * @param subId
     * @param identity 
     * @return the transaction ID.
     */
    public String sendDebitCardAuthorizationRequest(String transId, String transDate, String ccNbr, String pin, String issuer, String denomVal, String acctType, String subId, String identity){    
        String reqId = "";
        String message = "";    
        try{
            ATM13DebitCardAuthorization atm13_new = new ATM13DebitCardAuthorization();
			Log.debug(transId+"--"+issuer+"--"+denomVal+"--"+acctType+"--"+subId);
            message = atm13_new.buildRequest(transId,ccNbr,pin,issuer,denomVal,acctType,subId,identity);
	    System.out.println("transId=ATMAuthorizationInterface.java 3=>"+transId);
	    System.out.println("issuer=ATMAuthorizationInterface.java 3=>"+issuer);
	    System.out.println("subId=ATMAuthorizationInterface.java 3=>"+subId);
	    System.out.println("ATMConstants.BANK_ID=ATMAuthorizationInterface.java 3=>"+ATMConstants.BANK_ID);
	    ATMUtil.postRequestToTransactionLogs(transId,transDate,issuer,subId,ATMConstants.BANK_ID,message);
            sendRequest(message);
        }
        catch (Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface sendDebitCardAuthorizationRequest(.......). ***13*** ");
        }
        return transId;
    }
    
    /**
     * Logged with an empty issuer, since this request type carries an identity and account number
     * instead of a card.
     */
    public String sendDebitToAccountAuthorization(String transId, String transDate, String identity, String acctNbr, String denomVal, String subId){
        String reqId = "";
        String message = "";    
        try{
            ATM13DebitToAccountAuthorization atm13 = new ATM13DebitToAccountAuthorization();
            message = atm13.buildRequest(transId,identity,acctNbr,denomVal,subId);
	    
	    System.out.println("transId=ATMAuthorizationInterface.java 4=>"+transId);
	    System.out.println("subId=ATMAuthorizationInterface.java 4=>"+subId);
	    System.out.println("ATMConstants.BANK_ID=ATMAuthorizationInterface.java 4=>"+ATMConstants.BANK_ID);
	    System.out.println("message=ATMAuthorizationInterface.java 4=>length "+message.length());
	    ATMUtil.postRequestToTransactionLogs(transId,transDate,"",subId,ATMConstants.BANK_ID,message);
            sendRequest(message);
        }
        catch (Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface sendDebitToAccountAuthorization(....).");
        }
        return transId;
    }
    
    /**
     * Logged with an empty date and empty issuer; only the transaction, authorization and
     * reference numbers, amount and subId go into the message.
     */
    public String sendReverseAuthorization(String transId, String authNbr, String refNbr, String denomVal, String subId){
        String reqId = "";
        String message = "";    
        try{
            ATM14ReverseAuthorization atm14 = new ATM14ReverseAuthorization();
            message = atm14.buildRequest(transId,authNbr , refNbr , denomVal,subId);
	    
	    System.out.println("transId=ATMAuthorizationInterface.java 5=>"+transId);
	    System.out.println("subId=ATMAuthorizationInterface.java 5=>"+subId);
	    System.out.println("ATMConstants.BANK_ID=ATMAuthorizationInterface.java 5=>"+ATMConstants.BANK_ID);
	    System.out.println("message=ATMAuthorizationInterface.java 5=>"+message);
	    ATMUtil.postRequestToTransactionLogs(transId,"","",subId,ATMConstants.BANK_ID,message);
            sendRequest(message);
        }
        catch (Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface sendReverseAuthorization(....).");
        }
        return transId;
    }
    
	/**
	 * Sends a credit report request under a newly generated request ID.
	 * @param identity
	 * @param acctNbr
	 * @return the generated request ID
	 */
	public String sendCreditReport(String identity, String acctNbr)
    {
        String reqId = "";
        String message = "";    
        try
        {
          // Unlike the other senders, this one makes its own request ID and does not post to the
          // transaction logs; if genTransNbr throws, "" is returned.
          reqId = ATMUtil.genTransNbr();
          ATM15CreditReport atm15 = new ATM15CreditReport();
          message = atm15.buildRequest( reqId , identity , acctNbr );
          sendRequest(message);
        }
        catch (Exception exp)
        {
            Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface sendCreditReport(..).");
        }
        return reqId;
    }

	/**
	 * Dispatches the authorization by payment type (3, 4 or 6).
	 * @return the transaction ID, or "" for other payment types
	 */
	public String sendAuthorization(String transId, String transDate, String acctNbr, String expDate, String bankName, String customerId, String pinNbr, String paymentAmount, String paymentTypeId, String accountType, String ddIdentity)
    {
        String reqId = "";
        try
        {
			System.out.println(" =sendAuthorization sendAuthorizationsendAuthorization==================>");
            // Parameters are remapped per type: for type 3, acctNbr becomes ccNbr, expDate becomes
            // feches, bankName the issuer, paymentAmount the amount and customerId the subId. A
            // null paymentTypeId throws here and is logged, giving "".
            if(paymentTypeId.equals(String.valueOf(3))) //Credit Card
			      reqId = sendCreditCardAuthorizationRequest(transId, transDate, acctNbr ,expDate ,bankName , paymentAmount, customerId,pinNbr);
            else if(paymentTypeId.equals(String.valueOf(4))) //Debit Card
			      reqId = sendDebitCardAuthorizationRequest(transId, transDate,acctNbr, pinNbr,bankName , paymentAmount, accountType, customerId,ddIdentity);
            else if(paymentTypeId.equals(String.valueOf(6))) //Debit to account
				reqId = sendDebitToAccountAuthorization(transId, transDate, ddIdentity,acctNbr ,paymentAmount, customerId);
        }
        catch (Exception exp)
        {	
            Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface sendAuthorization(..).");
        }
        return reqId;
    }
    
    
	/**
	 * The admin request takes no arguments, is sent without logging and returns no key.
	 */
	public void sendAdminTransaction()
	{
			try
			{
				ATM30AdminTransaction atm30 = new ATM30AdminTransaction();
				sendRequest(atm30.buildRequest());
			}
			catch (Exception exp)
			{
				Log.error(Utilities.getStackTraceAsString( exp )+"\n"+"ATMInterface::ATMAuthorizationInterface public void sendAdminTransaction().");
			}
			return;
    }
    
	/**
	 * Turns the checked ClassNotFoundException into an error so the call can run inside the static
	 * Logger initializer.
	 */
	static Class classForName(String className)
	{
		try {
		return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
