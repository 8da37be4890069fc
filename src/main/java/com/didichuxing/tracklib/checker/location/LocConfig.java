package com.didichuxing.tracklib.checker.location;

/**
 * Thresholds of the GPS acceleration check: a run of at least accSize rising fixes, lasting at
 * least accDuration ms, whose speed grows by at least acc m/s per second.
 */
public class LocConfig {

    public float acc = 2f;

    public int accSize = 3;

    public long accDuration = 2000L;
}
