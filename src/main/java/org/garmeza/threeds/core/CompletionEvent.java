package org.garmeza.threeds.core;

/**
 * A completed challenge: the SDK transaction id and the final transaction status ("Y", "N", ...).
 */
public final class CompletionEvent {
    private final String sdkTransactionID;
    private final String transactionStatus;

    public CompletionEvent(String sdkTransactionID, String transactionStatus) {
        this.sdkTransactionID = sdkTransactionID;
        this.transactionStatus = transactionStatus;
    }

    public String a() {
        return sdkTransactionID;
    }

    public String b() {
        return transactionStatus;
    }
}
