/*
 * Encrypts and decrypts text with DES or Triple-DES, taking the key from the text of a file. Every
 * public cipher method first calls returnKey and trims its result. It then checks the key length,
 * builds a SecretKey through SecretKeyFactory and runs a Cipher in ECB mode with PKCS5 padding.
 * encryptData and decryptData pair up over raw bytes, while encryptCharData and decryptCharData
 * pair up over char arrays holding Base64 MIME text. No state is kept between calls, so each call
 * reads the key file again, and caught exceptions are printed to standard output while the method
 * returns null.
 */
package com.bravoro.utilities;


import java.io.BufferedReader;
import java.io.FileReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import java.util.Base64;

/**
This class is to return the Encripted and Decripted data. 
**/
public class Cryptography {

	public Cryptography() {
		try {
			//Add SunJCE as a security provider
		} catch (Exception ex) {
			System.out.println("Exception in constructor: " + ex);
		}
	}
	
	/**
	 * Reads the whole file line by line and joins the lines, each followed by "\n". A one-line
	 * file holding abcdefgh yields "abcdefgh\n", which callers trim to 8 characters. Line breaks
	 * inside a multi-line file stay and become part of the key bytes. If the file cannot be opened
	 * or read, the error is printed and whatever was read so far is returned, which is an empty
	 * string when opening fails.
	 */
	public String returnKey(String key_file) {
		String rec;
		StringBuffer key_temp_string = new StringBuffer();
		
		int rec_cnt = 0;
	
		try {
			
        // Open the key file to read its records
			FileReader fin = new FileReader(key_file);
    		BufferedReader buf_reader = new BufferedReader(fin);
			rec = new String();
            
            // Keep reading records until they are all read
			while( (rec = buf_reader.readLine()) != null) {
				rec_cnt++;
				key_temp_string.append(rec + "\n");
			}
		}
		catch(Exception e) {
			System.out.println("Error while reading the file::" + e);

		}
		return(key_temp_string.toString());
	}

	/**
	 * Encrypts clearStr with the key from key_file and returns the raw cipher bytes, or null when
	 * the key is too short or any step throws. The algorithm name is matched ignoring case, so
	 * "des" and "3des" also work. With PKCS5 padding the output is the input length rounded up to
	 * the next multiple of 8, plus a full extra block when it already is a multiple: 5 bytes give
	 * 8, and 8 bytes give 16.
	 */
	public byte[] encryptData(String algorithmType, String key_file, String clearStr) {
		
		Cipher cipher = null;
		SecretKey theKey = null;
		SecretKeyFactory keyFactory = null;
		byte[] encrypted = null;
		boolean isValid = true;
		String temp_string;
		
		temp_string = returnKey(key_file);
		
		try {
			//Get a secret key factory for this algorithm
			if ((algorithmType != null) && (algorithmType.equalsIgnoreCase("DES"))) {
				// The minimum is counted in characters after trimming, but the key spec reads the
				// bytes from getBytes(), which uses the platform default charset. DESKeySpec uses
				// only the first 8 bytes, so a longer key file adds nothing beyond them.
				if (temp_string.trim().length() < 8) {
					isValid = false;
					System.out.println("ERROR : DES algorithm requires minimum 8 characters key.");
				} else {
					byte[] encryptKeyBytes = temp_string.trim().getBytes();
					DESKeySpec spec = new DESKeySpec(encryptKeyBytes);
					keyFactory = SecretKeyFactory.getInstance("DES");
					theKey = keyFactory.generateSecret(spec);
					cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				}
			} else if ((algorithmType != null) && (algorithmType.equalsIgnoreCase("3DES"))) {
				// DESedeKeySpec reads the first 24 bytes as three 8-byte DES keys, and anything
				// after them is ignored.
				if (temp_string.trim().length() < 24) {
					isValid = false;
					System.out.println("ERROR : Triple-DES algorithm requires minimum 24 characters key.");
				} else {
					byte[] encryptKeyBytes = temp_string.trim().getBytes();
					DESedeKeySpec spec = new DESedeKeySpec(encryptKeyBytes);
					keyFactory = SecretKeyFactory.getInstance("DESede");
					theKey = keyFactory.generateSecret(spec);
					cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				}
			}

			// isValid turns false only when the key is too short, and then nothing is encrypted
			// and null is returned.
			if (isValid) {
				//Initialize the cipher with the secret key
				cipher.init(Cipher.ENCRYPT_MODE, theKey);

				//Encode the string into bytes using the default charset and encrypt it
				byte[] plaintext = clearStr.getBytes();
				encrypted = cipher.doFinal(plaintext);
			}
		} catch (InvalidKeyException ex) {
			System.out.println("Invalid key: " + ex);
		} catch (NoSuchAlgorithmException ex) {
			System.out.println("Invalid algorithm: " + ex);
		} catch (InvalidKeySpecException ex) {
			System.out.println("Invalid key specification: " + ex);
		} catch (NoSuchPaddingException ex) {
			System.out.println("Invalid padding: " + ex);
		} catch (IllegalStateException ex) {
			System.out.println("Illegal state: " + ex);
		} catch (IllegalBlockSizeException ex) {
			System.out.println("Illegal block size: " + ex);
		} catch (BadPaddingException ex) {
			System.out.println("Bad Padding: " + ex);
		} catch(Exception ex) {
			System.out.println("Exception: " + ex);
		}

		//Return encrypted bytes
		return (encrypted);
	}

