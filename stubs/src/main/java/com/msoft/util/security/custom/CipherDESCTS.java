/*
 * Stand-in for com.msoft.util.security.custom.CipherDESCTS, from a closed msoft library that is not available.
 * DES with ciphertext stealing (javax.crypto "CTS" mode, zero IV), so the cipher text is exactly as long
 * as the plain text (at least 8 bytes). Text in, upper-case hex out, and back, as used by
 * com.bravoro.common.MCipherPad (BNI messages, ATM PIN blocks).
 * The key is read as in the Cipher stand-in: hex (16 digits DES, 32/48 triple DES), or a non-hex
 * placeholder taken as its own bytes.
 * Only the members the callers use.
 */
package com.msoft.util.security.custom;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherDESCTS {

	public static String encipherHEXStr(String plain, String hexKey) throws Exception {
		byte[] enc = run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8), hexKey);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < enc.length; i++)
			sb.append(String.format("%02X", enc[i] & 0xff));
		return sb.toString();
	}

	public static String decipherHEXStr(String encHex, String hexKey) throws Exception {
		byte[] enc = new byte[encHex.length() / 2];
		for (int i = 0; i < enc.length; i++)
			enc[i] = (byte) Integer.parseInt(encHex.substring(2 * i, 2 * i + 2), 16);
		return new String(run(Cipher.DECRYPT_MODE, enc, hexKey), StandardCharsets.UTF_8);
	}

	private static byte[] run(int opmode, byte[] data, String hexKey) throws Exception {
		byte[] k;
		if (hexKey.length() > 0 && hexKey.length() % 2 == 0 && hexKey.matches("[0-9a-fA-F]+")) {
			k = new byte[hexKey.length() / 2];
			for (int i = 0; i < k.length; i++)
				k[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
		} else {
			k = hexKey.getBytes(StandardCharsets.ISO_8859_1);
		}
		String algorithm;
		byte[] kk;
		if (k.length >= 16) {
			kk = new byte[24];
			System.arraycopy(k, 0, kk, 0, 16);
			System.arraycopy(k, k.length >= 24 ? 16 : 0, kk, 16, 8);
			algorithm = "DESede";
		} else {
			kk = new byte[8];
			System.arraycopy(k, 0, kk, 0, Math.min(8, k.length));
			algorithm = "DES";
		}
		Cipher c = Cipher.getInstance(algorithm + "/CTS/NoPadding");
		c.init(opmode, new SecretKeySpec(kk, algorithm), new IvParameterSpec(new byte[8]));
		return c.doFinal(data);
	}
}
