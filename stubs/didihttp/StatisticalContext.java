/*
 * Stand-in for the didihttp client's per-request statistics (the maker's HTTP client): the
 * request, and the attributes listeners add before it is reported.
 */
package didihttp;

import java.util.HashMap;
import java.util.Map;

public final class StatisticalContext {
    private final Request request;
    private final Map<String, Object> attrs = new HashMap<>();

    public StatisticalContext(Request request) {
        this.request = request;
    }

    /** The request. */
    public Request q() {
        return request;
    }

    /** Adds attributes to report with this request. */
    public void b(Map<String, Object> extra) {
        if (extra != null) {
            attrs.putAll(extra);
        }
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }
}
