/*
 * Receives each Result a flow produces, delivered on the Android main thread by FlowCallback.
 */
package com.didiglobal.lambo.flow;

import com.didiglobal.lambo.flow.model.Result;

public interface OnFlowMonitorListener {

    void onResult(Result result);
}
