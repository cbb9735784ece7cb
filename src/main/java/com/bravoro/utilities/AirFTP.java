package com.bravoro.utilities;

import com.bravoro.common.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import sun.net.TelnetInputStream;
import sun.net.TelnetOutputStream;
import sun.net.ftp.FtpClient;

public class AirFTP {
	
	static Logger Log = Logger.getLogger(AirFTP.class);
	
	private static String fileStatus = "";
	private String ftpIpAddress = "";
	private String ftpUserName = "";
	private String ftpPassword = "";
	private ObjectInputStream ois = null;
	private FtpClient ftpClient = new FtpClient();
	
	private AirFTP(File batchFile,String ftpIpAddress, String ftpUserName,String ftpPassword)
	{
		try
		{		
			Log.debug( "Getting Connection to the Bank Server PORT for FTP.......");
			
			ftpIpAddress = ftpIpAddress == null ? "" : ftpIpAddress;
			ftpUserName = ftpUserName == null ? "" : ftpUserName;
			ftpPassword = ftpPassword == null ? "" : ftpPassword;
						
			ftpClient.openServer(ftpIpAddress);
			ftpClient.login(ftpUserName, ftpPassword);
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
			ftpClient.binary();
			//Get an input stream for the file to be read from the local disk
			FileInputStream fis = new FileInputStream(batchFile);
			//Get an output stream for the file to be written to on the remote host
			TelnetOutputStream tos = ftpClient.put(batchFile.getName());		
			//Copy the contents of the local file to the remote file
			byte[] buffer = new byte [1000];
			int read;
			while ((read=fis.read(buffer)) != -1)
			{
				tos.write(buffer, 0, read);
			}
			fis.close();
			tos.close();
			fileStatus = "SUCCESS";
			Log.debug( "BEGIN.......LIST OF DESTINATION SERVER.......");
			TelnetInputStream tisList = ftpClient.list();
			ois = new ObjectInputStream(tisList);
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
		new AirFTP(batchFile,ftpIpAddress,ftpUserName,ftpPassword);
		return fileStatus;
	}
}
