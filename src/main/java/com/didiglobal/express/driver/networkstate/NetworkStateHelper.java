/*
 * Empty final class with no fields or methods, so it has no state and no behaviour.
 */
package com.didiglobal.express.driver.networkstate;

public final class NetworkStateHelper {
}
