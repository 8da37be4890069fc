/*
 * Declares an empty final class with no members or behavior.
 */
package com.didi.sdk.args.detect.utils;

public final class UtilsPlaceholder {
}
