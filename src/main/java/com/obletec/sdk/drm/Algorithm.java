/*
 * Collects the byte-level helpers the DRM classes share. A single, lazily created instance offers
 * Base64 decoding, GZIP inflation, AES/CBC decryption and an MD5-then-Base64 digest. DRMService
 * decrypts tickets with decrypt, using a key made by toMD5. The request and reply digests in
 * RegCodeService and TicketService come from encode. No method keeps state between calls, so they
 * can be called in any order.
 */
package com.obletec.sdk.drm;

import com.obletec.sdk.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Algorithm {
    private static Algorithm mInstance;
    
    private Algorithm() {
    }
    
    public static Algorithm getInstance()
    {
    	if(mInstance == null)
    	{
    		mInstance = new Algorithm();
    	}
    	return mInstance;
    }

    public byte[] base64Decode(String input) {
    	byte[] data= null;
    	try {
    		// If decoding throws, the raw bytes of the input string are returned in place of
    		// decoded data, and callers cannot tell the two apart.
    		data = Base64.decode(input, 0, input.length());
		} catch (IOException e) {
			e.printStackTrace();
			data = input.getBytes();
		}
        
        return data;
    }

    public byte[] decompressGZipData(byte[] data) {
    	byte[] result;
    	
        // Inflates in 512-byte chunks until read returns -1. On an I/O error or a null input the
        // exception is logged and whatever was inflated so far is returned, possibly an empty
        // array but never null.
        byte[] datas = new byte[512];
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        try {
            GZIPInputStream gis;
            gis = new GZIPInputStream(new ByteArrayInputStream(data));

            int count = 0;
            while (true) {
                count = gis.read(datas);
                if (count == -1) {
                    break;
                }
                bais.write(datas, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
			e.printStackTrace();
		}

        result = bais.toByteArray();
        
        return result;
    }
    
    public byte[] decrypt(byte[] iv, byte[] key, byte[] source)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
    	byte[] aeskey = key;
        SecretKeySpec secretKeySpec = new SecretKeySpec(aeskey, "AES");

        IvParameterSpec spec = new IvParameterSpec(iv);
        Cipher cp;
    
        // The key must have a valid AES length, and the 16-byte MD5 keys from DRMService give
        // AES-128. The IV must be 16 bytes. A wrong key normally fails the padding check in
        // doFinal with BadPaddingException, which DRMService catches.
        cp = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cp.init(Cipher.DECRYPT_MODE, secretKeySpec, spec);

        byte[] result = cp.doFinal(source);
        return result;
    }

    public byte[] encode(byte[] input) {
        // Returns the bytes of the Base64 text of the 16-byte MD5 digest; callers turn it back
        // into a String to compare or send it.
        byte[] data = toMD5(input);
        byte[] o = Base64.encode(data, 0, data.length).getBytes();
        return o;
    }

    public byte[] toMD5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            return digest.digest(data);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
}
