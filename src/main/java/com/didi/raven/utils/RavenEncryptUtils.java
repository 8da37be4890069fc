/*
 * Static helpers that turn bytes into lowercase hex, hash text with SHA-1 into that hex form, pad
 * a digit string with random digits, map it to letters and Base64-encode it, and build an AES key
 * from a seeded SecureRandom. sha1 depends on toHex for its output; the other methods stand alone.
 */
package com.didi.raven.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class RavenEncryptUtils {

    public static final String AES_ALGORITHM = "AES";
    public static final int SECRET_KEY_LENGTH = 32;
    public static final String ZERO = "0";
    public static final String TRANSFORMATION = "AES/ECB/PKCS7Padding";
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    public static SecretKey secretKey = null;

    /**
     * bytes转换成16进制字符串
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        // 把密文转换成十六进制的字符串形式
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the hex is "ff"
            // rather than a sign-extended "ffffffff".
            int temp = b & 0xFF;
            String hexString = Integer.toHexString(temp);
            if (hexString.length() == 1) {                 // 每个字节由两个十六进制位表示，如果字节高位为0，应该补上“0”
                builder.append(ZERO);
            }
            builder.append(hexString);
        }
        return builder.toString();
    }

    public static String obfuscate(String data) {
        String[] chars = new String[]{"B", "S", "E", "O", "P", "L", "M", "G", "C", "A"};
        Random random = new Random();
        StringBuilder newStr = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            newStr.append(random.nextInt(10));
        }
        newStr.append(data);
        for (int i = 0; i < 11; i++) {
            newStr.append(random.nextInt(10));
        }
        StringBuilder returnStr = new StringBuilder();
        for (char c : newStr.toString().toCharArray()) {
            // Each character indexes the ten-letter table by its digit value, so data must hold
            // only the digits 0 to 9; any other character gives an index outside 0..9 and throws.
            // With 10 random digits before and 11 after, a 5-digit input becomes 26 letters before
            // Base64.
            returnStr.append(chars[c - '0']);
        }
        return Base64.encodeToString(returnStr.toString().getBytes(), Base64.NO_WRAP);
    }

    public static String sha1(String data) {
        byte[] bytes = data.getBytes();
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            // 十六进制表示。
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            // Returns null when SHA-1 is unavailable, so callers must handle a null result.
            return null;
        }
    }

    /**
     * 生成key
     */
    public static SecretKey generateAesKey(String seed) throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(AES_ALGORITHM);
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.setSeed(seed.getBytes("UTF-8"));
        // 确定密钥长度
        kg.init(SECRET_KEY_LENGTH * 4, secureRandom);
        return kg.generateKey();
    }

}
