// Stand-in for the face-liveness engine's facade (native, not in this build): holds the context
// the engine was given; crashes it is told of go to logcat.
package com.didichuxing.sdk.alphaface;

import android.content.Context;
import android.util.Log;

public final class AlphaFace {

    public static Context context;

    private AlphaFace() {
    }

    public static void reportCrash(Throwable throwable) {
        Log.w("AlphaFace", "crash", throwable);
    }
}
