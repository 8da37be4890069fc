/*
 * Holds a list of strategies and forwards each change of face state to every strategy that is not
 * marked skip.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import java.util.ArrayList;
import java.util.List;

public class RecordStrategyManage {

    private final List<AbsRecordStrategy> list = new ArrayList<>();
    private final IMediaRecord mediaRecord;
    private RecordAction currentAction;

    public RecordStrategyManage(IMediaRecord mediaRecord) {
        this.mediaRecord = mediaRecord;
    }

    public IMediaRecord getMediaRecord() {
        return mediaRecord;
    }

    public void addStrategy(AbsRecordStrategy strategy) {
        // Duplicate registrations, judged by equals, are ignored.
        if (!list.contains(strategy)) {
            list.add(strategy);
        }
    }

    public void removeStrategy(AbsRecordStrategy strategy) {
        list.remove(strategy);
    }

    public void removeAll() {
        list.clear();
    }

    public void dispatchAction(RecordAction action) {
        // Repeated identical actions are dropped, so strategies see only changes; e.g. NO_FACE,
        // NO_FACE, HAVE_FACE forwards NO_FACE and then HAVE_FACE.
        if (currentAction != null && currentAction == action) {
            return;
        }
        currentAction = action;
        for (AbsRecordStrategy strategy : list) {
            // Null entries and strategies with skip set are passed over.
            if (strategy == null || strategy.isSkip()) {
                continue;
            }
            strategy.onRecordAction(action);
        }
    }
}
