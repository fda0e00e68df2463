package com.soltefen.album.Tools.secretUtil;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key: the client wraps its random AES key with it
 * (sent as secret_key / key).
 */
public class RSAHelper {

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param data         the text to encrypt (UTF-8)
     * @param publicKeyPem the server's public key as text: PEM, or the Base64 of its X.509 encoding
     * @return Base64 of the cipher bytes
     */
    public static String encryptRSAWithPublicKey(String data, String publicKeyPem) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKeyPem));
        byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static PublicKey getPublicKey(String publicKeyPem) throws Exception {
        String body = publicKeyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] encoded = Base64.decode(body, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
