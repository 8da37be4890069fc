/*
 * Callback contract for objects registered with the location service, which receive each new fix,
 * error codes with a state and message, and named status updates.
 */
package com.didi.hummerx.comp.lib.baidu.location;

public interface LocationListener {
    void onLocationChanged(Location location);

    void onError(int errorCode, int state, String message);

    void onStatusUpdate(String name, int status, String desc);
}
