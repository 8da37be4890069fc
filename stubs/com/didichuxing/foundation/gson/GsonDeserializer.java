/* Stand-in for the foundation SDK: reads JSON into the given type with Gson. */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.Deserializer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class GsonDeserializer<T> implements Deserializer<T> {

    private final Gson mGson = new Gson();
    private final Type mType;

    public GsonDeserializer(Type type) {
        mType = type;
    }

    @Override
    public T deserialize(InputStream in) throws IOException {
        try {
            return mGson.fromJson(new InputStreamReader(in, "UTF-8"), mType);
        } catch (JsonParseException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
