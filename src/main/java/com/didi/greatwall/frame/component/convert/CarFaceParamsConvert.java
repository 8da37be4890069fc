/*
 * Builds the Android Bundle that hands a face-procedure step its inputs: the serialized procedure
 * result, its sessionId, the token, the debug settings, the raw data string and the JSON params.
 * The provider annotation registers it under NAME, so a lookup by that alias finds this converter.
 * Any exception while filling is printed, and the bundle built so far is still returned.
 */
package com.didi.greatwall.frame.component.convert;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

@ServiceProvider(value = ComponentParamsConvert.class, alias = CarFaceParamsConvert.NAME)
public class CarFaceParamsConvert implements ComponentParamsConvert {
    /**
     * Alias the provider annotation registers this converter under.
     */
    public static final String NAME = "CARFACE_SDK_PROCEDURE";

    @Override
    public Bundle convert(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            // A null result leaves out both "result_params" and "sessionId", so the receiver sees
            // neither key.
            if (result != null) {
                bundle.putString("result_params", GsonUtils.toJson(result));
                if (result.procedureParam != null) {
                    bundle.putString("sessionId", result.procedureParam.sessionId);
                }
            }

            bundle.putString("token", token);
            // When Constants.PARAMS is unset, debug is false and debugEnv and host are empty
            // strings.
            bundle.putBoolean("debug", Constants.PARAMS == null
                    ? false : Constants.PARAMS.isDebug());

            bundle.putString("debugEnv", Constants.PARAMS == null
                    ? "" : Constants.PARAMS.getDebugEnv());

            bundle.putString("host", Constants.PARAMS == null
                    ? "" : Constants.PARAMS.getHost());
            // Null or empty data leaves the "data" key absent rather than storing an empty string.
            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }

            if (params != null) {
                bundle.putString("params", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
