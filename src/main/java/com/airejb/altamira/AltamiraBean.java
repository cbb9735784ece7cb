package com.airejb.altamira;

import com.bravoro.altamirainterface.AltParameters;
import com.bravoro.altamirainterface.AltamiraInterface;
import com.bravoro.common.SystemVariables;
import com.bravoro.common.Utilities;
import com.bravoro.load.StartUp;
import com.bravoro.objects.TransDet;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Stateless session bean of the Altamira interface: connection details of the
 * external prepaid interfaces (Altamira, Comverse) and the account balance
 * from Altamira through the Altamira client
 */
public class AltamiraBean implements Altamira {

	static Logger Log = Logger.getLogger(AltamiraBean.class);

	public AltamiraBean() {
	}

	/**
	 * gets the ids, status and addresses of the Altamira server, the Comverse
	 * server and the Altamira client
	 * @return TransDet - connection details; a status stays null when its
	 * connection is not active
	 */
	public TransDet getInterfaceConnectionDetails() {
		TransDet conDetailSer = new TransDet();
		ArrayList conTypesAl = null;
		TransDet transSer = null;
		int index = 0;
		try {
			conDetailSer.ALTAMIRA_CONID = SystemVariables.ALTAMIRA_CON_ID;
			conDetailSer.COMVERSE_CONID = SystemVariables.COMVERSE_CON_ID;

			//active servers of interface type 1002
			conTypesAl = StartUp.getConDetails();
			for (index = 0; conTypesAl != null && index < conTypesAl.size(); index++) {
				transSer = (TransDet) conTypesAl.get(index);
				if (SystemVariables.ALTAMIRA_CON_ID.equals(transSer.CONN_ID)) {
					conDetailSer.ALTA_SERVR_IP_ADRS = transSer.IP_ADDRESS;
					conDetailSer.ALTA_SERVR_PORT_NO = transSer.PORT_NO;
					conDetailSer.ALTA_SERVR_STATUS = transSer.STATUS;
				} else if (SystemVariables.COMVERSE_CON_ID.equals(transSer.CONN_ID)) {
					conDetailSer.COMVERSE_SERVR_STATUS = transSer.STATUS;
				}
			}

			//active Altamira client (simulator) that relays the requests to the server
			conTypesAl = StartUp.getAltamiraSimulatorConDetails();
			for (index = 0; conTypesAl != null && index < conTypesAl.size(); index++) {
				transSer = (TransDet) conTypesAl.get(index);
				if (SystemVariables.ALTA_SIMLATR_DESC.equalsIgnoreCase(transSer.COMPANY_NAME)) {
					conDetailSer.ALTA_CLIENT_IP_ADRS = transSer.IP_ADDRESS;
					conDetailSer.ALTA_CLIENT_PORT_NO = transSer.PORT_NO;
					conDetailSer.ALTA_CLIENT__STATUS = transSer.STATUS;
					break;
				}
			}
		} catch (Exception e) {
			Log.error("Exception in AltamiraBean::getInterfaceConnectionDetails()=>" + Utilities.getStackTraceAsString(e));
		}
		return conDetailSer;
	}

	/**
	 * gets the account balance of the subscriber from Altamira
	 * @param accntInquire - TransDet with transaction no, service code, currency
	 * code, subscriber id and the Altamira server address
	 * @param clientIp - ip address of the Altamira client
	 * @param clientPort - port of the Altamira client
	 * @return balance, or "ERR_..." with the error code of Altamira
	 */
	public String getAccountBalance(TransDet accntInquire, String clientIp, int clientPort) {
		String balance = null;
		String errorCode = "";
		Hashtable responseHt = null;
		try {
			responseHt = new AltamiraInterface(clientIp, clientPort).getAccountBalance(accntInquire);
			if (responseHt != null) {
				errorCode = Utilities.getValidData(responseHt.get(AltParameters.ERROR_CODE), "string");
				if (errorCode.length() > 0) {
					balance = errorCode.startsWith("ERR_") ? errorCode : "ERR_" + errorCode;
				} else {
					balance = (String) responseHt.get(AltParameters.ACCOUNT_INQUIRE);
				}
			}
		} catch (Exception e) {
			Log.error("Exception in AltamiraBean::getAccountBalance(TransDet, String, int)=>" + Utilities.getStackTraceAsString(e));
		}
		return balance;
	}
}
