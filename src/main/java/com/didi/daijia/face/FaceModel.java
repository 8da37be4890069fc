/*
 * Input to FaceManager.verify: biz code, session id, token and optional extra data fields.
 */
package com.didi.daijia.face;

public class FaceModel {
    public int bizCode;
    public String sessionId;
    public String token;
    public FaceExtraData data;

    public class FaceExtraData {
        String a3;
        String lat;
        String lng;
        String imei;
    }
}
