package com.didi.drn.business.delegate;

/**
 * The outcome of a page load, in the form the older business delegates receive it (see
 * DRNDelegate.onSuccess/onError).
 */
@Deprecated
public final class LoadResult {
    private boolean success;
    private String errorMsg;
    private String errorCode;
    private String url;

    public LoadResult setUrl(String url) {
        this.url = url;
        return this;
    }

    /** The page url that was loaded. */
    public String getUrl() {
        return url;
    }

    public LoadResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public LoadResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public LoadResult setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
