/*
 * Builds the Bundle for the face procedure from the procedure result, token, data and params. It
 * copies bizCode and sessionId from procedureParam. It also lifts three hint and user fields out
 * of params as separate keys. The whole params object is kept as JSON too. Registered under NAME
 * as a provider. Exceptions are printed, and the partial bundle is returned.
 */
package com.didi.greatwall.frame.component.convert;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

@ServiceProvider(value = ComponentParamsConvert.class, alias = FaceParamsConvert.NAME)
public class FaceParamsConvert implements ComponentParamsConvert {

    /**
     * Alias the provider annotation registers this converter under.
     */
    public static final String NAME = "FACE_SDK_PROCEDURE";

    @Override
    public Bundle convert(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            if (result != null) {
                bundle.putString("result_params", GsonUtils.toJson(result));
                if (result.procedureParam != null) {
                    // bizCode is an int and is only put when procedureParam exists, so in other
                    // cases a receiver's getInt gets the Bundle default of 0.
                    bundle.putInt("bizCode", result.procedureParam.bizCode);
                    bundle.putString("sessionId", result.procedureParam.sessionId);
                }
            }

            bundle.putString("token", token);
            bundle.putBoolean("debug", Constants.PARAMS == null
                    ? false : Constants.PARAMS.isDebug());

            bundle.putString("debugEnv", Constants.PARAMS == null
                    ? "" : Constants.PARAMS.getDebugEnv());

            bundle.putString("host", Constants.PARAMS == null
                    ? "" : Constants.PARAMS.getHost());

            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }

            if (params != null) {
                // optString yields "" for a missing key, so whenever params is non-null all three
                // keys are present. For example, {"guideHintText":"Look up"} gives note1 "Look
                // up", note2 "" and userInfo "".
                bundle.putString("userInfo", params.optString("userInfo"));
                bundle.putString("note1", params.optString("guideHintText"));
                bundle.putString("note2", params.optString("subGuideHintText"));
                // The full params is still passed as text, alongside the extracted fields.
                bundle.putString("params", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
