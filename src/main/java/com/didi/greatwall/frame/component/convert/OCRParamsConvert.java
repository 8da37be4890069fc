/*
 * Builds the Bundle for the OCR procedure. It uses the same procedureParam mapping as the
 * door-guard converter: sessionId as "keeperId", plus "cards", "bizCode" and an initial page of
 * PREVIEW. It adds the debug settings, token, data and params text. Unlike that converter, it
 * wraps everything in try/catch and returns the partial bundle on failure. Params never overrides
 * cards here.
 */
package com.didi.greatwall.frame.component.convert;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

@ServiceProvider(value = ComponentParamsConvert.class, alias = OCRParamsConvert.NAME)
public class OCRParamsConvert implements ComponentParamsConvert {

    /**
     * Alias the provider annotation registers this converter under.
     */
    public static final String NAME = "OCR_SDK_PROCEDURE";

    @Override
    public Bundle convert(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        try {
            if (result != null) {
                bundle.putString("result_params", GsonUtils.toJson(result));
                if (result.procedureParam != null) {
                    // The session id is passed as "keeperId", and cardArray is passed as "cards"
                    // unchanged.
                    bundle.putString("keeperId", result.procedureParam.sessionId);
                    bundle.putString("cards", result.procedureParam.cardArray);
                    bundle.putInt("bizCode", result.procedureParam.bizCode);
                }
            }
            // 初始化界面
            bundle.putString("initPage", "PREVIEW");

            // debug信息
            bundle.putBoolean("debug", Constants.PARAMS == null
                    ? false : Constants.PARAMS.isDebug());

            bundle.putString("debugEnv", Constants.PARAMS == null
                    ? "" : Constants.PARAMS.getDebugEnv());

            // With Constants.PARAMS null, host is an empty string.
            bundle.putString("host", Constants.PARAMS == null
                    ? "" : Constants.PARAMS.getHost());
            bundle.putString("token", token);

            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }

            if (params != null) {
                // Params goes out as JSONObject.toString() text.
                bundle.putString("params", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
