/*
 * Runtime-retained annotation whose int constants mark a check result, 1 for blank and -1 for not
 * blank. The same values are exposed directly and on the Companion singleton.
 */
package com.didi.blank.monitor.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.RUNTIME)
public @interface BMType {
    public static final class Companion {

        public static final int TYPE_BLANK = 1;

        public static final int TYPE_NO_BLANK = -1;

        public static final Companion INSTANCE = new Companion();
    }

    @NotNull
    Companion companion = Companion.INSTANCE;

    public static final int TYPE_BLANK = Companion.TYPE_BLANK;

    public static final int TYPE_NO_BLANK = Companion.TYPE_NO_BLANK;
}
