package com.didi.nb_camera.compress;

/**
 * Filter that decides, per file path, whether compression runs.
 */
public interface CompressionPredicate {
    /**
     * Determine if the picture needs to be compressed.
     *
     * @param path
     *      The path of the picture.
     * @return
     *      Whether compression is required.
     */
    boolean apply(String path);
}
