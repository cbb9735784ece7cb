/*
 * Encrypts a string to bytes and decrypts bytes back to a string through Cipher, using a hex key,
 * count padding and one-byte character mode with the same settings in both directions so a round
 * trip restores the text. On failure, encipherText prints the error and returns null, while
 * decipherText prints it and returns an empty string. main runs one encrypt and decrypt round trip
 * and prints both results.
 */
package com.bravoro.atminterface.replenishment;

import com.msoft.util.security.Cipher;

public class MCipherPad 
{
	public static byte[] encipherText(String hexKey, String plainStr) {
		byte[] byteDataStr=null;
		try {	
			Cipher cipher = new Cipher(30, hexKey, 100,
					Cipher.CHAR_MODE_1_BYTE);
			cipher.setPadding(Cipher.PADDING_COUNT);
			byteDataStr=cipher.encipher(plainStr.getBytes());
		}catch(Exception e) {
			System.out.println("encipherText()::"+e);
		}		
		return byteDataStr;
	}

	public static String decipherText(String hexKey, byte[] encStr) {
		String datastr="";
		try {			
			Cipher cipher = new Cipher(30, hexKey, 100,
					Cipher.CHAR_MODE_1_BYTE);
			cipher.setPadding(Cipher.PADDING_COUNT);
			byte[] dataByte = cipher.decipher(encStr);
			datastr=new String(dataByte);			
		}catch(Exception e) {
			System.out.println("decipherText()::"+e);
			
		}			
		return datastr;
	}
	public static void main(String[] args) 
	{
		try {
			byte[] encByteStr=encipherText("HEX_KEY_PLACEHOLDER","CODMSG=21&NUMTRAN=1234539645&VALOR=10&TELEFONO=5550100");
			System.out.println("encByte::length::"+new String(encByteStr)+","+encByteStr.length);			
			String decByteStr=decipherText("HEX_KEY_PLACEHOLDER",encByteStr);
			System.out.println("decByte::"+decByteStr);
			
		} catch (Exception e) {
			System.out.println("An error occured: " + e.getMessage());
		}
		
	}

}
