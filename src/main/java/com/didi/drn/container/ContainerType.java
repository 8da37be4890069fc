/*
 * Enumerates the two container kinds, Page and View, and exposes them as a list built once in
 * declaration order.
 */
package com.didi.drn.container;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ContainerType {
    Page,

    View;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ContainerType> getEntries() {
        return $ENTRIES;
    }
}
