/*
 * Static helpers for MD5 hashing and uid-keyed encoding. md5Hex digests a byte array and writes
 * each digest byte as two lowercase hex digits, and md5HexWithCharset and md5Utf8 turn text into
 * bytes first and then delegate to it. The two uid methods read the current user's long uid from
 * PrivacyService, make it a decimal string, and pass it as the key, with the input, to the kop
 * library's decrypt or encrypt.
 */
package com.didiglobal.express.driver.utils;

import android.text.TextUtils;

import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtils {
    public static final String TAG = "ExpressDriver_CipherUtils";

    /**
     * 以当前用户 uid 作为 key 处理字符串。
     */
    public static String md5WithUid(String secretIn) throws UnsupportedEncodingException {
        // Calls the library's decrypt with the uid string as the key; no hashing happens here.
        return com.didichuxing.kop.utils.CipherUtils.decrypt(String.valueOf(PrivacyService.getInstance().getLongUid()), secretIn);
    }

    /**
     * MD5 字符串。
     * 返回16进制小写加密字符串
     */
    public static String md5HexWithCharset(String src, String charset) throws UnsupportedEncodingException {
        // An unknown charset name makes getBytes throw UnsupportedEncodingException, which goes to
        // the caller.
        return md5Hex(src.getBytes(charset));
    }

    /**
     * 生成 MD5 十六进制小写字符串。
     *
     * @param bytes 需要生成的字节数组。
     */
    public static String md5Hex(byte[] bytes) {
        byte[] md5Real;
        StringBuilder buf = new StringBuilder();
        try {
            //对二进制数据进行Md5加密
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            md5Real = md.digest();

            //对加密后的二进制数据进行十六进制编码
            for (byte b : md5Real) {
                // High nibble first, then low nibble, so leading zeros are kept: 0x05 gives "05"
                // and 0xA7 gives "a7", and a 16-byte digest becomes 32 characters.
                buf.append(Character.forDigit((b & 0xf0) >> 4, 16));
                buf.append(Character.forDigit(b & 0x0f, 16));
            }
        } catch (NoSuchAlgorithmException e) {
            // On a failure the method logs and returns whatever was built so far, which is empty
            // when getInstance fails.
            LogService.getInstance().errorWithTag(TAG, "no md5 algorithm: " + e.getMessage());
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "fail to encrypt content with md5 algorithm: " + e.getMessage());
        }
        return buf.toString();
    }

    /**
     * 以当前用户 uid 作为 key 加密明文。
     */
    public static String encryptWithUid(String secretIn) throws UnsupportedEncodingException {
        return com.didichuxing.kop.utils.CipherUtils.encrypt(String.valueOf(PrivacyService.getInstance().getLongUid()), secretIn);
    }

    public static String md5Utf8(String strSrc) {
        // Null or empty input returns null, not a hash.
        if (TextUtils.isEmpty(strSrc)) {
            return null;
        }
        return md5Hex(strSrc.getBytes(Charset.forName("utf-8")));
    }
}
