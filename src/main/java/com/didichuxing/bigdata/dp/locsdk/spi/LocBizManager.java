/*
 * Holds one shared LocBizManager per process, with a switch and an optional source tag that any
 * thread may change. Union location counts as blocked when the Config flag or the switch is off.
 */
package com.didichuxing.bigdata.dp.locsdk.spi;

import com.didichuxing.bigdata.dp.locsdk.Config;

import java.util.ArrayList;
import java.util.List;

public class LocBizManager {
    public volatile boolean enabled = true;
    public volatile String sourceTag;
    public static final boolean allowNlpUnionLoc = Config.APOLLO_ALLOW_USE_NLP_UNION_LOC;

    public static volatile LocBizManager instance;

    /**
     * Double-checked locking: the volatile field makes the unlocked first check see only a fully
     * built object, and the lock makes just one thread create it.
     */
    public static LocBizManager getInstance() {
        if (instance == null) {
            synchronized (LocBizManager.class) {
                if (instance == null) {
                    instance = new LocBizManager();
                }
            }
        }
        return instance;
    }

    public List<String> getSourceTags() {
        final List<String> tags = new ArrayList<>();
        // A null or empty tag gives an empty list, never null.
        if (sourceTag != null && !sourceTag.isEmpty()) {
            tags.add(sourceTag);
        }
        return tags;
    }

    public boolean isUnionBlocked() {
        return !allowNlpUnionLoc || !enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public static final String TAG = "LocBizManager: ";
}
