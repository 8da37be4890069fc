// Stand-in for the remote native-library loader (it downloads .so files from the maker's servers
// and loads them): no library can be fetched or loaded here, so each request fails through the
// callback.
package com.didi.tools.ultron.loader;

public class SoLoader {
    public static void loadLibraryRemote(String name, Callback callback) {
        if (callback != null) {
            callback.onFailure(new UnsatisfiedLinkError("remote library " + name + " unavailable"));
        }
    }
}
