/*
 * Holds the shared log tag "Launch", which InitRabbit uses when logging.
 */
package com.didiglobal.express.driver.launch;

import org.jetbrains.annotations.NotNull;

public final class InitDiFaceKt {
    @NotNull
    public static final String TAG = "Launch";
}
