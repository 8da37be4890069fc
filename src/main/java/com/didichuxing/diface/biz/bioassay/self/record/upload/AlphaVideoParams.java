package com.didichuxing.diface.biz.bioassay.self.record.upload;

import java.io.File;

/**
 * One recorded detection video to upload. The file goes as its own multipart part, not in the
 * signed JSON.
 */
public class AlphaVideoParams {
    public String sessionId;
    public int collectVideoType;
    public transient File video;
}
