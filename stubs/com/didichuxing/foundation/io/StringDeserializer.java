/* Stand-in for the foundation SDK: reads a body as text (UTF-8). */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringDeserializer implements Deserializer<String> {
    @Override
    public String deserialize(InputStream in) throws IOException {
        return Streams.readFully(new InputStreamReader(in, "UTF-8"));
    }
}
