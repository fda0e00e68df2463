package com.soltefen.album.Tools.secretUtil;

import android.text.TextUtils;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for phone numbers: the client makes a random key, sends it RSA-wrapped (RSAHelper),
 * and the server encrypts the phones of its reply with it (and decrypts what the client encrypts).
 * Key: Base64 of 16 random bytes. Cipher text: Base64 of (16-byte IV + AES/CBC/PKCS5Padding bytes).
 */
public class SecretHelper {

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_SIZE = 16;
    private static final int IV_SIZE = 16;

    private static final SecureRandom random = new SecureRandom();

    public static String getRandomSymmetricKey() {
        byte[] key = new byte[KEY_SIZE];
        random.nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static String encryptAES(String key, String plain) {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        try {
            byte[] iv = new byte[IV_SIZE];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes("utf-8"));
            byte[] out = new byte[IV_SIZE + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_SIZE);
            System.arraycopy(encrypted, 0, out, IV_SIZE, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptAES(String key, String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return cipherText;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(key), new IvParameterSpec(in, 0, IV_SIZE));
            byte[] plain = cipher.doFinal(in, IV_SIZE, in.length - IV_SIZE);
            return new String(plain, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec getKey(String key) {
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}
