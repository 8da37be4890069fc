// Stand-in for the Hummer SDK (com.didi.hummer): an error thrown by a script.
package com.didi.hummer.core.exception;

public class JSException extends Exception {
    private final String errMsg;
    private final String errType;
    private final String errStack;

    public JSException(String errMsg) {
        this("Error", errMsg, "");
    }

    public JSException(String errType, String errMsg, String errStack) {
        super(errType + ": " + errMsg + (errStack == null || errStack.isEmpty() ? "" : "\n" + errStack));
        this.errType = errType;
        this.errMsg = errMsg;
        this.errStack = errStack;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrType() {
        return errType;
    }

    public String getErrStack() {
        return errStack;
    }
}
