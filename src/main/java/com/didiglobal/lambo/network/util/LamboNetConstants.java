/*
 * Shared string constants for network tracking: type codes, with request as 1 and error as 2, plus
 * key names. INSTANCE exposes an object, though every member is a static constant.
 */
package com.didiglobal.lambo.network.util;

import org.jetbrains.annotations.NotNull;

public final class LamboNetConstants {
    @NotNull
    public static final LamboNetConstants INSTANCE = new LamboNetConstants();
    @NotNull
    public static final String TYPE_ERROR = "2";
    @NotNull
    public static final String TYPE_REQUEST = "1";

    @NotNull
    public static final String LAMBO_INFO = "lambo_info";

    @NotNull
    public static final String KEY_NAME = "key_name";

    @NotNull
    public static final String KEY_PATH = "key_path";

    @NotNull
    public static final String KEY_VALUE = "key_value";
}
