package com.didi.ph.foundation.http.injector;

/**
 * Read before each post or upload; the coordinates go to the KOP client.
 */
public interface LocationInjector {

    double getLatitude();

    double getLongitude();
}
