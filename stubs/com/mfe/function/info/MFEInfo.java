/* Stand-in for the finance front-end container SDK's facts (outside code): a() the app (package, version,
 * system), d() the user (uid, phone), b() the location (city, lng, lat), from the app and the wallet's
 * business parameters. */
package com.mfe.function.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.IBizParam;
import com.didi.unifylogin.api.OneLoginFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class MFEInfo {

    public static JSONObject a() {
        JSONObject json = new JSONObject();
        Context context = DidipayAPI.getApplicationContext();
        try {
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            if (context != null) {
                json.put("package", context.getPackageName());
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.put("app_version", info.versionName);
            }
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        return json;
    }

    public static JSONObject d() {
        JSONObject json = new JSONObject();
        try {
            if (OneLoginFacade.getStore() != null) {
                json.put("uid", OneLoginFacade.getStore().getUid());
                json.put("phone", OneLoginFacade.getStore().getPhone());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static JSONObject b() {
        JSONObject json = new JSONObject();
        IBizParam param = DidipayAPI.getBizParam();
        try {
            if (param != null) {
                json.put("city_id", param.cityId());
                json.put("lng", param.lng());
                json.put("lat", param.lat());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
