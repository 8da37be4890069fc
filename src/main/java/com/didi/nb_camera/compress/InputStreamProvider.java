/*
 * Abstracts an image source: open returns a stream, and getPath returns its path.
 */
package com.didi.nb_camera.compress;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;

    String getPath();
}
