package com.ml.utils;

import android.util.Base64;

import com.ml.mladsdk.MLADSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests to the SDK's server and the decryption of its replies.
 * A request is JSON: service, appId, packId, deviceId, userToken and params.
 * A reply is {"enc": ..., "sign": ...}: enc is Base64 of a 16-byte IV and the AES/CBC/PKCS5Padding
 * cipher text, keyed by the SHA-256 of the app's AppKey; sign is the server's signature of enc
 * (SignUtils.verify).
 */
public class ApiUtils {

    private static final int TIMEOUT_MS = 15000;

    public static String buildRequest(Map params, String service) {
        MLADSDK sdk = MLADSDK.getInstance();
        JSONObject body = new JSONObject();
        try {
            body.put("service", service);
            body.put("appId", String.valueOf(sdk.getAppId()));
            body.put("packId", sdk.getPackId());
            body.put("deviceId", sdk.getImei(sdk.getActivity()));
            body.put("userToken", sdk.getUserToken());
            body.put("params", new JSONObject(params));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body.toString();
    }

    /**
     * POSTs the body and gives the reply text; throws when the server can't be reached or
     * answers other than HTTP 200.
     */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The reply's plain text; "" when it can't be decrypted with the AppKey.
     */
    public static String decrypt(String enc) {
        try {
            byte[] data = Base64.decode(enc, Base64.NO_WRAP);
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(MLADSDK.getInstance().getAppKey().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
