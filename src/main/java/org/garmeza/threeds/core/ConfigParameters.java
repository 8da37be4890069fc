package org.garmeza.threeds.core;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK configuration: values by group and key, and extra directory servers by id.
 */
public final class ConfigParameters {
    private final Map<String, Map<String, String>> groups = new HashMap<>();
    private final Map<String, DirectoryServer> directoryServers = new HashMap<>();

    /** Extra directory servers; an id of a built-in one replaces it. */
    public Map<String, DirectoryServer> d() {
        return directoryServers;
    }

    /** The value of the key in the group, or null. */
    public String e(String group, String key) {
        Map<String, String> values = groups.get(group);
        return values == null ? null : values.get(key);
    }
}
