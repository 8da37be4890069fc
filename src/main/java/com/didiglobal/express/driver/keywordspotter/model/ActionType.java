/*
 * Lists three action kinds, each carrying a string value equal to its constant name.
 */
package com.didiglobal.express.driver.keywordspotter.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ActionType {

    WAKE_UP("WAKE_UP"),
    BACK_HOME("BACK_HOME"),
    BACK_NAVIGATION("BACK_NAVIGATION");

    /**
     * Built once from values() at class load, so getEntries returns the same list each time
     * instead of copying the array.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String value;

    ActionType(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<ActionType> getEntries() {
        return $ENTRIES;
    }
}
