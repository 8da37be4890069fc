// Stand-in for the onesdk camera SDK's preview/model callback.
package com.didi.safety.onesdk.callback;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

public interface ModelDetectCallback {

    void onDetect(byte[] frame, DetectResultBean bean);

    void onPreviewSuccess(OneSdkCameraInfo oneSdkCameraInfo);

    void onPreviewFail(Throwable throwable);

    void onModelChanged(String modelKey);
}
