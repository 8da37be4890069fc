package com.didi.security.utils;

/**
 * XOR of data with a repeating key (the form in which Apollo delivers the hook config).
 */
public final class XorUtils {

    private XorUtils() {
    }

    public static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
