/*
 * Packs a procedure result, token, optional data and JSON params into an Android Bundle, plus
 * debug settings from the shared Constants.PARAMS; a later put overwrites an earlier one, so order
 * decides which source wins.
 */
package com.didi.greatwall.frame.component.convert;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

/**
 * Registered as a ComponentParamsConvert service under the NAME alias, so lookup by that string
 * finds it.
 */
@ServiceProvider(value = ComponentParamsConvert.class, alias = GodParamsConvert.NAME)
public class GodParamsConvert implements ComponentParamsConvert {
    public static final String NAME = "DOORGOD_SDK_PROCEDURE";

    @Override
    public Bundle convert(ProcedureResult result, String token, String data, JSONObject params) {
        Bundle bundle = new Bundle();
        if (result != null) {
            bundle.putString("result_params", GsonUtils.toJson(result));
            // keeperId, cards and bizCode are set only when procedureParam exists; otherwise those
            // keys stay absent.
            if (result.procedureParam != null) {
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

        // When Constants.PARAMS is null, debug falls back to false and debugEnv and host to empty
        // strings.
        bundle.putString("debugEnv", Constants.PARAMS == null
                ? "" : Constants.PARAMS.getDebugEnv());

        bundle.putString("host", Constants.PARAMS == null
                ? "" : Constants.PARAMS.getHost());

        if (!TextUtils.isEmpty(data)) {
            bundle.putString("data", data);
        }

        if (params != null) {
            // params is serialized with toString() here, as in the other
            // converters.
            bundle.putString("params", params.toString());
            // A non-empty cardArray in params replaces cards taken from procedureParam because it
            // is written later; an empty one keeps the earlier value.
            String cardArray = params.optString("cardArray");
            if (!TextUtils.isEmpty(cardArray)) {
                bundle.putString("cards", cardArray);
            }
        }

        // token is stored even when null.
        bundle.putString("token", token);
        return bundle;
    }
}
