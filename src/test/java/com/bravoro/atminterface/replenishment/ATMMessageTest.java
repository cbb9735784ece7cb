/*
 * Sends an unencrypted request that lacks TELEFONO and VALOR through ATMMessageHandler and expects
 * return code 011 with NUMTRAN trimmed. It then checks that ATMMessage reports an absent item as
 * NONE.
 */
package com.bravoro.atminterface.replenishment;

import static org.junit.Assert.assertEquals;

import com.bravoro.utilities.InfoLoader;

import org.junit.Test;

public class ATMMessageTest {

	/** A request without TELEFONO and VALOR goes through the server's handler, which reads both as "NONE" */
	@Test
	public void handlerReadsAbsentItemsAsNone() {
		// ENCRYPTION is a static shared setting, so the finally block puts it back even when an
		// assertion fails.
		String encryption = InfoLoader.ENCRYPTION;
		InfoLoader.ENCRYPTION = "N";
		try {
			// The expected RETMSG text comes from these loaded return messages.
			ATMReturnMessage.loadReturnMessages();
			byte[] request = ATMUtil.getURLEncodedString("CODMSG=21&NUMTRAN= 77 ").getBytes();

			ATMMessage response = new ATMMessageHandler().sendRequest(request);

			assertEquals("CODMSG=21&RETORNO=011&RETMSG=Valor incorrecto&NUMTRAN=77ATM_MSG_END", response.getMessage());
			ATMMessage answer = new ATMMessage("CODMSG=21&RETORNO=011&NUMTRAN=77", 2);
			assertEquals("011", answer.getValue("RETORNO"));
			assertEquals("NONE", answer.getValue("TELEFONO"));
		}
		finally {
			InfoLoader.ENCRYPTION = encryption;
		}
	}
}
