/*
 * Adapts camera library errors by logging the error text and toast hint at debug level under the
 * caller's tag; no toast is shown.
 */
package com.didiglobal.express.driver.utils;

import com.didi.nb_camera.base.callback.OnErrorListener;
import com.didiglobal.express.driver.service.log.LogService;

public class NBCameraErrorAdapter implements OnErrorListener {
    public String tag;

    public NBCameraErrorAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void onError(String errorContent, String toastHint) {
        LogService.getInstance().debugWithTag(tag, "[onError] " + errorContent + " " + toastHint);
    }
}
