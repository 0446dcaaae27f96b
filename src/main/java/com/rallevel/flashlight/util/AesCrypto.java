/*
 * Decrypts and encrypts strings with AES in ECB mode, using the UTF-8 bytes of key directly as the
 * AES key. decrypt reads standard Base64; encrypt writes URL-safe Base64.
 */
package com.rallevel.flashlight.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the values of the server's ad config.
 */
public class AesCrypto {

    public static String decrypt(String cipherB64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is neither hashed nor stretched, so its UTF-8 length must be 16, 24 or 32 bytes,
        // or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(cipherB64, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * The other way round, for values sent in a URL: URL-safe Base64 on one line. The key must
     * have 16, 24 or 32 bytes.
     */
    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exceptions of a bad key or cipher setup, so callers need no try
            // block.
            throw new IllegalArgumentException(e);
        }
    }
}
