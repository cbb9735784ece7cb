package com.bravoro.javaxls;

import com.bravoro.attributereader.AttributeReader;
import com.bravoro.common.JndiNames;
import com.bravoro.common.Utilities;
import com.airejb.location.Location;
import com.airejb.location.LocationHome;
import com.airejb.paymenttype.PaymentType;
import com.airejb.paymenttype.PaymentTypeHome;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.Logger;

/**
 * File: WriteExcel.java
 * Description: This is a Java class for creating an excel file.
 * JavaXLS Api jxl.jar has been used to manipulate an excel file.
 *
 * Package: com.bravoro.javaxls
 * Class: WriteExcel
 */

public class WriteExcel implements JndiNames
{
   private static Logger  Log = Logger.getLogger(WriteExcel.class);
   private static final String CLASS_NAME = "WriteExcel";
   private static Context ctxt = null;

   private Label               labelObj     = null;
   private WritableCellFormat  bigRedTxt    = null;
   private WritableCellFormat  colHeader    = null;
   private WritableCellFormat  dataRow1     = null;
   private WritableCellFormat  dataRow2     = null;
   private WritableCellFormat  headerTxt1   = null;
   private WritableCellFormat  headerTxt2   = null;
   private WritableFont        fontObj      = null;
   private WritableSheet       corpInfoSheet   = null;
   private WritableSheet       egSheet         = null;
   private WritableSheet       empInfoSheet    = null;
   private WritableSheet       empLvlInfoSheet = null;
   private WritableSheet       tipsSheet       = null;

   private WritableCellFormat  smallRedTxt      = null;

   //following variables are used in methods displayHeader and displayLabel
   private final int colNo    = 1;   //default start column number
   private int     loopLen    = 0;   //loop length
   private int     rowNo      = 0;   //row number in a sheet
   private int     tempColNo  = colNo;   //temporary column number

/**
 * This is the default constructor.
 *
 * @param none
 * @return void
 */
   public WriteExcel()
   {
      Log.debug("In WriteExcel .... constructor");
   }

/**
 * This method will create an excel file.
 *
 * @param fileName
 * @return byte[]
 */
   public byte[] writeExcel(String fileName)
   {
      WritableWorkbook workBook   = null;
      final String methodName  = "writeExcel(String fileName)";
      FileInputStream xlsFis      = null;
      int             available   = 0;
      byte[]          xlsByteData = null;
      try
      {
         workBook        = Workbook.createWorkbook( new File(fileName) );
         tipsSheet       = workBook.createSheet("Reference Data", 0);
         egSheet         = workBook.createSheet("Example Format", 1);
         corpInfoSheet   = workBook.createSheet("Corporate Creation Screen", 2);
         empLvlInfoSheet = workBook.createSheet("Employee Levels Creation Screen", 3);
         empInfoSheet    = workBook.createSheet("Employee Creation Screen", 4);

         setSheetStyles();       //set various styles to be used in sheets
         setTipsSheet();         //create Reference Data sheet
         setExampleFormatSheet();//create Example Format and other sheets

         workBook.write();
         workBook.close();

         //read data as byte stream
         xlsFis      = new FileInputStream(new File(fileName));
         available   = xlsFis.available();
         xlsByteData = new byte[available];
         xlsFis.read(xlsByteData, 0, xlsByteData.length);
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + ":" + Utilities.getStackTraceAsString(e));
      }
      finally
      {
         if(xlsFis != null)
         {
            try
            {
               xlsFis.close();
            }
            catch(Exception e)
            {
               Log.error("Exception in " + methodName + ":" + Utilities.getStackTraceAsString(e));
            }
         }
      }
      return xlsByteData;
   }

