/*
 * Declares one call that records a named event with an attribute map.
 */
package com.didiglobal.lambo.track;

import java.util.Map;

public interface BlankTrack {

    void trackBlank(String blankName, Map<String, Object> blankAttrs);
}
