/*
 * Symmetric encryption and decryption of UTF-8 text with a fixed DES key, exchanged as single-line
 * Base64, plus a nested MD5 hex helper.
 */
package com.dalvifen.qinghai.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding，Base64 不换行），与服务端共用同一个密钥
 */
public class DesUtil {

    private static final String KEY = "QhYunKT1";

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * A fresh Cipher per call avoids sharing one instance's state across threads. DESKeySpec uses
     * the first eight bytes of the key.
     */
    private static Cipher cipher(int mode) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(KEY.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keyFactory.generateSecret(keySpec));
        return cipher;
    }

    public static String encrypt(String data) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String data) throws Exception {
        // Input that is not valid Base64, or was not produced with the same key and padding, makes
        // decode or doFinal throw, and the exception reaches the caller.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(bytes, "UTF-8");
    }

    public static class MD5 {

        /**
         * @return 小写十六进制 MD5
         */
        public static String toMd5(String str) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 0xff and two-digit padding gives each byte exactly two
                    // characters, e.g. 10 becomes "0a", so the result is always 32 characters.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                // Checked exceptions are wrapped so callers need no try block.
                throw new RuntimeException(e);
            }
        }
    }
}
