// Stand-in for the security SDK's native library. It is not in this build: queries answer nothing.
package com.didi.security.wireless;

public final class SecurityLib {

    private SecurityLib() {
    }

    /** Native file-descriptor info of the given kind; null without the native library. */
    public static String nativeGetFdInfo(String type) {
        return null;
    }
}
