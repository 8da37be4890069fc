/*
 * Defines the JS app ID constant twice with the same value: once directly on the interface and
 * once on a nested singleton holder that COMPANION exposes.
 */
package com.didiglobal.express.driver.dimina;

import org.jetbrains.annotations.NotNull;

public interface DiminaConstant {

    @NotNull
    public static final String JS_APP_ID = "YOUR_JS_APP_ID";

    @NotNull
    public static final Companion COMPANION = Companion.instance;

    static final class Companion {
        public static final Companion instance = new Companion();

        @NotNull
        public static final String JS_APP_ID = "YOUR_JS_APP_ID";
    }

}
