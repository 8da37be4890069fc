/* Stand-in for the mini-program container SDK (outside code): wraps a payload into the message
 * format that the container posts between its layers ({"data": payload}). */
package com.didi.dimina.container.messager;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWrapperBuilder {
    private final JSONObject message = new JSONObject();

    public MessageWrapperBuilder data(JSONObject data) {
        try {
            message.put("data", data);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public JSONObject build() {
        return message;
    }
}
