package com.didichuxing.diface.utils.http;

/**
 * The face SDK's request callback: the parsed answer, or a failure code and text.
 */
public abstract class AbsHttpCallback<T extends BaseResult> {

    public abstract void onSuccess(T result);

    public abstract void onFailed(int code, String errorInfo);
}
