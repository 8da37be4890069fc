/*
 * Declares a class with no members.
 */
package com.didi.nb_camera.compress;

public class ImageCompressUtils {
}
