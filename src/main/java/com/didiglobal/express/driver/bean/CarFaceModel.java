package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

@Keep
public class CarFaceModel {

    public String token;
    public String greatId;
    public FaceExtraData data;
    public int bizCode;

    @Keep
    public class FaceExtraData {

        String lat;
        String lng;
        String imei;
        String a3;
    }
}
