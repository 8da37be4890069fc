/* Stand-in for the maker's dqr QR library (a ZXing fork): one step of a decode pipeline. */
package com.didi.dqr.task.base;

public abstract class DqrTask {
    public abstract DqrTaskType getTaskType();

    /** Returns the data for the next step, or null to stop this frame. */
    public abstract DqrTaskData process(DqrTaskData data) throws Exception;
}
