/*
 * Passes every registration and removal call to DRNDelegateManager.INSTANCE, so business delegates
 * share one registry with all other delegates. Lookup returns only entries that are
 * DRNBusinessDelegate instances, and null otherwise.
 */
package com.didi.drn.business.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Deprecated
@SuppressWarnings("ALL")
public final class DRNBusinessDelegateManager {

    @NonNull
    public static final DRNBusinessDelegateManager INSTANCE = new DRNBusinessDelegateManager();

    @Nullable
    public final DRNBusinessDelegate getDelegate(@NonNull String businessName) {
        try {
            // A key that maps to a delegate of another type gives null, the same as a key that is
            // absent.
            DRNDelegate delegate = DRNDelegateManager.INSTANCE.getDelegate(businessName);
            if (delegate instanceof DRNBusinessDelegate) {
                return (DRNBusinessDelegate) delegate;
            }
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The key is the delegate's runtime class name, so a second instance of the same class
     * replaces the first.
     */
    public final void register(@NonNull DRNBusinessDelegate delegate) {
        DRNDelegateManager.INSTANCE.register(delegate);
    }

    public final void registerWithName(@NonNull String name, @NonNull DRNBusinessDelegate delegate) {
        DRNDelegateManager.INSTANCE.registerWithName(name, delegate);
    }

    public final void unregister(@NonNull DRNBusinessDelegate delegate) {
        DRNDelegateManager.INSTANCE.unregister(delegate);
    }

    public final void unregisterByName(@NonNull String businessName) {
        DRNDelegateManager.INSTANCE.unregisterByName(businessName);
    }
}
