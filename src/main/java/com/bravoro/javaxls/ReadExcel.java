/*
 * Loads corporate setup data from an Excel workbook into the subscriber system through remote EJB
 * calls. readExcel opens the workbook and reads three sheets in a fixed order: corporate groups at
 * index 2, employee levels at index 3 and employee profiles at index 4. Each reader finds a header
 * cell, matches every header to a configured label and saves each data row through a remote bean.
 * The order matters because later sheets use state filled by earlier ones: primaryCorpGroupId,
 * hashGroupLoc and hashEmpLevels. Parsed rows are also kept in lists that setXLSDataToDB sends
 * again in the same group, level, employee order.
 */
package com.bravoro.javaxls;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.common.JndiNames;
import com.bravoro.common.Utilities;
import com.bravoro.objects.SubSubscriberGroupSer;
import com.bravoro.objects.SubscriberSer;
import com.airejb.subscriber.Subscriber;
import com.airejb.subscriber.SubscriberHome;
import com.airejb.subsubscribergroup.SubSubscriberGroup;
import com.airejb.subsubscribergroup.SubSubscriberGroupHome;

import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.log4j.Logger;

public class ReadExcel implements JndiNames{

	private static Logger Log = Logger.getLogger(ReadExcel.class);
	private static final String CLASS_NAME="ReadExcel";
	/**
	 * Static, so every instance shares one naming context; getContext creates it once and later
	 * calls reuse it.
	 */
	private static Context ctxt=null;


	private Sheet sheet=null;
	private Workbook workBook=null;
	/**
	 * Maps an employee level id to its spending limit text; readEmpLevels fills it and
	 * readEmpProfile reads it.
	 */
	private Hashtable hashEmpLevels=new Hashtable();
	/**
	 * Maps a group id to its location id, so each employee can take the location of its group.
	 */
	private Hashtable hashGroupLoc=new Hashtable();
	private ArrayList subGroupList=null;
	/**
	 * Flat list in which each level row adds three entries in order: level, description, spending
	 * limit.
	 */
	private ArrayList empLevelList=null;
	private ArrayList employeeList=null;

	/**
	 * Stays empty until readCorpProfile meets the first group row with no parent group; that group
	 * then owns every employee level.
	 */
	private String primaryCorpGroupId="";
	private String primaryBillCycleId="1";
	private String createdBy="";

	/**
	 * Created lazily and shared by readCorpProfile and readEmpLevels, so the second reader reuses
	 * the bean the first one made.
	 */
	private SubSubscriberGroup subGroupRemote=null;


	public ReadExcel(String createdBy){
		this.createdBy=createdBy;
	}


	/**
	 * jxl sheet indexes start at zero, so index 2 is the third sheet. Any exception, including a
	 * missing sheet, yields "error".
	 */
	public String readExcel(InputStream inStream){

		String msg="error";

		try{
			ctxt=getContext();
			this.workBook=Workbook.getWorkbook(inStream);
			this.sheet=workBook.getSheet(2);		//corp profile
			msg=readCorpProfile();
			String corpMsg=msg;
			this.sheet=workBook.getSheet(3);		//emp levels
			msg=readEmpLevels();
			String lvlMsg=msg;
			this.sheet=workBook.getSheet(4);		//emp profile
			msg=readEmpProfile();
			// The employee sheet's message is returned only when neither earlier sheet returned
			// "error"; otherwise the whole import reports "error".
			if("error".equals(corpMsg) || "error".equals(lvlMsg)) msg="error";

		}catch(Exception ex){
			msg="error";
			System.out.println ("Exception in ReadExcel::readExcel(String fileName)\n"+Utilities.getStackTraceAsString(ex));
		}finally{
			try{
				// Closing in finally frees the workbook even when a sheet fails to read.
				if(workBook!=null) workBook.close();
			}catch(Exception ex){
				System.out.println ("Exception in finally block of ReadExcel::readExcel(String fileName)\n"+Utilities.getStackTraceAsString(ex));
			}
		}
		return msg;
	}



