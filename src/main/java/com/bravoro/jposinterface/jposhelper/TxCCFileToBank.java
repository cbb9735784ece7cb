/*
 * Repeating timer job that, on each tick, rereads the parameter rows from DataLoader and acts on
 * every row whose PAYMENT_TYPE_ID is "3" and whose ENABLE_BATCH_SETTLEMENT is "Y". For such a row
 * it asks BatchFileCreator for a file, then passes the row's protocol and file name to
 * TxnBatchProcessor.sendFileToServer. Any exception is logged, which ends that tick but leaves the
 * task scheduled.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposutility.DataLoader;
import com.bravoro.objects.AirManageDetails;

import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

class TxCCFileToBank extends TimerTask
{

  static Logger Log = Logger.getLogger(com.bravoro.jposinterface.jposhelper.TxCCFileToBank.class);
  boolean batchFileCreated=false;
  int counter=0;
  String batchFileName="";
  String CCConnectionID="";
  String CCFileName="";
  Vector jposParameters;
  AirManageDetails airManageDetails;


  public  void run()
  {
     // Counts ticks for the life of this task object; TxnBatchProcessor schedules it with zero
     // delay, so tick 1 happens at start-up.
     counter++;
     try
     {
        jposParameters = DataLoader.getJposParameters();

        if(( jposParameters!=null)&&( jposParameters.size()>0))
        {

            for(int k=0;k<jposParameters.size();k++)
            {

                 airManageDetails= (AirManageDetails) jposParameters.get(k);

                 if(airManageDetails.PAYMENT_TYPE_ID.equalsIgnoreCase("3"))
                 {

                    if(airManageDetails.ENABLE_BATCH_SETTLEMENT.equalsIgnoreCase("Y"))
                    {
                        CCConnectionID=airManageDetails.BATCH_TRANSACTION_PROTOCOL;
                        CCFileName=airManageDetails.BATCH_TRANSACTION_FILE_NAME;

                        // Null settings become empty strings, so the equalsIgnoreCase calls inside
                        // sendFileToServer never run on a null.
                        CCConnectionID=(CCConnectionID==null)?"":CCConnectionID;

                        CCFileName=(CCFileName==null)?"":CCFileName;

                        // On the first tick no file is built and only an already existing file can
                        // be sent; from tick 2 on a file is built before every send.
                        if(counter!=1)
                        {
                           batchFileCreated=BatchFileCreator.createFile("XML","3",CCFileName);

                        }

                        TxnBatchProcessor.sendFileToServer(CCConnectionID,CCFileName);

                       }
                     else
                     {
                         ((Category) Log).debug( "Batch File Txn Settlement  for Credit Card not Enabled." );
                     }

                 }
             }
        }
    }
    catch(Exception e)
    {
        ((Category) Log).error( "Exception in TxCCFileToBank:run()=>" + Utilities.getStackTraceAsString( e ) );
    }
  }
}
