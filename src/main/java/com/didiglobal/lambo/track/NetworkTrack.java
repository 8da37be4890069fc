/*
 * Declares a named tracker that reports network requests together with NetworkInfo details.
 */
package com.didiglobal.lambo.track;

import java.util.Map;

public interface NetworkTrack {

    String getTrackName();

    void trackNetwork(String desc, Map<String, Object> spanAttrs, NetworkInfo netAttrs);
}
