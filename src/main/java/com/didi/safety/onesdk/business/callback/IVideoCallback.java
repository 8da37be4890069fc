package com.didi.safety.onesdk.business.callback;

import com.didi.safety.onesdk.callback.RecordCallback;

/** Told when a detect page starts recording and when the video is ready. */
public interface IVideoCallback {
    void onStartRecord();

    void onRecordSuccess(RecordCallback.RecordResult recordResult);
}
