// Stand-in for the Hummer SDK (com.didi.hummer): the native objects of one page, by the id that the script gave them.
package com.didi.hummer.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectPool {
    private final Map<Long, Object> objects = new ConcurrentHashMap<>();

    public void put(long id, Object obj) {
        if (obj != null) {
            objects.put(id, obj);
        }
    }

    public Object get(long id) {
        return objects.get(id);
    }

    /** The same as get, under the short name that callers use. */
    public Object c(long id) {
        return get(id);
    }

    public Object remove(long id) {
        return objects.remove(id);
    }

    public java.util.Collection<Object> all() {
        return objects.values();
    }

    public void clear() {
        objects.clear();
    }
}
