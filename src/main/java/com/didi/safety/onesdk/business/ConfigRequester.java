package com.didi.safety.onesdk.business;

import com.didi.safety.onesdk.OneSdkError;

import org.json.JSONObject;

/** Result of a strategy's config request, made before the flow's init upload. */
public interface ConfigRequester {
    void onSuccess();

    void onFailure(OneSdkError error, JSONObject data);
}
