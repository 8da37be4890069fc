/*
 * Handles only URLs containing "unipay.hummer.travel". It closes activities through AppManager,
 * then gathers route parameters into the map reached by HummerPayParamsUtils.a().g(). That whole
 * map is serialized to JSON as the "universal_pay_params" extra, and HummerOneCarExternalActivity
 * is launched for a result, which is reported to the callback as true for RESULT_OK and false
 * otherwise. A config toggle decides whether every entry of dataMap is copied or only a fixed set
 * of keys. For any other URL, a does nothing beyond recording the URL.
 */
package com.didi.pay.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.pay.activity.HummerOneCarExternalActivity;
import com.didi.pay.util.HummerPayParamsUtils;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.payment.base.router.impl.IPayRouter;
import com.didi.payment.base.router.impl.RouteCallback;
import com.didi.payment.base.utils.IntentUtil;
import com.didi.universal.pay.sdk.util.ApolloUtil;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

public class ActivityRouter implements IPayRouter {

    public static final String ROUTER_TAG = "PayWebRouter";

    public PayRouterFactory.RouteInterceptor interceptor;

    /**
     * Holds the URL from the latest call to a, whether or not it matched; getUrl returns it, and
     * it is null before the first call.
     */
    public String url;

    public ActivityRouter(PayRouterFactory.RouteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void a(@NonNull final Context context,@NonNull final String url, Map<String, Object> dataMap, final RouteCallback callback) {
        this.url = url;
        // A non-matching URL returns without launching anything and without calling the callback.
        if (url.contains("unipay.hummer.travel")) {
            // 初始化信息集合
            AppManager.getInstance().finishAllActivityExcept(null);
            final Intent intent = new Intent(context, HummerOneCarExternalActivity.class);

            //开关打开时透传全部参数，否则只透传指定字段
            if("1".equals(ApolloUtil.getToggleStringOrDefault("cashier_common_config","unipay_receive_all_param",  "0"))) {
                // After the bulk copy, "orderID" and "productLine" are copied again under the keys
                // "oid" and "bid", so both spellings end up in the map.
                putAllParams(dataMap);
                if(!TextUtils.isEmpty((String) dataMap.get("orderID"))){
                    HummerPayParamsUtils.a().g().put("oid", (String) dataMap.get("orderID"));
                }
                // productLine goes through toString, so either an Integer or a String works. For
                // example, "260" is stored as bid 260. A non-numeric value such as "abc" throws
                // NumberFormatException, which is swallowed, so "bid" is not written on this call.
                if(dataMap.get("productLine") != null && !TextUtils.isEmpty(dataMap.get("productLine").toString())) {
                    try {
                        HummerPayParamsUtils.a().g().put("bid", Integer.parseInt(dataMap.get("productLine").toString()));
                    } catch(Exception e) {
                    }
                }
            } else {
                // payInfo and tradeInfo must be Maps when present, or the cast throws. Empty maps
                // are skipped, so they never overwrite an earlier entry under the same key.
                if (dataMap.get("payInfo") != null) {
                    final Map payInfo = (Map) dataMap.get("payInfo");
                    if(payInfo != null && payInfo.size() > 0) {
                        HummerPayParamsUtils.a().g().put("payInfo", payInfo);
                    }
                }

                if (dataMap.get("tradeInfo") != null) {
                    final Map tradeInfo = (Map) dataMap.get("tradeInfo");
                    if(tradeInfo != null && tradeInfo.size() > 0) {
                        HummerPayParamsUtils.a().g().put("tradeInfo", tradeInfo);
                    }
                }
                // didipayChannelId, orderID and token must be Strings or absent, because the casts
                // throw otherwise. Empty strings are not copied.
                if (!TextUtils.isEmpty((String) dataMap.get("didipayChannelId"))) {
                    HummerPayParamsUtils.a().g().put("didipayChannelId", (String) dataMap.get("didipayChannelId"));
                }
                if (!TextUtils.isEmpty((String) dataMap.get("orderID"))) {
                    HummerPayParamsUtils.a().g().put("oid", (String) dataMap.get("orderID"));
                }
                if (dataMap.get("productLine") != null && !TextUtils.isEmpty(dataMap.get("productLine").toString())) {
                    try {
                        HummerPayParamsUtils.a().g().put("bid", Integer.parseInt(dataMap.get("productLine").toString()));
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty((String) dataMap.get("token"))) {
                    HummerPayParamsUtils.a().g().put("token", (String) dataMap.get("token"));
                }
            }
            // The whole map is serialized, including any keys it already held before this call,
            // not only the ones added above.
            intent.putExtra("universal_pay_params", new Gson().toJson(HummerPayParamsUtils.a().g()));

            // context must be an Activity, or this cast throws. Any result other than RESULT_OK,
            // including a cancel, reaches the callback as false.
            ActivityLauncher.e((Activity) context).h(intent, new ActivityLauncher.Callback() {
                @Override
                public void a(int resultCode, Intent data) {
                    if (callback != null) {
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

    /**
     * Returns early on a null or empty map and skips null entries. Each remaining key overwrites
     * any existing value under the same key in the target map.
     */
    public final void putAllParams(Map<String, Object> dataMap) {
        if(dataMap == null || dataMap.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, Object>> iterator = dataMap.entrySet().iterator();
        if(iterator == null) {
            return;
        }
        while(iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            if(next == null) {
                continue;
            }
            HummerPayParamsUtils.a().g().put(next.getKey(), next.getValue());
        }
    }

    @Override
    public void destroy() {
        AppManager.getInstance().finishAllActivity();
    }

    @Override
    public String getUrl() {
        return this.url;
    }
}
