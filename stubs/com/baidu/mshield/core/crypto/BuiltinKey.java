/* Stand-in for the security vendor's built-in key store: a vendor secret that can't be had, so there is no key. */
package com.baidu.mshield.core.crypto;

public final class BuiltinKey {
    private BuiltinKey() {
    }

    /** @return null: no built-in key is available */
    public static byte[] get(int length) {
        return null;
    }
}
