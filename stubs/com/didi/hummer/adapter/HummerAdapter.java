// Stand-in for the Hummer SDK (com.didi.hummer): the adapters of a namespace, as its config set them
// (storage falls back to SharedPreferences, tracking to a plain tracker).
package com.didi.hummer.adapter;

import com.didi.hummer.HummerConfig;
import com.didi.hummer.HummerSDK;
import com.didi.hummer.adapter.imageloader.IImageLoaderAdapter;
import com.didi.hummer.adapter.navigator.INavigatorAdapter;
import com.didi.hummer.adapter.storage.DefaultStorageAdapter;
import com.didi.hummer.adapter.storage.IStorageAdapter;
import com.didi.hummer.adapter.tracker.ITrackerAdapter;
import com.didi.hummer.trace.DefaultTrackerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HummerAdapter {
    private static final Map<String, IStorageAdapter> storages = new ConcurrentHashMap<>();
    private static final Map<String, ITrackerAdapter> trackers = new ConcurrentHashMap<>();

    private static String ns(String namespace) {
        return namespace == null ? HummerSDK.NAMESPACE_DEFAULT : namespace;
    }

    /** The image loader of a namespace. */
    public static IImageLoaderAdapter d(String namespace) {
        HummerConfig config = HummerSDK.getConfig(namespace);
        return config == null ? null : config.getImageLoaderAdapter();
    }

    public static INavigatorAdapter getNavigatorAdapter(String namespace) {
        HummerConfig config = HummerSDK.getConfig(namespace);
        return config == null ? null : config.getNavigatorAdapter();
    }

    /** The storage of a namespace. */
    public static IStorageAdapter j(String namespace) {
        HummerConfig config = HummerSDK.getConfig(namespace);
        if (config != null && config.getStorageAdapter() != null) {
            return config.getStorageAdapter();
        }
        return storages.computeIfAbsent(ns(namespace), DefaultStorageAdapter::new);
    }

    /** The tracker of a namespace. */
    public static ITrackerAdapter l(String namespace) {
        HummerConfig config = HummerSDK.getConfig(namespace);
        if (config != null && config.getTrackerAdapter() != null) {
            return config.getTrackerAdapter();
        }
        return trackers.computeIfAbsent(ns(namespace), k -> new DefaultTrackerAdapter(null, null));
    }
}
