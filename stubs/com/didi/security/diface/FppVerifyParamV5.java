// Stand-in for the face-liveness vendor's verify request (V5): the flow's ids.
package com.didi.security.diface;

import java.io.Serializable;

public class FppVerifyParamV5 implements Serializable {
    public String sessionId;
    public String token;
}
