/*
 * Routes a URL to an in-app web page. The URL_TYPE entry of the data map picks one of three web
 * intent types, each aimed at WebProxyActivity, and the INTENT_FLAG and REQ_CODE entries shape the
 * launch. An optional interceptor may replace or drop the intent before it starts, and the page's
 * result reaches the caller's callback as success or failure.
 */
package com.didi.pay.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.didi.pay.web.CMBWebIntent;
import com.didi.pay.web.CouponWebIntent;
import com.didi.pay.web.EnterpriseWebIntent;
import com.didi.pay.web.WebActivityIntent;
import com.didi.pay.web.WebProxyActivity;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.payment.base.router.impl.IPayRouter;
import com.didi.payment.base.router.impl.RouteCallback;
import com.didi.payment.base.utils.IntentUtil;
import com.didi.payment.base.utils.MapParamWrapper;
import com.didi.payment.base.utils.PayLogUtils;

import java.util.Map;

public class PayWebRouter implements IPayRouter {
    public static final String ROUTER_TAG = "PayWebRouter";

    public PayRouterFactory.RouteInterceptor interceptor;

    public String url;

    public PayWebRouter(PayRouterFactory.RouteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void a(@NonNull final Context context, @NonNull final String url,
                  Map<String, Object> dataMap, final RouteCallback callback) {
        // Kept so getUrl reports the most recently routed URL; it stays null until the first call.
        this.url = url;
        MapParamWrapper paramWrapper = new MapParamWrapper(dataMap);
        final String urlType = paramWrapper.h("URL_TYPE", "");
        int reqCode = paramWrapper.c("REQ_CODE", 0);
        Intent intent;
        // Any value other than ENTERPRISE or CMB, including an empty one, falls through to
        // CouponWebIntent.
        switch (urlType) {
            case "ENTERPRISE":
                PayLogUtils.f("HummerPay", ROUTER_TAG,
                        "open with EnterpriseWebIntent, url: " + url);
                intent = new EnterpriseWebIntent();
                break;
            case "CMB":
                PayLogUtils.f("HummerPay", ROUTER_TAG,
                        "open with CMBWebIntent, url: " + url);
                intent = new CMBWebIntent();
                break;
            default:
                PayLogUtils.f("HummerPay", ROUTER_TAG,
                        "open with CouponWebIntent, url: " + url);
                intent = new CouponWebIntent();
                break;
        }
        // The map value replaces the intent's flags outright rather than adding to them.
        int flag = paramWrapper.c("INTENT_FLAG", intent.getFlags());
        intent.setFlags(flag);
        intent.setClass(context, WebProxyActivity.class);
        ((WebActivityIntent) intent).setWebUrl(url);
        if (interceptor != null) {
            // A null return cancels the launch, and the callback is then never called.
            intent = interceptor.intercept(intent, reqCode);
        }
        if (intent != null) {
            // The context must be an Activity, or the cast throws.
            ActivityLauncher.e((Activity) context).h(intent, new ActivityLauncher.Callback() {
                @Override
                public void a(int resultCode, Intent data) {
                    if (callback != null) {
                        // Only RESULT_OK counts as success; cancel and any other code report false
                        // with the same converted data.
                        if (resultCode == Activity.RESULT_OK) {
                            callback.a(true, IntentUtil.a(data));
                        } else {
                            callback.a(false, IntentUtil.a(data));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getUrl() {
        return this.url;
    }
}
