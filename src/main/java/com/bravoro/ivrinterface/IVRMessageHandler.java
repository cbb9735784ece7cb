/*
 * Handles one IVR request string that arrived on a socket and writes the response text back on
 * that socket. The constructor binds the socket's writer and the request, and run() passes the
 * request through executeMessage. executeMessage first calls validateRequest, which checks the
 * required fields for each message code and builds an error response numbered one above the
 * request code. Otherwise it hands the request to a code-specific message class through
 * setRequestValues and then processRequest. After writing, run() cancels the PIN transaction when
 * a message-6 response could not be delivered, then calls IVRServerConn.decrementSockHash for the
 * socket.
 */
package com.bravoro.ivrinterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Each instance serves exactly one request, because run() overwrites message with the response
 * text it sends.
 */
public class IVRMessageHandler implements Runnable
{
    static Logger Log = Logger.getLogger(IVRMessageHandler.class);

    Socket socket = null;
    /**
     * Holds the raw request text until run() replaces it with the response text.
     */
    String message = "";
    /**
     * Stays null if the constructor could not get the socket's output stream.
     */
    PrintWriter output = null;
    public static boolean clientConnFlag = true;

    /**
     * Constructor
     *
     * @param recvSocket
     * @param message
     */
    public IVRMessageHandler(Socket recvSocket, String message)
    {
        try
        {
            // Autoflush in PrintWriter acts only on println, printf and format, so it does not
            // flush the plain write() in run(). The later checkError() call is what flushes it.
            output = new PrintWriter(recvSocket.getOutputStream(), true);

            Log.debug("In Constructor getting outputstream");

            // These assignments follow getOutputStream(), so when that call throws, message keeps
            // "" and socket stays null.
            this.message = message;
            socket = recvSocket;

            Log.debug("Comming out of Constructor after getting outputstream");
        }
        catch (IOException exp)
        {
            Log.error("IVRInterface::IVRMessageHandler Ctor\n" + exp);
        }
    }

    /**
     * run() - implementation of Runnable.run()
     */
    public void run()
    {
        IVRMessage ivrMsg = null;

        boolean isError = false;

        try
        {
            Log.debug("In run before Execute ");

            // executeMessage catches its own exceptions and turns them into an unknown-error
            // response, so an error in a handler still yields text to send.
            ivrMsg = executeMessage(message);
            message = ivrMsg.getMessage();

            Log.debug("In run After Execute ");

            // The write and the error check happen together under the writer's lock, with respect
            // to any other thread that locks the same PrintWriter.
            synchronized (output)
            {
				Log.debug("IVR RESPONSE " + message);
                output.write(message);

                // PrintWriter swallows IOExceptions from write(). checkError() flushes the stream
                // and then reports whether any write or the flush has failed, so this is the only
                // delivery signal run() gets.
                if (output.checkError())
                {
                    isError = true;
                }
            }

            // A PIN replenishment response that could not be delivered is cancelled
            if (isError && ivrMsg != null && ivrMsg.getValue("MESSAGENO").equals("6"))
            {
                // "6" is the response number that validateRequest pairs with request code 5. The
                // transaction to cancel is named by the TRANSID value of the response message that
                // failed to send.
                IVRUtil.cancelPinTransaction(ivrMsg.getValue("TRANSID"));
            }

            // This is reached after the write attempt whether or not delivery failed, but not when
            // an exception has already jumped to the catch.
            IVRServerConn.decrementSockHash(socket);
        }
        catch (Exception exp)
        {
            // The exception is only logged, and nothing further is sent to the client on this
            // path.
            Log.error("IVRInterface::IVRMessageHandler.run()\n" + exp);
        }
    }

