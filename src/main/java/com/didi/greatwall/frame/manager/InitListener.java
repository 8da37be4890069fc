package com.didi.greatwall.frame.manager;

import com.didi.greatwall.frame.http.ComponentInitResponse;

import org.json.JSONObject;

/**
 * Outcome of a component's init request.
 */
public interface InitListener {
    void onSuccess(ComponentInitResponse response);

    void onFail(int code, JSONObject jsonObject);
}
