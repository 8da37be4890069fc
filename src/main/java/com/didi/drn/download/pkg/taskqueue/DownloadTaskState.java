/*
 * Lists the five states a download task can take; getEntries returns them as an EnumEntries list
 * in declaration order, from PENDING to ABORTED.
 */
package com.didi.drn.download.pkg.taskqueue;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DownloadTaskState {
    
    PENDING,
    RUNNING,
    SUCCESS,
    FAILED,
    ABORTED;

    @NotNull
    public static EnumEntries<DownloadTaskState> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        DownloadTaskState[] downloadTaskStateArrays = new DownloadTaskState[]{PENDING, RUNNING, SUCCESS, FAILED, ABORTED};
        $ENTRIES = EnumEntriesKt.enumEntries(downloadTaskStateArrays);
    }
}
