package com.didi.safety.onesdk.fpp;

/** Result of preparing the Face++ liveness engine before a face card starts. */
public interface GlobalFppInit {
    void onResult(int code, String msg);
}
