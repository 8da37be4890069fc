/*
 * Names the five scopes an emitted event can target, from global down to business, and exposes
 * them as a list built once in declaration order.
 */
package com.didi.drn.datamodel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EmitEventType {
    GLOBAL,
    RN_CONTAINER,
    RN_INSTANCE,
    BUNDLE,
    BUSINESS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EmitEventType> getEntries() {
        return $ENTRIES;
    }
}
