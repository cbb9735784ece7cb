/*
 * Reads the settlement schedule time of payment types "3", "4" and "5" once, at construction,
 * turns each into minutes, and starts one repeating timer task per type with that interval. The
 * tasks call back into the static sendFileToServer, which picks a delivery branch by connection id
 * and removes the XML batch file from classes/jposinterface once that branch reports success.
 * fileStatus and xmlDoposited are static, so their values are shared by all three tasks and
 * persist between calls.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposutility.DataLoader;
import com.bravoro.objects.AirManageDetails;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class TxnBatchProcessor
{
   int counter=0;

   /**
    * Interval per payment type in minutes; a value of zero leaves that type without a scheduled
    * task.
    */
   int ccMinutes=0;
   int dcMinutes=0;
   int ddMinutes=0;

   String ccTransactionSchTime="";
   String dcTransactionSchTime="";
   String ddTransactionSchTime="";

   static Logger Log = Logger.getLogger(com.bravoro.jposinterface.jposhelper.TxnBatchProcessor.class);
   /**
    * Read and null-guarded by sendFileToServer but not assigned anywhere in this class.
    */
   public static String fileStatus="";
   /**
    * Only reassigned when the MQ branch finds an existing file, so otherwise it keeps its value
    * from the previous call.
    */
   public static boolean xmlDoposited= false;
   Vector jposParameters=null;
   Timer timer;
   AirManageDetails airManageDetails;

   /**
    * If several rows share a payment type, the last one read decides its minutes, because the
    * first token resets the total.
    */
   public TxnBatchProcessor()
   {
      
      jposParameters = DataLoader.getJposParameters();

      if(( jposParameters!=null)&&( jposParameters.size()>0))
      {

          for(int k=0;k<jposParameters.size();k++)
          {
               int tokenCounter=0;
               String token="";

               airManageDetails= (AirManageDetails) jposParameters.get(k);

               if(airManageDetails.PAYMENT_TYPE_ID.equalsIgnoreCase("3"))
               {
                   ccTransactionSchTime=airManageDetails.SETTLEMENT_SCHEDULE_TIME;

                   // A missing time becomes "0:00", which gives 0 minutes and therefore no task
                   // for that type.
                   ccTransactionSchTime=(ccTransactionSchTime==null)?"0:00":ccTransactionSchTime;
                   StringTokenizer stzCCSchTime= new StringTokenizer(ccTransactionSchTime,":");

                   tokenCounter=0;
                   token="";
                   while(stzCCSchTime.hasMoreTokens())
                   {
                     tokenCounter++;
                     token=(String)stzCCSchTime.nextToken();

                     // The first token is hours and each later token adds minutes: "1:30" gives
                     // 60+30=90, "1:30:15" gives 105; a non-numeric token throws
                     // NumberFormatException out of the constructor.
                     if(tokenCounter==1)
                       ccMinutes=Integer.parseInt(token)*60;
                     else
                       ccMinutes=ccMinutes+Integer.parseInt(token);

                  }
               }
             else
             {
                 if(airManageDetails.PAYMENT_TYPE_ID.equalsIgnoreCase("4"))
                 {
                    dcTransactionSchTime=airManageDetails.SETTLEMENT_SCHEDULE_TIME;

                    dcTransactionSchTime=(dcTransactionSchTime==null)?"0:00":dcTransactionSchTime;
                    StringTokenizer stzDCSchTime= new StringTokenizer(dcTransactionSchTime,":");

                    tokenCounter=0;
                    token="";
                    while(stzDCSchTime.hasMoreTokens())
                    {
                      tokenCounter++;
                      token=(String)stzDCSchTime.nextToken();

                      if(tokenCounter==1)
                        dcMinutes=Integer.parseInt(token)*60;
                      else
                        dcMinutes=dcMinutes+Integer.parseInt(token);

                   }

                 }
                  else
                  {
                      if(airManageDetails.PAYMENT_TYPE_ID.equalsIgnoreCase("5"))
                      {
                            ddTransactionSchTime=airManageDetails.SETTLEMENT_SCHEDULE_TIME;

                            ddTransactionSchTime=(ddTransactionSchTime==null)?"0:00":ddTransactionSchTime;
                            StringTokenizer stzDDSchTime= new StringTokenizer(ddTransactionSchTime,":");

                            tokenCounter=0;
                            token="";
                            while(stzDDSchTime.hasMoreTokens())
                            {
                              tokenCounter++;
                              token=(String)stzDDSchTime.nextToken();

                              if(tokenCounter==1)
                                ddMinutes=Integer.parseInt(token)*60;
                              else
                                ddMinutes=ddMinutes+Integer.parseInt(token);

                           }
                        }
                  }

            }
          }
      }

          // new Timer() runs all three tasks on one non-daemon thread, so their runs never overlap
          // and the thread keeps the JVM running.
          timer = new Timer();
          // The period is computed in int milliseconds: 90 minutes gives 5,400,000; it stays
          // positive only up to 35791 minutes.
          if(ccMinutes>0)
          timer.scheduleAtFixedRate(new TxCCFileToBank(),0,(ccMinutes*60*1000));
          if(dcMinutes>0)
          timer.scheduleAtFixedRate(new TxDCFileToBank(),0,(dcMinutes*60*1000));
          if(ddMinutes>0)
          timer.scheduleAtFixedRate(new TxDDFileToBank(),0,(ddMinutes*60*1000));

   }

  /**
   * Any other connection id, including the empty string that callers substitute for null, matches
   * no branch and does nothing.
   */
  public static void sendFileToServer(String connectionId,String fileName)
  {
    try
    {
         if(connectionId.equalsIgnoreCase("1001"))
         {
            // The path is relative to the working directory: fileName "batch" resolves to
            // classes/jposinterface/batch.xml.
            File batFileFtp= new File("classes/jposinterface/"+fileName+".xml");
            if(batFileFtp.exists())
            {
            }

            fileStatus=(fileStatus==null)?"":fileStatus;

            // The file is deleted only when fileStatus equals "SUCCESS", ignoring case.
            if(fileStatus.equalsIgnoreCase("SUCCESS"))
            {
              deleteBatchFile(fileName);
            }

         }
         else if(connectionId.equalsIgnoreCase("1000"))
         {
             
             File batFileMq= new File("classes/jposinterface/"+fileName+".xml");

             if(batFileMq.exists())
             {
                // The MQ writer receives the bare name without folder or ".xml"; a true result
                // leads to deletion below.
                xmlDoposited=MQAiradaWriteXML.xmlWriterInQ(fileName);
             }
             if(xmlDoposited)
             {
              deleteBatchFile(fileName);
             }


         }
        else if(connectionId.equalsIgnoreCase("1002"))
         {
            File batFileISO= new File("classes/jposinterface/"+fileName+".xml");
            if(batFileISO.exists())
            {
            }

            fileStatus=(fileStatus==null)?"":fileStatus;

            // Here deletion depends on fileStatus being "00" instead of "SUCCESS".
            if(fileStatus.equalsIgnoreCase("00"))
            {
              deleteBatchFile(fileName);
            }


        }
        else if(connectionId.equalsIgnoreCase("1003"))
         {

         }

     }
     catch(Exception e)
     {
        ((Category) Log).error("Exception in TxnBatchProcessor:sendFileToServer(String connectionId,String fileName)=>"+ Utilities.getStackTraceAsString( e ));
     }


  }

 /**
  * Builds the same classes/jposinterface/<name>.xml path as sendFileToServer and removes the file
  * if present; errors are logged, not thrown.
  */
 private static void deleteBatchFile(String fileName)
 {
     try
     {
        File batchFile= new File("classes/jposinterface/"+fileName+".xml");
        if(batchFile.exists())
        batchFile.delete();
     }
    catch(Exception e)
    {
      ((Category) Log).error("Exception in TxnBatchProcessor:deleteBatchFile(String fileName)=>"+ Utilities.getStackTraceAsString( e ));
    }
 }
}
