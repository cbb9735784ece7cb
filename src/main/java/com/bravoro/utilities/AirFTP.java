/*
 * Uploads one local file to an FTP server and reports the result as a status string. sendFile
 * builds a throwaway instance whose constructor connects, logs in, switches to passive mode and
 * then calls copyFile, so all the work happens during construction. copyFile stores the file under
 * its own name and sets fileStatus to SUCCESS or FAILED. Any exception in either step also yields
 * FAILED and is logged rather than thrown.
 */
package com.bravoro.utilities;

import com.bravoro.common.Utilities;

import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.Logger;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class AirFTP {
	
	static Logger Log = Logger.getLogger(AirFTP.class);
	
	private String fileStatus = "";
	private String ftpIpAddress = "";
	private String ftpUserName = "";
	private String ftpPassword = "";
	private FTPClient ftpClient = new FTPClient();
	
	private AirFTP(File batchFile,String ftpIpAddress, String ftpUserName,String ftpPassword)
	{
		try
		{		
			Log.debug( "Getting Connection to the Bank Server PORT for FTP.......");
			
			// Null arguments become empty strings before connecting; these assignments change the
			// parameters, not the like-named fields.
			ftpIpAddress = ftpIpAddress == null ? "" : ftpIpAddress;
			ftpUserName = ftpUserName == null ? "" : ftpUserName;
			ftpPassword = ftpPassword == null ? "" : ftpPassword;
						
			ftpClient.connect(ftpIpAddress);
			ftpClient.login(ftpUserName, ftpPassword);
			ftpClient.enterLocalPassiveMode();
			copyFile(batchFile);
		}
		catch(Exception e)
		{
			fileStatus = "FAILED";
			Log.error("Exception in AirFTP:AirFTP(String batchFileName)=>"+
					Utilities.getStackTraceAsString(e));					
		}
	}
	
	private void copyFile(File batchFile)
	{
		
		String email = "";
		try
		{
			// Binary mode keeps the file's bytes unchanged in transfer.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			//Get an input stream for the file to be read from the local disk
			FileInputStream fis = new FileInputStream(batchFile);
			//Copy the contents of the local file to the remote file
			boolean stored = ftpClient.storeFile(batchFile.getName(), fis);
			fis.close();
			ftpClient.logout();
			ftpClient.disconnect();
			// storeFile returns false when the server rejects the upload, which maps to FAILED
			// without an exception.
			fileStatus = stored ? "SUCCESS" : "FAILED";
		}
		catch(Exception e)
		{
			fileStatus = "FAILED";
			if(email != null && email.trim().length() > 0)
			{
				
			}
			else
				Log.error("Exception in AirFTP:AirFTP(String batchFileName)=>"+
							Utilities.getStackTraceAsString(e));
		}
		
	}
	
	public static String sendFile(File batchFile,String ftpIpAddress, String ftpUserName, String ftpPassword)
	{
		// Callers get only the status text, either "SUCCESS" or "FAILED".
		return new AirFTP(batchFile,ftpIpAddress,ftpUserName,ftpPassword).fileStatus;
	}
}
