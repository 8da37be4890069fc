/*
 * A JS bridge method takes the page's params and the hosting activity, builds the run's params and
 * starts the components. It answers the page's callback once with {code, result}. A missing
 * activity answers REQUEST_ERROR at once without starting a run.
 */
package com.didi.greatwall.business;

import android.app.Activity;

import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 side of GreatWall: a page starts a verification run with its params and gets
 * {code, result} back.
 */
public class GreatWallModule extends BaseHybridModule {

    public GreatWallModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    @JsInterface("startGreatWall")
    public void startGreatWall(JSONObject params, final CallbackFunction callback) {
        // With no container or activity there is nothing to run the verification on.
        Activity activity = mHybridContainer == null ? null : mHybridContainer.getActivity();
        if (activity == null) {
            callback.call(result(GreatWallCallback.REQUEST_ERROR, null));
            return;
        }
        // Null params from the page become an empty JSON object.
        GreatWallParams greatWallParams = new GreatWallParams.Builder(activity)
                .setParams(params == null ? new JSONObject() : params)
                .build();
        GreatWall.getInstance().runComponents(greatWallParams, new GreatWallCallback() {
            @Override
            public void onResult(int code, JSONObject info) {
                // Each result the run reports is sent to the page in the same {code, result}
                // wrapper.
                callback.call(result(code, info));
            }
        });
    }

    /**
     * The result is always a non-null object, and a null info becomes an empty object.
     */
    private static JSONObject result(int code, JSONObject info) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("result", info == null ? new JSONObject() : info);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
