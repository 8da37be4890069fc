/*
 * Sets the SSL socket factory on an HttpRpcClient builder using one of two pairs from the
 * RootCAPinningManager instance returned by d(), picking the pair by the boolean Apollo gives for
 * the disable key.
 */
package com.didi.map.certificateencryption;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

import didinet.RootCAPinningManager;

public class CertificateEncryptionUtils {

    public static final String disableEncryptionToggleKey = "disable_certificate_encryption_toggle";

    /**
     * Mutates and returns the same builder for chaining; a false Apollo result selects e() and
     * h(), a true one f() and g().
     */
    public static HttpRpcClient.Builder applyCertificatePinning(HttpRpcClient.Builder builder) {
        RootCAPinningManager manager = RootCAPinningManager.d();
        // The toggle being off means certificate encryption stays enabled
        if (!Apollo.n(disableEncryptionToggleKey).a()) {
            builder.setSSLSocketFactory(manager.e(), manager.h());
        } else {
            builder.setSSLSocketFactory(manager.f(), manager.g());
        }
        return builder;
    }
}
