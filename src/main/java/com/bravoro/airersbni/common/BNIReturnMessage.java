package com.bravoro.airersbni.common;

import com.bravoro.common.Utilities;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * <B>BNIReturnMessage</B> stores the texts of the return codes (ERRCDE) the BNI replenishment
 * server answers with, and returns the text of a code.
 */
public class BNIReturnMessage {

	static Logger Log = Logger.getLogger(BNIReturnMessage.class);

	/** A hashtable to store the return messages */
	private static Hashtable returnMsgHt = new Hashtable();

	/**
	 * Loads the return messages into the hashtable; called when the BNI server starts.
	 */
	public static void loadReturnMessages() {
		try {
			// Keys are three-digit, zero-padded strings, and lookups must use the same form: "2"
			// finds nothing, "002" does. Loading again only rewrites the same entries.
			returnMsgHt.put("000", "Exito");
			returnMsgHt.put("002", "Tel\u00e9fono no existe");
			returnMsgHt.put("004", "Red no autorizada");
			returnMsgHt.put("005", "Monto incorrecto");
			returnMsgHt.put("008", "Mensaje incorrecto");
			returnMsgHt.put("009", "Transacci\u00f3n no existe");
			returnMsgHt.put("011", "Valor incorrecto");
			returnMsgHt.put("012", "Transacci\u00f3n no existe para reversar o ya consumida");
			returnMsgHt.put("013", "Transacci\u00f3n reversada anteriormente");
			returnMsgHt.put("020", "No hay PINes disponibles");
			returnMsgHt.put("021", "Sin respuesta del sistema prepago");
			returnMsgHt.put("023", "Tel\u00e9fono suspendido");
			returnMsgHt.put("025", "Rechazado por control de fraude");
			returnMsgHt.put("099", "Error general. Sistema no disponible");
		}
		catch(Exception exp) {
			Log.error(Utilities.getStackTraceAsString(exp) + "\n" + "BNIInterface::BNIReturnMessage.loadReturnMessages()");
		}
	}

	/**
	 * Returns the text of the return code, or null for an unknown code.
	 */
	public static String getReturnMessage(String messageId) {
		// Also returns null before loadReturnMessages has run, since the table starts empty.
		return (String) returnMsgHt.get(messageId);
	}
}
