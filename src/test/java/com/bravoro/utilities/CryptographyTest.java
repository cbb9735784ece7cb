/*
 * Round-trips one fixed text through Cryptography with DES and with 3DES, using both the byte form
 * and the char form. Each key is written to its own temporary file, one line with a trailing
 * newline, and that file's path is passed as the key argument.
 */
package com.bravoro.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptographyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String keyFile(String key) throws Exception {
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		w.write(key + "\n");
		w.close();
		return f.getPath();
	}

	private void roundTrip(String algo, String key) throws Exception {
		String file = keyFile(key);
		// The text is longer than 76 characters, so the char form's Base64 output has to break its
		// first line.
		String clear = "4111111111111111|1234|Recharge 50.00 for 5550100, a text longer than one Base64 line of 76 characters";
		Cryptography crypto = new Cryptography();

		byte[] enc = crypto.encryptData(algo, file, clear);
		// The plain word must not be readable in the enciphered bytes.
		assertFalse(new String(enc).contains("Recharge"));
		assertEquals(clear, crypto.decryptData(algo, file, enc));

		char[] encChars = crypto.encryptCharData(algo, file, clear.toCharArray());
		// Index 76 must hold a newline, so Base64 lines of 76 characters are expected.
		assertEquals('\n', encChars[76]);
		assertArrayEquals(clear.toCharArray(), crypto.decryptCharData(algo, file, encChars));
	}

	@Test
	public void desRoundTrip() throws Exception {
		roundTrip("DES", "k8Yt2pQz");
	}

	@Test
	public void tripleDesRoundTrip() throws Exception {
		roundTrip("3DES", "k8Yt2pQzM4nB7vXc1LwR9sDf");
	}
}
