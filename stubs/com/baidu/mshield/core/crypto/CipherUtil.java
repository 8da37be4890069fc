/* Stand-in for the security vendor's ciphers, which can't be had: every call refuses. */
package com.baidu.mshield.core.crypto;

public final class CipherUtil {
    private CipherUtil() {
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        throw new UnsupportedOperationException("vendor cipher not available");
    }

    public static byte[] crypt(byte[] key, byte[] data) {
        throw new UnsupportedOperationException("vendor cipher not available");
    }
}
