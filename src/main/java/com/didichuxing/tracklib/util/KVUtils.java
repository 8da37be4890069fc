/*
 * Wraps a single MMKV store named security_tracker_mmkv for byte arrays and Parcelables. init must
 * run first: until MMKV.initialize succeeds, every getter returns null and every setter or remove
 * does nothing. getBytes, putBytes, putParcelable and remove log and ignore empty keys.
 */
package com.didichuxing.tracklib.util;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public class KVUtils {
    public static final String KV_TAG = "KVUtils";
    public static boolean initialized;

    public static void init(Context context) {
        try {
            MMKV.initialize(context);
            // Set only after initialize returns. If it throws, the exception is dropped and every
            // accessor keeps doing nothing.
            initialized = true;
        }
        catch (Exception e) {
        }
    }

    public static MMKV getMmkv() {
        if (!initialized) {
            return null;
        }

        // The store is looked up by ID on each call rather than being cached in a field.
        return MMKV.mmkvWithID("security_tracker_mmkv");
    }

    public static byte[] getBytes(String key) {
        if (!initialized) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            L.logTaggedNoThrow(KV_TAG, "key is empty");
            return null;
        }

        MMKV kv = getMmkv();
        if (kv != null) {
            // A missing key yields null, which is the default passed here.
            return kv.decodeBytes(key, null);
        }

        return null;
    }

    public static void putBytes(String key, byte[] value) {
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            L.logTaggedNoThrow(KV_TAG, "key is empty");
            return;
        }

        MMKV kv = getMmkv();
        if (kv != null) {
            kv.encode(key, value);
        }
    }

    public static Parcelable getParcelable(String key, Class<? extends Parcelable> tClass) {
        if (!initialized) {
            return null;
        }

        MMKV kv = getMmkv();
        if (kv != null) {
            // Returns whatever decodeParcelable gives for tClass. The key is not checked for
            // emptiness here.
            return kv.decodeParcelable(key, tClass);
        }

        return null;
    }

    public static void putParcelable(String key, Parcelable value) {
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            L.logTaggedNoThrow(KV_TAG, "key is empty");
            return;
        }

        MMKV kv = getMmkv();
        if (kv != null) {
            kv.encode(key, value);
        }
    }

    public static void remove(String key) {
        if (!initialized) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            L.logTaggedNoThrow(KV_TAG, "key is empty");
            return;
        }

        MMKV kv = getMmkv();
        if (kv != null) {
            kv.removeValueForKey(key);
        }
    }
}
