/*
 * Declares no methods, so it offers callers nothing to call.
 */
package com.sdk.poibase;

public interface AddressResultCallback {
}
