/*
 * Reports camera events to the Omega SDK. Each method builds a fresh parameter map and makes one
 * trackEvent call under a name from OmegaEvents. The camera-type helpers at the end pass fixed
 * strings through trackCameraType, so all three land under the same event with different type
 * values.
 */
package com.didi.nb_camera.utils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

public class OmegaUtils {
    public static void trackCaptureSuccess(String localUrl, String remoteUrl) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("local_url", localUrl);
        param.put("remote_url", remoteUrl);
        Omega.trackEvent(OmegaEvents.TECH_HY_CAMERA_SUCCESS, param);
    }

    public static void trackCameraType(String type) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", type);
        Omega.trackEvent(OmegaEvents.TECH_HY_USE_CAMERA_TYPE, param);
    }

    public static void trackCameraError(String errorCode, String errorMessage) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("message", errorMessage);
        // The error code goes under the key "event", and the message under "message".
        param.put("event", errorCode);
        Omega.trackEvent(OmegaEvents.TECH_HY_CAMERA_ERROR, param);
    }

    /**
     * status is boxed to Integer in the map, beside both URLs.
     */
    public static void trackLocalFileStatus(int status, String localUrl, String remoteUrl) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("status", status);
        param.put("local_url", localUrl);
        param.put("remote_url", remoteUrl);
        Omega.trackEvent(OmegaEvents.TECH_HY_CAMERA_LOCAL_FILE_STATUS, param);
    }

    public static void trackOpenCameraStatus(String cameraType, int status, String errorMessage) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", cameraType);
        param.put("status", status);
        // The message key is left out rather than sent as null, so receivers see no message field
        // on success.
        if (errorMessage != null) {
            param.put("message", errorMessage);
        }
        Omega.trackEvent(OmegaEvents.TECH_HY_OPEN_CAMERA_STATUS, param);
    }

    /**
     * The key here is "state", not "status" as in the other status events.
     */
    public static void trackUploadFileStatus(int state, String errorMessage) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("state", state);
        if (errorMessage != null) {
            param.put("message", errorMessage);
        }
        Omega.trackEvent(OmegaEvents.TECH_DIDICRAFT_HY_TG_UPLOAD_FILE, param);
    }

    public static void trackCamera1Type() {
        OmegaUtils.trackCameraType("camera1");
    }

    public static void trackCamera2Type() {
        OmegaUtils.trackCameraType("camera2");
    }

    public static void trackSystemCameraType() {
        OmegaUtils.trackCameraType("system");
    }
}
