/*
 * Lifecycle states of an instance, each carrying an integer code from -1 for unknown up to 4 for
 * error.
 */
package com.didi.drn.datamodel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DRNInstanceState {

    UNKNOWN(-1),  // 未知
    EMPTY(0),
    PRELOAD(1),
    USING(2),
    NOTINUSE(3),  // 未在使用
    ERROR(4);     // 发生错误

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The code differs from the ordinal: UNKNOWN has ordinal 0 but code -1, and each later state's
     * code is its ordinal minus one.
     */
    private final int state;

    DRNInstanceState(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    @NotNull
    public static EnumEntries<DRNInstanceState> getEntries() {
        return $ENTRIES;
    }

}
