// Stand-in for the face-liveness vendor's capture SDK (V5). The vendor engine is not in this
// build: a capture cannot start (onPreDetectFinish with an error code).
package com.didi.security.diface;

public final class FppFacadeV5 {

    public static final int CODE_ENGINE_UNAVAILABLE = -1;

    private static final FppFacadeV5 INSTANCE = new FppFacadeV5();

    public static FppFacadeV5 getInstance() {
        return INSTANCE;
    }

    public void startDetect(String bizToken, FppCallbackV5 callback) {
        callback.onPreDetectFinish(CODE_ENGINE_UNAVAILABLE, "liveness engine unavailable");
    }
}
