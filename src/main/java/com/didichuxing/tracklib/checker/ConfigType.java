package com.didichuxing.tracklib.checker;

/**
 * The kind of check a checker runs; two checkers of one kind count as the same checker.
 */
public enum ConfigType {
    SENSOR_GENERIC,
    ACCELERATION,
    JOLT
}
