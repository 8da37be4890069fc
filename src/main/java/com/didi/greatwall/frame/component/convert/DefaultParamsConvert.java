/*
 * Fills a Bundle with only the keys all converters share: the serialized result, token, debug
 * settings, data and params as JSON text. It carries no provider annotation and adds nothing from
 * procedureParam. Exceptions are printed, and the partly filled bundle is returned.
 */
package com.didi.greatwall.frame.component.convert;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.GsonUtils;

import org.json.JSONObject;

public class DefaultParamsConvert implements ComponentParamsConvert {
    @Override
    public Bundle convert(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            // Only the whole result is serialized; no procedureParam fields are copied out.
            if (result != null) {
                bundle.putString("result_params", GsonUtils.toJson(result));
            }
            bundle.putString("token", token);
            // Falls back to false and empty strings when Constants.PARAMS is null.
            bundle.putBoolean("debug", Constants.PARAMS == null
                    ? false : Constants.PARAMS.isDebug());

            bundle.putString("debugEnv", Constants.PARAMS == null
                    ? "" : Constants.PARAMS.getDebugEnv());

            bundle.putString("host", Constants.PARAMS == null
                    ? "" : Constants.PARAMS.getHost());

            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }

            // JSONObject.toString() gives the params as compact JSON text.
            if (params != null) {
                bundle.putString("params", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
