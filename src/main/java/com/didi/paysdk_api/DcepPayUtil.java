package com.didi.paysdk_api;

import android.app.Activity;

import com.didi.paysdk_business_base.dceppay.CallBack;
import com.garmetro.finance.dcep.DcepPayParams;
import com.garmetro.finance.dcep.DcepTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Entry of the digital-currency channel: hands the cashier's order to the in-app DcepTask. */
public class DcepPayUtil {

    /** The channel runs in the app itself, so it is always offered. */
    public static boolean a() {
        return true;
    }

    /**
     * Pays the order given as JSON text; the outcome comes back through callBack.
     *
     * @throws JSONException when the text is not a JSON object
     */
    public static void b(Activity activity, String params, final CallBack callBack) throws JSONException {
        DcepTask.getInstance().pay(activity, DcepPayParams.fromJson(new JSONObject(params)), new DcepTask.CallBack() {
            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }

            @Override
            public void onFailed(String errMsg, Map dataMap) {
                callBack.onFailed(errMsg, dataMap);
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
    }
}
