/*
 * Opens PayWebWithLocalDataActivity with the 3DS redirect HTML and the URL to intercept, and keeps
 * the caller's CallBack in a static field that getCallback returns until release clears it.
 */
package com.didi.payment.creditcard.open.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.payment.creditcard.china.view.activity.web.PayWebWithLocalDataActivity;

import java.io.Serializable;
import java.util.Map;

@Keep
public class DidiCreditCardTask {

    private DidiCreditCardTask() {

    }

    private static CallBack callBack;

    /**
     * Returns a new object on every call; the only state is the static callBack, shared by all of
     * them.
     */
    public static DidiCreditCardTask getInstance() {
        return new DidiCreditCardTask();
    }

    public void auth(Activity activity, DDCreditCardAuthParam param, CallBack callBack) {
        // Any null argument makes auth return without starting the activity or changing the stored
        // callback.
        if (activity == null || param == null || callBack == null) {
            return;
        }
        // A later auth call replaces the callback stored by an earlier one.
        DidiCreditCardTask.callBack = callBack;
        Intent intent = new Intent(activity, PayWebWithLocalDataActivity.class);
        intent.putExtra("html_data", param._3DsRedirectHtml);
        intent.putExtra("intercept_url", param.redirectUrl);
        intent.putExtra("title_visible", false);
        intent.putExtra("is_use_wide_view_port", false);
        intent.putExtra("source_channel", "DidiCreditCardAuth");
        activity.startActivity(intent);
    }

    public static CallBack getCallback() {
        return callBack;
    }

    public static void release() {
        DidiCreditCardTask.callBack = null;
    }

    public interface CallBack extends Serializable {
        void onComplete(int state, String message, Map params);
    }
}
