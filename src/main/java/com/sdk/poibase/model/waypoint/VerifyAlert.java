/*
 * Base for alerts; each subclass shown sets type to TOAST or DIALOG.
 */
package com.sdk.poibase.model.waypoint;

public abstract class VerifyAlert {
    public static final int TOAST = 1;
    public static final int DIALOG = 2;

    public int type;

    public int getType() {
        return type;
    }
}
