/*
 * Keeps one process-wide registry of delegates keyed by string in a static ConcurrentHashMap, so
 * INSTANCE and any other instance see the same entries. Delegates are stored under their class
 * name or a given name, looked up by key, and removed by key or by object identity.
 */
package com.didi.drn.business.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DRNDelegateManager {

    @NonNull
    public static final DRNDelegateManager INSTANCE = new DRNDelegateManager();
    /**
     * A ConcurrentHashMap rejects null keys and values; a null key in get or remove throws, and
     * that is caught and logged.
     */
    public static final ConcurrentHashMap<String, DRNDelegate> delegates = new ConcurrentHashMap<>();

    @Nullable
    public final DRNDelegate getDelegate(@NonNull String uniKey) {
        try {
            return delegates.get(uniKey);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void register(@NonNull DRNDelegate delegate) {
        // The key is the fully qualified class name, so two instances of one class cannot both be
        // registered this way.
        delegates.put(delegate.getClass().getName(), delegate);
    }

    public final void registerWithName(@NonNull String name, @NonNull DRNDelegate delegate) {
        // One delegate may sit under several names; a reused name overwrites the earlier delegate.
        delegates.put(name, delegate);
    }

    public final void unregister(@NonNull DRNDelegate delegate) {
        try {
            Iterator it = delegates.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // Reference comparison removes every key mapped to this exact object, such as both
                // its class name and a custom name, while an equal but distinct object stays.
                if ((DRNDelegate) entry.getValue() == delegate) {
                    it.remove();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void unregisterByName(@NonNull String name) {
        try {
            delegates.remove(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
