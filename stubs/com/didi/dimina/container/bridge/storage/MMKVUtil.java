/* Stand-in for the mini-program container SDK (outside code): its key-value store. The real one sits
 * on MMKV (native); this one keeps the same keys in SharedPreferences. */
package com.didi.dimina.container.bridge.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.dimina.container.Dimina;

public class MMKVUtil {
    private static final MMKVUtil INSTANCE = new MMKVUtil();

    public static MMKVUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Dimina.getInstance().getContext().getSharedPreferences("dimina_kv", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
