/* Stand-in for the Prism view-monitor SDK: one monitored event (its type, e.g. a MotionEvent action). */
package com.garvilix.prism.monitor.model;

public class EventData {
    public final int eventType;

    public EventData(int eventType) {
        this.eventType = eventType;
    }
}
