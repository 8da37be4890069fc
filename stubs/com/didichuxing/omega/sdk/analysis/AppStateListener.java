// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.analysis;

public interface AppStateListener {
    void applicationBackgrounded();
    void applicationForegrounded();
}
