/*
 * Two sub-package source kinds, each with an int code read through getSource: Api is 1 and Combine
 * is 2. getEntries returns a list built once from values() when the class initializes.
 */
package com.draberio.bundle.manager.core.loader.impl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SubPackageSource {

    Api(1),

    Combine(2);

    private final int source;

    SubPackageSource(int i) {
        this.source = i;
    }

    public final int getSource() {
        return source;
    }

    @NotNull
    private static final EnumEntries<SubPackageSource> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SubPackageSource> getEntries() {
        return $ENTRIES;
    }
}
