/* Stand-in for the card-vendor encryption SDK (outside code): AES/CBC of the text with the given
 * 16-character key (iv = key), Base64; null when it can't encrypt. */
package com.didi.payment.creditcard.base.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LianLianEncryptUtils {
    public static String encrypt(String text, String key) {
        if (text == null || key == null || key.length() != 16) {
            return null;
        }
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
