package com.didi.payment.creditcard.global.model;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * A fresh key/iv pair for one card submission; encrypt hands the pair to the server, Base64 of
 * its JSON, so the server can open the payloads encrypted with the key.
 */
public class GlobalEncryptKeyInfo {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final SecureRandom random = new SecureRandom();

    public String getEncryptKey() {
        return randomText(16);
    }

    public String getEncryptIv() {
        return randomText(16);
    }

    public String encrypt(String key, String iv) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("iv", iv);
        } catch (JSONException e) {
            return null;
        }
        return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
