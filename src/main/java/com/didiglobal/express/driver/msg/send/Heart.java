/*
 * Heartbeat payload the driver app sends, carrying the driver's work and online state, app and
 * location-permission flags, the order being processed, the call and recording state, and a
 * position fix with its time and type; it is Serializable along with its nested position.
 */
package com.didiglobal.express.driver.msg.send;

import com.didiglobal.express.driver.msg.PushMessage;

import java.io.Serializable;

/**
 * 司机心跳，push 命令 100（MRecv.Cmd Heart）。HeartApplication 与 SafetyHeartApplication 填写各字段。
 */
@PushMessage(cmd = 100)
public class Heart implements Serializable {
    public int carType;
    public int cityId;
    public long openCId;
    public int driverWorkStatus;
    public int isOnline;
    public int isBusy;
    public String appVersion;
    public long hbTime;
    public long did;
    public boolean front;
    public int isAppLocationEnabled;
    public int isSystemLocationEnabled;
    public String currentProcessingOrderId;
    public int callState;
    public int isRecording;
    public DriverPos driverPos;
    public long locTime;
    public int locType;

    /**
     * 司机位置，speed 单位 m/s
     */
    public static class DriverPos implements Serializable {
        public double lat;
        public double lng;
        public double bearing;
        public double speed;
        public double altitude;
        public double accuracy;
    }
}
