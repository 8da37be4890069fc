/* Stand-in for the foundation SDK: writes an object as JSON with Gson. */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.Serializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GsonSerializer<T> implements Serializer<T> {

    private final Gson mGson = new Gson();

    @Override
    public InputStream serialize(T t) throws IOException {
        return new ByteArrayInputStream(mGson.toJson(t).getBytes("UTF-8"));
    }
}
