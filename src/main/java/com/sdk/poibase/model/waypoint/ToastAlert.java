/*
 * Alert holding a single message, marked with type TOAST when constructed.
 */
package com.sdk.poibase.model.waypoint;

public class ToastAlert extends VerifyAlert {
    public final String message;

    public ToastAlert(String message) {
        this.message = message;
        type = TOAST;
    }

    public String getMessage() {
        return message;
    }
}
