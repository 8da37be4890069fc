package com.didichuxing.diface.biz.bioassay.self.M.upload_capture;

import com.didichuxing.diface.utils.http.BaseResult;

/**
 * The gateway's answer to a capture upload.
 */
public class UploadCaptureResult extends BaseResult {
}