	/**
	 * Encrypts the characters the same way as encryptData and returns the ciphertext as Base64
	 * text in a char array. The text is trimmed first, so leading and trailing whitespace does not
	 * come back from decryptCharData. The result is null on a short key or on any exception.
	 */
	public char[] encryptCharData(String algorithmType, String key_file, char[] clearChr) {
		Cipher cipher = null;
		SecretKey theKey = null;
		SecretKeyFactory keyFactory = null;
		byte[] encrypted = null;
		char[] chrencrypt=null;
		boolean isValid = true;
		String temp_string;
	
		temp_string=returnKey(key_file);
	
		try {

			if ((algorithmType != null) && (algorithmType.equalsIgnoreCase("DES"))) {
				if (temp_string.trim().length() < 8) {
					isValid = false;
					System.out.println("ERROR : DES algorithm requires minimum 8 characters key.");
				} else {
					byte[] encryptKeyBytes = temp_string.trim().getBytes();
					DESKeySpec spec = new DESKeySpec(encryptKeyBytes);
					keyFactory = SecretKeyFactory.getInstance("DES");
					theKey = keyFactory.generateSecret(spec);
					cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				}
			} else if ((algorithmType != null) && (algorithmType.equalsIgnoreCase("3DES"))) {
				if (temp_string.trim().length() < 24) {
					isValid = false;
					System.out.println("ERROR : Triple-DES algorithm requires minimum 24 characters key.");
				} else {
					byte[] encryptKeyBytes = temp_string.trim().getBytes();
					DESedeKeySpec spec = new DESedeKeySpec(encryptKeyBytes);
					keyFactory = SecretKeyFactory.getInstance("DESede");
					theKey = keyFactory.generateSecret(spec);
					cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				}
			}

			if (isValid) {
				String clearStr=new String (clearChr);	
				//Initialize the cipher with the secret key
				cipher.init(Cipher.ENCRYPT_MODE, theKey);

				//Encode the string into bytes using the default charset and encrypt it
				byte[] plaintext = clearStr.trim().getBytes();
				encrypted = cipher.doFinal(plaintext);
				
				
				// The MIME encoder breaks the Base64 text into lines of at most 76 characters
				// joined by "\n". For example, 16 cipher bytes become 24 characters on one line,
				// while 64 bytes become 88 characters split after the 76th. The trim below leaves
				// those inner breaks in place, and decryptCharData's MIME decoder skips them.
				String encryptedString = Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(encrypted);
				encryptedString=encryptedString.trim();
				chrencrypt =new char[encryptedString.length()];
				encryptedString.getChars(0,encryptedString.length(),chrencrypt,0);
				
				
			}
		} catch (InvalidKeyException ex) {
			System.out.println("Invalid key: " + ex);
		} catch (NoSuchAlgorithmException ex) {
			System.out.println("Invalid algorithm: " + ex);
		} catch (InvalidKeySpecException ex) {
			System.out.println("Invalid key specification: " + ex);
		} catch (NoSuchPaddingException ex) {
			System.out.println("Invalid padding: " + ex);
		} catch (IllegalStateException ex) {
			System.out.println("Illegal state: " + ex);
		} catch (IllegalBlockSizeException ex) {
			System.out.println("Illegal block size: " + ex);
		} catch (BadPaddingException ex) {
			System.out.println("Bad Padding: " + ex);
		} catch(Exception ex) {
			System.out.println("Exception: " + ex);
		}

		//Return Base64 encoded encrypted characters
		return (chrencrypt);
	}

