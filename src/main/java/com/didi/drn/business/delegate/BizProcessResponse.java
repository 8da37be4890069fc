package com.didi.drn.business.delegate;

/**
 * A business delegate's answer to a page error: whether it handles the error itself (a downgrade
 * or a retry), so that the container shows no error view, and whether the container then closes.
 */
public final class BizProcessResponse {
    private boolean intercepted;
    private boolean autoFinish;

    public BizProcessResponse setBizDownGrade(boolean downGrade) {
        this.intercepted = downGrade;
        return this;
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    public boolean isAutoFinish() {
        return autoFinish;
    }
}
