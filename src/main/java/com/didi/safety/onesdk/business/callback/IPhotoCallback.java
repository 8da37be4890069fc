package com.didi.safety.onesdk.business.callback;

import com.didi.safety.onesdk.callback.CaptureCallback;

/** Receives the photo a detect page took. */
public interface IPhotoCallback {
    void onPhoto(CaptureCallback.CaptureResult result);
}
