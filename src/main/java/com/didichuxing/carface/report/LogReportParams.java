/*
 * Holds one car-face event as a flat set of public strings. Paired names such as sdkVer and
 * sdkVersion, appVer and appVersion, and appPac and pkgName are separate fields, each filled on
 * its own.
 */
package com.didichuxing.carface.report;

/**
 * One car-face event as the log server takes it.
 */
public class LogReportParams {
    public String sessionId;
    public String token;
    public String eventId;
    public String sdkVer;
    public String sdkVersion;
    public String clientOS;
    public String appVersion;
    public String appVer;
    public String model;
    public String userAgent;
    public String brand;
    public String cpu;
    public String appPac;
    public String pkgName;
    public String eventDetail;
}
