/*
 * Event carrying the appeal outcome: whether the web flow finished, and a status where only
 * STATUS_SUCCESS (1) counts as success.
 */
package com.didichuxing.diface.appeal.internal;

public class AppealDoneEvent {

    public final boolean h5Done;
    public final int status;

    public AppealDoneEvent(boolean h5Done, int status) {
        this.h5Done = h5Done;
        this.status = status;
    }

    public static final int STATUS_FAIL = 3;
    public static final int STATUS_CANCELED = 2;
    public static final int STATUS_SUCCESS = 1;

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }
}
