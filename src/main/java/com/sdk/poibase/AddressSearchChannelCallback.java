/*
 * Declares no methods; any class can implement it without adding behaviour.
 */
package com.sdk.poibase;

public interface AddressSearchChannelCallback {
}
