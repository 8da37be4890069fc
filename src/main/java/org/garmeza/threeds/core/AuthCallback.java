package org.garmeza.threeds.core;

/**
 * Receives events for a 3DS transaction. Each method gets the SDK transaction ID, so one listener
 * can tell which transaction an event belongs to.
 */
public interface AuthCallback {


    /**
     * @param sdkTransId the transaction ID from the SDK
     */
    void onMessage(String sdkTransId);

    /**
     * @param sdkTransId the transaction ID from the SDK
     * @param transStatus 3DS transaction status
     */
    void onStatusChanged(String sdkTransId, TransStatus transStatus);

    /**
     *
     * @param sdkTransId the transaction ID from the SDK
     * @param transStatus 3DS transaction status
     */
    void onChallengeRequired(String sdkTransId, TransStatus transStatus);

    /**
     *
     * @param sdkTransId the transaction ID from the SDK
     * @param exception {@link Exception}
     */
    void onException(String sdkTransId, Exception exception);

    /**
     *
     * @param sdkTransId the transaction ID from the SDK
     * @param transStatus 3DS transaction status
     */
    void onCompleted(String sdkTransId, TransStatus transStatus);
}
