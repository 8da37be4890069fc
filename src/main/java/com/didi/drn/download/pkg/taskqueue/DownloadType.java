/*
 * Names three kinds of download, NORMAL, SUB_PACKAGE and ASSET; getEntries returns them as an
 * EnumEntries list in that declaration order.
 */
package com.didi.drn.download.pkg.taskqueue;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DownloadType {
    
    NORMAL,
    SUB_PACKAGE,
    ASSET;

    @NotNull
    public static EnumEntries<DownloadType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        DownloadType[] downloadTypeArrays = new DownloadType[]{NORMAL, SUB_PACKAGE, ASSET};
        $ENTRIES = EnumEntriesKt.enumEntries(downloadTypeArrays);
    }
}
