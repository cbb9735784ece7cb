package com.bravoro.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravoro.atminterface.replenishment.MCipherPad;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The text comes back from the replenishment MCipherPad (its main, and with another key) and from cryptotrial
 * (3DES with a 24-character key, as MessagePurchaseTrans builds the PIN block).
 */
public class CipherTextTest {

	@Test
	public void mCipherPadMainGivesTheTextBack() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// main prints its result, so stdout is captured here. The finally block restores it even
		// if an assertion fails.
		System.setOut(new PrintStream(out, true));
		try {
			MCipherPad.main(new String[0]);
			byte[] enc = MCipherPad.encipherText("0123456789ABCDEF", "TELEFONO=5550100");
			// Deciphering with a different key returns "" instead of throwing, and a
			// BadPaddingException is printed.
			assertEquals("", MCipherPad.decipherText("FEDCBA9876543210", enc));
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains(",56\ndecByte::CODMSG=21&NUMTRAN=1234539645&VALOR=10&TELEFONO=5550100\n"));
		assertTrue(printed, printed.contains("decipherText()::javax.crypto.BadPaddingException"));
	}

	@Test
	public void cryptotrialGivesTheTextBack() {
		cryptotrial crypto = new cryptotrial();
		String key = "k8Yt2pQzM4nB7vXc1LwR9sDf";
		byte[] enc = crypto.encryptData("3DES", key, "1234FFFFFFFFFFFF");
		// The 16-character text is a whole number of 8-byte blocks, so padding adds a full extra
		// block: 16 + 8 = 24.
		assertEquals(24, enc.length);
		assertEquals("1234FFFFFFFFFFFF", crypto.decryptData("3DES", key, enc));
		// DES takes an 8-character key. 3DES needs the 24-character key.
		assertEquals("1234FFFFFFFFFFFF", crypto.decryptData("DES", "k8Yt2pQz", crypto.encryptData("DES", "k8Yt2pQz", "1234FFFFFFFFFFFF")));
		// a key too short for 3DES, or another key: no result
		assertNull(crypto.encryptData("3DES", "k8Yt2pQz", "1234FFFFFFFFFFFF"));
		assertNull(crypto.decryptData("3DES", "X8Yt2pQzM4nB7vXc1LwR9sDf", enc));
	}
}
