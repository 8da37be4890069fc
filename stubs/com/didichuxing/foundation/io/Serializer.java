/* Stand-in for the foundation SDK: turns an object into the bytes of a request body. */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

public interface Serializer<T> {
    InputStream serialize(T t) throws IOException;
}
