package org.garmeza.threeds.core;

/**
 * A run-time failure during a challenge: a code and a message.
 */
public final class RuntimeErrorEvent {
    private final String errorCode;
    private final String errorMessage;

    public RuntimeErrorEvent(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String a() {
        return errorCode;
    }

    public String b() {
        return errorMessage;
    }
}
