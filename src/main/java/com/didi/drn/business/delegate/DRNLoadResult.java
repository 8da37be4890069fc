/*
 * Mutable result of a DRN load or render, carrying a success flag, error message and code, URL and
 * JSON data. Setters return this so values can be chained, and fromLoadResult converts the older
 * LoadResult type into this one.
 */
package com.didi.drn.business.delegate;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class DRNLoadResult {

    public boolean success;
    public String errorMsg;
    public String errorCode;
    public String url;
    public JSONObject data;

    public boolean isSuccess() {
        return success;
    }

    public JSONObject getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    public DRNLoadResult setData(JSONObject data) {
        this.data = data;
        return this;
    }

    @NonNull
    public DRNLoadResult setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    @NonNull
    public DRNLoadResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    @NonNull
    public DRNLoadResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @NonNull
    public DRNLoadResult setUrl(String url) {
        this.url = url;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Error message, code and URL are wrapped in single quotes, and a null field prints as the
        // text null, e.g. errorMsg='null'.
        return "DRNLoadResult{" +
                "isSuccess=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", url='" + url + '\'' +
                ", data=" + data +
                '}';
    }

    public static DRNLoadResult fromLoadResult(LoadResult result) {
        // A null input is treated as a success with no error message, code or URL.
        if (result == null) {
            return new DRNLoadResult().setSuccess(true);
        }
        // Only success, error message, error code and URL are copied; data is set to null
        // explicitly.
        return new DRNLoadResult()
                .setSuccess(result.isSuccess())
                .setErrorMsg(result.getErrorMsg())
                .setErrorCode(result.getErrorCode())
                .setUrl(result.getUrl())
                .setData(null);
    }
}
