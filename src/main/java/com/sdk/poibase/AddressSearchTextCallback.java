/*
 * Declares no methods, so holding one gives nothing to invoke.
 */
package com.sdk.poibase;

public interface AddressSearchTextCallback {
}
