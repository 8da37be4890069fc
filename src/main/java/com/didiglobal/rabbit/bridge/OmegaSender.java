/*
 * Reports a tag map through send, the only method a subclass must implement; sendLegacy does
 * nothing unless overridden, and NONE drops every map.
 */
package com.didiglobal.rabbit.bridge;

import java.util.HashMap;

public abstract class OmegaSender {
    public static OmegaSender NONE = new OmegaSender() {
        @Override
        public void send(HashMap<String, Object> tags) {
            // 不实现任何方法
        }
    };

    @Deprecated
    public void sendLegacy(String key, HashMap<String, Object> tags) {
    }

    public abstract void send(HashMap<String, Object> tags);
}
