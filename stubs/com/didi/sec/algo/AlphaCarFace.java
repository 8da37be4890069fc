/* Stand-in for the car-face vendor's native detector com.didi.sec.algo.AlphaCarFace (an engine):
 * it only keeps whether detection runs; no frame is ever detected here. */
package com.didi.sec.algo;

public class AlphaCarFace {
    private volatile boolean running = true;

    /** Stops detecting. */
    public void exit() {
        running = false;
    }

    /** Starts detecting again after exit. */
    public void restart() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
