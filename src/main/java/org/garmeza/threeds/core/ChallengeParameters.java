/*
 * Mutable holder of the values a challenge takes from the authentication response, filled through
 * setters and read through matching getters.
 */
package org.garmeza.threeds.core;

/**
 * What the challenge needs from the authentication response.
 */
public final class ChallengeParameters {
    /**
     * Every field starts null and stays null until its setter is called; setters accept any value,
     * null included, and a later call overwrites the earlier one.
     */
    private String threeDSServerTransactionID;
    private String acsTransactionID;
    private String acsRefNumber;
    private String acsSignedContent;
    private String threeDSRequestorAppURL;

    /**
     * The 3DS server transaction id's accessors put the digit prefix in their names, unlike the
     * other fields' accessors.
     */
    public void set3DSServerTransactionID(String threeDSServerTransactionID) {
        this.threeDSServerTransactionID = threeDSServerTransactionID;
    }

    public void setAcsTransactionID(String acsTransactionID) {
        this.acsTransactionID = acsTransactionID;
    }

    public void setAcsRefNumber(String acsRefNumber) {
        this.acsRefNumber = acsRefNumber;
    }

    public void setAcsSignedContent(String acsSignedContent) {
        this.acsSignedContent = acsSignedContent;
    }

    public void setThreeDSRequestorAppURL(String threeDSRequestorAppURL) {
        this.threeDSRequestorAppURL = threeDSRequestorAppURL;
    }

    public String get3DSServerTransactionID() {
        return threeDSServerTransactionID;
    }

    public String getAcsTransactionID() {
        return acsTransactionID;
    }

    public String getAcsRefNumber() {
        return acsRefNumber;
    }

    public String getAcsSignedContent() {
        return acsSignedContent;
    }

    public String getThreeDSRequestorAppURL() {
        return threeDSRequestorAppURL;
    }
}
