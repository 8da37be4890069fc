package com.didiglobal.lambo.flow.function;

import com.didiglobal.lambo.flow.model.Flow;
import com.didiglobal.lambo.flow.model.Function;
import com.didiglobal.lambo.flow.model.Node;
import com.didiglobal.lambo.flow.model.NodeRecord;

import java.util.List;
import java.util.Map;

/**
 * State handed to every FunctionRunnable. All fields are public and filled in by the caller, and
 * the runnables shown read them without null checks.
 */
public class FunctionHandler {

    public Node node;
    public Flow flow;
    public Function function;
    public Callback callback;
    public long when;
    public Map<String, Object> data;
    /**
     * Two runnables read this list. The time-taken step subtracts the timestamps of the last two
     * entries, and the timing detector treats any change in its size as progress.
     */
    public List<NodeRecord> activeRecord;
    public List<NodeRecord> abnormalNodeRecord;

    public interface Callback {
        /**
         * start run
         */
        void onStart(Map<String, Object> data);

        /**
         * the callback when end of the run
         */
        void onComplete();

        /**
         * the callback when update the data
         */
        void onUpdate(Map<String, Object> data);

        /**
         * the result after the judgement
         */
        void onResult(boolean isSuccess);

        /**
         * timeout detect the callback
         */
        void onTimeout();

        /**
         * report when conditions are met
         */
        void onReport();

        /**
         * record when conditions are met
         */
        void onRecord(Map<String, Object> data, boolean isSuccess);
    }
}
