/*
 * Encrypts a string to bytes, and decrypts bytes back to a string, with single DES or triple DES
 * in ECB mode with PKCS5 padding. The key is rebuilt from the trimmed key string on every call.
 * Both methods choose the cipher the same way. Any failure, including a short or null key, an
 * unknown algorithm name or a bad ciphertext, makes them return null instead of throwing.
 * Decryption only recovers the text when given the same algorithm and key string used to encrypt.
 */
package com.bravoro.utilities;


import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class cryptotrial {

	public cryptotrial() {
		try{
		}catch(Exception e){
			
		}	
	}
	
	/*
	 * @algorithmType takes values as "DES" or "3DES"
	 * @keyStr is the key to be used for Encryption and Decryption
	 * @clearStr is the String that needs to be encrypted
	 * 
	 * Return Encrypted byte Array
	 */
	public byte[] encryptData(String algorithmType,String keyStr,String clearStr){
		 KeySpec ks = null;
		 SecretKeyFactory skf = null;
		 SecretKey key=null ;
		 Cipher cipher=null;
		 byte ciphertext[]=null;
		 boolean encryptAllowed=true;
		 try
		 {
			 // Name matching ignores case, so "des" and "3des" also select a cipher.
			 if (algorithmType!=null && algorithmType.equalsIgnoreCase("DES"))
			 {
				 // The check counts characters after trimming, while DESKeySpec then uses only the
				 // first 8 bytes, so "abcdefghXYZ" and "abcdefghQRS" produce the same key.
				 if (((String)keyStr.trim()).length()<8)
				 {
					encryptAllowed= false; 
				 }
				 else
				 {
					byte keyBytes[] = keyStr.trim().getBytes();
					 	ks = new DESKeySpec(keyBytes); 
			         	skf = SecretKeyFactory.getInstance("DES");
			         	key = skf.generateSecret(ks);
			         	cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				 }
			 }
			 else if (algorithmType!=null && algorithmType.equalsIgnoreCase("3DES"))
			 {
				 // Triple DES needs 24 key bytes; DESedeKeySpec reads only the first 24, so any
				 // longer key is cut off there.
				 if (((String)keyStr.trim()).length()<24)
				 {
					encryptAllowed= false; 
				 }
				 else
				 {
					 byte keyBytes[] = keyStr.trim().getBytes();
			         ks = new DESedeKeySpec(keyBytes); 
			         skf = SecretKeyFactory.getInstance("DESede");
			         key = skf.generateSecret(ks);
			         cipher =Cipher.getInstance("DESede/ECB/PKCS5Padding");
				 }
			 }
				 // With an algorithm other than DES or 3DES, this flag stays true while cipher
				 // stays null, so init throws and the catch below leaves ciphertext null.
				 if (encryptAllowed)
				 {
					 cipher.init(Cipher.ENCRYPT_MODE, key);
					 byte[] plaintext = clearStr.getBytes();
					 // Padding fills up to the 8-byte block size and always adds at least one
					 // byte, so a 10-byte string encrypts to 16 bytes and an 8-byte string also
					 // encrypts to 16.
					 ciphertext = cipher.doFinal(plaintext);
				 }
		 }
		 catch (InvalidKeyException ike){}
		 catch (NoSuchAlgorithmException nsae){}
		 catch (InvalidKeySpecException ikse){}
		 catch (NoSuchPaddingException nspe){}
		 catch (IllegalStateException ise){}
		 catch (IllegalBlockSizeException ibse){}
		 catch (BadPaddingException bpe){}
		 catch (Exception e){}
		return ciphertext;
	}
	
	/*
	 * @algorithmType takes values as "DES" or "3DES"
	 * @keyStr is the key to be used for Encryption and Decryption
	 * @encryptedBytes is the byte Array that needs to be decrypted
	 * 
	 * Return Decrypted String
	 */
	public String decryptData(String algorithmType,String keyStr,byte[] encryptedBytes){
		 KeySpec ks = null;
		 SecretKeyFactory skf = null;
		 SecretKey key=null ;
		 Cipher cipher=null;
		 boolean encryptAllowed=true;
		 String clearStr = null;
		 try
		 {
			 if (algorithmType!=null && algorithmType.equalsIgnoreCase("DES"))
			 {
				 if (((String)keyStr.trim()).length()<8)
				 {
					encryptAllowed= false; 
				 }
				 else
				 {
					byte keyBytes[] = keyStr.trim().getBytes();
					 	ks = new DESKeySpec(keyBytes); 
			         	skf = SecretKeyFactory.getInstance("DES");
			         	key = skf.generateSecret(ks);
			         	cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				 }
			 }
			 else if (algorithmType!=null && algorithmType.equalsIgnoreCase("3DES"))
			 {
				 if (((String)keyStr.trim()).length()<24)
				 {
					encryptAllowed= false; 
				 }
				 else
				 {
					 byte keyBytes[] = keyStr.trim().getBytes();
			         ks = new DESedeKeySpec(keyBytes); 
			         skf = SecretKeyFactory.getInstance("DESede");
			         key = skf.generateSecret(ks);
			         cipher =Cipher.getInstance("DESede/ECB/PKCS5Padding");
				 }
			 }
				 // A wrong key or corrupted input normally fails the padding check in doFinal, and
				 // the catch below then returns null.
				 if (encryptAllowed)
				 {
					 cipher.init(Cipher.DECRYPT_MODE, key);
					 byte[] plaintext = cipher.doFinal(encryptedBytes);
					 // Uses the platform default charset, matching getBytes in encryptData, so
					 // both sides need the same default for the text to round-trip.
					 clearStr = new String(plaintext);
				 }
		 }
		
		 catch (InvalidKeyException ike){}
		 catch (NoSuchAlgorithmException nsae){}
		 catch (InvalidKeySpecException ikse){}
		 catch (NoSuchPaddingException nspe){}
		 catch (IllegalStateException ise){}
		 catch (IllegalBlockSizeException ibse){}
		 catch (BadPaddingException bpe){}
		 catch (Exception e){}
		
		return clearStr;
	}
	
}
