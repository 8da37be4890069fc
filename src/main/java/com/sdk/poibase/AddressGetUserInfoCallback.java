package com.sdk.poibase;

/**
 * The host app tells who the user is.
 */
public interface AddressGetUserInfoCallback {
    String getUid();

    String getToken();
}
