// Stand-in for the Hummer SDK (com.didi.hummer): key-value storage of one namespace.
package com.didi.hummer.adapter.storage;

public interface IStorageAdapter {
    void set(String key, Object value);

    Object get(String key);

    void remove(String key);

    boolean exist(String key);
}
