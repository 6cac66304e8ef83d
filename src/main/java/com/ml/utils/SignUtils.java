package com.ml.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (Base64 of its X.509 encoding, from the init reply).
 */
public class SignUtils {

    /**
     * RSA/ECB/PKCS1Padding of the text, as Base64; "" when the key is unusable.
     */
    public static String encrypt(String data, String publicKey, String charset) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(publicKey));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(charset)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Whether sign is the server's SHA256withRSA signature of content; false for any bad input.
     */
    public static boolean verify(String content, String sign, String publicKey, String charset) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(toPublicKey(publicKey));
            signature.update(content.getBytes(charset));
            return signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }

    private static PublicKey toPublicKey(String publicKey) throws Exception {
        byte[] encoded = Base64.decode(publicKey, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
