/*
 * Result codes for debug panel commands: 0 is success, negative codes are native or routing
 * failures, and positive codes describe command or parameter problems.
 */
package com.didi.drn.debugpanel.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DebugPanelStatus {

    SUCCESS(0),
    UNEXPECTED_NATIVE_ERROR(-1),
    ROUTE_RETURNED_NULL_RESULT(-2),
    COMMAND_NOT_FOUND(1),
    MISSING_PARAMETERS(2),
    INCORRECT_PARAMETERS(3),
    COMMAND_DISABLED(4),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Declaration order does not follow the codes, so the ordinal must not be used as the code:
     * COMMAND_NOT_FOUND has ordinal 3 but status 1.
     */
    private final int status;

    DebugPanelStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    @NotNull
    public static EnumEntries<DebugPanelStatus> getEntries() {
        return $ENTRIES;
    }

}
