/*
 * Holds five non-null string constants for the scheme names drn, http, https, hummer and native,
 * shared as public static fields.
 */
package com.didiglobal.express.driver.utils;

import org.jetbrains.annotations.NotNull;

public final class ProtocolKt {
    @NotNull
    public static final String DRN = "drn";
    @NotNull
    public static final String HTTP = "http";
    @NotNull
    public static final String HTTPS = "https";
    @NotNull
    public static final String HUMMER = "hummer";
    @NotNull
    public static final String NATIVE = "native";
}
