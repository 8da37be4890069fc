/*
 * Keeps the six fields of a protocol error message unchanged, for ProtocolErrorEvent to carry to
 * the challenge callback.
 */
package org.garmeza.threeds.core;

/**
 * A protocol error message of the 3-D Secure exchange.
 */
public final class ErrorMessage {
    private final String errorCode;
    private final String errorComponent;
    private final String errorDescription;
    private final String errorDetails;
    private final String errorMessageType;
    private final String messageVersion;

    /**
     * Nothing is validated; every field may be null.
     */
    public ErrorMessage(String errorCode, String errorComponent, String errorDescription, String errorDetails,
                        String errorMessageType, String messageVersion) {
        this.errorCode = errorCode;
        this.errorComponent = errorComponent;
        this.errorDescription = errorDescription;
        this.errorDetails = errorDetails;
        this.errorMessageType = errorMessageType;
        this.messageVersion = messageVersion;
    }

    /**
     * Getters a to f return the fields in the constructor's order: code, component, description,
     * details, message type, message version.
     */
    public String a() {
        return errorCode;
    }

    public String b() {
        return errorComponent;
    }

    public String c() {
        return errorDescription;
    }

    public String d() {
        return errorDetails;
    }

    public String e() {
        return errorMessageType;
    }

    public String f() {
        return messageVersion;
    }
}
