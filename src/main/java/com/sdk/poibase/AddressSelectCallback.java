/*
 * Declares no methods; implementing it adds no behaviour to a class.
 */
package com.sdk.poibase;

public interface AddressSelectCallback {
}
