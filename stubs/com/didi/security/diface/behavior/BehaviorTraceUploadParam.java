// Stand-in for the face SDK's behaviour-trace upload: the flow's ids and the trace as dataJson.
package com.didi.security.diface.behavior;

public class BehaviorTraceUploadParam {
    public String oneId;
    public String bizCode;
    public String token;
    public String dataJson;
}
