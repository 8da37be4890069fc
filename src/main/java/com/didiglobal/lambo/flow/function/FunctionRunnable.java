package com.didiglobal.lambo.flow.function;

/**
 * One action run against a handler. The implementations shown send their results back through
 * handler.callback.
 */
public interface FunctionRunnable {

    /**
     * do something for the function action
     */
    void execute(FunctionHandler handler);
}
