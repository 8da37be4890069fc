/*
 * Holds, unchanged, the six values the SDK produces for one authentication request, read back
 * through one-letter getters.
 */
package org.garmeza.threeds.core;

/**
 * What the 3DS server needs from the SDK for an authentication request.
 */
public final class AuthenticationRequestParameters {
    private final String sdkTransactionID;
    private final String deviceData;
    private final String sdkEphemeralPublicKey;
    private final String sdkAppID;
    private final String sdkReferenceNumber;
    private final String messageVersion;

    /**
     * The constructor starts with the transaction id, but the getters are lettered by field name
     * in alphabetical order: a device data, b message version, c app id, d key, e reference
     * number, f transaction id.
     */
    public AuthenticationRequestParameters(String sdkTransactionID, String deviceData, String sdkEphemeralPublicKey,
                                           String sdkAppID, String sdkReferenceNumber, String messageVersion) {
        this.sdkTransactionID = sdkTransactionID;
        this.deviceData = deviceData;
        this.sdkEphemeralPublicKey = sdkEphemeralPublicKey;
        this.sdkAppID = sdkAppID;
        this.sdkReferenceNumber = sdkReferenceNumber;
        this.messageVersion = messageVersion;
    }

    /**
     * No value is checked, so a null passed in comes back as null.
     */
    public String a() {
        return deviceData;
    }

    public String b() {
        return messageVersion;
    }

    public String c() {
        return sdkAppID;
    }

    /** The ephemeral public key, as JWK JSON text. */
    public String d() {
        return sdkEphemeralPublicKey;
    }

    public String e() {
        return sdkReferenceNumber;
    }

    public String f() {
        return sdkTransactionID;
    }
}
