// Stand-in for the onesdk camera SDK's photo capture callback.
package com.didi.safety.onesdk.callback;

import androidx.annotation.NonNull;

public interface CaptureCallback {

    void onSuccess(@NonNull CaptureResult result);

    void onFail(Throwable throwable);

    /** One captured photo. */
    class CaptureResult {
        /** The JPEG the camera took. */
        public byte[] data;
    }
}
