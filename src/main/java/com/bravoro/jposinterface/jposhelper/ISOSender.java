/*
 * Sends one ISO 8583 authorization request over a shared jPOS MUX and returns the response code
 * from field 39. sendFile puts the muxed channel from MuxChannel into the static isoMux, then
 * sendMsg builds the request, queues it and waits for the answer. If no answer arrives within the
 * timeout, the same message is resent as a reversal and the request is treated as unanswered, so
 * sendFile returns an empty string.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposutility.MuxChannel;

import java.util.Date;

import org.apache.log4j.Logger;
import org.jpos.core.Sequencer;
import org.jpos.core.VolatileSequencer;
import org.jpos.iso.ISOChannel;
import org.jpos.iso.ISODate;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMUX;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISORequest;
import org.jpos.iso.ISOUtil;

public class ISOSender
{
	static Logger Log = Logger.getLogger(ISOSender.class);
	
	private ISOChannel channel;
	private ISOMsg isoResponse; 
	private static ISOMUX isoMux;
	/**
	 * In-memory counter shared by all instances; trace numbers start over when the JVM restarts.
	 */
	private static final Sequencer traceSequencer = new VolatileSequencer();

	private ISOMsg sendMsg()
	{
		try 
		{
			ISOMsg isoMsg = createMessage();

			Log.debug("**************** START : ISO Message formed : REQUEST *****************");
      		isoMsg.dump(System.out, "Request...");
      		Log.debug("**************** END : ISO Message formed : REQUEST *******************");
	  		ISORequest isoRequest = new ISORequest(isoMsg);

	  		isoMux.queue(isoRequest);
      		
      		try
			{
				// Blocks for up to 60000 ms, that is 60 seconds, and yields null on timeout.
				isoResponse = isoRequest.getResponse(60000);

				if(isoResponse==null)
				{
					Log.debug("No Response from Server....Request for Reversal");
					
					doReversal(isoMsg);
					// Discards whatever reply the reversal received, so a timed-out request always
					// returns null.
					isoResponse = null;
				}
			}
			catch(Exception e)
			{
				Log.error("Exception in ISOSender:sendMsg()=>"+Utilities.getStackTraceAsString(e));
			}
		} 
		catch (Exception e) 
		{
			Log.error("Exception in ISOSender:sendMsg()=>"+Utilities.getStackTraceAsString(e));
		}
		return isoResponse;
	}

	
	private ISOMsg createMessage() throws ISOException 
	{
		Date d = new Date();
		Sequencer seq = traceSequencer;
		
		ISOMsg m = new ISOMsg();
		
		m.setMTI("0100");
		m.set(new ISOField(2,"300745665343454545"));
		m.set(new ISOField(3,"000000"));
		m.set(new ISOField(4,"120"));
		m.set(new ISOField(7,ISODate.getDateTime(d)));
		// Field 11 takes the next traceno value padded to six digits: for example, 42 becomes
		// 000042.
		m.set(new ISOField(11,ISOUtil.zeropad(new Integer(seq.get("traceno")).toString(),6)));
		m.set(12, ISODate.getTime(d));
		m.set(13, ISODate.getDate(d));
		m.set(14,"0812");
		m.set(49,"840");

		return m;
	}

	
	private ISOMsg doReversal(ISOMsg isoReversal)
	{
		try
		{
			// Changes the MTI of the original message object in place, so the reversal carries the
			// same fields and trace number.
			isoReversal.setMTI("0400");
			isoReversal.dump(System.out, "Reversal---");

			ISORequest isoRequest = new ISORequest(isoReversal);

			isoMux.queue(isoRequest);
			
			try
			{
				isoResponse = isoRequest.getResponse(60000);
				
				if(isoResponse==null)
					Log.debug("No Response....request for Reversal");
			}
			catch(Exception e)
			{
				Log.error("Exception in ISOSender:doReversal(ISOMsg isoReversal)=>"+Utilities.getStackTraceAsString(e));
			}
		}  
		catch(Exception e)
		{
			Log.error("Exception in ISOSender:doReversal(ISOMsg isoReversal)=>"+Utilities.getStackTraceAsString(e));
		}
	  	return isoResponse;
	}
	
    
    public static String sendFile() 
    {
    	String authStatus 		= "";
    	
		isoMux 					= MuxChannel.getMuxedChannel();
		ISOSender isoSender 	= new ISOSender();
		ISOMsg resMsg 			= isoSender.sendMsg();

		// no authorization response (reversal sent on timeout)
		if(resMsg==null)
			return authStatus;

		Log.debug("**************** START : ISO Message formed : RESPONSE *****************");
		resMsg.dump(System.out, "Response....");
		Log.debug("**************** END : ISO Message formed : RESPONSE   *****************");
		
		// A response without field 39 yields an empty status instead of null.
		authStatus = resMsg.getString(39);
		authStatus = (authStatus==null)?"":authStatus;
		
		Log.debug("ISOSender:authStatus==>"+authStatus);
		
		return authStatus;
		
    }
}
