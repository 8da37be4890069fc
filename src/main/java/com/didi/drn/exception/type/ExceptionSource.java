/*
 * Tags an exception with the runtime it came from, each constant carrying a short source string;
 * getEntries returns a cached Kotlin EnumEntries list.
 */
package com.didi.drn.exception.type;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ExceptionSource {
    /**
     * JAVA and NATIVE share the string "native", so getSource alone cannot tell them apart.
     */
    JAVA("native"),
    JS("js"),
    NATIVE("native");

    private static final EnumEntries<ExceptionSource> ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String source;

    ExceptionSource(String source) {this.source = source;}

    @NotNull
    public final String getSource() {
        return source;
    }

    @NotNull
    public static EnumEntries<ExceptionSource> getEntries() {
        return ENTRIES;
    }
}
