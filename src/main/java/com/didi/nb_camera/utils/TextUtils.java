package com.didi.nb_camera.utils;

/**
 * Null counts as empty, but a string of only spaces does not.
 */
public class TextUtils {

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
