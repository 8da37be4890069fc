/*
 * Lists the eight reasons a Cronet request attempt can fail. getEntries returns an EnumEntries
 * list that is built once from values() when the class loads and then reused.
 */
package com.didiglobal.rabbit.cronet.hook;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Cronet 请求尝试的失败原因。
 */
public enum CronetAttemptFailureReason {
    CALL_TIMEOUT,
    INTERRUPTED,
    CANCELED,
    EMPTY_RESPONSE,
    INVALID_RESPONSE,
    CRONET_EXCEPTION,
    CREATE_CHAIN_ERROR,
    PROCEED_ERROR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CronetAttemptFailureReason> getEntries() {
        return $ENTRIES;
    }
}
