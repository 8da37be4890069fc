package com.didichuxing.tracklib.component.http.model.response;

/**
 * Result of the call; the tracker reads nothing from it but its success.
 */
public class GpsWithImuUploadResponse {
}
