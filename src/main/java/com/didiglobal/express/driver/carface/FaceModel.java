/*
 * Request data for face verification, filled by Gson from Hummer arguments and read by
 * FaceManager.detectFace; @Keep keeps the field names that this reflection relies on.
 */
package com.didiglobal.express.driver.carface;

import androidx.annotation.Keep;

@Keep
public class FaceModel {

    // 身份服务业务线node_id
    public int bizCode;
    // 身份服务sessionId
    public String sessionId;
    public String token;
    // 业务参数
    public FaceExtraData data;

    @Keep
    public class FaceExtraData {

        public String a3;

        public String lat;

        public String lng;

        public String imei;
    }
}
