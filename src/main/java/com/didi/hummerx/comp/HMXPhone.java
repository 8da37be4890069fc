package com.didi.hummerx.comp;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.utils.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposed to JS as "Phone": call(number, callback) asks the call permission and calls; the callback
 * gets {errCode, errMsg} (0 called, 101 no permission, 102 no SIM card).
 */
@Component("Phone")
public class HMXPhone {
    private final Context context;

    public HMXPhone(Context context) {
        this.context = context;
    }

    @JsMethod("call")
    public void call(String phoneNum, JSCallback callback) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        PhoneUtil.callPhone((FragmentActivity) context, phoneNum).subscribe(resp -> {
            if (callback != null) {
                Map<String, Object> result = new HashMap<>();
                result.put("errCode", resp.errCode);
                result.put("errMsg", resp.errMsg);
                callback.call(result);
            }
        }, error -> {
        });
    }
}
