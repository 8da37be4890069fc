/* Stand-in for the wallet SDK's hybrid bridge (outside code): the modules exported to pages, by the name
 * the page uses for them. */
package com.didi.didipay.web.hybird.config;

import java.util.HashMap;
import java.util.Map;

public class DidipayJSBridgeAdapter {
    private static final Map<String, Class<?>> EXPORTS = new HashMap<>();

    public static void export(String name, Class<?> module) {
        EXPORTS.put(name, module);
    }

    public static Map<String, Class<?>> getExports() {
        return EXPORTS;
    }
}
