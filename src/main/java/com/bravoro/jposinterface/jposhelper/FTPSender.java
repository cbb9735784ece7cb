/*
 * Uploads a settlement batch file to a remote FTP server and returns the outcome as a status
 * string. The static sendFile builds a throwaway instance. Its constructor reads connection
 * details, connects, logs in and switches to passive mode, then calls ftpSender to upload the file
 * in binary mode. Both methods set the static fileStatus to SUCCESS or FAILED, and sendFile
 * returns it. When an email address is configured, ftpSender also mails a success or failure
 * notice naming the file.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposutility.DBLogger;
import com.bravoro.jposinterface.jposutility.DataLoader;
import com.bravoro.utilities.SendMail;

import java.io.FileInputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPSender
{
	static Logger Log = Logger.getLogger(FTPSender.class);
		
	/**
	 * Static, so it is shared by every instance and holds the result of the most recent upload,
	 * which sendFile reads after construction.
	 */
	private static String fileStatus 	= "";
	private String batchFileName 		= "";
	
	private String ftpIpAddress = "";
	private String ftpUserName	= "";
	private String ftpPassword	= "";
	
	private FTPClient ftpClient = new FTPClient();
	
		
	private FTPSender(String batchFileName,String ext)
	{
		try
		{
			Log.debug("Getting Connection to the Bank Server PORT for FTP.......");
			// The connection details are read from the Vector by position: index 2 is the host, 4
			// the user name and 5 the password.
			Vector isoInformation = DataLoader.getConnectionDetails("1001");

    		ftpIpAddress= (String)isoInformation.get(2);
    		ftpUserName = (String)isoInformation.get(4);
    		ftpPassword = (String)isoInformation.get(5);
			
			// Null entries are turned into empty strings so that connect and login never receive
			// null.
			ftpIpAddress = (ftpIpAddress ==null)?"":ftpIpAddress;
    		ftpUserName  = (ftpUserName ==null)?"":ftpUserName;
    		ftpPassword  = (ftpPassword==null)?"":ftpPassword;

			ftpClient.connect(ftpIpAddress);
			ftpClient.login(ftpUserName,ftpPassword);
			ftpClient.enterLocalPassiveMode();

			ftpSender(batchFileName,ext);
		}
		catch(Exception e)
		{
			fileStatus = "FAILED";
			Log.error("Exception in FTPSender:FTPSender(String batchFileName)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	
	
	private void ftpSender(String batchFileName,String ext)
	{
		FileInputStream fis   	= null;
		String email = "";
		
		try 
		{
			//for sending Email, on success or failure
			email = DBLogger.getEmail();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			
			batchFileName = (batchFileName==null)?"":batchFileName;
			
			// The local file is SETTLE_PATH, a slash, then name.ext, while the remote copy is
			// stored as name.ext alone; for example, batch B1 with ext txt is read from
			// SETTLE_PATH/B1.txt and stored as B1.txt.
			fis 	= new FileInputStream(com.bravoro.attributereader.AttributeReader.getValue("SETTLE_PATH") + "/" + batchFileName + "." +ext);
			boolean stored = ftpClient.storeFile(batchFileName + "." +ext, fis);

			fis.close();
			ftpClient.logout();
			ftpClient.disconnect();
			// The session is closed before the store result is checked, so a refused upload still
			// logs out; the throw sends it to the failure branch and its email.
			if (!stored)
				throw new Exception("FTP server refused " + batchFileName + "." +ext);

			fileStatus = "SUCCESS";
    		
			if ( email!=null && email.trim().length() > 0 )
			{
				SendMail.sendNotification("", "", com.bravoro.utilities.InfoLoader.SMTP_HOST, "notify@mailer.example", email, "FTP Success", "FTP to Acquirer "+batchFileName+"sent successfully",com.bravoro.attributereader.AttributeReader.getValue("SETTLE_PATH") + "/" + batchFileName + "." +ext);
			}
		}
		catch(Exception e)
		{
			fileStatus = "FAILED";
			
			//for sending Email
			if ( email!=null && email.trim().length() > 0 )
			{
				SendMail.sendNotification("", "", com.bravoro.utilities.InfoLoader.SMTP_HOST, "notify@mailer.example", email, "FTP failed", "Problem encounterd while sending FTP to Acquirer "+batchFileName,com.bravoro.attributereader.AttributeReader.getValue("SETTLE_PATH") + "/" + batchFileName + "." +ext);
			}
			Log.error("Exception in FTPSender:ftpSender(String batchFileName)=>"+Utilities.getStackTraceAsString(e));
		}
	}
	

	public static String sendFile(String fileName,String ext) 
	{
		// The instance is discarded because all the work runs inside the constructor.
		new FTPSender(fileName,ext);
		return fileStatus;
	}
}
