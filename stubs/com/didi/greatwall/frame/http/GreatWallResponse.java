/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.GreatWallResponse: the
 * gateway envelope {apiCode, apiMsg, data}. */
package com.didi.greatwall.frame.http;

public class GreatWallResponse<T> {
    public int apiCode;
    public String apiMsg;
    public T data;

    public int getApiCode() {
        return apiCode;
    }

    public String getApiMsg() {
        return apiMsg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GreatWallResponse{apiCode=" + apiCode + ", apiMsg='" + apiMsg + "', data=" + data + "}";
    }
}
