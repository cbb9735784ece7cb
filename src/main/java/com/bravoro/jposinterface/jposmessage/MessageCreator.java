/*
 * Turns a vector of payment details and a one- or two-letter call code into a jPOS ISOMsg by
 * handing the vector to one of six message builders: echo, purchase, reversal, cancellation,
 * advice or credit. isoMessageCreator is the public entry point for building. Each private call
 * method wraps one builder, logs any exception it throws and then returns the empty ISOMsg it
 * created beforehand. Every builder path except echo first copies element 10 of the vector into
 * the static paymentType, which getPaymentType later reads.
 */
package com.bravoro.jposinterface.jposmessage;

import com.bravoro.common.Utilities;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;

public class MessageCreator
{

    static Logger Log = Logger.getLogger(MessageCreator.class);
    /**
     * One value for the whole class, shared by every caller and thread. It starts empty, is
     * overwritten by each non-echo build and is never reset, so reading it before any such build
     * gives an empty string.
     */
    private static String paymentType = "";
    public MessageCreator()
    {
    }
    private static ISOMsg callMessageEcho(Vector paymentDetails)
        throws ISOException
    {
        ISOMsg isoMessageEcho = new ISOMsg();
        try
        {
            isoMessageEcho = MessageEcho.getEchoMessage(paymentDetails);
        }
        catch(Exception e)
        {
            Log.error((new StringBuffer()).append("Exception in MessageCreator:callMessageEcho(Vector paymentDetails)=>").append(Utilities.getStackTraceAsString(e)).toString());
        }
        return isoMessageEcho;
    }

    private static ISOMsg callPurchaseTransaction(Vector paymentDetails, String terminalID)
        throws ISOException
    {
        // Read outside the try, so a vector with fewer than 11 elements or a non-String at index
        // 10 throws here. The exception reaches isoMessageCreator, which logs it and returns an
        // empty message, and paymentType keeps its previous value.
        paymentType = (String)paymentDetails.get(10);
        ISOMsg isoMessagePurchaseTrans = new ISOMsg();
        try
        {
            isoMessagePurchaseTrans = MessagePurchaseTrans.getPurchaseTransMessage(paymentDetails, terminalID);
        }
        catch(Exception e)
        {
            Log.error((new StringBuffer()).append("Exception in MessageCreator:callPurchaseTransaction(Vector paymentDetails)=>").append(Utilities.getStackTraceAsString(e)).toString());
        }
        return isoMessagePurchaseTrans;
    }

    private static ISOMsg callCreditTransaction(Vector paymentDetails)
        throws ISOException
    {
        paymentType = (String)paymentDetails.get(10);
        ISOMsg isoMessageCreditTrans = new ISOMsg();
        try
        {
            // The credit builder returns null when it fails internally, so this method can return
            // null rather than the empty message.
            isoMessageCreditTrans = MessagePurchaseCTrans.getCreditTransMessage(paymentDetails);
        }
        catch(Exception e)
        {
            Log.error((new StringBuffer()).append("Exception in MessageCreator:callCreditTransaction(Vector paymentDetails)=>").append(Utilities.getStackTraceAsString(e)).toString());
        }
        return isoMessageCreditTrans;
    }

    private static ISOMsg callReverseMessage(Vector paymentDetails)
        throws ISOException
    {
        paymentType = (String)paymentDetails.get(10);
        ISOMsg isoReverseMessage = new ISOMsg();
        try
        {
            isoReverseMessage = ReverseMessage.getReverseMessage(paymentDetails);
        }
        catch(Exception e)
        {
            Log.error((new StringBuffer()).append("Exception in MessageCreator:callReverseMessage(Vector paymentDetails)=>").append(Utilities.getStackTraceAsString(e)).toString());
        }
        return isoReverseMessage;
    }

    private static ISOMsg callCancellationMessage(Vector paymentDetails, String terminalID)
        throws ISOException
    {
        paymentType = (String)paymentDetails.get(10);
        ISOMsg isoCancelMessage = new ISOMsg();
        try
        {
            isoCancelMessage = CancelISOMessage.getCancelISOMessage(paymentDetails, terminalID);
        }
        catch(Exception e)
        {
            Log.error((new StringBuffer()).append("Exception in MessageCreator:callCancellationMessage(Vector paymentDetails)=>").append(Utilities.getStackTraceAsString(e)).toString());
        }
        return isoCancelMessage;
    }

    private static ISOMsg callAdviceMessage(Vector paymentDetails)
        throws ISOException
    {
        paymentType = (String)paymentDetails.get(10);
        ISOMsg isoAdviceMessage = new ISOMsg();
        try
        {
            isoAdviceMessage = AdviceMessage.getAdviceMessage(paymentDetails);
        }
        catch(Exception e)
        {
            Log.error((new StringBuffer()).append("Exception in MessageCreator:callAdviceMessage(Vector paymentDetails) =>").append(Utilities.getStackTraceAsString(e)).toString());
        }
        return isoAdviceMessage;
    }

    /**
     * Gives the value set by the latest non-echo build by any caller, which is not necessarily the
     * build this caller made.
     */
    public static String getPaymentType()
    {
        return paymentType;
    }

    /**
     * Matching ignores case, so "ct" selects the credit branch. Because equalsIgnoreCase compares
     * whole strings, "CT" never matches the "C" test. A null call throws inside the try and, like
     * an unknown code, yields the new empty ISOMsg.
     */
    public static ISOMsg isoMessageCreator(Vector paymentDetails, MessageCreator messageCreator, String call, String terminalID)
    {
        ISOMsg isoMessage = new ISOMsg();
        try
        {
            if(call.equalsIgnoreCase("E"))
            {
                isoMessage = callMessageEcho(paymentDetails);
            } else
            if(call.equalsIgnoreCase("P"))
            {
                isoMessage = callPurchaseTransaction(paymentDetails, terminalID);
            } else
            if(call.equalsIgnoreCase("R"))
            {
                isoMessage = callReverseMessage(paymentDetails);
            } else
            if(call.equalsIgnoreCase("C"))
            {
                isoMessage = callCancellationMessage(paymentDetails, terminalID);
            } else
            if(call.equalsIgnoreCase("A"))
            {
                isoMessage = callAdviceMessage(paymentDetails);
            } else
            if(call.equalsIgnoreCase("CT"))
            {
                isoMessage = callCreditTransaction(paymentDetails);
            }
        }
        catch(Exception exp)
        {
            Log.error((new StringBuffer()).append("Exception in MessageCreator:isoMessageCreator(Vector paymentDetails,MessageCreator messageCreator,String call) =>").append(Utilities.getStackTraceAsString(exp)).toString());
        }
        return isoMessage;
    }
}
