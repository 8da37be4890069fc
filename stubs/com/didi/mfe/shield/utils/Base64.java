/* Stand-in for the crypto facade SDK's Base64 (outside code): the standard Base64 coders. */
package com.didi.mfe.shield.utils;

public final class Base64 {
    private Base64() {
    }

    public static java.util.Base64.Encoder getEncoder() {
        return java.util.Base64.getEncoder();
    }

    public static java.util.Base64.Decoder getDecoder() {
        return java.util.Base64.getDecoder();
    }
}
