/*
 * Builds a network echo request: an ISOMsg with MTI 0800, processing code 990000 in field 3, the
 * configured network id from hashCCDATA in field 24 and a terminal id in field 41. getEchoMessage
 * creates an instance and delegates to createEchoMessage. That method catches its own exceptions
 * and returns whatever fields were set before the failure.
 */
package com.bravoro.jposinterface.jposmessage;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jpos.core.VolatileSequencer;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.jpos.space.Space;
import org.jpos.space.TransientSpace;

public class MessageEcho
{

    static Logger Log = Logger.getLogger(MessageEcho.class);

    public MessageEcho()
    {
    }

    private ISOMsg createEchoMessage(Vector messageEchoVector)
        throws ISOException
    {
        ISOMsg echoMessage = new ISOMsg();
        try
        {
            String messageTypeId = "0800";
            @SuppressWarnings("unused")
			String bitMap = "0000000";
            String processingCode = "990000";
            String networkInternationalId = (String)InfoLoader.hashCCDATA.get("NID");
            // Take the terminal id shared in the space, falling back to the configured one
            Space sp = TransientSpace.getSpace();
            // Space.in removes the entry and blocks for up to 60000 ms, so a caller arriving while
            // another holds the entry waits here until it is put back. A timeout yields null.
            String terminalId = (String)sp.in("TER", 60000L);
            if(terminalId == null)
                terminalId = (String)InfoLoader.hashCCDATA.get("TID");
            String merchantId = (String)InfoLoader.hashCCDATA.get("MID");
            @SuppressWarnings("unused")
			String responseCode = "";
            new Date();
            new VolatileSequencer();
            // ISOMsg keys fields by number, so the order of these set calls has no effect on the
            // message content.
            echoMessage.setMTI(messageTypeId);
            echoMessage.set(new ISOField(3, "990000"));
            echoMessage.set(new ISOField(24, networkInternationalId));
            echoMessage.set(new ISOField(41, terminalId));
            // Put the terminal id back for the next user
            sp.out("TER", terminalId);
        }
        catch(Exception e)
        {
            Log.error((new StringBuffer()).append("Exception in MessageEcho:createEchoMessage(Vector messageEchoVector)=>").append(Utilities.getStackTraceAsString(e)).toString());
        }
        return echoMessage;
    }

    public static ISOMsg getEchoMessage(Vector messageEchoVector)
    {
        ISOMsg echoMessage = null;
        try
        {
            MessageEcho messageEcho = new MessageEcho();
            echoMessage = messageEcho.createEchoMessage(messageEchoVector);
        }
        catch(Exception exp)
        {
            Log.error((new StringBuffer()).append("Exception in MessageEcho:getEchoMessage(Vector messageEchoVector)=>").append(Utilities.getStackTraceAsString(exp)).toString());
        }
        return echoMessage;
    }
}
