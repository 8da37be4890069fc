/* Stand-in for the foundation SDK: writes a map as a multipart/form-data body; File, byte[] and
 * MultipartEntity values become file parts, the rest text parts. A boundary given in the
 * content type is used. */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.net.MimeType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class MultipartSerializer implements Serializer<Map<String, ?>> {

    private final String mBoundary;

    public MultipartSerializer() {
        this((MimeType) null);
    }

    public MultipartSerializer(MimeType contentType) {
        mBoundary = contentType == null ? null : contentType.getParameter("boundary");
    }

    /** The body built from the map; its content type carries the boundary. */
    public MultipartBody toBody(Map<String, ?> map) {
        final MultipartBody.Builder builder = new MultipartBody.Builder().setBoundary(mBoundary);
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                final Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                if (value instanceof File) {
                    builder.addPart(entry.getKey(), (File) value);
                } else if (value instanceof byte[]) {
                    builder.addPart(entry.getKey(), (byte[]) value);
                } else if (value instanceof MultipartEntity) {
                    builder.addPart(entry.getKey(), (MultipartEntity) value);
                } else {
                    builder.addPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return builder.build();
    }

    @Override
    public InputStream serialize(Map<String, ?> map) throws IOException {
        return toBody(map).getContent();
    }
}
