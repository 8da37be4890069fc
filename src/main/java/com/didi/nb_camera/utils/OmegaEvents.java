/*
 * Event names that OmegaUtils sends to the Omega tracking SDK. Interface fields are implicitly
 * public static final.
 */
package com.didi.nb_camera.utils;

public interface OmegaEvents {
    String TECH_HY_CAMERA_ERROR = "tech_hy_camera_error";
    String TECH_HY_CAMERA_SUCCESS = "tech_hy_camera_capture_success";
    String TECH_DIDICRAFT_HY_TG_UPLOAD_FILE = "tech_didicraft_hy_tg_upload_file";
    String TECH_HY_OPEN_CAMERA_STATUS = "tech_hy_open_camera_status";
    String TECH_HY_USE_CAMERA_TYPE = "tech_hy_use_camera_type";
    String TECH_HY_CAMERA_LOCAL_FILE_STATUS = "tech_hy_camera_local_file_status";
}
