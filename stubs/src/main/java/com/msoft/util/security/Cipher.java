/*
 * Stand-in for com.msoft.util.security.Cipher, from a closed msoft library that is not available.
 * Real DES / triple DES (ECB) with javax.crypto, raw bytes in and out, as used by
 * com.bravoro.common.MCipherPad and com.bravoro.atminterface.replenishment.MCipherPad.
 * The key is a hex string: 16 hex digits give DES, 32 give two-key and 48 three-key triple DES.
 * A key that is not hex (placeholders such as "CHANGE_ME_CIPHER_KEY") is taken as its own bytes,
 * by the same length rule (short ones padded with zeros to 8 bytes).
 * Only the members the callers use.
 */
package com.msoft.util.security;

import javax.crypto.spec.SecretKeySpec;

public class Cipher {
	public static final int CHAR_MODE_1_BYTE = 1;
	/** Count padding: each pad byte holds the number of pad bytes (PKCS#5), so deciphering restores the exact length. */
	public static final int PADDING_COUNT = 1;

	private SecretKeySpec key;
	private String algorithm;
	private int padding = 0;

	/** algorithm, mode and charMode are kept as the callers give them (30, 100, CHAR_MODE_1_BYTE): always DES family, ECB, bytes. */
	public Cipher(int algorithm, String hexKey, int mode, int charMode) {
		byte[] k = keyBytes(hexKey);
		if (k.length >= 16) {
			byte[] k3 = new byte[24];
			System.arraycopy(k, 0, k3, 0, 16);
			System.arraycopy(k, k.length >= 24 ? 16 : 0, k3, 16, 8);
			this.algorithm = "DESede";
			this.key = new SecretKeySpec(k3, "DESede");
		} else {
			byte[] k1 = new byte[8];
			System.arraycopy(k, 0, k1, 0, Math.min(8, k.length));
			this.algorithm = "DES";
			this.key = new SecretKeySpec(k1, "DES");
		}
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public byte[] encipher(byte[] data) throws Exception {
		return run(javax.crypto.Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decipher(byte[] data) throws Exception {
		return run(javax.crypto.Cipher.DECRYPT_MODE, data);
	}

	private byte[] run(int opmode, byte[] data) throws Exception {
		String pad = padding == PADDING_COUNT ? "PKCS5Padding" : "NoPadding";
		javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(algorithm + "/ECB/" + pad);
		c.init(opmode, key);
		return c.doFinal(data);
	}

	private static byte[] keyBytes(String key) {
		if (key.length() > 0 && key.length() % 2 == 0 && key.matches("[0-9a-fA-F]+")) {
			byte[] b = new byte[key.length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
			return b;
		}
		return key.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
