/* Stand-in for the Rabbit HTTP SDK: the TLS handshake of a call. */
package com.didiglobal.rabbit.stat.model;

import okhttp3.Handshake;

public class SecureInfo {

    public final String tlsVersion;

    public SecureInfo(Handshake handshake) {
        this.tlsVersion = handshake == null ? null : handshake.tlsVersion().javaName();
    }
}
