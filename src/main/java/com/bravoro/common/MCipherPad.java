/*
 * Wraps two ciphers from the com.msoft security library behind static helpers that catch every
 * exception, print it to standard output and return a fallback value instead of throwing. The
 * byte-array methods build a Cipher with count padding, take the key first and the data second,
 * and return null when enciphering fails or an empty string when deciphering fails. The hex-string
 * methods call CipherDESCTS, take the data first and the key second, and return an empty string on
 * failure. The Alpha and Hexa methods repeat the same calls as the plain and encHexData methods.
 */
package com.bravoro.common;

import com.msoft.util.security.Cipher;
import com.msoft.util.security.custom.CipherDESCTS;

public class MCipherPad{


    /**
     * Converts the text with the platform default charset, and decipherText converts bytes back
     * with the same default, so both ends need the same charset for non-ASCII text.
     */
    public static byte[] encipherText(String hexKey,String plainStr)
    {
		byte[] byteDataStr=null;
		try{
        	// A new Cipher is built on each call, so no cipher state is shared between calls.
        	Cipher cipher = new Cipher(30,hexKey,100,
                    Cipher.CHAR_MODE_1_BYTE);

		   	// Padding must match on both sides; decipherText sets the same count padding before it
		   	// deciphers.
		   	cipher.setPadding(Cipher.PADDING_COUNT);
	       	byteDataStr = cipher.encipher(plainStr.getBytes());
		}catch(Exception e){
			System.out.println("encipherText()::"+e);
		}
        return byteDataStr;
    }

    public static String decipherText(String hexKey, byte[] encStr)
    {
		String datastr="";
        try{
            Cipher cipher = new Cipher(30,hexKey,100,
                    Cipher.CHAR_MODE_1_BYTE);

			cipher.setPadding(Cipher.PADDING_COUNT);
			// If this throws, datastr stays empty and that is what the caller receives.
			byte[] dataByte = cipher.decipher(encStr);
			datastr = new String(dataByte);
		}catch(Exception e){
			System.out.println("decipherText()::"+e);
		}
        return datastr;
    }

 public static byte[] encipherTextAlpha(String hexKey,String plainStr)
    {
		byte[] byteDataStr=null;
		try{
        	Cipher cipher = new Cipher(30,hexKey,100,
                    Cipher.CHAR_MODE_1_BYTE);

		   	cipher.setPadding(Cipher.PADDING_COUNT);
	       	byteDataStr = cipher.encipher(plainStr.getBytes());
		}catch(Exception e){
			System.out.println("encipherText()::"+e);
		}
        return byteDataStr;
    }

    public static String decipherTextAlpha(String hexKey, byte[] encStr)
    {
		String datastr="";
        try{
            Cipher cipher = new Cipher(30,hexKey,100,
                    Cipher.CHAR_MODE_1_BYTE);

			cipher.setPadding(Cipher.PADDING_COUNT);
			byte[] dataByte = cipher.decipher(encStr);
			datastr = new String(dataByte);
		}catch(Exception e){
			System.out.println("decipherText()::"+e);
		}
        return datastr;
    }

	public static String encipherencHexData(String plainHexStr,String hexKey)
    {
		String encHexData="";
        try{
            // Input and output are hex strings, and the data comes before the key here, the
            // reverse of encipherText.
            encHexData = CipherDESCTS.encipherHEXStr(plainHexStr, hexKey);
        }catch(Exception e){
			System.out.println("encipherencHexData::"+e);
		}
        return encHexData;
    }
    public static String decipherencHexData(String encHexStr, String hexKey)
    {
		String dataHexStr="";
        try{
            
			dataHexStr = CipherDESCTS.decipherHEXStr(encHexStr,hexKey);
		}catch(Exception e){
			System.out.println("decipherencHexData::"+e);
		}
        return dataHexStr;
    }
    public static String encipherTextHexa(String plainHexStr,String hexKey)
    {
		String encHexData="";
        try{
            encHexData = CipherDESCTS.encipherHEXStr(plainHexStr, hexKey);
        }catch(Exception e){
			System.out.println("encipherencHexData::"+e);
		}
        return encHexData;
    }
    public static String decipherTextHexa(String encHexStr, String hexKey)
    {
		String dataHexStr="";
        try{
            
			dataHexStr = CipherDESCTS.decipherHEXStr(encHexStr,hexKey);
		}catch(Exception e){
			System.out.println("decipherencHexData::"+e);
		}
        return dataHexStr;
    }

    /**
     * Round-trip demo: enciphers a sample query string, prints the cipher bytes read as a String
     * together with their length, then deciphers and prints the result.
     */
    public static void main(String args[])
    {
        String hexKey="0123456789ABCDEF";
        byte[] encByteStr=null;
        String decByteStr=null;
        try{
            encByteStr = encipherText(hexKey,"CODMSG=21&NUMTRAN=1234539645&VALOR=10&TELEFONO=5550100");
            // If encipherText returned null, reading encByteStr.length throws and the outer catch
            // prints the message.
            System.out.println("encByte::length::"+new String(encByteStr)+","+encByteStr.length);
            decByteStr = decipherText(hexKey,encByteStr);
            System.out.println("decByte::"+decByteStr);
        }catch(Exception e){
            System.out.println("An error occured: " + e.getMessage());
        }
    }

}
