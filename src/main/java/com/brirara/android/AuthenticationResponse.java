/*
 * Has getters but no setters or constructor, so its fields can only be filled by reflection, as a
 * JSON reader does. Any field absent from the answer reads as null.
 */
package com.brirara.android;

/**
 * The merchant server's answer to an authentication request.
 */
final class AuthenticationResponse {
    private String threeDSServerTransID;
    private String transStatus;
    private String acsRefNumber;
    private String acsSignedContent;
    private String acsTransactionID;

    public String getThreeDSServerTransID() {
        return threeDSServerTransID;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public String getAcsRefNumber() {
        return acsRefNumber;
    }

    public String getAcsSignedContent() {
        return acsSignedContent;
    }

    public String getAcsTransactionID() {
        return acsTransactionID;
    }
}
