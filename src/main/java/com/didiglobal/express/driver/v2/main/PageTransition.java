/*
 * Names three page-change kinds (push, replace and root) and exposes them as a Kotlin entry list
 * cached once from values().
 */
package com.didiglobal.express.driver.v2.main;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PageTransition {
    PUSH,
    REPLACE,
    ROOT;

    private static final EnumEntries<PageTransition> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PageTransition> getEntries() {
        return $ENTRIES;
    }
}