	/**
	 * The header row is the row holding the SNO label cell, and every row below it is data. The
	 * result is the message from the last setSubscriberGroup call, or "error" when there are no
	 * data rows or any step throws.
	 */
	private String readCorpProfile(){

		String message="error";

		try{
			Cell valCell=null;
			Cell colCell=sheet.findCell(AttributeReader.getValue("JavaXLS","SNO"));
			int dataRowBgn=colCell.getRow();
			int dataColBgn=colCell.getColumn();

			int colCnt=sheet.getColumns();
			int rowCnt=sheet.getRows();
			SubSubscriberGroupSer ser=null;

			// For example, a header at row 4 with rowCnt 7 gives data rows 5 and 6; a header on
			// the last row gives no data rows and the method returns "error".
			if(  (rowCnt-dataRowBgn)>1){

				if(subGroupRemote==null)  subGroupRemote=((SubSubscriberGroupHome)ctxt.lookup("com.airejb.subsubscribergroup")).create();
				String pwd="";
				String confirmPwd="";
				String primaryBillEnd="";
				String primaryBillStart="";
				subGroupList=new ArrayList(rowCnt-(dataRowBgn+1));

				for(int rowIndex=dataRowBgn+1;rowIndex<rowCnt;rowIndex++){

					ser=new SubSubscriberGroupSer();

					for(int colIndex=dataColBgn;colIndex<colCnt;colIndex++){

						valCell=sheet.getCell(colIndex,rowIndex);
						colCell=sheet.getCell(colIndex,dataRowBgn);

						// Header text has asterisks turned into spaces and is trimmed, so
						// "*Location*" matches a label "Location". Headers that match no label are
						// ignored.
						if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","CORP_GROUP_ID"))){ser.SUB_GROUP_ID=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","PARENT_GROUP"))){ser.SUB_PARENT_GROUP_ID=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","COMP_NAME"))){ser.SUB_GROUP_ID_DESCP=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","RUC_NO"))){ser.RUC_NUMBER=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","PAY_GROUP_TYPE"))){ser.PAYMENT_GROUP_TYPE_ID=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","BILL_CYCLE"))){ser.BILL_BGN_DATE=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","COM_REP_NAME"))){ser.SUB_FIRST_NAME=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","COM_REP_SURNAME"))){ser.SUB_LAST_NAME=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","LOC"))){ser.LOCATION_ID=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","PWD"))){ser.SUB_LOGIN_PASSWD=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","CONF_PWD"))){confirmPwd=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","MAIL_ID"))){ser.SUB_EMAIL_ID=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","PAY_TYPE")) ){ser.SUB_PAYMENTTYPE=valCell.getContents();}

					}

					hashGroupLoc.put(ser.SUB_GROUP_ID,ser.LOCATION_ID);

					// Only the first row without a parent becomes the primary group; later
					// parentless rows do not replace it.
					if(primaryCorpGroupId.length()==0 && (ser.SUB_PARENT_GROUP_ID==null || ser.SUB_PARENT_GROUP_ID.length()==0 )){
						primaryCorpGroupId=ser.SUB_GROUP_ID;
					}

					// The bill start comes from the first row with a bill cycle value, and the end
					// is one less, so "15" gives "14". A non-numeric value makes parseInt throw
					// and the method return "error".
					if(primaryBillStart.length()==0 && (ser.BILL_BGN_DATE!=null && ser.BILL_BGN_DATE.length()>0) ){
						primaryBillStart=ser.BILL_BGN_DATE;
						primaryBillEnd=(Integer.parseInt(ser.BILL_BGN_DATE)-1)+"";
					}

					// Child groups take the primary bill start found so far, payment group type
					// "2" and an empty payment type; a child row met before any bill cycle value
					// gets an empty start.
					if(ser.SUB_PARENT_GROUP_ID!=null && ser.SUB_PARENT_GROUP_ID.length()>0){
						ser.BILL_BGN_DATE=primaryBillStart;
						ser.PAYMENT_GROUP_TYPE_ID="2";
						ser.SUB_PAYMENTTYPE="";
					}


					ser.SUB_LOGIN_ID=ser.SUB_GROUP_ID;
					ser.SUB_TYPE="3";
					ser.PREPAID_FLAG="Y";
					ser.ADMIN_USER=createdBy;
					ser.BILLING_CYCLE_ID=primaryBillCycleId;
					ser.BILL_END_DATE=primaryBillEnd;

					// Each row is saved as soon as it is read, and message is overwritten, so only
					// the last row's result is returned.
					message=subGroupRemote.setSubscriberGroup(ser);

					subGroupList.add(ser);


				}

				return message;

			}

		}catch(Exception ex){
			message="error";
			System.out.println ("Exception in ReadExcel::readCorpProfile()\n"+Utilities.getStackTraceAsString(ex));
		}
		return message;

	}


	/**
	 * The header cell is found by the level label followed by the TWO_ASTERIK suffix. Saving needs
	 * primaryCorpGroupId, so readCorpProfile must run first.
	 */
	private String readEmpLevels(){

		String message="error";

		try{

			Cell valCell=null;
			Cell colCell=sheet.findCell(AttributeReader.getValue("JavaXLS","EMP_LVL")+AttributeReader.getValue("JavaXLS","TWO_ASTERIK"));
			int dataRowBgn=colCell.getRow();
			int dataColBgn=colCell.getColumn();

			int colCnt=sheet.getColumns();
			int rowCnt=sheet.getRows();

			if(  (rowCnt-dataRowBgn)>1){

				if(subGroupRemote==null)  subGroupRemote=((SubSubscriberGroupHome)ctxt.lookup("com.airejb.subsubscribergroup")).create();

				String todaysDate="";
				// Declared outside the row loop, so a row whose sheet lacks one of these columns
				// keeps the value from the row before.
				String empLevel="";
				String descp="";
				String spendLmt="";

				// Only a capacity hint for the list.
				empLevelList=new ArrayList((colCnt-1)*(rowCnt-(dataRowBgn+1)));

				for(int rowIndex=dataRowBgn+1;rowIndex<rowCnt;rowIndex++){

					for(int colIndex=dataColBgn;colIndex<colCnt;colIndex++){

						valCell=sheet.getCell(colIndex,rowIndex);
						colCell=sheet.getCell(colIndex,dataRowBgn);

						if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","EMP_LVL"))) {empLevel=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","DESCP"))) {descp=valCell.getContents();}
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","SPEND_LIMIT")))  {spendLmt=valCell.getContents();}

					}

					// setXLSDataToDB reads these three entries back in this same order, so the
					// order must not change.
					empLevelList.add(empLevel);
					empLevelList.add(descp);
					empLevelList.add(spendLmt);

					// When a level id appears twice, the later row's limit replaces the earlier
					// one.
					hashEmpLevels.put(empLevel,spendLmt);

					message=subGroupRemote.setEmployeeLevel(primaryCorpGroupId,empLevel,descp,spendLmt);

				}

				return message;
			}

		}catch(Exception ex){
			message="error";
			System.out.println ("Exception in ReadExcel::readEmpLevels()\n"+Utilities.getStackTraceAsString(ex));
		}
		return message;

	}



	/**
	 * Finds the header by the same SNO label as the corporate sheet. Both maps must already be
	 * filled, so this reader runs last.
	 */
	private String readEmpProfile(){

		String message="error";

		try{
			Cell valCell=null;
			Cell colCell=sheet.findCell(AttributeReader.getValue("JavaXLS","SNO"));
			int dataRowBgn=colCell.getRow();
			int dataColBgn=colCell.getColumn();

			int colCnt=sheet.getColumns();
			int rowCnt=sheet.getRows();
			SubscriberSer ser=null;

			if(  (rowCnt-dataRowBgn)>1){

				// A new subscriber bean is created on each call, unlike the shared group bean.
				Subscriber subRemote = ((SubscriberHome) ctxt.lookup("com.airejb.subscriber")).create();

				Date todaysDate=Utilities.getTodaysSqlDate();
				String spendLmtAmt="";

				employeeList=new ArrayList(rowCnt-(dataRowBgn+1));

				for(int rowIndex=dataRowBgn+1;rowIndex<rowCnt;rowIndex++){

					ser=new SubscriberSer();

					for(int colIndex=dataColBgn;colIndex<colCnt;colIndex++){

						valCell=sheet.getCell(colIndex,rowIndex);
						colCell=sheet.getCell(colIndex,dataRowBgn);

						// Both the PWD and CONF_PWD columns write PASSWORD, so the one further
						// right wins.
						if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","EMP_ID"))) ser.SUB_ID=valCell.getContents();
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","TAX_ID"))) ser.TAX_IDENTIFICATION=valCell.getContents();
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","PARENT_GROUP"))) ser.SUB_GROUP_ID=valCell.getContents();
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","EMP_LVL"))) ser.EMP_LEVEL_ID=valCell.getContents();
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","FNAME"))) ser.FIRST_NAME=valCell.getContents();
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","LNAME"))) ser.LAST_NAME=valCell.getContents();
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","MAIL_ID"))) ser.EMAIL_ID=valCell.getContents();
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","PWD"))) ser.PASSWORD=valCell.getContents();
						else if(colCell.getContents().replace('*',' ').trim().equals(AttributeReader.getValue("JavaXLS","CONF_PWD"))) ser.PASSWORD=valCell.getContents();


					}

					// If the group id is not in the map, the location is null.
					ser.LOCATION_ID=(String)hashGroupLoc.get(ser.SUB_GROUP_ID);

					// The limit is looked up by level id, and Utilities.removeCommas is applied
					// only when the text holds a comma.
					spendLmtAmt=Utilities.getValidData((String)hashEmpLevels.get(ser.EMP_LEVEL_ID),"String");
					ser.MAX_SPENDING_AMOUNT_LIMIT=(spendLmtAmt.length() > 0 && spendLmtAmt.indexOf(",")!=-1)?Utilities.removeCommas(spendLmtAmt):spendLmtAmt;

					ser.MAX_SPENDING_FLAG="Y";
					ser.MAX_CURRENT_SPENDING_AMOUNT="";
					ser.LOGIN_ID=ser.SUB_ID;
					ser.SUB_TYPE="2";
					ser.IS_PREPAID="Y";
					ser.PAYMENT_GROUP_TYPE_ID="2";
					ser.BILL_CYCLE_ID=primaryBillCycleId;
					ser.ADMIN_USER=createdBy;
					ser.CREATEDDATE=todaysDate;

					// The password is blanked while printObjectValues prints the object, then
					// restored before the save, so the printout carries an empty password.
					String plainPwd=ser.PASSWORD;
					ser.PASSWORD="";
					Utilities.printObjectValues(ser);
					ser.PASSWORD=plainPwd;

					message=subRemote.setSubscriber(ser);
					employeeList.add(ser);

				}

				return message;

			}

		}catch(Exception ex){
			message="error";
			System.out.println ("Exception in ReadExcel::readEmpProfile()\n"+Utilities.getStackTraceAsString(ex));
		}
		return message;

	}


	/**
	 * Sends the stored lists again, groups first, then levels, then employees. It returns the last
	 * save's message; an exception leaves message at its last value rather than setting "error".
	 */
	private String setXLSDataToDB(){

		String message="error";

		try {


			int i=0;
			int size=0;
			ctxt=getContext();


			// This local shadows the field, so a fresh group bean is created here.
			SubSubscriberGroup subGroupRemote=null;

			if(subGroupList!=null){
				size=subGroupList.size();
				if(size>0){
					subGroupRemote=((SubSubscriberGroupHome)ctxt.lookup("com.airejb.subsubscribergroup")).create();
					SubSubscriberGroupSer ser=null;
					for(i=0;i<size;i++){
						ser=(SubSubscriberGroupSer)subGroupList.get(i);
						message=subGroupRemote.setSubscriberGroup(ser);
					}
				}
			}

			if(empLevelList!=null){
				size=empLevelList.size();
				if(size>0){

					if(subGroupRemote==null)  subGroupRemote=((SubSubscriberGroupHome)ctxt.lookup("com.airejb.subsubscribergroup")).create();

					String empLevel="";
					String descp="";
					String spendLmt="";

					// entries are stored as consecutive triples: level, description, spending limit
					for(i=0;i<size;){
						empLevel=(String)empLevelList.get(i++);
						descp=(String)empLevelList.get(i++);
						spendLmt=(String)empLevelList.get(i++);

						message=subGroupRemote.setEmployeeLevel(primaryCorpGroupId,empLevel,descp,spendLmt);

					}
				}
			}

			if(employeeList!=null){
				size=employeeList.size();
				if(size>0){
					Subscriber subRemote = ((SubscriberHome) ctxt.lookup("com.airejb.subscriber")).create();
					SubscriberSer ser=null;
					for(i=0;i<size;i++){
						ser=(SubscriberSer)employeeList.get(i);
						message=subRemote.setSubscriber(ser);
						if(message.equals("0"))  {
						}
					}
					// Returns the message of the last employee save.
					return message;
				}
			}

		}catch(Exception ex ){
			System.out.println ("Exception in ReadExcel::setXLSDataToDB()\n"+Utilities.getStackTraceAsString(ex));
		}

		return message;
	}



	/**
	 * Creates the InitialContext only once. If creation fails, the error is logged and null is
	 * returned, so the caller's next lookup throws and its own catch reports "error".
	 */
	private static Context getContext(){

		if(ctxt==null){

			try {
				ctxt = new InitialContext();
			}catch (Exception ex) {
				Log.error("Exception in ReadExcel::getContext()=>"+Utilities.getStackTraceAsString(ex));
			}
		}

		return ctxt;

	}

}
