// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.common.record;

import java.util.LinkedHashMap;
import java.util.Map;

/** One analytics event: its id and attributes. */
public class Event {
    private final String eventId;
    private final String label;
    private final Map<String, Object> attrs = new LinkedHashMap<>();

    public Event(String eventId) {
        this(eventId, null);
    }

    public Event(String eventId, String label) {
        this.eventId = eventId;
        this.label = label;
    }

    public String getEventId() {
        return eventId;
    }

    public String getLabel() {
        return label;
    }

    public void putAttr(String key, Object value) {
        attrs.put(key, value);
    }

    public void putAllAttrs(Map<String, ?> map) {
        if (map != null) {
            attrs.putAll(map);
        }
    }

    public Map<String, Object> getAllAttrs() {
        return attrs;
    }

    @Override
    public String toString() {
        return eventId + (label == null ? "" : "/" + label) + " " + attrs;
    }
}
