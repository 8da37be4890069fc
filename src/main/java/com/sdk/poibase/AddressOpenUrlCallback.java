/*
 * Declares no methods, so an implementing type gains no behaviour from it.
 */
package com.sdk.poibase;

public interface AddressOpenUrlCallback {
}
