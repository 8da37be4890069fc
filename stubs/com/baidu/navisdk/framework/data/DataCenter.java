// Stand-in for the navigation SDK's data hub shared by a page's logic: values by key.
package com.baidu.navisdk.framework.data;

import java.util.concurrent.ConcurrentHashMap;

public class DataCenter {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
