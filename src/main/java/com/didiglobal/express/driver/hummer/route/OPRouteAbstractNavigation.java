/*
 * Defines route handlers that turn a parameter map into a concrete action. The actions are the
 * phone navigation chooser, a passport operation, the pay page, the account-deletion web page, a
 * fixed activity, or a main-screen fragment with an activity fallback. Each subclass implements
 * navigate, and the handlers that open activities or fragments post that work to the UI thread.
 * The shared launchActivity helper starts an activity with the params wrapped in a Bundle under
 * the key params, the same key buildBundle uses for fragments, so receiving screens read either
 * path the same way.
 */
package com.didiglobal.express.driver.hummer.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didiglobal.express.driver.bean.SerializableMap;
import com.didiglobal.express.driver.didipay.DidiPayManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.LoginActivity;
import com.didiglobal.express.driver.ui.VisitorActivity;
import com.didiglobal.express.driver.ui.support.ActivityMaintenance;
import com.didiglobal.express.driver.util.UIThreadUtil;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.PassportOperateHelper;
import com.didiglobal.express.driver.utils.PhoneNaviHelper;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.didiglobal.express.driver.v2.webview.WebViewFragmentV2;
import com.facebook.react.bridge.Callback;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class OPRouteAbstractNavigation {

    /**
     * Among the handlers here, only the pay handler uses jsCallback or callback; the others ignore
     * both.
     */
    public abstract void navigate(Context context, Map<String, Object> paramsMap, JSCallback jsCallback, Callback callback);


    public static class NavigatorToPhoneNaviApp extends OPRouteAbstractNavigation {

        @Override
        public void navigate(Context context, Map<String, Object> paramsMap, JSCallback jsCallback, Callback callback) {
            if (paramsMap.isEmpty()) {
                return;
            }
            Object phoneNo = null;
            // Only the first value in the map's iteration order is read, whatever its key; for a
            // one-entry map such as {phone: "123"} that value goes to the chooser.
            Iterator<Object> iterator = paramsMap.values().iterator();
            if (iterator.hasNext()) {
                phoneNo = iterator.next();
            }
            if (phoneNo == null) return;

            // A non-String value, such as a numeric phone number, is ignored without any feedback.
            if (phoneNo instanceof String) {
                PhoneNaviHelper.INSTANCE.showChooserAsync((String) phoneNo);
            }
        }
    }

    /**
     * 处理路由跳转
     */
    public static class NavigatorToPassportPage extends OPRouteAbstractNavigation {
        @Override
        public void navigate(Context context, Map<String, Object> paramsMap, JSCallback jsCallback, Callback callback) {
            // An empty map means there is no operation, so the helper is not called.
            if (paramsMap.isEmpty()) {
                return;
            }
            PassportOperateHelper.INSTANCE.handleOperation(context, paramsMap);
        }
    }

    public static class NavigatorToDidiPayPage extends OPRouteAbstractNavigation {

        @Override
        public void navigate(Context context, Map<String, Object> paramsMap, JSCallback jsCallback, Callback callback) {
            LogService.getInstance().info("NavigatorToDidiPayPage navigatorTo [open19PayPage]");
            try {
                // The manager is initialized with the current context on every call before
                // openPage; any exception from init, JSON building or opening is logged rather
                // than thrown.
                DidiPayManager.getInstance().init(context);
                JSONObject json = new JSONObject(paramsMap);
                // putOpt leaves the JSON unchanged when the token is null; otherwise it overwrites
                // any token key supplied in the params.
                json.putOpt("token", OneLoginFacade.getStore().getToken());
                DidiPayManager.getInstance().openPage(json,
                        jsCallback, callback);
            } catch (Exception e) {
                LogService.getInstance().errorWithMessageAndThrowable("navigatorTo open19Pay error", e);
            }
        }
    }

    /**
     * 处理路由跳转
     */
    public static class NavigatorToCancelAccountPage extends OPRouteAbstractNavigation {

        @Override
        public void navigate(Context context, Map<String, Object> paramsMap, JSCallback jsCallback, Callback callback) {
            openCancelAccountPage(context, paramsMap);
        }

        public final void openCancelAccountPage(Context context, Map<String, Object> paramsMap) {
            final StringBuilder builder = new StringBuilder(Env.getAccountDeleteUrl());
            builder.append("appid=").append(CommonUtils.getAppId());
            builder.append("&role=28&moduleName=EDFusionRecallPrivacyBridge&bridgeType=fusion");
            Object withdrawType = paramsMap.get("withdrawType");
            // Without withdrawType nothing is shown, even though the URL was already built.
            if (withdrawType == null) {
                return;
            }

            // Non-numeric values stay 0 and numbers are truncated, so 1 or 1.0 add recall=1 while
            // the string "1" or the number 2 do not.
            int type = 0;
            if (withdrawType instanceof Number) {
                type = ((Number) withdrawType).intValue();
            }
            if (type == 1) {
                builder.append("&recall=1");
            }

            WebViewFragmentV2.show(context, builder.toString());
        }
    }


    public static class NavigatorToCustomPage extends OPRouteAbstractNavigation {
        public final Class<? extends Activity> activityClass;

        public NavigatorToCustomPage(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
        }

        @Override
        public void navigate(Context context, Map<String, Object> paramsMap, JSCallback jsCallback, Callback callback) {
            // Posted to the UI thread so the activity start happens there even when navigate is
            // called from another thread.
            UIThreadUtil.post(() -> launchCustomPage(context, paramsMap));
        }

        public final void launchCustomPage(Context context, Map<String, Object> paramsMap) {
            launchActivity(context, paramsMap, activityClass);
        }
    }

    public static class NavigatorToV2FragmentOrActivity extends OPRouteAbstractNavigation {
        public final String fragmentPageUri;
        public final Class<? extends Activity> fallbackActivityClass;

        public NavigatorToV2FragmentOrActivity(String fragmentPageUri, Class<? extends Activity> fallbackActivityClass) {
            this.fragmentPageUri = fragmentPageUri;
            this.fallbackActivityClass = fallbackActivityClass;
        }

        @Override
        public void navigate(Context context, Map<String, Object> paramsMap, JSCallback jsCallback, Callback callback) {
            // Posted to the UI thread because both the fragment navigation on the main activity
            // and the fallback activity start touch the UI.
            UIThreadUtil.post(() -> dispatchNavigate(context, paramsMap));
        }

        private void dispatchNavigate(Context context, Map paramsMap) {
            navigateFragmentOrActivity(context, paramsMap);
        }

        public final void navigateFragmentOrActivity(Context context, Map<String, Object> paramsMap) {
            if (context == null) {
                return;
            }

            // Fragment routing is tried only when the main activity is on top; any other top
            // activity goes straight to the fallback.
            final Activity currentActivity = ActivityUtils.getTopActivity();
            if (currentActivity instanceof EDMainActivity) {
                EDMainActivity mainActivity = (EDMainActivity) currentActivity;
                Bundle bundle = buildBundle(paramsMap);
                // A false result means the main activity did not take the route, so control falls
                // through to the fallback activity.
                boolean handled = mainActivity.navigateWithBackStack(fragmentPageUri, bundle, true);
                LogService.getInstance().infoWithTag("NavigatorToV2FragmentOrActivity", "action=navigateFragment route=" +
                        fragmentPageUri + " handled=" + handled);
                if (handled) {
                    return;
                }
            }

            LogService.getInstance().infoWithTag("NavigatorToV2FragmentOrActivity", "action=fallbackActivity activity=" +
                    fallbackActivityClass.getSimpleName());

            launchActivity(context, paramsMap, fallbackActivityClass);
        }

        public final Bundle buildBundle(Map<String, Object> paramsMap) {
            // Returns null for a null or empty map, so the fragment gets no arguments rather than
            // an empty params entry.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(paramsMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("params", serializableMap);
                return bundle;
            }
            return null;
        }
    }

    /**
     * 统一跳转页面
     */
    public static void launchActivity(Context context, Map<String, Object> paramsMap, Class<? extends Activity> activityClass) {
        Activity activity = null;
        try {
            // The activity is created by reflection only to check its type and read its class;
            // that instance is never shown. If construction fails, for example because there is no
            // public no-arg constructor, the exception is logged and nothing starts.
            activity = activityClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            LogService.getInstance().infoWithTag("NativeLog", Log.getStackTraceString(e));
        }
        if (activity == null) {
            return;
        }
        if (activity instanceof LoginActivity || activity instanceof VisitorActivity) {
            // Login and visitor screens start from a clean state: all tracked activities are
            // finished before the new one launches.
            ActivityMaintenance.getInstance().finishAll();
        }
        Intent intent = new Intent(context, activity.getClass());
        // Params travel under the key params in a SerializableMap; a null or empty map adds no
        // extras.
        if (paramsMap != null && !paramsMap.isEmpty()) {
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(paramsMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("params", serializableMap);
            intent.putExtras(bundle);
        }
        // NEW_TASK is needed because context may be a non-Activity context, and Android requires
        // this flag to start an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
}
