/*
 * Sends one tracking event named by EVENT_NAME through Omega.trackEvent; its map holds the given
 * result code under the key "code".
 */
package com.didi.nb_camera.upload.task;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点-上传结果
 */
public class UploadBury {

    public static final String EVENT_NAME="didicraft_image_upload_result_bt";

    /**
     * 图片上传结果
     * @param code 上传结果码
     */
    public static void trackUploadResult(String code) {
        Map<String, Object> omegaMap = new HashMap<String, Object>();
        omegaMap.put("code", code);
        Omega.trackEvent(EVENT_NAME, omegaMap);
    }
}
