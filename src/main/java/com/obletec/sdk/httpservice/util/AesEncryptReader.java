/*
 * Encrypts strings with AES into Base64 text and decrypts them back, and keeps one encrypted
 * string in a file in the cache folder. Keys come from three sources: the MD5 of a class key built
 * from the client version and password, a 128-bit key from a seeded SHA1PRNG generator, or raw
 * bytes from the caller. Every cipher here is AES/ECB/PKCS5Padding. sysEncryptOutput writes with
 * the seeded encrypt and sysEncryptInput reads with the seeded decrypt, so a file reads back only
 * with the same key string. The three file methods lock on the class, so they never overlap each
 * other.
 */
package com.obletec.sdk.httpservice.util;

import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.Base64;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.PhysicalStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密套件
 * 
 */
public class AesEncryptReader {

    /**
     * 加解密的密钥
     */
    private static String mKey = BPlusCApp.getClientVersion() + BPlusCApp.getPassword();

    /**
     * 解密
     * 
     * @param content 待解密的字符串
     * @return 解密后的字符串
     */
    public static String decrypt(String content) {
		String result = "";
		byte[] secKey = (byte[])null;
		try
		{
			try {
				// If decoding fails, secKey stays null. doFinal then throws on the null input, the
				// outer catch handles it, and the method returns the empty string.
				secKey = Base64.decode(content);
			} catch (IOException e) {
					e.printStackTrace();
			}
			
			//生成密钥
			byte[] secKeyByte = toMD5(mKey);
			// MD5 always yields 16 bytes, so this is an AES-128 key. It matches the key built in
			// encrypt(String), so the two methods are a pair.
			SecretKeySpec key = new SecretKeySpec(secKeyByte, "AES");
			//使用Cipher完成加密和解密工作,参数分别是：算法/模式/补码方式
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			//用指定的keyspec初始化密码
			cipher.init(Cipher.DECRYPT_MODE, key);
			//解密后的内容字节数组
			byte[] classt = cipher.doFinal(secKey);
			// The bytes are turned back into text with the platform default charset. encrypt uses
			// the same charset through getBytes().
			String cleartext = new String(classt);
			result = cleartext;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any failure returns "", so callers cannot tell a failure apart from an empty plaintext.
		return result;
    }

    
    /**
     * 解密
     * 
     * @param content 待解密的字符串
     * @param seed 生成密钥的种子
     * @return 解密后的字符串
     */
    public static String decrypt(String content, byte[] seed) {
		String result = "";
	    try {
	        byte[] secKey = Base64.decode(content);
	        
	        KeyGenerator kgen = KeyGenerator.getInstance("AES");
			// With the same seed, the generator is expected to give the same key bytes each time,
			// and encrypt(String, byte[]) builds its key the same way. That is what lets the two
			// methods undo each other.
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			secureRandom.setSeed(seed);	//设置种子数seed
			// The seeded generator supplies all the randomness for a 128-bit key, so the key
			// depends only on the seed.
			kgen.init(128, secureRandom);	//密钥长度为128
			SecretKey skey = kgen.generateKey();	//执行产生密钥  
			byte[] secKeyByte = skey.getEncoded(); 
			
			SecretKeySpec key = new SecretKeySpec(secKeyByte, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] classt = cipher.doFinal(secKey);
			String cleartext = new String(classt);
			result = cleartext;
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Like the one-argument decrypt, any failure here, including bad Base64 or a wrong seed,
	    // returns "".
	    return result;
    }
    
    
    
    
    /**
     * 加密
     * 
     * @param content 待加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(String content){
        // A null input gives null, not an empty string.
        if(content != null) {
            //生成密钥
    		byte[] secKeyByte = toMD5(mKey);
    
    		SecretKeySpec key = new SecretKeySpec(secKeyByte, "AES");
    		Cipher cipher = null;
    		try {
    			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		try {
    			cipher.init(Cipher.ENCRYPT_MODE, key);
    		} catch (InvalidKeyException e) {
    				e.printStackTrace();
    		}
    		byte[] myencrypt = (byte[])null;
    		try {
    			// If encryption throws, myencrypt stays null and the method returns null below.
    			myencrypt = cipher.doFinal(content.getBytes());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		String code = null;
    		if(myencrypt != null){
    			code = Base64.encode(myencrypt, 0, myencrypt.length);
    		}
    		return code;
        }
        return null;
    }
    
    
    /**
     * 加密
     * 
     * @param content 待加密的字符串
     * @param seed 生成密钥的种子
     * @return 加密后的字符串
     */
    public static String encrypt(String content, byte[] seed) {
		// Any failure returns null. That includes a null content, whose getBytes() call throws
		// inside the try.
		String code = null;
	    try {
	        KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			secureRandom.setSeed(seed);	//设置种子数seed
			kgen.init(128, secureRandom);	//密钥长度为128
			SecretKey skey = kgen.generateKey();	//执行产生密钥 
			byte[] secKeyByte = skey.getEncoded(); //encoded keys used
			
			SecretKeySpec key = new SecretKeySpec(secKeyByte, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encryptedContent = cipher.doFinal(content.getBytes());
			code = Base64.encode(encryptedContent, 0, encryptedContent.length);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return code;
    }
    
    /**
     * 加密
     * 
     * @param content  待加密的字符串
     * @param password 密钥
     * @return 加密后的字符串
     */
	public static String encryptPassword(String content, byte[] password) {
		String code = null;
        try {
            // SecretKeySpec accepts bytes of any length. cipher.init rejects lengths other than
            // 16, 24 or 32, and the method then returns null.
            SecretKeySpec key = new SecretKeySpec(password, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedContent = cipher.doFinal(content.getBytes());
            code = Base64.encode(encryptedContent, 0, encryptedContent.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * MD5哈希算法
     * 
     * @param key 原始数据
     * @return byte[] 转码后的信息摘要
     */
    private static byte[] toMD5(String key)
    {
		byte[] digest = null;
		MessageDigest messageDigest = null;
		// A null key returns null with no digest computed.
		if(key != null){
			try {
				messageDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
			}
			messageDigest.update(key.getBytes());
			digest = messageDigest.digest();
		}
        return digest;
    }

    /**
	 * 系统级加密（输出流加密）
	 * @param sourceStr
	 * @param outputFileName
	 * @param key
	 * @return
	 */
	public static boolean sysEncryptOutput(String sourceStr, String outputFileName, String key) {
		// The lock keeps a write from running at the same time as a read or delete of a cache
		// file.
		synchronized (AesEncryptReader.class) {
			// Null or empty input returns false, and no file is touched.
			if(sourceStr == null)
				return false;
			if(sourceStr.length() <= 0)
				return false;
			
			FileOutputStream fos = null;
			try {
				// The key string's bytes act as the seed. If encryption fails, the null result
				// only throws at the write below, after the old file has been replaced by an empty
				// one, and the method returns false.
				sourceStr = AesEncryptReader.encrypt(sourceStr, key.getBytes());

				File dir = new File(PhysicalStorage.getCachedFilePath());
				if(!dir.exists())
					dir.mkdirs();

				File outFile = new File(PhysicalStorage.getCachedFilePath() + outputFileName);
				if(outFile.exists())
					outFile.delete();

				outFile.createNewFile();
				// Append mode starts on a file that was just created empty, so the ciphertext is
				// the whole content.
				fos = new FileOutputStream(outFile, true);
				fos.write(sourceStr.getBytes("utf-8"));
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return false;
		}
	}
	
	/**
	 * Deletes each named file in the cache folder that exists. It returns false for a null or
	 * empty array and true otherwise, even when none of the files existed.
	 */
	public static boolean sysEncryptDelete(String[] outputFileName) {
		synchronized (AesEncryptReader.class) {
			try {
				NLog.i("zzh", "Delete Begin");
				if(outputFileName == null || outputFileName.length <= 0)
					return false;
				File dir = new File(PhysicalStorage.getCachedFilePath());
				if(!dir.exists())
					try{
						dir.mkdirs();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				File outFile = null;
				String filePath;
				for(int i=0;i<outputFileName.length;i++){
					// Names are added straight onto the cache path, so they are relative to that
					// folder.
					filePath = PhysicalStorage.getCachedFilePath() + outputFileName[i];
					outFile = new File(filePath);
					if(outFile.exists()){
						NLog.i("zzh", "Delete File OK");
						try{
							outFile.delete();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				return true;
			} catch (Exception ex) {
				NLog.i("zzh", "Delete Exception");
				ex.printStackTrace();
			}
		
			return false;
		}
	}
	
	/**
	 * Reads only the first line of the file and decrypts it with the key string's bytes as the
	 * seed. A missing file, an empty file or any failure returns "".
	 */
	public static String sysEncryptInput(String inputFileName, String key) {
		synchronized (AesEncryptReader.class) {
			String result = "";
			BufferedReader br = null;
			FileInputStream fis = null;
			InputStreamReader isr = null;
			String str = "";
			try {
				File inputFile = new File(PhysicalStorage.getCachedFilePath() + inputFileName);
				if(inputFile.exists()){
					fis = new FileInputStream(inputFile);
					isr = new InputStreamReader(fis, "UTF-8");
					br = new BufferedReader(isr);
					if((str = br.readLine()) != null){
						result = AesEncryptReader.decrypt(str, key.getBytes());
					}
					br.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}
	}
}
