// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk.observer;

/** Told after a refresh from the server changed the toggles. */
public interface OnToggleStateChangeListener {
    void onStateChanged();
}
