/*
 * Declares no methods, so callers cannot invoke anything through it.
 */
package com.sdk.poibase;

public interface AddressSharePoiCallback {
}