    /**
     * Validates the request and dispatches it to the handler for its message
     * code. The result is the response message to be sent to the client.
     *
     * @param message
     * @return IVRMessage
     */
    public IVRMessage executeMessage(String message)
    {
        IVRMessage response = null;
        // The request text is parsed into an IVRMessage with the second argument 1. The error
        // responses in this class use 2 instead.
        IVRMessage ivrMessage = new IVRMessage(message, 1);

        try
        {
            //Validate Request
            response = validateRequest(ivrMessage);

            // A non-null result means validation failed, so the prebuilt error response goes back
            // without calling any handler.
            if (response != null)
            {
                return response;
            }

            // These checks are separate ifs, not an else-if chain, so every code test runs. Each
            // matching branch calls setRequestValues before processRequest, which produces the
            // response.
            if (ivrMessage.getMsgCode().equals("1"))
            {
                IVR0102DenominationMessage ivr0102DenominationMessage = new IVR0102DenominationMessage();
                ivr0102DenominationMessage.setRequestValues(ivrMessage);
                response = ivr0102DenominationMessage.processRequest();
				Log.debug("response0102 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("3"))
            {
                IVR0304GetStoredPaymentmethodMessage ivr0304GetStoredPaymentmethodMessage = new IVR0304GetStoredPaymentmethodMessage();
                ivr0304GetStoredPaymentmethodMessage.setRequestValues(ivrMessage);
                response = ivr0304GetStoredPaymentmethodMessage.processRequest();
				Log.debug("response0304 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("5"))
            {
                IVR0506ReplenishmentMessage ivr0506ReplenishmentMessage = new IVR0506ReplenishmentMessage();
                ivr0506ReplenishmentMessage.setRequestValues(ivrMessage);
                response = ivr0506ReplenishmentMessage.processRequest();
				Log.debug("response0506 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("7"))
            {
                IVR0708PaymentmethodSaveMessage ivr0708PaymentmethodSaveMessage = new IVR0708PaymentmethodSaveMessage();
                ivr0708PaymentmethodSaveMessage.setRequestValues(ivrMessage);
                response = ivr0708PaymentmethodSaveMessage.processRequest();
				Log.debug("response0708 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("9"))
            {
                IVR0910AccountBalanceMessage ivr0910AccountBalanceMessage = new IVR0910AccountBalanceMessage();
                ivr0910AccountBalanceMessage.setRequestValues(ivrMessage);
                response = ivr0910AccountBalanceMessage.processRequest();
				Log.debug("response0910 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("11"))
            {
                IVR1112SetAutoreplenishmentMessage ivr1112SetAutoreplenishmentMessage = new IVR1112SetAutoreplenishmentMessage();
                ivr1112SetAutoreplenishmentMessage.setRequestValues(ivrMessage);
                response = ivr1112SetAutoreplenishmentMessage.processRequest();
				Log.debug("response1112 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("13"))
            {
                IVR1314GetAutoreplenishmentMessage ivr1314GetAutoreplenishmentMessage = new IVR1314GetAutoreplenishmentMessage();
                ivr1314GetAutoreplenishmentMessage.setRequestValues(ivrMessage);
                response = ivr1314GetAutoreplenishmentMessage.processRequest();
				Log.debug("response1314 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("15"))
            {
                IVR1516GetPaymentTransactionsMessage ivr1516GetPaymentTransactionsMessage = new IVR1516GetPaymentTransactionsMessage();
                ivr1516GetPaymentTransactionsMessage.setRequestValues(ivrMessage);
                response = ivr1516GetPaymentTransactionsMessage.processRequest();
				Log.debug("response1516 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("17"))
            {
                IVR1718SetPasswordMessage ivr1718SetPasswordMessage = new IVR1718SetPasswordMessage();
                ivr1718SetPasswordMessage.setRequestValues(ivrMessage);
                response = ivr1718SetPasswordMessage.processRequest();
				Log.debug("response1718 " + response.getMessage());
            }

            if (ivrMessage.getMsgCode().equals("19"))
            {
                IVR1920EchoMessage ivr1920EchoMessage = new IVR1920EchoMessage();
                ivr1920EchoMessage.setRequestValues(ivrMessage);
                response = ivr1920EchoMessage.processRequest();
				Log.debug("response1920 " + response.getMessage());
            }
            
            if (ivrMessage.getMsgCode().equals("21"))
            {
            	IVR2122PayAccountMessage ivr2122PayAccountMessage = new IVR2122PayAccountMessage();
            	ivr2122PayAccountMessage.setRequestValues(ivrMessage);
                // Unlike the other branches, this one does not log the response.
                response = ivr2122PayAccountMessage.processRequest();
            }

			if (ivrMessage.getMsgCode().equals("23"))
            {
                IVR2324TransferAccountMessage ivr2324TransferAccountMessage = new IVR2324TransferAccountMessage();
                ivr2324TransferAccountMessage.setRequestValues(ivrMessage);
                response = ivr2324TransferAccountMessage.processRequest();
				Log.debug("response2324 " + response.getMessage());
            }

			if (ivrMessage.getMsgCode().equals("25"))
            {
                IVR2526EndMessage ivr2526EndMessage = new IVR2526EndMessage();
                ivr2526EndMessage.setRequestValues(ivrMessage);
                response = ivr2526EndMessage.processRequest();
				Log.debug("response2526 " + response.getMessage());
            }

			if (ivrMessage.getMsgCode().equals("27"))
            {
                IVR2728AuthenticationMessage ivr2728AuthenticationMessage = new IVR2728AuthenticationMessage();
                ivr2728AuthenticationMessage.setRequestValues(ivrMessage);
                response = ivr2728AuthenticationMessage.processRequest();
				Log.debug("response2728 " + response.getMessage());
            }
			//***************ivr2526GetAccountBalanceMessage***************
			if (ivrMessage.getMsgCode().equals("25"))
			{
				// Code "25" already matched the IVR2526EndMessage branch above. Both branches run,
				// and this one's response replaces the earlier one, so this is the response
				// returned for code 25.
				IVR2526GetAccountBalanceMessage ivr2526GetAccountBalanceMessage = new IVR2526GetAccountBalanceMessage();
				ivr2526GetAccountBalanceMessage.setRequestValues(ivrMessage);
				response = ivr2526GetAccountBalanceMessage.processRequest();
				Log.debug("response2526 " + response.getMessage());
			}
        }
        catch (Exception exp)
        {
            Log.error("IVRInterface::IVRMessageHandler.executeMessage()\n" + exp);
            // Any exception from validation, a handler or a debug log lands here. It yields a
            // generic unknown-error response that echoes CHANNELID and MESSAGEID with an empty
            // message number.
            response = new IVRMessage("", 2);
            response.resetWithUnknownErrorMessage(ivrMessage.getValue("CHANNELID"), ivrMessage.getValue("MESSAGEID"), "");
        }

        return response;
    }




	/**
	 * Returns null when the request passes. Otherwise it returns an error response whose header
	 * carries the response number for the code. For example, a request with code "11" and no
	 * DENOMVAL yields an insufficient-data error headed with "12". Codes outside the known set are
	 * also rejected.
	 */
	public static IVRMessage validateRequest(IVRMessage ivrRequest)
    {
    	// Every failed validation returns this same prefilled body: SUCCESSFLAG F and ERRORCODE
    	// INSUFFICIENT_DATA. Only the headers set in the finally block differ.
    	IVRMessage ivrErrorResponse = new IVRMessage("", 2);

    	ivrErrorResponse.appendItem("SUCCESSFLAG", "F");
    	ivrErrorResponse.appendItem("ERRORCODE", IVRReturnMessage.INSUFFICIENT_DATA);
        String msgNbr    = "";
        boolean isValid  = true;

    	try
    	{
			if (ivrRequest.getMsgCode().equals("1"))
			{
				msgNbr = "2";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("3"))
			{
				// A field counts as missing when it is null or when it is empty after trim(), so a
				// SUBNO of only spaces fails.
				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
				    isValid = false;
				}
				msgNbr = "4";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("5"))
			{
				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
				    isValid = false;
				}
				else if (!(ivrRequest.getValue("PINACTIVATION") != null && ivrRequest.getValue("PINACTIVATION").trim().length() != 0))
				{
				    isValid = false;
				}
				else if (ivrRequest.getValue("PINACTIVATION").trim().equals("N") &&
					    (ivrRequest.getValue("DENOMVAL") == null || ivrRequest.getValue("DENOMVAL").trim().length() == 0))
				{
				    // DENOMVAL is required only when PINACTIVATION trims to exactly "N". For
				    // example, "Y" with no DENOMVAL passes, while "N" with no DENOMVAL fails.
				    isValid = false;
				}
				msgNbr = "6";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("7"))
			{
				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
				    isValid = false;
				}
				msgNbr = "8";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("9"))
			{
				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
				    isValid = false;
				}
				msgNbr = "10";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("11"))
			{
				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
					isValid = false;
				}
				else if (ivrRequest.getValue("DENOMVAL") == null || ivrRequest.getValue("DENOMVAL").trim().length() == 0)
				{
					isValid = false;
				}
				msgNbr = "12";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("13"))
			{
				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
				    isValid = false;
				}
				msgNbr = "14";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("15"))
			{
				// Both dates are parsed before SUBNO is checked, so IVRUtil.getDate runs even for
				// requests that will fail on SUBNO.
				Date fromDate = IVRUtil.getDate(ivrRequest.getValue("FROMDATE"));
				Date toDate   = IVRUtil.getDate(ivrRequest.getValue("TODATE"));

				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
				    isValid = false;
				}
				else if (fromDate == null || toDate == null || fromDate.after(toDate))
				{
				    // Date.after is strict, so a FROMDATE equal to TODATE passes. A date that
				    // getDate cannot turn into a Date fails the request.
				    isValid = false;
				}
				msgNbr = "16";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("17"))
			{
				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
				    isValid = false;
				}
				else if (ivrRequest.getValue("OLDPWD") == null || ivrRequest.getValue("OLDPWD").trim().length() == 0)
				{
				    isValid = false;
				}
				else if (ivrRequest.getValue("NEWPWD") == null || ivrRequest.getValue("NEWPWD").trim().length() == 0)
				{
				    isValid = false;
				}
				msgNbr = "18";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("19"))
			{
				// Codes 19, 25, 23 and 21 only set their response number, with no field checks.
				msgNbr = "20";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("25"))
			{
				msgNbr = "26";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("23"))
			{
				msgNbr = "24";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("21"))
			{
				msgNbr = "22";  // For Response Message
			}
			else if (ivrRequest.getMsgCode().equals("27"))
			{
				if (!(ivrRequest.getValue("SUBNO") != null && ivrRequest.getValue("SUBNO").trim().length() != 0))
				{
					isValid = false;
				}
				else if (ivrRequest.getValue("PWSD") == null || ivrRequest.getValue("PWSD").trim().length() == 0)
				{
					isValid = false;
				}
				msgNbr = "28";  // For Response Message
			}	
			else
			{
				// An unrecognised code fails with an empty response number in the error header.
				isValid = false;
				msgNbr = "";
			}
    	}
    	catch (Exception exp)
    	{
    		// Setting isValid false makes the finally block return the error response. A return in
    		// finally overrides this null, so an exception here still produces an error response
    		// headed with whatever msgNbr was set before it was thrown.
    		isValid = false;
    		return null;
    	}
    	finally
    	{
    		// This block runs on every path out of the try, so one place sets the headers for
    		// every failure.
    		if (! isValid)
    		{
               //-Send Errors.
    	       ivrErrorResponse.setHeaders(ivrRequest.getValue("CHANNELID"), ivrRequest.getValue("MESSAGEID"), msgNbr);

    		   return ivrErrorResponse;
    		}
    	}

    	// Reached only when isValid stayed true, so null here always means the request passed.
    	return null;
    }

}
