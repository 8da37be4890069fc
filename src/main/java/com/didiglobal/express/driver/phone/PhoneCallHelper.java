/*
 * Empty final class with no fields or methods, so it has no state and no behaviour.
 */
package com.didiglobal.express.driver.phone;

public final class PhoneCallHelper {
}
