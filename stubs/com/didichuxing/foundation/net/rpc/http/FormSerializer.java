/* Stand-in for the foundation SDK: writes a map as an application/x-www-form-urlencoded body. */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.Serializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

public class FormSerializer implements Serializer<Map<String, ?>> {

    @Override
    public InputStream serialize(Map<String, ?> map) throws IOException {
        final StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
    }
}
