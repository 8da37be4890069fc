/* Stand-in for the security vendor's key derivation: the SHA-256 of the password bytes. */
package com.baidu.mshield.core.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeyDerivation {
    private KeyDerivation() {
    }

    public static byte[] derive(byte[] password) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(password);
    }
}
