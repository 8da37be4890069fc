package com.didi.drn.turbo;

import java.util.AbstractMap;
import java.util.Map;

public final class MapBuilder2 {
    /**
     * Builds a map from exactly two pairs, passed in the given order.
     */
    public static Map ofPairs(Object k1, Object v1, Object k2, Object v2) {
        Map.Entry[] entries = new Map.Entry[]{new AbstractMap.SimpleEntry(k1, v1), new AbstractMap.SimpleEntry(k2, v2)};
        return MapUtils2.ofEntries(entries);
    }
}
