package com.didi.security.diface.bioassay;

/**
 * The face flow's init (guide) request: the flow's ids, the SDK and model versions, the encrypted
 * device info (data) and the extra params.
 */
public class DiFaceGuideParam {
    public int bizCode;
    public String sessionId;
    public String token;
    public String sdkVersion;
    /** {model file: version} as JSON text */
    public String modelVersion;
    public String data;
    public String extra;
}
