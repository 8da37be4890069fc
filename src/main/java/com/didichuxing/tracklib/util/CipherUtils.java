/*
 * Provides MD5 hex digests of strings or bytes, and AES decryption keyed by hex strings. md5Utf8
 * and md5WithCharset encode the text and pass the bytes to md5Hex. decryptAes turns the key and IV
 * hex into bytes via Utils.hexToBytes, and it logs failures through L instead of throwing.
 */
package com.didichuxing.tracklib.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    public static final String CIPHER_TAG = "CipherUtils";

    public static String md5Utf8(String input) {
        // Null or empty input returns null rather than a digest.
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        return md5Hex(input.getBytes(Charset.forName("utf-8")));
    }

    /**
     * Unlike md5Utf8, there is no empty check. An unknown charset name throws
     * UnsupportedEncodingException to the caller.
     */
    public static String md5WithCharset(String input, String charset) throws UnsupportedEncodingException {
        return md5Hex(input.getBytes(charset));
    }

    public static String md5Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        // If MD5 is unavailable, the exception is swallowed and an empty string is returned.
        try {
            //MessageDigest实例用于更新数据和完成消息摘要计算
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            //使用指定的字节更新摘要
            messageDigest.update(bytes);
            //获取字节数组
            byte[] results = messageDigest.digest();

            for (byte b : results) {
                int number = b & 0xff;
                //indexes calculation
                int aHigh = (number & 0xf0) >> 4;
                // Each byte becomes two lowercase hex digits, high nibble first, so the result is
                // 32 characters; for example, 0xA5 gives a then 5.
                int aLow = number & 0xf;
                sb.append(Character.forDigit(aHigh, 16));
                sb.append(Character.forDigit(aLow, 16));
            }
        }
        catch (Exception e) {
        }

        return sb.toString();
    }

    public static byte[] decryptAes(byte[] input, String key, String iv) {
        if ((null == input) || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            return null;
        }

        try {
            // CFB with NoPadding decrypts as a stream, so the output has the same length as the
            // input and no padding is stripped.
            Cipher aesCipher = Cipher.getInstance("AES/CFB/NoPadding");

            // AES needs the decoded key to be 16, 24 or 32 bytes and the IV to be 16 bytes.
            // Otherwise init throws, the error is logged and null is returned.
            SecretKeySpec keySpec = new SecretKeySpec(Utils.hexToBytes(key), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(Utils.hexToBytes(iv));
            aesCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] result = aesCipher.doFinal(input);

            return result;
        }
        catch (NoSuchAlgorithmException e) {
            L.logTaggedThrowable(CIPHER_TAG, "[decrypt] no aes algorithm", e);
        }
        catch (NoSuchPaddingException e) {
            L.logTaggedThrowable(CIPHER_TAG, "[decrypt] no such padding", e);
        }
        catch (InvalidKeyException e) {
            L.logTaggedThrowable(CIPHER_TAG, "[decrypt] invalid key present", e);
        }
        catch (InvalidAlgorithmParameterException e) {
            L.logTaggedThrowable(CIPHER_TAG, "[decrypt] invalid algorithm parameter", e);
        }
        catch (IllegalBlockSizeException e) {
            L.logTaggedThrowable(CIPHER_TAG, "[decrypt] invalid block size", e);
        }
        catch (BadPaddingException e) {
            L.logTaggedThrowable(CIPHER_TAG, "[decrypt] padding is not supported", e);
        }

        return null;
    }
}
