/*
 * Timer job that, on each tick, rereads the parameter rows from DataLoader and handles each row
 * with PAYMENT_TYPE_ID "5" whose ENABLE_BATCH_SETTLEMENT is "Y". Each such row gets a file from
 * BatchFileCreator, after which the row's protocol and file name go to
 * TxnBatchProcessor.sendFileToServer. An exception is logged and stops the rest of that tick, not
 * the schedule.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposutility.DataLoader;
import com.bravoro.objects.AirManageDetails;

import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

class TxDDFileToBank extends TimerTask
{

  static Logger Log = Logger.getLogger(com.bravoro.jposinterface.jposhelper.TxDDFileToBank.class);
  boolean batchFileCreated=false;
  int counter=0;
  String batchFileName="";
  String DDConnectionID="";
  String DDFileName="";
  Vector jposParameters;
  AirManageDetails airManageDetails;


  public  void run()
  {
     // Counts ticks across runs; because TxnBatchProcessor starts the task with zero delay, tick 1
     // is at start-up.
     counter++;
     try
     {
        jposParameters = DataLoader.getJposParameters();

        if(( jposParameters!=null)&&( jposParameters.size()>0))
        {

            for(int k=0;k<jposParameters.size();k++)
            {

                 airManageDetails= (AirManageDetails) jposParameters.get(k);

                 if(airManageDetails.PAYMENT_TYPE_ID.equalsIgnoreCase("5"))
                 {

                    if(airManageDetails.ENABLE_BATCH_SETTLEMENT.equalsIgnoreCase("Y"))
                    {
                         DDConnectionID=airManageDetails.BATCH_TRANSACTION_PROTOCOL;
                         DDFileName=airManageDetails.BATCH_TRANSACTION_FILE_NAME;

                         // Nulls become empty strings so the protocol comparisons in
                         // sendFileToServer do not fail on null.
                         DDConnectionID=(DDConnectionID==null)?"":DDConnectionID;

                         DDFileName=(DDFileName==null)?"":DDFileName;

                        // The first tick only sends a file that already exists; every later tick
                        // builds the file before sending.
                        if(counter!=1)
                        {

                           batchFileCreated=BatchFileCreator.createFile("XML","5",DDFileName);

                        }

                        TxnBatchProcessor.sendFileToServer(DDConnectionID,DDFileName);

                    }
                    else
                    {
                         ((Category) Log).debug( "Batch File Txn Settlement for Direct Debit not Enabled." );

                    }

                 }
             }
        }
    }
    catch(Exception e)
    {
        ((Category) Log).error("Exception in TxDDFileToBank:run()=>" + Utilities.getStackTraceAsString( e ));
    }

}
}
