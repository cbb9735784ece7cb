/*
 * Timer job that, on each tick, rereads the parameter rows from DataLoader and acts on every row
 * with PAYMENT_TYPE_ID "4" and ENABLE_BATCH_SETTLEMENT "Y". For each such row it asks
 * BatchFileCreator for a file under the row's BATCH_TRANSACTION_FILE_NAME and hands the row's
 * protocol and that name to TxnBatchProcessor.sendFileToServer. Exceptions are logged and end only
 * the current tick.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposutility.DataLoader;
import com.bravoro.objects.AirManageDetails;

import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

class TxDCFileToBank extends TimerTask
{

  static Logger Log = Logger.getLogger(com.bravoro.jposinterface.jposhelper.TxDCFileToBank.class);
  boolean batchFileCreated=false;
  int counter=0;
  String batchFileName="";
  String DCConnectionID="";
  String DCFileName="";
  Vector jposParameters;
  AirManageDetails airManageDetails;


  public  void run()
  {
     // Tick count kept across runs; with the zero start delay used by TxnBatchProcessor, tick 1 is
     // the run at start-up.
     counter++;
     try
     {
        jposParameters = DataLoader.getJposParameters();

        if(( jposParameters!=null)&&( jposParameters.size()>0))
        {

            for(int k=0;k<jposParameters.size();k++)
            {

                 airManageDetails= (AirManageDetails) jposParameters.get(k);

                 if(airManageDetails.PAYMENT_TYPE_ID.equalsIgnoreCase("4"))
                 {

                    if(airManageDetails.ENABLE_BATCH_SETTLEMENT.equalsIgnoreCase("Y"))
                    {
                         DCConnectionID=airManageDetails.BATCH_TRANSACTION_PROTOCOL;
                         DCFileName=airManageDetails.BATCH_TRANSACTION_FILE_NAME;

                         // Empty strings replace nulls so sendFileToServer can compare the
                         // protocol without a null receiver.
                         DCConnectionID=(DCConnectionID==null)?"":DCConnectionID;

                         DCFileName=(DCFileName==null)?"":DCFileName;

                        // Tick 1 skips building a file, so only a file already on disk can be sent
                        // then; later ticks build one first.
                        if(counter!=1)
                        {
                           batchFileCreated=BatchFileCreator.createFile("XML","4",DCFileName);

                        }

                        TxnBatchProcessor.sendFileToServer(DCConnectionID,DCFileName);

                     }
                     else{

                         ((Category) Log).debug( "Batch File Txn Settlement for Debit Card not Enabled." );

                         }

                 }
             }
        }
    }
    catch(Exception e)
    {
        ((Category) Log).error("Exception in TxDCFileToBank:run()=>" + Utilities.getStackTraceAsString( e ) );
    }

  }
}
