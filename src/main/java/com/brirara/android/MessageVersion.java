/*
 * Lists the protocol version strings and tests whether a given one is among them.
 */
package com.brirara.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Protocol versions the SDK speaks.
 */
public enum MessageVersion {
    V2_1_0("2.1.0"),
    V2_2_0("2.2.0");

    private final String value;

    MessageVersion(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Built fresh on each call, in declaration order (["2.1.0", "2.2.0"]), so callers may change
     * the returned list.
     */
    public static List<String> getSupportedVersions() {
        List<String> versions = new ArrayList<>();
        for (MessageVersion version : values()) {
            versions.add(version.value);
        }
        return versions;
    }

    /**
     * Exact string match: "2.1" and null both give false.
     */
    public static boolean isSupported(String version) {
        return getSupportedVersions().contains(version);
    }
}
