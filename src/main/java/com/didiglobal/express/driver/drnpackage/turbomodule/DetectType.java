/*
 * Detection type names, Car and Face, declared both as interface constants and on a singleton
 * Companion reached through COMPANION; both copies hold the same strings.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import org.jetbrains.annotations.NotNull;

public interface DetectType {
    @NotNull
    public static final String CAR = "Car";
    @NotNull
    public static final Companion COMPANION = Companion.INSTANCE;
    @NotNull
    public static final String FACE = "Face";

    public static final class Companion {
        @NotNull
        public static final String CAR = "Car";
        public static final Companion INSTANCE = new Companion();
        @NotNull
        public static final String FACE = "Face";
    }
}
