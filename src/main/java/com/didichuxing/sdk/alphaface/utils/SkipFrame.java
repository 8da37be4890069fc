/*
 * Throttles frames by time: shouldSkip accepts a frame only when more than interval milliseconds
 * have passed since the last accepted one, and it counts the accepted frames.
 */
package com.didichuxing.sdk.alphaface.utils;

public class SkipFrame {
    
    private final long interval;
    
    /**
     * Starts at 0, so the first call after construction or reset is accepted.
     */
    private long time;

    private int frame;
    
    public SkipFrame(long interval) {
        this.interval = interval;
    }
    
    public boolean shouldSkip() {
        long now = System.currentTimeMillis();
        long dt = now - time;
        if (dt > interval) {
            time = System.currentTimeMillis();
            frame++;
            return false;
        }
        return true;
    }
    
    public void reset() {
        time = 0;
        frame = 0;
    }

    public int getFrame() {
        return frame;
    }
}
