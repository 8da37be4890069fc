/*
 * Passes the function action on to the handler's callback as a report.
 */
package com.didiglobal.lambo.flow.function;

public class NodeReportRunnable implements FunctionRunnable {

    @Override
    public void execute(FunctionHandler handler) {
        handler.callback.onReport();
    }
}
