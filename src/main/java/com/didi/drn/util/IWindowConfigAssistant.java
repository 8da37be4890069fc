/*
 * Declares three abstract calls: apply a config, detach, and report whether the config is enabled.
 * It also defines a keyboard config version key with versions 1 and 2.
 */
package com.didi.drn.util;

import org.jetbrains.annotations.NotNull;

public interface IWindowConfigAssistant {

    @NotNull
    String KEYBOARD_CONFIG_VERSION_ARG = "keyboard_config_version_arg";
    int KEYBOARD_CONFIG_VERSION_V1 = 1;
    int KEYBOARD_CONFIG_VERSION_V2 = 2;

    void applyConfig();

    void detach();

    boolean isConfigEnabled();

    /**
     * Repeats the interface's three constants with identical values, so callers reading either
     * place get the same numbers.
     */
    final class Companion {
        public static final int KEYBOARD_CONFIG_VERSION_V1 = 1;
        public static final int KEYBOARD_CONFIG_VERSION_V2 = 2;
        @NotNull
        public static final String KEYBOARD_CONFIG_VERSION_ARG = "keyboard_config_version_arg";
        public static final Companion INSTANCE = new Companion();
    }

    @NotNull
    Companion INSTANCE = Companion.INSTANCE;
}
