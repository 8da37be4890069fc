/* Stand-in for the maker's dqr QR library (a ZXing fork): the kinds of steps of a decode pipeline. */
package com.didi.dqr.task.base;

public enum DqrTaskType {
    TASK_BINARIZER, TASK_DETECTOR, TASK_DECODER
}
