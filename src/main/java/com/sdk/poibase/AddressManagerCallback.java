/*
 * Declares no methods; AddressParam.managerCallback holds one, but nothing can be called on it.
 */
package com.sdk.poibase;

public interface AddressManagerCallback {
}
