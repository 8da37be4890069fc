// Stand-in for the face SDK's response decryption (dfbasesdk.encrypt.Decrypter): the reverse of
// Encrypter (Base64 of IV + AES/CBC/PKCS5 data, with the request's key).
package com.didichuxing.dfbasesdk.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class Decrypter {

    private Decrypter() {
    }

    /** The plain text, or null when the text cannot be decrypted with the key. */
    public static String decryptString(String text, byte[] key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            if (data.length <= Encrypter.IV_LENGTH) {
                return null;
            }
            byte[] iv = new byte[Encrypter.IV_LENGTH];
            System.arraycopy(data, 0, iv, 0, iv.length);
            byte[] plain = Encrypter.cipher(Cipher.DECRYPT_MODE, key, iv)
                    .doFinal(data, iv.length, data.length - iv.length);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    public static String decrypt(String text, byte[] key) {
        return decryptString(text, key);
    }
}
