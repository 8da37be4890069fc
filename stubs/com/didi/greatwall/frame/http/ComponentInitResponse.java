/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.ComponentInitResponse: a
 * component's init answer: code, business texts (busiMsg) and parameters passed through
 * (compParams). */
package com.didi.greatwall.frame.http;

import java.util.HashMap;
import java.util.Map;

public class ComponentInitResponse extends BaseData {
    public Map<String, Object> busiMsg = new HashMap<>();
    public Map<String, Object> compParams = new HashMap<>();

    @Override
    public String toString() {
        return "ComponentInitResponse{code=" + code + ", msg='" + msg + "', busiMsg=" + busiMsg + ", compParams=" + compParams + "}";
    }
}
