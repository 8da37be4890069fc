/* Stand-in for the cross-platform tracking SDK (outside code): page performance indicators. */
package com.didi.crossplatform.track.model;

public class PerformanceItem {
    public enum CommonIndicator {
        FS_RENDER_TIME, INTERACTION_TIME, JS_FIRST_EXEC_TIME
    }
}
