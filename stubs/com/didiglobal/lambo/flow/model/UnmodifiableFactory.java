/* Stand-in for the Lambo SDK flow model: a Gson factory that hands out the lists and maps it reads as unmodifiable. */
package com.didiglobal.lambo.flow.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UnmodifiableFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final Class<? super T> raw = type.getRawType();
        if (!List.class.isAssignableFrom(raw) && !Map.class.isAssignableFrom(raw)) {
            return null;
        }
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                final T value = delegate.read(in);
                if (value instanceof List) {
                    return (T) Collections.unmodifiableList((List<?>) value);
                }
                if (value instanceof Map) {
                    return (T) Collections.unmodifiableMap((Map<?, ?>) value);
                }
                return value;
            }
        };
    }
}
