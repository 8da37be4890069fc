/*
 * Builds an unmodifiable, insertion-ordered map of two key-value pairs; a duplicate key keeps the
 * second value and leaves a single entry.
 */
package com.didi.drn.turbo;

import java.util.AbstractMap;
import java.util.Map;

public final class MapBuilder2 {
    public static Map ofPairs(Object k1, Object v1, Object k2, Object v2) {
        Map map = new java.util.LinkedHashMap(2);
        map.put(k1, v1);
        map.put(k2, v2);
        return java.util.Collections.unmodifiableMap(map);
    }
}
