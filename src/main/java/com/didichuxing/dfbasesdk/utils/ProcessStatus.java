package com.didichuxing.dfbasesdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Which SDK screens are alive. The screens report their creation and destruction; a flow is in
 * progress while any of them is alive, until reset at the end of the flow.
 */
public class ProcessStatus {
    private static final ProcessStatus INSTANCE = new ProcessStatus();
    private final Map<String, Integer> alive = new HashMap<>();

    public static ProcessStatus getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityCreated(String className) {
        Integer count = alive.get(className);
        alive.put(className, count == null ? 1 : count + 1);
    }

    public synchronized void onActivityDestroyed(String className) {
        Integer count = alive.get(className);
        if (count == null || count <= 1) {
            alive.remove(className);
        } else {
            alive.put(className, count - 1);
        }
    }

    public synchronized boolean isActivityAlive(String className) {
        return alive.containsKey(className);
    }

    public synchronized boolean isProcessing() {
        return !alive.isEmpty();
    }

    public synchronized void reset() {
        alive.clear();
    }
}
