/*
 * Reports a node by forwarding straight to the handler callback's onReport.
 */
package com.didiglobal.lambo.flow.function;

public class NodeReportRunnable implements FunctionRunnable {

    @Override
    public void execute2(FunctionHandler handler) {
        handler.callback.onReport();
    }
}
