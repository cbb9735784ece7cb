/*
 * Builds a fixed-width text file of the loyalty points availed on the previous day and sends it
 * over FTP. ftpLoyPtsSummary first calls loadParameters, which fills the shared static path, file
 * name and FTP credential fields from configuration and from the transport connection row that
 * getTransportConnectionDetails looks up. It then calls getAvailLoyinfoFile, which queries the
 * database and writes the file, and AirFTP sends that file only when one comes back. Because the
 * fields are static and are reassigned on each run, loadParameters must run before the file is
 * written. Every method catches its own exceptions and logs them instead of throwing.
 */
package com.bravoro.commission;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.common.Utilities;
import com.bravoro.dbconnection.DBConnection;
import com.bravoro.objects.AirManageDetails;
import com.bravoro.utilities.AirFTP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class FTPAvailLoyaltyPoints{
	static Logger Log=Logger.getLogger(FTPAvailLoyaltyPoints.class);     
    /**
     * Created lazily and used only to reach the private instance method getAvailLoyinfoFile.
     */
    public static FTPAvailLoyaltyPoints		ftpAvailLoyaltyPoints				=null;
	/**
	 * Shared run state written by loadParameters and read by ftpLoyPtsSummary: way is the output
	 * directory and fileName is the name inside it.
	 */
	public static String		 way					="";
	public static String		 fileName				="";
	public static String		 ftpIpAddress			="";
	public static String		 ftpUserName			="";
	public static String		 ftpPassword			="";
	public static File				fileObj	=null;
	
	/**
	 * Entry point for one run; any exception is logged and the run ends without an upload.
	 */
	public static void ftpLoyPtsSummary(){		
		try{  
			 if(ftpAvailLoyaltyPoints==null){
				 ftpAvailLoyaltyPoints=new FTPAvailLoyaltyPoints();
			}	
			loadParameters();
			fileObj=ftpAvailLoyaltyPoints.getAvailLoyinfoFile(way,fileName);					//get the file
			// A null file means writing failed, so nothing is sent.
			if(fileObj!=null){
				AirFTP.sendFile(fileObj,ftpIpAddress,ftpUserName,ftpPassword);	
			}
		}catch(Exception exp){
			Log.error("Exception in FTPAvailLoyaltyPoints:ftpLoyPtsSummary()=>"+Utilities.getStackTraceAsString(exp));
		}
	}
	private static void loadParameters(){
		try{
			// The instance is created before the static getValue lookups below and is not kept.
			new AttributeReader();
			// Date string for the day before today (offset -1) in dd/MM/yyyy form.
			String yesDate=Utilities.getRequiredDate(Utilities.getTodaysDate(null,"dd/MM/yyyy"),-1); 
            way=AttributeReader.getValue("LOY_FTP_PATH");
			// Slashes become hyphens so the date can sit in a file name; with the next line the
			// name ends in dd-MM-yyyy.txt after the configured prefix.
			fileName=AttributeReader.getValue("LOY_FTP_FILENAME")+yesDate.replace('/','-');
			fileName=fileName+".txt";
			
			AirManageDetails airManageDetails	=   null;
			String connectionId					=   AttributeReader.getValue("CONNECTIONID");
			// If no row matches, airManageDetails is null and the field reads below throw; the
			// catch logs this, and the FTP fields keep their earlier values.
			airManageDetails					=   getTransportConnectionDetails(connectionId);
			ftpIpAddress	= airManageDetails.IPADDRESS;
			ftpUserName		= airManageDetails.USERNAME;
			ftpPassword		= airManageDetails.PASSWD;
		}catch(Exception exp){
			Log.error("Exception in FTPAvailLoyaltyPoints:loadParameters()=>"+Utilities.getStackTraceAsString(exp));
		}
	}	
		/**
		 * Writes a header line, then one detail line per transaction, then the header again as a
		 * trailer, and returns the File, or null if any step threw. Both queries share the same
		 * join and filter: login type 1 and a transaction date equal to yesterday on the database
		 * clock.
		 */
		private File getAvailLoyinfoFile(String way,String fileName){
			  Connection con=null;
			  PreparedStatement pstmt=null;
			  ResultSet rs=null;
			  StringBuffer sql=new StringBuffer(0);
			  // FileOutputStream creates this file under way or overwrites it.
			  File file=new File(way,fileName);
			  FileOutputStream fos =null;
			  String fileStartIndicator="";
		    try{
				con = DBConnection.getConnection();
				fos =new FileOutputStream(file);
				PrintStream pstream = new PrintStream(fos);
				//Get file start indicator (date and record count)
				sql.append(" select to_char(sysdate-1,'ddmmyyyy')||lpad(count(*),15,'0') ");
				sql.append(" from   T_LOYALTY_AVAILED_TRANSACTIONS lvt,\t\t\t\t\t ");
				sql.append(" \t    T_SETTLEMENT_TRANSACTION       st\t\t\t\t\t ");
				sql.append(" where  lvt.C_TRANSACTION_ID=st.C_TRANSACTION_ID\t\t\t ");
				sql.append(" AND  lvt.c_availed_date    = st.c_transaction_datetime\t\t");
				sql.append(" and    st.C_LOGIN_TYPE_ID  =1\t\t\t\t\t\t\t\t ");
				sql.append(" and    trunc(st.C_TRANSACTION_DATETIME)=trunc(sysdate)-1\t ");
				// Yields one string: yesterday as ddmmyyyy followed by the record count
				// zero-padded to 15 digits, so a count of 42 gives the eight date digits and then
				// 000000000000042.
				pstmt = con.prepareStatement(sql.toString().trim());
				rs = pstmt.executeQuery();
				if (rs.next()){           
				   fileStartIndicator=(String)rs.getObject(1);
				}
				// The header goes first, and the same string is written again after the detail
				// lines, so the file starts and ends with the same date and count line.
				pstream.println(fileStartIndicator);
				rs.close();
				pstmt.close();
				// A fresh buffer keeps the detail query from being appended to the header query.
				sql=new StringBuffer(0);
				// Each row is one fixed-width string of 81 characters: the customer id padded
				// right to 15, the date as ddmmyyyy, the points zero-padded left to 8 (250 becomes
				// 00000250), and a literal label padded right to 50. Oracle rpad and lpad also cut
				// longer values down to those widths.
				sql.append(" SELECT rpad(st.c_customer_id,15,' ')||\t\t\t\t\t\t\t\t\t\t\t\t  ");
				sql.append("        to_char(st.c_transaction_datetime,'ddmmyyyy')||\t\t\t\t\t\t\t\t  ");
				sql.append("        lpad(lvt.c_availed_loyalty_points,8,'0')||rpad('denominationpurchase',50,' ') ");
				sql.append(" FROM   t_loyalty_availed_transactions lvt,\t\t\t\t\t\t\t\t\t\t\t  ");
			    sql.append("        t_settlement_transaction       st\t\t\t\t\t\t\t\t\t\t\t  ");
				sql.append(" WHERE  lvt.c_transaction_id=st.c_transaction_id\t\t\t\t\t\t\t\t\t  ");
				sql.append(" AND  lvt.c_availed_date    = st.c_transaction_datetime\t\t");
				sql.append(" AND    st.c_login_type_id  =1\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
				sql.append(" AND    trunc(st.c_transaction_datetime)=trunc(sysdate)-1\t\t\t\t\t\t\t  ");
				pstmt = con.prepareStatement(sql.toString().trim());
			    rs = pstmt.executeQuery();
				String tempLine="";
				while (rs.next()){  
					//Get the File details 
					tempLine=(String)rs.getObject(1);
					pstream.println(tempLine);
				}
					pstream.println(fileStartIndicator);
			}catch(Exception exp){
				Log.error("Exception in FTPAvailLoyaltyPoints:getAvailLoyinfoFile(String way,String fileName)=>"+Utilities.getStackTraceAsString(exp));
				// Returning null makes ftpLoyPtsSummary skip the upload; a partly written file can
				// remain on disk.
				file=null;
			}finally{
				// Runs on both success and failure, so the JDBC resources are released either way.
				DBConnection.closeConnection(rs,pstmt,con,"");
				try{
					// Only the FileOutputStream is closed here, and a failure to close it is
					// logged on its own.
					if(fos!=null) fos.close();
				}catch(Exception e){
					Log.error("Exception in FTPAvailLoyaltyPoints:getAvailLoyinfoFile(String way,String fileName)=>"+Utilities.getStackTraceAsString(e));
				}
			}
			return file;
		}

	/**
	 * Looks up one transport connection row by id, joined to its protocol, interface and file
	 * format descriptions, and copies all fourteen columns into an AirManageDetails. Returns null
	 * when no connection is obtained, no row matches, or a query error is logged.
	 */
	public static AirManageDetails getTransportConnectionDetails(String connectionId){
		Connection con=null;
		ResultSet rs=null;
	    PreparedStatement pstmt=null;
		StringBuffer sql=null;
		AirManageDetails airManageDetails=null;
	    try{
            con = DBConnection.getConnection();
            if(con!=null){
				sql=new StringBuffer(0);
				sql.append(" SELECT  c_connection_id,                          ");
				sql.append("         c_company_desc,                           ");
				sql.append("         c_application_type,\t\t\t\t\t   ");
				sql.append("         tcd.c_interfacetype_id,                   ");
				sql.append("         tft.c_file_format_desc,               \t   ");
				sql.append("         tit.c_interface_description,              ");
				sql.append("         tcd.c_protocol_id,                        ");
				sql.append("         tpt.c_protocol_description,               ");
				sql.append("         c_ipaddress,                              ");
				sql.append("         c_portnbr,                                ");
				sql.append("         c_username,                               ");
				sql.append("         c_passwd,                                 ");
				sql.append("         c_connection_address,                     ");
				sql.append("         c_misc                                    ");
				sql.append(" FROM    t_transport_conection_details tcd,        ");
				sql.append("         t_transport_protocol_types_m  tpt,        ");
			    sql.append("         t_interface_types_m  tit,\t\t\t\t   ");
			    sql.append("         t_fileformat_types_m tft        \t\t   ");
				sql.append(" WHERE   c_connection_id=?\t\t\t\t\t\t   ");
			    sql.append(" AND\t tft.c_fileformat_id = tcd.c_fileformat_id ");
			    sql.append(" AND     tit.c_interfacetype_id = tcd.c_interfacetype_id  ");
				sql.append(" AND     tpt.c_protocol_id = tcd.c_protocol_id  ");
				pstmt = con.prepareStatement(sql.toString());
				pstmt.setString(1,connectionId);
				rs = pstmt.executeQuery();
				// Columns are read by position with ++i, so the assignments below must stay in the
				// same order as the SELECT list.
				int i=0;
				// Only the first matching row is used.
				if(rs.next())
				{
					airManageDetails=new AirManageDetails();
						i=0;
						airManageDetails.CONNECTION_ID			=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.COMPANY_DESC			=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.APPLICATION_TYPE		=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.INTERFACE_TYPE_ID		=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.FILEFORMAT_DESC		=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.INTERFACE_TYPE_DESC	=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.PROTOCOL_ID			=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.PROTOCOL_DESC			=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.IPADDRESS				=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.PORTNBR 				=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.USERNAME 				=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.PASSWD 				=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.CONNECTION_ADDRESS		=Utilities.getValidData(rs.getObject(++i),"string");
						airManageDetails.MISC					=Utilities.getValidData(rs.getObject(++i),"string");
			   }
			}
		}catch(Exception exp){
		         Log.error("Exception in FTPAvailLoyaltyPoints: getTransportConnectionDetails(String) class \n"+Utilities.getStackTraceAsString(exp));
		}finally{
			DBConnection.closeConnection(rs,pstmt,con,"");

		}
		return airManageDetails;
	}  
}
