/*
 * Declares a final utility class that has no members.
 */
package com.didiglobal.express.driver.utils;

public final class EmptyUtils {
}
