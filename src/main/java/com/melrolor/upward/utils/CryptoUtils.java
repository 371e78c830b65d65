package com.melrolor.upward.utils;

import android.util.Base64;

import com.melrolor.upward.global.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encrypted text format: Base64 (standard alphabet, no line breaks) of a random 16-byte IV followed by
 * the AES-128/CBC/PKCS5Padding encryption of the UTF-8 text under that IV. The key is the UTF-8 bytes of a
 * 16-character key: AppConfig.signSalt for the lesson JSON kept with downloads, AppConfig.signSecret for the play
 * URLs the server sends. Failures throw IllegalArgumentException.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /** Encrypts data kept on the device (the downloaded lesson JSON). */
    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, AppConfig.signSalt, iv);
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Decrypts what encrypt wrote. */
    public static String decrypt(String encrypted) {
        return decrypt(encrypted, AppConfig.signSalt);
    }

    /** Decrypts a URL the server sent encrypted under key (AppConfig.signSecret). */
    public static String decryptUrl(String encrypted, String key) {
        return decrypt(encrypted, key);
    }

    private static String decrypt(String encrypted, String key) {
        if (encrypted == null) throw new IllegalArgumentException("nothing to decrypt");
        byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
        if (data.length <= IV_LENGTH) throw new IllegalArgumentException("encrypted text too short");
        try {
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(data, 0, iv, 0, IV_LENGTH);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
