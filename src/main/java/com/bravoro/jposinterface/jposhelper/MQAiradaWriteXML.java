/*
 * Puts the text of a batch XML file onto an IBM MQ queue as one string message. xmlWriterInQ reads
 * the file written under classes/jposinterface. Then init loads and checks the inherited
 * parameters and sets the client host, channel and port, selectQMgr connects to the queue manager,
 * and write puts the message and disconnects. Any exception from these steps makes xmlWriterInQ
 * return false.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.common.Utilities;
import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public class MQAiradaWriteXML extends MQAiradaParameters
{
	static Logger Log = Logger.getLogger(MQAiradaWriteXML.class);
	
	private static PrintWriter  m_xmlPrintWriter;
	private static FileWriter   m_xmlFileWriter;
	private MQQueueManager queueManager=null;
	private int port ;
	private boolean paramsPresent = false;
	private static boolean xmlDoposited = false;

	private void init() throws IllegalArgumentException
	{
		getMQParameters();
		
		if (allParamsPresent())
		{
			// MQEnvironment values are static and global, and the queue manager created in
			// selectQMgr connects with them, so init must run first.
			MQEnvironment.hostname = hostname;
			MQEnvironment.channel = channel;
			MQEnvironment.port = port;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	private boolean allParamsPresent()
	{
		// All five values must be non-empty and the port must parse as a number: for example, 1414
		// passes and abc fails.
		if ( !hostname.equals("") && !portnumber.equals("") && !channel.equals("") && !qManager.equals("") && !QName.equals("") )
		{
			paramsPresent = true;
		}
		else
		{
			paramsPresent = false;
		}
			
		if (paramsPresent)
		{
			try
			{
				port = Integer.parseInt(portnumber);
			}
			catch(NumberFormatException e)
			{
				paramsPresent = false;
			}
		}
			
		return paramsPresent;
	}

	private void selectQMgr() throws MQException
	{
		queueManager = new MQQueueManager(qManager);
	}
	
	private void write(String xmlTicket) throws MQException
	{
		MQMessage sendmsg=null;
		MQQueue queue =null;
		MQPutMessageOptions pmo=null;
		int openOptions = MQC.MQOO_OUTPUT | MQC.MQOO_OUTPUT;
		try
		{
			
			queue=queueManager.accessQueue(QName,openOptions,qManager, null, null);
		
			sendmsg = new  MQMessage();
			
			sendmsg.format			= MQC.MQFMT_STRING;
			sendmsg.feedback		= MQC.MQFB_NONE;
			sendmsg.messageType		= MQC.MQMT_DATAGRAM;
			// Any replies are directed to a fixed queue name on the same queue manager.
			sendmsg.replyToQueueName = "AiradaReplyQueue";
			sendmsg.replyToQueueManagerName	 = qManager; 
			
			pmo = new MQPutMessageOptions();
			
			sendmsg.clearMessage();
			sendmsg.messageId		= MQC.MQMI_NONE;
			sendmsg.correlationId	= MQC.MQCI_NONE;
			
			sendmsg.writeString(xmlTicket);
			
			queue.put(sendmsg,pmo);
			
			queue.close();
			
			queueManager.disconnect();
			
		}
		catch(MQException mqex)
		{
			Log.error("Exception in MQAiradaWriteXML:write(String xmlTicket)=>"+Utilities.getStackTraceAsString(mqex));
			// Rethrown so that xmlWriterInQ reports failure; an IOException from writeString is
			// only logged, and the call then ends as if it succeeded.
			throw mqex;
		}
		catch(IOException ioex)
		{
			Log.error("Exception in MQAiradaWriteXML:write(String xmlTicket)=>"+Utilities.getStackTraceAsString(ioex));
		}
	}
	
    private String fileReader(String batchFileName)
    {
    	String fileData = "";
    	
        FileInputStream fis = null;
        
    	try 
    	{
    		batchFileName = (batchFileName==null)?"":batchFileName;
    		
    		fis = new FileInputStream("classes/jposinterface/" + batchFileName + ".xml");
    		// Reads as many bytes as available() reports, in a single read, and decodes them with
    		// the platform default charset.
    		byte[] byteArray = new byte[fis.available()];
		
    		fis.read(byteArray);
    		
    		fileData = new String(byteArray);
		
    		fis.close();
    	}
		catch(Exception exp)
		{
			Log.error("Exception in MQAiradaWriteXML:fileReader(String batchFileName)=>"+Utilities.getStackTraceAsString(exp));
    	}
        
    	// On any read error this returns an empty string, which xmlWriterInQ still sends.
    	return fileData;
    }
    
	public static boolean xmlWriterInQ(String batchFileName)
	{
		try
		{
			String xmlTicket="";
			
			MQAiradaWriteXML write = new MQAiradaWriteXML();

			xmlTicket = write.fileReader(batchFileName);
			
			write.init();
			write.selectQMgr();

			write.write(xmlTicket);
			xmlDoposited = true;
		}
		catch(Exception e)
		{
			xmlDoposited = false;
			Log.error("Exception in MQAiradaWriteXML:xmlWriterInQ(String batchFileName)=>"+Utilities.getStackTraceAsString(e));
		}
		
		return xmlDoposited;
	}
}
