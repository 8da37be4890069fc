// Stand-in for the capture SDK's door-god client hook: what the host app receives from an OCR flow.
package com.didi.safety.onesdk.function;

import org.json.JSONObject;

public interface IDoorGodClientAppFunction {
    void sendJson(JSONObject json);

    void sendMessage(String message);
}
