package com.brirara.android;

/**
 * Message category of an authentication request.
 */
public enum MessageCategory {
    PAYMENT("01"),
    NON_PAYMENT("02");

    private final String value;

    MessageCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
