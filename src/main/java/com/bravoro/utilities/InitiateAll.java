/*
 * Starts the server process. It loads reference data through InfoLoader, starts the scheduler and
 * resets pins. Next it brings up the payment-processor MUX link, the echo monitor, the commission
 * timer and the ATM, ISO and BNI interfaces, and last it copies two authorization values into
 * SystemVariables. The loaders run in one try block, so an exception in any of them reaches the
 * outer catch and skips every later step. Each service start after the pin reset sits in its own
 * try, so a failing service is logged and the next one is still attempted.
 */
package com.bravoro.utilities;

import com.bravoro.airersbni.replenishment.BNIServer;
import com.bravoro.atminterface.replenishment.ATMServer;
import com.bravoro.attributereader.AttributeReader;
import com.bravoro.commission.CommissionCalcTimer;
import com.bravoro.common.SystemVariables;
import com.bravoro.isoserver.AIRERSISOServer;
import com.bravoro.jposinterface.jposutility.MuxChannel;
import com.bravoro.service.EchoMonitor;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOMUX;

/**
The main function with System Intialization and startting of different interface modules is in this class.

**/
public class InitiateAll {

	static Logger Log = Logger.getLogger(InitiateAll.class);

	public static void main(String[] args){

		try {
			// All the static data are loaded here for the System
			InfoLoader.loadTerminals();
			Log.debug("Terminals Loaded.");
			InfoLoader.loadCCData();
			 InfoLoader.loadJposTxnIncrValue( );
			InfoLoader.loadModuleInfo();
			InfoLoader.loadActiveCurrency();
			InfoLoader.loadDenominationIdName();
			InfoLoader.loadDenominations();
			InfoLoader.loadValidatedAmts();
			InfoLoader.getEnableAudit();
			InfoLoader.loadPaymentTypes();
			InfoLoader.loadEmailDetails();
			InfoLoader.loadLoginTypes();
			InfoLoader.getPrefixes();
			InfoLoader.loadPinTransIncrValue();
			InfoLoader.getCardTypeDetail();
			Log.debug("loading loadSuspendStatus ");
			InfoLoader.loadSuspendStatus();
			InfoLoader.getPaymentTypes();
			InfoLoader.getCardTypes();
			InfoLoader.getUserPrivileges();
			Log.debug("loading Replenishments expiration dates ");
			InfoLoader.loadAmtReplExpirations();
			InfoLoader.getPhoneSeries();
			Log.debug("loading all Altamira error messages ");
			InfoLoader.AltamiraErrorMessages();
			InfoLoader.loadConTypes();
			Log.debug("Loading loadConTypes ");
			InfoLoader.loadAltamiraSimulatorConDet();
			Log.debug("Loading prefix Ids");
			InfoLoader.loadGetPrefixesAL();
			Log.debug("InfoLoader.SUSPEND_CHECK "+InfoLoader.SUSPEND_CHECK);
			
			new SystemScheduler();	
			Log.debug("SystemScheduler Started ");

			Log.debug("Reset Pins ");
			RestPins.restPins();

			//Initiating MUX Channel
			try{

			// The MUX link and transaction processor start only when PAYMENTPROCESSOR equals "on",
			// ignoring case. A null value throws here and is logged by the catch below like any
			// connection failure.
			if ((SystemVariables.PAYMENTPROCESSOR).equalsIgnoreCase("on")){

				
				Log.debug("CONNECTIING MUX CHANNEL ");
				ISOMUX muxISO = MuxChannel.getMuxedChannel();

				Log.debug("ESTABLISH ECHO MUX CHANNEL " + muxISO);
				// Waits six seconds before logging isConnected, so the logged status reflects the
				// link after that pause rather than right after getMuxedChannel returns.
				// startTxnProcessor runs whatever the status is.
				Thread.sleep(6000);
				Log.debug("INTIATE MUX STATUS" + muxISO.isConnected());
				com.bravoro.jposinterface.jposhelper.TxnProcessStarter.startTxnProcessor();
			}
			}

catch (Exception ex){
	Log.debug("Exception: Establishing MUX CHANNEL Connection Failed" + ex);		
	
}

			
			
			//Initializing EchoMonitor Thread
			try{
			Log.debug("Starting Echo Monitor");
			new EchoMonitor();
			}
				catch (Exception ex){
				Log.debug("Exception: Echo Monitor Failed" + ex);		

}

			
			//Initializing CommissionCalculation Thread
			try{
				Log.debug("Starting Commission Calculation Timer");
				new CommissionCalcTimer();
			}catch (Exception ex){
				Log.debug("Exception: Commission Calculation Timer Failed" + ex);	
				
			}

			try{
					Log.debug("Starting ATM Interface");
					ATMServer.main(args);
			}catch (Exception ex){
				 Log.debug("Exception: ATM Interface Failed" + ex);	
				
			}

			try{
				Log.debug("Starting ISO Interface");
				AIRERSISOServer.start();
			}catch (Exception ex){
				 Log.debug("Exception: ISO Interface Failed" + ex);	
				
			}

			try{
				Log.debug("Starting BNI Interface");
				BNIServer.main(args);
				Log.debug("Loading AltamiraSimulatorConDet");
			}catch (Exception ex){
				 Log.debug("Exception: BNI Interface Failed" + ex);	
				
			}
			
			try{
				// These two values are read only after every interface start has been attempted.
				SystemVariables.AUTHORIZATION_NUMBER=AttributeReader.getValue("AUTHORIZATION_NUMBER");
			}catch(Exception ex){
				 Log.debug("Exception: Assigning value to SystemVariables.AUTHORIZATION_NUMBER Failed"+ ex);	
		
			}
			
			try{
				SystemVariables.AUTHORIZATION_DATE=AttributeReader.getValue("AUTHORIZATION_DATE");
			}catch (Exception ex){
				 Log.debug("Exception: Assigning value to SystemVariables.AUTHORIZATION_DATE Failed" + ex);	
				
			} }
		catch (Exception ex){
			// Reached only from steps outside the inner try blocks, meaning the data loaders, the
			// scheduler and the pin reset. It logs at error level, unlike the inner catches, which
			// log at debug.
			Log.error("Error while Initiating in InitiateAll", ex);
		}  
	}

}
