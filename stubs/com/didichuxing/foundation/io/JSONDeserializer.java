/* Stand-in for the foundation SDK: reads a body as a JSONObject. */
package com.didichuxing.foundation.io;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class JSONDeserializer implements Deserializer<JSONObject> {
    @Override
    public JSONObject deserialize(InputStream in) throws IOException {
        final String text = new StringDeserializer().deserialize(in);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
