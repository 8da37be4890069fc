/*
 * Callback for location updates, provider status changes, and location errors that carry a code
 * and a sub-code.
 */
package com.didiglobal.express.driver.service.location;

public interface LocationListener {
    void onLocation(Location location);

    void onStatusChanged(String name, int status, String message);

    void onLocationError(int code, int subCode, String message);
}
