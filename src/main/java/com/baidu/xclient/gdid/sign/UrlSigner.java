/*
 * Builds signed request URLs and runs payload bytes through CipherUtil.crypt with a
 * password-derived key. A key is decoded from Base64, decrypted with BuiltinKey.get(16) and kept
 * in the static cachedKey, which all instances share. buildUrl puts that key in front of each URL
 * it assembles from the app id, a seconds timestamp and sign's digest.
 */
package com.baidu.xclient.gdid.sign;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.mshield.core.crypto.BuiltinKey;
import com.baidu.mshield.core.crypto.CipherUtil;
import com.baidu.mshield.core.crypto.StringDigest;
import com.baidu.mshield.core.hash.KeyDerivation;
import com.baidu.xclient.gdid.GdidConfig;
import com.baidu.xclient.gdid.GdidConstants;
import com.baidu.xclient.gdid.util.ExceptionLogger;

/**
 * 动态签名工具
 */
public class UrlSigner {
    /**
     * 记录解密后的值，为空时才会初始化
     */
    public static String cachedKey;

    public String encodedKey = GdidConstants.ENCODED_KEY;

    public UrlSigner(Context context) {
    }

    public static synchronized UrlSigner getInstance(Context context) {
        return new UrlSigner(context);
    }

    /**
     * 解密获取key
     */
    public final String getCachedKey() {
        // While the key is null or empty, for example after a failed decryption, loading is
        // retried on each call.
        if (TextUtils.isEmpty(cachedKey)) {
            loadCachedKey();
        }
        return cachedKey;
    }

    /**
     * 解密加密的key
     */
    public final void loadCachedKey() {
        try {
            /*首先base64解码，得到Password*/
            byte[] loadPassword = Base64.decode(encodedKey, Base64.DEFAULT);
            /*使用内置key对base64解码结果进行解密，得到真实key*/
            byte[] aesKey = CipherUtil.decrypt(loadPassword, BuiltinKey.get(16));
            // Assigned only on success; when an exception is thrown, the previous value stays.
            cachedKey = new String(aesKey);
        } catch (Throwable t) {
            ExceptionLogger.log(t);
        }
    }

    /**
     * 构造url，包含签名信息
     * @param url
     * @param sk   skey参数
     */
    public String buildUrl(String url, String sk) {
        String appId = GdidConfig.appId;
        String appSecret = GdidConfig.appSecret;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            return "";
        }
        // Seconds: 12345678 ms becomes 12345, and the same value is used in both the digest and
        // the path.
        long timestamp = System.currentTimeMillis()/1000L;
        String signContent = "";
        try {
            signContent = sign(appId, appSecret, timestamp);
        } catch (Throwable t) {
            ExceptionLogger.log(t);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getCachedKey());
        sb.append(url);
        sb.append(250);
        sb.append("/").append(appId);
        sb.append("/").append(timestamp);
        sb.append("/").append(signContent);
        // With key K, url U, appId a, timestamp 12345, digest D and sk s, the result is
        // KU250/a/12345/D?skey=s.
        sb.append("?skey=").append(sk);

        return sb.toString();
    }

    /**
     * 生成动态口令签名
     * @param appId      appId
     * @param appSecret  appSecret
     * @param timestamp  当前秒级时间戳 = System.currentTimeMillis() / 1000
     */
    public String sign(String appId, String appSecret, long timestamp) {
        try {
            // The input is plain concatenation, so "a", 12345 and "s" give "a12345s"; on failure
            // the empty result leaves an empty path segment in buildUrl.
            return StringDigest.digest(appId + timestamp + appSecret);
        } catch (Throwable t) {
            ExceptionLogger.log(t);
        }
        return "";
    }

    /**
     * 对传输的数据进行加密或解密
     * @param filekData  加解密数据
     * @param password   加解密口令key
     */
    public byte[] transform(final byte[] filekData, String password) {
        byte[] pwd = null;
        try {
            // If derivation throws, pwd stays null and is still passed to crypt.
            pwd = KeyDerivation.derive(password.getBytes("utf-8"));
        } catch (Throwable t) {
            ExceptionLogger.log(t);
        }

        return  CipherUtil.crypt(pwd, filekData);
    }
}
