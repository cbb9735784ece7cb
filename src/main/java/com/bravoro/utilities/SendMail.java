/*
 * Builds and sends a plain-text mail through the given SMTP host, with at most one file attached.
 * Recipients come from one comma-separated string, the body is placed first in a multipart
 * message, and the optional attachment follows it as a second part. Failures never reach the
 * caller: they are logged, and the exception text is also written to a local file.
 */
package com.bravoro.utilities;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

/**
 * Title        :SendMail 
 * Description  : For send a mail. 
 */

public class SendMail {
    static Logger Log = Logger.getLogger(SendMail.class);
    
    /**
     * Sends a plain-text mail, optionally with one attached file.
     * @param user
     * @param pass
     * @param smtp_host
     * @param fromAdd
     * @param to comma-separated recipient addresses
     * @param subject
     * @param message
     * @param attach path of the file to attach, may be empty
     */
    public static void sendNotification(           
            String user,
            String pass,
            String smtp_host,
            String fromAdd,
            String to,            
            String subject,
            String message,
            String attach)
    {
        try
        {
            Properties props = new Properties();
            
            Address from = new InternetAddress(fromAdd);
            
            Vector vecMail = new Vector();
            // For example, "a@x,b@y" gives two recipients; StringTokenizer skips empty tokens, so
            // "a@x,,b@y" also gives two, and a string without a comma is kept as a single entry.
            if(to != null && to.indexOf(',') != -1) {
                StringTokenizer st = new StringTokenizer(to, ",");
                while(st.hasMoreTokens())
                    vecMail.add(st.nextToken());
            }
            else
                vecMail.add(to);
            
            InternetAddress[] addressTo = new InternetAddress[vecMail.size()];
            for(int i=0; i < vecMail.size(); i++)
                addressTo[i] = new InternetAddress((String)vecMail.elementAt(i));
            
            props.put("mail.smtp.host", smtp_host);
            
            // The session carries only the mail.smtp.host property, and Transport.send below uses
            // this session's settings to connect.
            Session session = Session.getInstance(props, null);
            Message msg = new MimeMessage(session);
            
            msg.setRecipients(Message.RecipientType.TO, addressTo);
            msg.setFrom(from);
            msg.setSubject(subject);
            
            MimeBodyPart mbp1 = new MimeBodyPart();
            mbp1.setContent(message, "text/plain");
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);
            
            // An attachment is added only when the path is non-null and not blank after trimming;
            // otherwise the message holds just the text part.
            if(attach != null && attach.trim().length() > 0) {
                for (int i = 0;  i < 1; i++) {
                MimeBodyPart file_part = new MimeBodyPart();
                File file = new File(attach);
                FileDataSource fds =
                        new FileDataSource(file);
                DataHandler dh = new DataHandler(fds);
                
                // The attachment is named by the file's last path element, so the recipient does
                // not see the full local path.
                file_part.setFileName(file.getName());
                file_part.setDisposition("attachment");
                file_part.setDescription("Attached file: " + file.getName());
                file_part.setDataHandler(dh);
                mp.addBodyPart(file_part);
                }
            }
            
            
            // The multipart must be set as the content after all parts are added, because it
            // replaces any earlier content of the message.
            msg.setContent(mp);
            session.getTransport("smtp");
            Transport.send(msg);
            
        }
        catch (Exception e)
        {
            Log.error("Exception in SendMail::sendNotification()=>" + com.bravoro.common.Utilities.getStackTraceAsString(e));
        	try
        	{
        	    // FileWriter opens without append, so each failure overwrites the file's previous
        	    // contents; errors while writing it are ignored.
        	    FileWriter fw=new FileWriter("/u04/oracle/pins/error.txt");
        	    fw.write(e.toString());
        	    fw.close();
        	}
        	catch(Exception ex)
        	{
        	}
        }
    }   
}
