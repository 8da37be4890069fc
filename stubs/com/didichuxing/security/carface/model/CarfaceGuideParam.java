// Stand-in for the car-face SDK's init (guide) request: the flow's ids and the device description.
package com.didichuxing.security.carface.model;

import com.didi.safety.onesdk.http.SystemParam;

public class CarfaceGuideParam {
    public int bizCode;
    public String oneId;
    public String token;
    public SystemParam dataJson;
}
