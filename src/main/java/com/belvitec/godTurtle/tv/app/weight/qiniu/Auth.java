package com.belvitec.godTurtle.tv.app.weight.qiniu;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes Qiniu upload tokens on the device from an access key and a secret key.
 */
public class Auth {
    private static final long EXPIRES_SECONDS = 3600;
    private final String accessKey;
    private final SecretKeySpec secretKey;

    private Auth(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
    }

    public static Auth create(String accessKey, String secretKey) {
        return new Auth(accessKey, secretKey);
    }

    /**
     * "AK:sign:policy" for uploads into bucket, valid for an hour. policy is the URL-safe Base64
     * of {"scope":bucket,"deadline":unix seconds}; sign is the URL-safe Base64 of its HMAC-SHA1.
     */
    public String uploadToken(String bucket) {
        try {
            String policy = new JSONObject()
                    .put("scope", bucket)
                    .put("deadline", System.currentTimeMillis() / 1000 + EXPIRES_SECONDS)
                    .toString();
            String encodedPolicy = urlSafeBase64(policy.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            String sign = urlSafeBase64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
            return accessKey + ":" + sign + ":" + encodedPolicy;
        } catch (JSONException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlSafeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
