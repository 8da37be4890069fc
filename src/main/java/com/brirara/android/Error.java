/*
 * Pairs each error with the code and text reported to the app; for example,
 * GENERIC_SDK_ERROR.getCode() gives "1000".
 */
package com.brirara.android;

/**
 * SDK error codes reported to the app.
 */
public enum Error {
    GENERIC_SDK_ERROR("1000", "Generic SDK error"),
    TRANSACTION_TIMED_OUT("1001", "Transaction timed out");

    private final String code;
    private final String description;

    Error(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
