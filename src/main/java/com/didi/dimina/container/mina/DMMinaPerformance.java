/*
 * Records named launch timestamps in the order first set. A repeated mark overwrites its time but
 * keeps its original position in the map.
 */
package com.didi.dimina.container.mina;

import java.util.LinkedHashMap;
import java.util.Map;

/** Times of an instance's launch steps, in milliseconds since the epoch. */
public class DMMinaPerformance {
    private final Map<String, Long> marks = new LinkedHashMap<>();

    private synchronized void mark(String name) {
        marks.put(name, System.currentTimeMillis());
    }

    public void markRemoteInstallStart() {
        mark("remote_install_start");
    }

    public void markLocalInstalled() {
        mark("local_installed");
    }

    public void markInstallComplete() {
        mark("install_complete");
    }

    public synchronized Map<String, Long> getMarks() {
        // Returns a copy taken under the same lock as mark, so callers can iterate it while new
        // marks arrive.
        return new LinkedHashMap<>(marks);
    }
}
