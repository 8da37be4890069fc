package com.didiglobal.lambo;

import java.util.Map;

/**
 * Registered through LamboSDK.setOmegaUploadCallback, which stores it in TraceConfig.
 */
public interface OnOmegaUploadCallback {

    /**
     * called on upload omega event
     *
     * @param eventName omega event name
     * @param attrs     omega event attrs
     */
    void onUpload(String eventName, Map<String, Object> attrs);
}
