/*
 * Holds shared constants: a -1 invalid marker, three string keys for background entry time,
 * background status and last alive time, and a launch delay of 8000.
 */
package com.didiglobal.express.driver.utils;

import org.jetbrains.annotations.NotNull;

public final class AliveManagerKt {

    public static final int INVALID_VALUE = -1;

    @NotNull
    public static final String KEY_ENTER_BACKGROUND_TIME = "key_enter_background_time";

    @NotNull
    public static final String KEY_ENTER_BACKGROUND_STATUS = "key_enter_background_status";

    @NotNull
    public static final String KEY_LAST_ALIVE_TIME = "key_last_alive_time";

    public static final long DELAY_WHEN_LAUNCH = 8000L;

}
