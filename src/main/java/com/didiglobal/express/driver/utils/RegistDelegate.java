/*
 * Keeps an ordered list of registrants without duplicates and tells an optional callback about
 * each add and removal; the copy-on-write list lets callers iterate it while others register.
 */
package com.didiglobal.express.driver.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistDelegate<T> {

    public interface CallBack<T> {
        void onRegistered(T t);
        void onUnregistered(T t);
    }

    public List<T> registrants = new CopyOnWriteArrayList<>();
    public CallBack callBack;

    public RegistDelegate() {
    }

    public RegistDelegate(CallBack callBack) {
        this.callBack = callBack;
    }

    public List<T> getRegistrants() {
        return registrants;
    }

    /**
     * The contains check and add share one lock, so two threads registering the same item add it
     * once; the callback runs outside the lock and only after a real add.
     */
    public void register(T t) {
        boolean added;
        synchronized (this) {
            added = !registrants.contains(t) && registrants.add(t);
        }
        if (added) {
            if (callBack != null) {
                callBack.onRegistered(t);
            }
        }
    }

    /**
     * The callback runs before the removal, so it still sees the item in the list.
     */
    public void unregister(T t) {
        if (registrants.contains(t)) {
            if (callBack != null) {
                callBack.onUnregistered(t);
            }
            registrants.remove(t);
        }
    }

    public boolean isEmpty() {
        return registrants.isEmpty();
    }
}