/**
 * This method will set styles for the sheet.
 *
 * @param none
 * @return void
 */
   private void setSheetStyles()
   {
      final String methodName  = CLASS_NAME + "::setSheetStyles()";
      try
      {
         //set header text
         fontObj     = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
         headerTxt1  = new WritableCellFormat(fontObj);
         headerTxt1.setAlignment(Alignment.CENTRE);
         headerTxt1.setBackground(Colour.SKY_BLUE);
         headerTxt1.setBorder(Border.BOTTOM, BorderLineStyle.THIN);

         fontObj     = new WritableFont(WritableFont.ARIAL, 11, WritableFont.BOLD);
         headerTxt2  = new WritableCellFormat(fontObj);
         headerTxt2.setBackground(Colour.GRAY_25);
         headerTxt2.setAlignment(Alignment.CENTRE);

         //set column headers
         fontObj     = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
         fontObj.setColour(Colour.WHITE);
         colHeader   = new WritableCellFormat(fontObj);
         colHeader.setAlignment(Alignment.CENTRE);
         colHeader.setBackground(Colour.BLUE_GREY);

         //set data rows with alternate color
         fontObj   = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
         dataRow2  = new WritableCellFormat(fontObj);
         dataRow2.setAlignment(Alignment.CENTRE);
         dataRow2.setBackground(Colour.ICE_BLUE);

         fontObj   = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
         dataRow1  = new WritableCellFormat(fontObj);
         dataRow1.setAlignment(Alignment.CENTRE);
         dataRow1.setBackground(Colour.PALE_BLUE);

         //small red text
         fontObj = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
         fontObj.setColour(Colour.RED);
         smallRedTxt    = new WritableCellFormat(fontObj);
         smallRedTxt.setBackground(Colour.PALE_BLUE);

         //big red text
         fontObj  = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
         fontObj.setColour(Colour.RED);
         bigRedTxt   = new WritableCellFormat(fontObj);
         bigRedTxt.setBackground(Colour.PALE_BLUE);
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + ":" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will create a Reference Data Sheet with Payment Types & Locations and their identities.
 *
 * @param none
 * @return void
 */
   private void setTipsSheet()
   {
      final String methodName  = CLASS_NAME + "::setTipsSheet()";
      PaymentType payTypeRemote  = null;
      Location    locRemote      = null;

      int      i             = 0;
      String[] colHeaders    = null;
      int      colNbr        = colNo;   //start column number
      int      colHeadLen    = 0;
      String[] refData       = null;

      try
      {
         ctxt           = getContext();
         payTypeRemote  = ((PaymentTypeHome) ctxt.lookup("com.airejb.paymenttype")).create();
         locRemote      = ((LocationHome) ctxt.lookup("com.airejb.location")).create();

         colHeaders  = new String[]{"Identity","Name"};
         refData     = new String[]{"Payment Types", "Locations", "Payment Group Types"};

         colHeadLen  = colHeaders.length;
         rowNo       = 1;
         displayHeader(tipsSheet, "Reference Data",  (4*colHeadLen)+3, headerTxt1); //create a header text
         for(i=0; i < refData.length; i++)
         {
            colNbr      = (i * (colHeadLen+1)) + colNo;
            rowNo       = 5;
            displayHeader(tipsSheet, refData[i], colNbr, colNbr+1, headerTxt2);//create a header text for payment types/locations
            displayLabel(tipsSheet, colHeaders, colNbr, colHeader);            //create corresponding column headers
            rowNo++;
            if(i==0)  //if payment types
               displayLabel(payTypeRemote.getPaymentIdName(), colNbr, true);   //fill hashtable values for payment types
            else if(i==1)  //if locations
               displayLabel(locRemote.getLocationIdDescp(), colNbr, false);    //fill hashtable values for locations
            else if(i==2) //if payment group types
               displayLabel(payTypeRemote.getPaymentGroupTypes(), colNbr, false);    //fill hashtable values for payment group type
         }
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + ":" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will create a sheet for Example Format, Corporate Creation Screen,
 * Employee Creation Screen and Employee Levels Creation Screen.
 *
 * @param none
 * @return void
 */
   private void setExampleFormatSheet()
   {
      final String methodName    = CLASS_NAME + "::setExampleFormatSheet()";
      String[] corpHeaders     = null;
      int     corpColLen       = 0;
      String[][] corpData      = null;
      String[] empLvlHeaders   = null;
      String[][] empLvelData   = null;
      String[] empHeaders      = null;
      String[][] empData       = null;

      try
      {
         //data to written on to example format sheet started here	|
         corpHeaders = new String[]{
            AttributeReader.getValue("JavaXLS","SNO"),
            AttributeReader.getValue("JavaXLS","CORP_GROUP_ID") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","PARENT_GROUP"),//do not append asterisk or any special character
            AttributeReader.getValue("JavaXLS","COMP_NAME") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","RUC_NO") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","PAY_GROUP_TYPE") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","BILL_CYCLE") + AttributeReader.getValue("JavaXLS","ONE_ASTERIK"),
            AttributeReader.getValue("JavaXLS","COM_REP_NAME") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","COM_REP_SURNAME") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","LOC") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"), //append asterisk or any special Char
            AttributeReader.getValue("JavaXLS","PWD") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"), //append asterisk or any special Char
            AttributeReader.getValue("JavaXLS","CONF_PWD") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"), //append asterisk or any special Char
            AttributeReader.getValue("JavaXLS","MAIL_ID"), //do not append asterisk or any special char
            AttributeReader.getValue("JavaXLS","PAY_TYPE") + AttributeReader.getValue("JavaXLS","ONE_ASTERIK")
         };
         corpColLen     = corpHeaders.length;

         //Table:1 corporate group data
         corpData    = new String[][]{{
                     "1","demo-corp","","Demo Corporation ","123456",
                     "1","8","Kim", "Yong","3","aeiou","aeiou","kimyong@democorp.com","3"},
                  {  "1A","demo-corp-bu-1","demo-corp","Demo Corporation Business Unit -1","34554444",
                     "2","","John", "Brown","3","aeiou","aeiou","jbrown@democorpbu1.com",""},
                  {  "1B","demo-corp-bu-2","demo-corp","Demo Corporation Business Unit -2","56667777",
                     "2","","David","Chan","3","aeiou","aeiou","davidchan@democorpbu2.com",""},
                  {  "1BA","demo-corp-bu-2-A","demo-corp","Demo Corporation Business Unit -2-A","234567764",
                     "2","","Jason","Dan","3","aeiou","aeiou","jdan@democorpbu2A.com",""},
                  {  "1BB","demo-corp-bu-2-B","demo-corp","Demo Corporation Business Unit -2-B","857585785",
                     "2","","Jacob","Public","3","aeiou","aeiou","jpublic@democorpbu2B.com",""},
                  {  "1BC","demo-corp-bu-2-C","","Demo Corporation Business Unit -2-C","847474646",
                     "1","","Sally","Public","3","aeiou","aeiou","spublic@democorpbu2C.com",""},
                  {  "1C","demo-corp-bu-3","demo-corp","Demo Corporation Business Unit -3","63463563",
                     "2","","Donald","Woods","3","aeiou","aeiou","dwoods@democorpbu3.com",""},
                  {  "1D","demo-corp-bu-4","","Demo Corporation Business Unit -4","623566356",
                     "1","","John","Clarke","3","aeiou","aeiou","jclarke@democorpbu4.com",""}
            };

         //Table2: Employee Levels
         empLvlHeaders    = new String[]{
            AttributeReader.getValue("JavaXLS","EMP_LVL") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","DESCP") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","SPEND_LIMIT") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK")};

         empLvelData = new String[][]{{
               "1","Level1","15"},
            {  "2","Level2","18"},
            {  "3","Level3","20"}
         };

         //Table 3: employees data
         empHeaders = new String[]{
            AttributeReader.getValue("JavaXLS","SNO"),
            AttributeReader.getValue("JavaXLS","EMP_ID") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","PARENT_GROUP") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","TAX_ID") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","EMP_LVL") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","FNAME") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","LNAME") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","MAIL_ID"),//do not append asterisk or any special char
            AttributeReader.getValue("JavaXLS","PWD") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK"),
            AttributeReader.getValue("JavaXLS","CONF_PWD") + AttributeReader.getValue("JavaXLS","TWO_ASTERIK")
         };

         empData  = new String[][]{{
               "1","98363760","demo-corp","536376356","1","Brian","Young","byoung@democorp.com","aeiou","aeiou"}
         };
         //data to written on to example format sheet ended	here |

         //Written corporate group data, employee levels data et cetera started here |
         rowNo = 1;
         displayHeader(egSheet, "Corporate Creation Example-Format", corpColLen, headerTxt1);//Header

         rowNo += 2;
         displayHeader(egSheet, "EXAMPLE-FORMAT", corpColLen, headerTxt2); //Sub Header

         rowNo++;
         displayHeader(egSheet, "Please DO NOT EDIT this EXAMPLE FORMAT.",corpColLen, bigRedTxt);
         rowNo++;
         displayHeader(egSheet, "( " + AttributeReader.getValue("JavaXLS","ONE_ASTERIK") + " ) Indicates Mandatory for Primary Corporate Group and should be EMPTY for Secondary Corporate Group.", corpColLen, smallRedTxt);
         rowNo++;
         displayHeader(egSheet, "( " + AttributeReader.getValue("JavaXLS","ONE_ASTERIK") + " ) " + AttributeReader.getValue("JavaXLS","BILL_CYCLE") + " must be 8 or 22 only.",corpColLen, smallRedTxt);
         rowNo++;
         displayHeader(egSheet, "( " + AttributeReader.getValue("JavaXLS","TWO_ASTERIK") + " ) Indicates Mandatory for both Primary and Secondary Corporate Groups, and for Employees.",corpColLen, smallRedTxt);
         rowNo++;
         displayHeader(egSheet, "( " + AttributeReader.getValue("JavaXLS","TWO_ASTERIK") + " ) Parent Group cell should be EMPTY for Primary Corporate Groups.",corpColLen, smallRedTxt);
         rowNo++;
         displayHeader(egSheet, "( " + AttributeReader.getValue("JavaXLS","TWO_ASTERIK") + " ) Please follow the Hierarchy correctly.",corpColLen, bigRedTxt);

         rowNo += 2;
         displayHeader(egSheet, "Corporate Group Profile", corpColLen, headerTxt2); //Header for table 1

         displayLabel(egSheet, corpHeaders, 1, colHeader); //Display column headers for table 1

         for(int i=0; i< corpData.length; i++) //Display all row details of table 1
            displayLabel(egSheet, corpData[i], colNo,dataRow1);

         rowNo += 2;
         displayHeader(egSheet, "Employee Levels", empLvlHeaders.length, headerTxt2);//Header for table 2
         displayLabel(egSheet, empLvlHeaders, colNo, colHeader); //Display column headers for table 2
         for(int i=0; i< empLvelData.length; i++) //Display all row details of table 2
            displayLabel(egSheet, empLvelData[i], colNo, dataRow1);

         rowNo += 2;
         displayHeader(egSheet, "Employee Profile", empHeaders.length, headerTxt2);//Header for table 3
         displayLabel(egSheet, empHeaders, colNo, colHeader); //Display column headers for table 3

         for(int i=0; i < empData.length; i++) //Display all row details of table 3
            displayLabel(egSheet, empData[i], colNo, dataRow1);
         //Written corporate group data, employee levels data et cetera ended	here |

         setCorpInfoSheet(corpHeaders, corpColLen);
         setEmpLvlInfoSheet(empLvlHeaders);
         setEmpInfoSheet(empHeaders);

      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will create a sheet for the following details:
 *   -- Attributes meaning (For: Corporate Creation Screen)
 *   -- Max. allowed characters for each attribute.
 *
 * @param corpHeaders - As String Array of Headers.
 * @param corpColLen  - As Int, the number of columns.
 * @return void
 */
   private void setCorpInfoSheet(String[] corpHeaders, int corpColLen)
   {
      final String methodName    = CLASS_NAME + "::setCorpInfoSheet(String[], int)";
      byte[] corpDataLen      = null;
      try
      {
         corpDataLen = new byte[]{25,25,100,13,1,2,30,30,3,25,25,30,1};
         rowNo = 1;
         displayHeader(corpInfoSheet, "Corporate Creation Excel Format", corpColLen, headerTxt1); //header

         rowNo += 2;
         displayHeader(corpInfoSheet, "( " + AttributeReader.getValue("JavaXLS","ONE_ASTERIK") + " ) Indicates Mandatory for Primary Corporate Group and should be EMPTY for Secondary Corporate Group.",corpColLen, smallRedTxt);
         rowNo++;
         displayHeader(corpInfoSheet, "( " + AttributeReader.getValue("JavaXLS","ONE_ASTERIK") + " ) " + AttributeReader.getValue("JavaXLS","BILL_CYCLE") + " must be 8 or 22 only.",corpColLen, smallRedTxt);
         rowNo++;
         displayHeader(corpInfoSheet, "( " + AttributeReader.getValue("JavaXLS","TWO_ASTERIK") + " ) Indicates Mandatory for both Primary and Secondary Corporate Groups.", corpColLen, smallRedTxt);
         rowNo++;
         displayHeader(corpInfoSheet, "( " + AttributeReader.getValue("JavaXLS","TWO_ASTERIK") + " ) Parent Group cell should be EMPTY for Primary Corporate Groups.", corpColLen, smallRedTxt);
         rowNo++;
         displayHeader(corpInfoSheet, "( " + AttributeReader.getValue("JavaXLS","TWO_ASTERIK") + " ) Please follow the Hierarchy correctly.", corpColLen, smallRedTxt);

         rowNo += 2;
         displayHeader(corpInfoSheet, "Corporate Group Profile", corpColLen, headerTxt2); //Sub Header

         displayLabel(corpInfoSheet, corpDataLen, 2, colHeader); //Available Data Characters cell
         displayLabel(corpInfoSheet, corpHeaders, 1, colHeader); //Column headers
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
   }

/**
 * This method will create a sheet for the following details:
 *   -- Attributes meaning (For: Employee Levels Screen)
 *   -- Max. allowed characters for each attribute.
 *
 * @param empLvlHeaders   - As String Array of Headers.
 * @return void
 */
   private void setEmpLvlInfoSheet(String[] empLvlHeaders)
   {
      final String methodName    = CLASS_NAME + "::setEmpLvlInfoSheet(String[])";
      try
      {
         int      colLen          = empLvlHeaders.length;
         byte[]   empLvlDataLen   = new byte[]{10,50,20};
         rowNo = 1;
         displayHeader(empLvlInfoSheet, "Employee Levels Excel Format", colLen, headerTxt1);//Header
         rowNo += 2;
         displayHeader(empLvlInfoSheet, "( " + AttributeReader.getValue("JavaXLS","TWO_ASTERIK") + " ) Indicates Mandatory cells.", colLen, smallRedTxt);

         rowNo += 2;
         displayHeader(empLvlInfoSheet, "Employee Levels", colLen, headerTxt2);//Sub Header
         displayLabel(empLvlInfoSheet, empLvlDataLen, 1, colHeader);   //Available Data Characters cell
         displayLabel(empLvlInfoSheet, empLvlHeaders, 1, colHeader);   //Column headers
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will create a sheet for the following details:
 *   -- Attributes meaning (For: Employee Creation Screen)
 *   -- Max. allowed characters for each attribute.
 *
 * @param empHeaders   - As String Array of Headers.
 * @return void
 */
   private void setEmpInfoSheet(String[] empHeaders)
   {
      final String methodName    = CLASS_NAME + "::setEmpInfoSheet(String[])";
      try
      {
         int      colLen       = empHeaders.length;
         byte[]   empDataLen   = new byte[]{25,25,10,3,30,30,30, 25, 25};
         rowNo = 1;
         //Header
         displayHeader(empInfoSheet, "Employee Creation Excel Format", colLen, headerTxt1);

         rowNo += 2;
         displayHeader(empInfoSheet, "( " + AttributeReader.getValue("JavaXLS","TWO_ASTERIK") + " ) Indicates Mandatory cells.", colLen, smallRedTxt);
         rowNo++;
         displayHeader(empInfoSheet, "Please refer to Employee Levels Creation Screen (ie., Sheet #4) for Employee Levels.", colLen, smallRedTxt);

         rowNo += 2;
         displayHeader(empInfoSheet, "Employee Profile", colLen, headerTxt2);//Sub Header
         displayLabel(empInfoSheet, empDataLen, 2, colHeader);   //Available Data Characters cell
         displayLabel(empInfoSheet, empHeaders, 1, colHeader);   //Column headers
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will create a header/sub header details on an excel sheet.
 *
 * @param WritableSheet  sheet
 * @param String         data
 * @param int            startColNo
 * @param int            endColNo
 * @param WritableCellFormat  dispFormat
 * @return void
 */
   private void displayHeader(WritableSheet sheet, String data, int startColNo, int endColNo, WritableCellFormat dispFormat)
   {
      final String methodName = CLASS_NAME + "::displayHeader(WritableSheet, String, int, int, WritableCellFormat)";
      try
      {
         sheet.mergeCells(startColNo,rowNo,endColNo,rowNo); //merge multiple cells
         labelObj  = new Label(startColNo,rowNo,data, dispFormat);
         sheet.addCell(labelObj);
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will create a header/sub header details on an excel sheet. This is an OVERLOADED method.
 *
 * @param WritableSheet  sheet
 * @param String         data
 * @param int            endColNo
 * @param WritableCellFormat  dispFormat
 * @return void
 */
   private void displayHeader(WritableSheet sheet, String data, int endColNo, WritableCellFormat dispFormat)
   {
      final String methodName = CLASS_NAME + "::displayHeader(WritableSheet, String, int, WritableCellFormat)";
      try
      {
         sheet.mergeCells(colNo,rowNo,endColNo,rowNo);
         labelObj  = new Label(colNo,rowNo,data, dispFormat);
         sheet.addCell(labelObj);
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will dispaly data on an excel sheet.
 *
 * @param WritableSheet  sheet
 * @param String[]       data
 * @param int            colNbr
 * @param WritableCellFormat  dispFormat
 * @return void
 */
   private void displayLabel(WritableSheet sheet, String[] data, int colNbr, WritableCellFormat dispFormat)
   {
      final String methodName = CLASS_NAME + "::displayLabel(WritableSheet, String[], int, WritableCellFormat)";
      try
      {
         rowNo++;
         tempColNo   = colNbr;
         loopLen     = data.length;
         for(int i=0;i < loopLen; i++)
         {
            labelObj  = new Label(tempColNo++,rowNo,data[i],dispFormat);
            sheet.addCell(labelObj);
         }
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will dispaly data on an excel sheet. This is an OVERLOADED method.
 *
 * @param WritableSheet  sheet
 * @param byte[]         dataLen
 * @param int            colNbr
 * @param WritableCellFormat  dispFormat
 * @return void
 */
   private void displayLabel(WritableSheet sheet, byte[] dataLen, int colNbr, WritableCellFormat dispFormat)
   {
      final String methodName = CLASS_NAME + "::displayLabel(WritableSheet, byte[], int, WritableCellFormat)";
      try
      {
         rowNo++;
         tempColNo   = colNbr;
         loopLen     = dataLen.length;
         if(tempColNo == 2)      //fill the skipped first column with an empty cell
         {
            labelObj  = new Label(tempColNo-1, rowNo, "", dispFormat);
            sheet.addCell(labelObj);
         }

         for(int i=0;i < loopLen; i++)
         {
            //max. allowed characters for each column
            labelObj  = new Label(tempColNo++,rowNo, "( Max. " + dataLen[i] + " Characters )",dispFormat);
            sheet.addCell(labelObj);
         }
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will dispaly data on an excel sheet. This is an OVERLOADED method.
 *
 * @param Hashtable  hashTableObj
 * @param int            colNbr
 * @param boolean        isIdsFirst
 * @return void
 */
   private void displayLabel(Hashtable hashTableObj, int colNbr, boolean isIdsFirst)
   {
      final String methodName = CLASS_NAME + "::displayLabel(Hashtable, int, boolean)";
      Map.Entry[] mapEntries  = null;
      Vector      sortedKeysVector = null;
      String   descp    = "";
      String   Id       = "";
      try
      {
         tempColNo = colNbr;
         if(isIdsFirst)
         {
            mapEntries = Utilities.sortHashtableValues(hashTableObj, "int");
            if(mapEntries != null)
            {
               for(int i =0; i < mapEntries.length; i++)
               {
                  descp = (String)mapEntries[i].getKey();
                  Id    = (String)mapEntries[i].getValue();
                  labelObj  = new Label(tempColNo, rowNo, Id,dataRow1);
                  tipsSheet.addCell(labelObj);
                  labelObj  = new Label(++tempColNo, rowNo, descp, dataRow1);
                  tipsSheet.addCell(labelObj);
                  tempColNo = colNbr;
                  rowNo++;
               }
            }
         }
         else
         {
            sortedKeysVector = Utilities.sortHashtable(hashTableObj);
            if(sortedKeysVector != null)
            {
               for(int i =0; i < sortedKeysVector.size(); i++)
               {
                  Id       = (String)sortedKeysVector.get(i);
                  descp    = (String)hashTableObj.get(Id);
                  labelObj = new Label(tempColNo,rowNo,Id,dataRow1);
                  tipsSheet.addCell(labelObj);
                  labelObj = new Label(++tempColNo,rowNo,descp,dataRow1);
                  tipsSheet.addCell(labelObj);
                  tempColNo   = colNbr;
                  rowNo++;
               }
            }
         }
      }
      catch(Exception e)
      {
          Log.error("Exception in " + methodName + "\n" + Utilities.getStackTraceAsString(e));
      }
      return;
   }

/**
 * This method will return InitialContext for Service Locator.
 *
 * @param none
 * @return Context
 */
   private Context getContext()
   {
      if(ctxt == null)
      {
         try
         {
            ctxt = new InitialContext();
         }
         catch(Exception e)
         {
            Log.error("Exception in WriteExcel::getContext()=>" + Utilities.getStackTraceAsString(e));
         }
      }
      return ctxt;
   }

}//end of class WriteExcel
