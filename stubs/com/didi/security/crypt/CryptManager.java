/*
 * Stand-in for com.didi.security.crypt.CryptManager (the maker's crypto SDK, not served by a
 * registry): encrypts a text for one user id and decrypts it back. AES-GCM with a key derived
 * (SHA-256) from the uid, so only the same uid reads a value back; output is Base64 of iv+data.
 * The callers use both the written names (encrypt/decrypt) and the short ones (e/a).
 */
package com.didi.security.crypt;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptManager {
    private static final int IV_LEN = 12;

    public CryptManager(Context context, String config) {
    }

    /** Returns null when the text can't be encrypted. */
    public String encrypt(String uid, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LEN];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(uid), new GCMParameterSpec(128, iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LEN + data.length];
            System.arraycopy(iv, 0, out, 0, IV_LEN);
            System.arraycopy(data, 0, out, IV_LEN, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns null when the text was not encrypted for this uid or is damaged. */
    public String decrypt(String uid, String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            if (in.length <= IV_LEN) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(uid), new GCMParameterSpec(128, in, 0, IV_LEN));
            byte[] data = cipher.doFinal(in, IV_LEN, in.length - IV_LEN);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public String e(String uid, String text) {
        return encrypt(uid, text);
    }

    public String a(String uid, String cipherText) {
        return decrypt(uid, cipherText);
    }

    private static SecretKeySpec key(String uid) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(String.valueOf(uid).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
