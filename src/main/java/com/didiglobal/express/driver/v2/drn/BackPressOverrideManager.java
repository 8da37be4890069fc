/*
 * Keeps a process-wide set of page ids whose back press should be overridden, stored in a
 * concurrent map. setOverride(true) adds an id, while setOverride(false) and removeOverride delete
 * it. clearOverrides empties the map, and shouldOverride reports whether an id is present. Every
 * method ignores null or blank ids, and shouldOverride answers false for them. Changes are logged
 * under the shared route tag, and lookups are logged at debug level.
 */
package com.didiglobal.express.driver.v2.drn;

import com.didiglobal.express.driver.service.log.LogService;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BackPressOverrideManager {
    @NotNull
    public static final BackPressOverrideManager INSTANCE = new BackPressOverrideManager();

    @NotNull
    public static final String LOG_TAG = "EDV2Route";

    /**
     * This class only ever stores true, and an absent key means no override. A false value put
     * here by outside code is still read as no override by shouldOverride.
     */
    @NotNull
    public static final ConcurrentHashMap<String, Boolean> overrides = new ConcurrentHashMap<>();

    public final void setOverride(@Nullable String pageId, boolean override) {
        // StringsKt.isBlank also rejects whitespace-only ids such as "  ", so they are skipped
        // just like null.
        if (pageId == null || StringsKt.isBlank(pageId)) {
            LogService.getInstance()
                    .warnWithTag(LOG_TAG, "BackPressOverrideManager setOverride skipped: pageId is null or blank");
            return;
        }
        // Disabling removes the entry instead of storing false, which keeps the map from growing
        // with dead keys.
        if (override) {
            overrides.put(pageId, true);
        } else {
            overrides.remove(pageId);
        }
        LogService.getInstance()
                .infoWithTag(
                        LOG_TAG,
                        "BackPressOverrideManager setOverride pageId=" + pageId
                                + " override=" + override
                                + " mapSize=" + overrides.size());
    }

    public final boolean shouldOverride(@Nullable String pageId) {
        if (pageId == null || StringsKt.isBlank(pageId)) {
            return false;
        }
        Boolean value = overrides.get(pageId);
        // Unboxing happens only after the null check, so an unknown id yields false rather than
        // throwing a NullPointerException.
        boolean result = value != null && value;
        LogService.getInstance()
                .debugWithTag(
                        LOG_TAG,
                        "BackPressOverrideManager shouldOverride pageId=" + pageId
                                + " override=" + result);
        return result;
    }

    public final void removeOverride(@Nullable String pageId) {
        if (pageId == null || StringsKt.isBlank(pageId)) {
            return;
        }
        ConcurrentHashMap<String, Boolean> concurrentHashMap = overrides;
        // remove returns the previous value, so the log shows true when an entry existed and null
        // when it did not.
        Boolean removed = concurrentHashMap.remove(pageId);
        LogService.getInstance()
                .infoWithTag(
                        LOG_TAG,
                        "BackPressOverrideManager removeOverride pageId=" + pageId
                                + " removed=" + removed
                                + " mapSize=" + concurrentHashMap.size());
    }

    public final void clearOverrides() {
        overrides.clear();
        LogService.getInstance().infoWithTag(LOG_TAG, "BackPressOverrideManager clear");
    }
}
