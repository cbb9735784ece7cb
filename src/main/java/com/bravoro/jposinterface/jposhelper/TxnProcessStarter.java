/*
 * Creates the single shared TxnBatchProcessor, which starts the timers, and then calls
 * DataLoader.loadJposParameters; the processor reads its parameters in its constructor, before
 * that load call runs.
 */
package com.bravoro.jposinterface.jposhelper;

import com.bravoro.common.Utilities;
import com.bravoro.jposinterface.jposutility.DataLoader;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class TxnProcessStarter
{
    static Logger Log = Logger.getLogger( com.bravoro.jposinterface.jposhelper.TxnProcessStarter.class );
    public static TxnBatchProcessor txnBatchProcessor = null;
    public TxnProcessStarter()
    {
    }

    public static void startTxnProcessor()
    {
        // Builds only while no processor exists; if the constructor throws, the field stays null
        // and a later call tries again.
        if(txnBatchProcessor == null)
        {    try
             {
                 txnBatchProcessor= new TxnBatchProcessor();

                   DataLoader.loadJposParameters();
            }
            catch(Exception e)
            {
                   ((Category) Log).error("Exception in TxnProcessStarter:startTxnProcessor()=>"+ Utilities.getStackTraceAsString( e ));
            }
        }
    }
}
