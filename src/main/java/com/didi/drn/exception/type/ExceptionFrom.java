/*
 * Enumerates where an exception comes from; getEntries returns a Kotlin EnumEntries list built
 * once when the class loads.
 */
package com.didi.drn.exception.type;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ExceptionFrom {
    ENGINE, // DRN 引擎
    DRN_CONTAINER, // DRN 容器
    RN;

    private static final EnumEntries<ExceptionFrom> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ExceptionFrom> getEntries() {
        return ENTRIES;
    }
}
