/*
 * Reports map start-up stages to a single listener, each stage at most once until reset, together
 * with the time it took. Stage 1 (map init) is measured from the time passed to setStartTime and
 * records stageTime; stages 2 to 5 are measured from that stageTime. setListener must be called
 * before stages are reported, and stage 1 must be reported before the others for them to be sent.
 */
package com.sdk.poibase;

import android.text.TextUtils;

import java.util.BitSet;

public class MapInitStageReporter {

    public static final String KEY_MAP_INIT = "key_map_init";
    public static final String KEY_MAP_RENDER_FINISH = "key_map_first_tile_rending";
    public static final String KEY_MYLOCATION_SHOW = "key_map_mylocation_show";
    public static final String KEY_START_FILL = "key_map_start_fill";
    public static final String KEY_PIN_SHOW = "key_map_pin_show";

    public static final int STAGE_MAP_INIT = 1;
    public static final int STAGE_MAP_RENDER_FINISH = 2;
    public static final int STAGE_MYLOCATION_SHOW = 3;
    public static final int STAGE_START_FILL = 4;
    public static final int STAGE_PIN_SHOW = 5;

    public long startTime = -1;
    public long stageTime = -1;

    public BitSet reportedStages = new BitSet(8);

    /**
     * getInstance creates this on its first call with a plain null check and no locking.
     */
    public static MapInitStageReporter instance;

    public MapInitStageChangeListener listener;

    public static MapInitStageReporter getInstance() {
        if (instance == null) {
            instance = new MapInitStageReporter();
        }
        return instance;
    }

    /**
     * Clears only the reported flags; startTime, stageTime and the listener are kept, so later
     * stages can be measured from an earlier map-init time until stage 1 is reported again.
     */
    public void reset() {
        reportedStages.clear();
    }

    /**
     * A stage already reported is ignored. Without a listener the call returns before marking the
     * stage, so the stage can still be reported once a listener is set. BitSet.get throws for a
     * negative stage.
     */
    public void reportStage(int stage) {
        if (reportedStages.get(stage)) {
            return;
        }
        if (listener == null) {
            return;
        }
        // The stage is marked before the stageTime checks below, so stages 2 to 5 that arrive
        // before stage 1 are dropped and stay dropped until reset. Unknown stage numbers are
        // marked too but send nothing.
        reportedStages.set(stage);
        String stageKey;
        long usedTime = 0;
        // Example: with startTime 1000, stage 1 at 1600 reports 600 and sets stageTime to 1600;
        // stage 2 at 2100 then reports 500.
        switch (stage) {
            case STAGE_MAP_INIT:
                stageKey = KEY_MAP_INIT;
                stageTime = System.currentTimeMillis();
                usedTime = System.currentTimeMillis() - startTime;
                break;
            case STAGE_MAP_RENDER_FINISH:
                stageKey = KEY_MAP_RENDER_FINISH;
                if (stageTime == -1) {
                    return;
                }
                usedTime = System.currentTimeMillis() - stageTime;
                break;
            case STAGE_MYLOCATION_SHOW:
                stageKey = KEY_MYLOCATION_SHOW;
                if (stageTime == -1) {
                    return;
                }
                usedTime = System.currentTimeMillis() - stageTime;
                break;
            case STAGE_START_FILL:
                stageKey = KEY_START_FILL;
                if (stageTime == -1) {
                    return;
                }
                usedTime = System.currentTimeMillis() - stageTime;
                break;
            case STAGE_PIN_SHOW:
                stageKey = KEY_PIN_SHOW;
                if (stageTime == -1) {
                    return;
                }
                usedTime = System.currentTimeMillis() - stageTime;
                break;
            default:
                stageKey = "";
                break;
        }
        if (!TextUtils.isEmpty(stageKey)) {
            listener.onStageReported(stage, stageKey, usedTime);
        }
    }

    public interface MapInitStageChangeListener {
        void onStageReported(int stage, String stageKey, long usedTime);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setListener(MapInitStageChangeListener listener) {
        this.listener = listener;
    }
}
