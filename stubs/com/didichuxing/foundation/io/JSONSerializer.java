/* Stand-in for the foundation SDK: writes a map or JSONObject as JSON text. */
package com.didichuxing.foundation.io;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class JSONSerializer implements Serializer<Object> {
    @Override
    public InputStream serialize(Object o) throws IOException {
        final String text;
        if (o == null) {
            text = "{}";
        } else if (o instanceof Map) {
            text = new JSONObject((Map<?, ?>) o).toString();
        } else {
            text = o.toString();
        }
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }
}
