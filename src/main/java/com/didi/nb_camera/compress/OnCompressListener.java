package com.didi.nb_camera.compress;

import java.io.File;

/**
 * Outcome of one Luban compression, delivered on the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
