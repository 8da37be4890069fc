/*
 * Persists address-selection values in a single shared BaseStore area with the fixed ID. Every
 * value is written as text: numbers and booleans as decimal strings, objects as JSON through
 * JsonUtil. Each typed getter reads the raw value through getString and parses it, falling back to
 * the caller's default when the key is absent or unparsable.
 */
package com.sdk.poibase.store;

import android.content.Context;

import com.didi.sdk.store.BaseStore;

import java.util.List;

/**
 * 地址选择store 通用存储
 */
public class AddressPoiStore extends BaseStore {

    public static final String TAG = "AddressPoiStore";
    public static final String ID = "didimap_address";

    /**
     * Lazily created singleton; the Context passed on the first successful call is kept for all
     * later reads and writes.
     */
    public static AddressPoiStore instance;

    public Context context;

    public AddressPoiStore(Context context) {
        super(ID);
        this.context = context;
    }

    public static AddressPoiStore getInstance(Context context) {
        // This check runs without the lock, and init checks again inside it, so concurrent first
        // calls still create only one store.
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public static void init(Context context) {
        synchronized (AddressPoiStore.class) {
            if (instance == null) {
                instance = new AddressPoiStore(context);
            }
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.valueOf does not throw, so any stored text other than "true" (any case) gives
        // false: a stored "yes" returns false even when the default is true.
        String value = getString(key, defaultValue + "");
        boolean result = defaultValue;
        try {
            result = Boolean.valueOf(value);
        } catch (Exception e) {
            // Leave as default
        }
        return result;
    }

    public Object getRawValue(String key) {
        return super.getInner(context, key);
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, defaultValue + "");
        int result = defaultValue;
        try {
            // A stored "abc" throws NumberFormatException here, so the default is returned; a
            // stored "42" returns 42.
            result = Integer.valueOf(value);
        } catch (Exception e) {
            // Leave as default
        }
        return result;
    }

    public <T> T getObject(String key, Class<T> clazz) {
        // Returns null when nothing is stored, rather than a default instance.
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        return JsonUtil.fromJson(json, clazz);
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        return JsonUtil.fromJsonToList(json, clazz);
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key, defaultValue + "");
        long result = defaultValue;
        try {
            result = Long.valueOf(value);
        } catch (Exception e) {
            // Leave as default
        }
        return result;
    }

    public String getString(String key, String defaultValue) {
        Object rawValue = getRawValue(key);
        String value;
        // A stored value that is neither byte[] nor String, such as a non-text object, is treated
        // as absent and the default is returned.
        if (rawValue instanceof byte[]) {
            //byte[]类型按字符串读取
            value = new String((byte[]) rawValue);
        } else if (rawValue instanceof String) {
            value = (String) rawValue;
        } else {
            value = defaultValue;
        }
        return value;
    }

    public void putInt(String key, int value) {
        // Storing the decimal text lets getInt parse it back; for example, 7 is saved as "7".
        super.putAndSave(context, key, value + "");
    }

    public void putLong(String key, long value) {
        super.putAndSave(context, key, value + "");
    }

    public void putString(String key, String value) {
        super.putAndSave(context, key, value);
    }

    public void putBoolean(String key, boolean value) {
        super.putAndSave(context, key, value + "");
    }

    public void putObject(String key, Object object) {
        // A null object is ignored, so any earlier value under this key stays stored; use remove
        // to clear it.
        if (object == null) {
            return;
        }
        putAndSave(context, key, JsonUtil.toJson(object));
    }

    @Override
    public void remove(String key) {
        super.remove(key);
        super.wipe(key);
    }
}
