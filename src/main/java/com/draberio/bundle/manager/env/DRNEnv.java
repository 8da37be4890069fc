/*
 * Two environments, Product with state 0 and Dev with state 1, read through getState. getEntries
 * returns the cached list built from values().
 */
package com.draberio.bundle.manager.env;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DRNEnv {

    Product(0),

    Dev(1);

    private final int state;

    DRNEnv(int i) {
        this.state = i;
    }

    public final int getState() {
        return state;
    }

    @NotNull
    private static final EnumEntries<DRNEnv> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DRNEnv> getEntries() {
        return $ENTRIES;
    }
}
