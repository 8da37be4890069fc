/* Stand-in for the KOP gateway SDK: digests and the field cipher keyed by the user id (AES with the
 * MD5 of the key, Base64 text). */
package com.didichuxing.kop.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CipherUtils() {
    }

    /** Lower-case hex MD5 of the bytes. */
    public static String md5(byte[] bytes) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            final StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** md5 of the text's UTF-8 bytes; "" for null. */
    public static String e(String text) {
        return text == null ? "" : md5(text.getBytes(UTF_8));
    }

    /** encrypt(key, value) */
    public static String c(String key, String value) throws UnsupportedEncodingException {
        return encrypt(key, value);
    }

    /** @return the Base64 cipher text, or "" when it cannot be made */
    public static String encrypt(String key, String plain) throws UnsupportedEncodingException {
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** @return the plain text, or "" when the cipher text does not decrypt with this key */
    public static String decrypt(String key, String cipherText) throws UnsupportedEncodingException {
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8)), "AES");
    }
}
