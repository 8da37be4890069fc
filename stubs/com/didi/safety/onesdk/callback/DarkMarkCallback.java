// Stand-in for the capture SDK's dark-watermark callback: the marked picture or the error.
package com.didi.safety.onesdk.callback;

import com.didi.safety.onesdk.OneSdkError;

public abstract class DarkMarkCallback {

    public static class WaterMarkResult {
        /** the mark put in the picture, -1 when none */
        public int mark = -1;
        public byte[] markJpg;
        public String message;
    }

    public void onMarked(WaterMarkResult result) {
    }

    /** Same as onMarked. */
    public void onSuccess(WaterMarkResult result) {
        onMarked(result);
    }

    public void onFailure(OneSdkError error) {
    }

    /** Same as onFailure. */
    public void onResult(OneSdkError error) {
        onFailure(error);
    }
}
