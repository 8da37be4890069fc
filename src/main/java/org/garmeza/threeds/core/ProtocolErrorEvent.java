/*
 * Pairs a protocol error message with the SDK transaction id it belongs to, for
 * ChallengeStatusReceiver.b.
 */
package org.garmeza.threeds.core;

/**
 * A protocol error during a challenge.
 */
public final class ProtocolErrorEvent {
    private final ErrorMessage errorMessage;
    private final String sdkTransactionID;

    public ProtocolErrorEvent(String sdkTransactionID, ErrorMessage errorMessage) {
        this.sdkTransactionID = sdkTransactionID;
        this.errorMessage = errorMessage;
    }

    /**
     * Reversed from the constructor: a() gives the message, b() the id.
     */
    public ErrorMessage a() {
        return errorMessage;
    }

    public String b() {
        return sdkTransactionID;
    }
}
