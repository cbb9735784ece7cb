/*
 * Round-trips a sample ATM request through both MCipherPad pairs, raw bytes and hex text, under
 * one hex key.
 */
package com.bravoro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MCipherPadTest {

	@Test
	public void roundTrip() {
		String hexKey = "0123456789ABCDEF";
		String clear = "CODMSG=21&NUMTRAN=1234539645&VALOR=10&TELEFONO=5550100";

		byte[] enc = MCipherPad.encipherText(hexKey, clear);
		assertFalse(new String(enc).contains("CODMSG"));
		assertEquals(clear, MCipherPad.decipherText(hexKey, enc));

		String encHex = MCipherPad.encipherencHexData(clear, hexKey);
		// Two hex digits per character: the 54-character request gives 108.
		assertEquals(2 * clear.length(), encHex.length());
		assertEquals(clear, MCipherPad.decipherencHexData(encHex, hexKey));
	}
}
