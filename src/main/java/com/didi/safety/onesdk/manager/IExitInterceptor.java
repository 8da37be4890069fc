package com.didi.safety.onesdk.manager;

import com.didi.safety.onesdk.OneSdkError;

import org.json.JSONObject;

/**
 * Decides when a flow that is exiting with error/data may finish: call finish to deliver the result.
 */
public interface IExitInterceptor {
    void intercept(OneSdkError error, JSONObject data, Runnable finish);
}
