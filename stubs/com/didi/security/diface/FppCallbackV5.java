// Stand-in for the face-liveness vendor's capture callback (V5).
package com.didi.security.diface;

public interface FppCallbackV5 {

    /** 1000 when the vendor's check may start */
    void onPreDetectFinish(int errorCode, String errorMessage);

    /** 1000 when the face was captured */
    void onDetectFinish(int errorCode, String errorMessage, String requestId);

    void onFileCallback(String detectedPath);
}
