/*
 * Gives each priority a numeric value and splits the constants at 1000 between an immediate queue
 * and a main queue.
 */
package com.didi.drn.download.pkg.taskqueue;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DownloadPriority {
    
    OpenPage(500),
    Urgent(1000),
    Download(1500),
    High(2000),
    Debug(2500),
    Medium(3000),
    Low(4000);
    
    
    DownloadPriority(int value) {
        this.value = value;
    }
    
    private final int value;
    
    public final int getValue() {
        return value;
    }
    
    /**
     * The bound is inclusive, so OpenPage (500) and Urgent (1000) qualify, while Download (1500)
     * does not.
     */
    public final boolean isImmediateQueue() {
        return value <= 1000;
    }
    
    /**
     * This is the exact complement of isImmediateQueue, so each constant falls in one queue only;
     * the five from Download (1500) to Low (4000) land here.
     */
    public final boolean isMainQueue() {
        return value > 1000;
    }


    @NotNull
    public static EnumEntries<DownloadPriority> getEntries() {
        return $ENTRIES;
    }


    private static final EnumEntries $ENTRIES;

    static {
        DownloadPriority[] downloadPriorityArrays = new DownloadPriority[]{OpenPage, Urgent, Download, High, Debug, Medium, Low};
        $ENTRIES = EnumEntriesKt.enumEntries(downloadPriorityArrays);
    }
}
