package com.didichuxing.diface.gauze.report;

/**
 * One face-check (gauze) event as the log server takes it.
 */
public class LogReportParams {
    public String bizCode;
    public String sessionId;
    public String token;
    public String eventId;
    public String sdkVersion;
    public String clientOS;
    public String appVersion;
    public String model;
    public String userAgent;
    public String imei;
    public String brand;
    public String cpu;
    public String netType;
    public String eventDetail;
    public String extra;
}
