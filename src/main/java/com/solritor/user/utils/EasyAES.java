/*
 * Encrypts and decrypts strings with AES in CBC mode using the KEY and IV constants, and carries
 * the ciphertext as Base64 text. Other classes use encryptString to fill the data request
 * parameter.
 */
package com.solritor.user.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/CBC/PKCS5Padding，结果为不换行的 Base64
 */
public class EasyAES {

    public static final String KEY = "BXUserAesKey2020";
    public static final String IV = "BXUserAesIv00000";

    /**
     * Builds a fresh Cipher for each call, so no cipher state is shared between calls. Each
     * 16-character ASCII string gives 16 bytes, which selects AES-128.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
        return cipher;
    }

    public static String encryptString(String plain) {
        try {
            // PKCS5 padding rounds up to whole 16-byte blocks, for example 20 UTF-8 bytes become
            // 32. Any failure, including a null input, is rethrown as IllegalStateException.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptString(String base64) {
        try {
            // Bad Base64, a wrong key or broken padding all end in IllegalStateException.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
