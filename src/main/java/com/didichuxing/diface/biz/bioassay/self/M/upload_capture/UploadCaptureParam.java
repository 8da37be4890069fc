package com.didichuxing.diface.biz.bioassay.self.M.upload_capture;

/**
 * The signed form fields of a capture upload.
 */
public class UploadCaptureParam {
    public String sessionId;
}
