// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk.observer;

/** Told once the stored toggles are loaded (at once, when they already are). */
public interface OnCacheLoadedListener {
    void onCacheAlreadyLoaded();
}
