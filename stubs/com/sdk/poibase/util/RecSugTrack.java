// Stand-in for the POI SDK (its server is not available): its recommendation tracking.
package com.sdk.poibase.util;

public class RecSugTrack {
}