	/**
	 * Reverses encryptCharData by trimming the chars, decoding them as Base64 MIME text and
	 * decrypting the bytes under the same key rules. doFinal throws when the byte count is not a
	 * multiple of 8 or the padding is bad, which a wrong key usually produces. In that case the
	 * error is printed and null is returned.
	 */
	public char[] decryptCharData(String algorithmType, String key_file, char[] encryptedChars) {
		
		Cipher cipher = null;
		SecretKey theKey = null;
		SecretKeyFactory keyFactory = null;
		boolean isValid = true;
		char[] clearChar=null;
		String temp_string;
		
		temp_string=returnKey(key_file);
		
		try {

			if ((algorithmType != null) && (algorithmType.equalsIgnoreCase("DES"))) {
				if (temp_string.trim().length() < 8) {
					isValid = false;
					System.out.println("ERROR : DES algorithm requires minimum 8 characters key.");
				} else {
					byte[] decryptKeyBytes = temp_string.trim().getBytes();
					DESKeySpec spec = new DESKeySpec(decryptKeyBytes);
					keyFactory = SecretKeyFactory.getInstance("DES");
					theKey = keyFactory.generateSecret(spec);
					cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				}
			} else if ((algorithmType != null) && (algorithmType.equalsIgnoreCase("3DES"))) {
				if (temp_string.trim().length() < 24) {
					isValid = false;
					System.out.println("ERROR : Triple-DES algorithm requires minimum 24 characters key.");
				} else {
					byte[] decryptKeyBytes = temp_string.trim().getBytes();
					DESedeKeySpec spec = new DESedeKeySpec(decryptKeyBytes);
					keyFactory = SecretKeyFactory.getInstance("DESede");
					theKey = keyFactory.generateSecret(spec);
					cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				}
			}

			if (isValid) {
				//Initialize the cipher with the secret key
				cipher.init(Cipher.DECRYPT_MODE, theKey);

				String charstr=new String(encryptedChars);
				byte[] b64array = Base64.getMimeDecoder().decode(charstr.trim());
				byte[] decrypted = cipher.doFinal(b64array);

				// Decrypted bytes are turned back into text with the default charset, matching the
				// getBytes() call used when encrypting on the same platform.
				String clearStr = new String(decrypted);
				clearChar =new char[clearStr.length()];
				clearStr.getChars(0,clearStr.length(),clearChar ,0);		
				
			}
		} catch (InvalidKeyException ex) {
			System.out.println("Invalid key: " + ex);
		} catch (NoSuchAlgorithmException ex) {
			System.out.println("Invalid algorithm: " + ex);
		} catch (InvalidKeySpecException ex) {
			System.out.println("Invalid key specification: " + ex);
		} catch (NoSuchPaddingException ex) {
			System.out.println("Invalid padding: " + ex);
		} catch (IllegalStateException ex) {
			System.out.println("Illegal state: " + ex);
		} catch (IllegalBlockSizeException ex) {
			System.out.println("Illegal block size: " + ex);
		} catch (BadPaddingException ex) {
			System.out.println("Bad Padding: " + ex);
		} catch(Exception ex) {
			System.out.println("Exception: " + ex);
		}

		//Return decrypted characters
		return (clearChar);
	}

