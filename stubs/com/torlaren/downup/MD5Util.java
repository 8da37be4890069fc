package com.torlaren.downup;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Stand-in for the transfer library's MD5: lower-case hex of the UTF-8 bytes ("" for null). */
public final class MD5Util {

    private MD5Util() {
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
