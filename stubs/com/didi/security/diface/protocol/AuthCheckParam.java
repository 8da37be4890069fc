// Stand-in for the face agreement check's request: the flow's ids and extra fields.
package com.didi.security.diface.protocol;

import java.util.HashMap;
import java.util.Map;

public class AuthCheckParam {
    public int bizCode;
    public String token;
    public Map<String, Object> extra = new HashMap<>();

    public AuthCheckParam buildExtra(String key, Object value) {
        extra.put(key, value);
        return this;
    }
}
