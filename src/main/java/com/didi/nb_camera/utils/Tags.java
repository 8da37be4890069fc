/*
 * Holds compile-time string constants used as shared identifiers. Being final static, they are
 * copied into each class that reads them.
 */
package com.didi.nb_camera.utils;

public class Tags {
    public final static String NB_CAMERA = "nbcamera";

    public final static String CAMERA_ERROR_EVENT = "camera_error_event";

    public final static String CAMERA_INFO_EVENT = "camera_info_event";

    public final static String CAMERA_ONE = "camera1";

    public final static String CAMERA_TWO = "camera2";
}
