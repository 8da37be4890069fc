/*
 * Host app kinds; the entry list is built once from values() and shared.
 */
package com.didi.freight.feedback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AppType {

    FREIGHT_DRIVER,
    CRAFT,
    HUBBLE;

    /**
     * Created during class initialization, so getEntries always returns this same list.
     */
    private static final EnumEntries<AppType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AppType> getEntries() {
        return $ENTRIES;
    }
}
