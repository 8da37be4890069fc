// Stand-in for the capture SDK's session log record: an event id and the time it was reported
// (serialized as JSON by the log reporter).
package com.didi.safety.onesdk.report;

public class OneSDKLogBeanForcarface {
    public String eventid;
    public long client_timestamp;
}