	/**
	 * Reverses encryptData by decrypting raw cipher bytes with the same key file and algorithm and
	 * returning the text. It returns null on a short key or on any exception.
	 */
	public String decryptData(String algorithmType, String key_file, byte[] encryptedBytes) {
		Cipher cipher = null;
		SecretKey theKey = null;
		SecretKeyFactory keyFactory = null;
		boolean isValid = true;
		String clearText = null;
		String temp_string;
		
		temp_string=returnKey(key_file);

		try {

			if ((algorithmType != null) && (algorithmType.equalsIgnoreCase("DES"))) {
				if (temp_string.trim().length() < 8) {
					isValid = false;
					System.out.println("ERROR : DES algorithm requires minimum 8 characters key.");
				} else {
					byte[] decryptKeyBytes = temp_string.trim().getBytes();
					DESKeySpec spec = new DESKeySpec(decryptKeyBytes);
					keyFactory = SecretKeyFactory.getInstance("DES");
					theKey = keyFactory.generateSecret(spec);
					cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				}
			} else if ((algorithmType != null) && (algorithmType.equalsIgnoreCase("3DES"))) {
				if (temp_string.trim().length() < 24) {
					isValid = false;
					System.out.println("ERROR : Triple-DES algorithm requires minimum 24 characters key.");
				} else {
					byte[] decryptKeyBytes = temp_string.trim().getBytes();
					DESedeKeySpec spec = new DESedeKeySpec(decryptKeyBytes);
					keyFactory = SecretKeyFactory.getInstance("DESede");
					theKey = keyFactory.generateSecret(spec);
					cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				}
			}

			if (isValid) {
				//Initialize the cipher with the secret key
				cipher.init(Cipher.DECRYPT_MODE, theKey);

				byte[] decrypted = cipher.doFinal(encryptedBytes);
				clearText = new String(decrypted);
			}
		} catch (InvalidKeyException ex) {
			System.out.println("Invalid key: " + ex);
		} catch (NoSuchAlgorithmException ex) {
			System.out.println("Invalid algorithm: " + ex);
		} catch (InvalidKeySpecException ex) {
			System.out.println("Invalid key specification: " + ex);
		} catch (NoSuchPaddingException ex) {
			System.out.println("Invalid padding: " + ex);
		} catch (IllegalStateException ex) {
			System.out.println("Illegal state: " + ex);
		} catch (IllegalBlockSizeException ex) {
			System.out.println("Illegal block size: " + ex);
		} catch (BadPaddingException ex) {
			System.out.println("Bad Padding: " + ex);
		} catch(Exception ex) {
			System.out.println("Exception: " + ex);
		}

		//Return decrypted String
		return (clearText);
	}

	/**
	 * Runs a command-line round trip. The args are the algorithm (DES or 3DES), the path of the
	 * key file and the text. It encrypts the text and prints the byte array's default string, not
	 * its contents, then decrypts and prints the text. Fewer than three arguments end in
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) {
		String algorithmType = args[0];
		String key = args[1];
		String clearStr = args[2];
		Cryptography crypto = new Cryptography();
		byte[] encrypt = crypto.encryptData(algorithmType, key, clearStr);
		System.out.println("encrypt::" + encrypt);
		String decrypt = crypto.decryptData(algorithmType, key, encrypt);
		System.out.println("decrypt::" + decrypt);
	}

}
