/* Stand-in for the verification SDK's com.didi.greatwall.frame.component.toolkit.ActivityComponentBridge:
 * components that run a screen register under their name, so the screen can find its component
 * and listener. */
package com.didi.greatwall.frame.component.toolkit;

import com.didi.greatwall.frame.component.protocol.ComponentAndListener;

import java.util.HashMap;
import java.util.Map;

public class ActivityComponentBridge {
    private static final ActivityComponentBridge INSTANCE = new ActivityComponentBridge();
    private final Map<String, ComponentAndListener> map = new HashMap<>();

    public static ActivityComponentBridge getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, ComponentAndListener value) {
        map.put(name, value);
    }

    public synchronized void unregister(String name) {
        map.remove(name);
    }

    public synchronized ComponentAndListener get(String name) {
        return map.get(name);
    }
}
