/*
 * Static lookups: the app id from CommonUtils (returned by getVersionCode), law texts by key from
 * LawUrlConfigure, and fixed strings from app resources. The resource lookups go through the given
 * context, so they follow that context's locale and configuration.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.content.Context;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.manager.LawUrlConfigure;
import com.didiglobal.express.driver.utils.CommonUtils;

public class NativeExpressContextOpenPlatform {
    public static int getVersionCode() {
        return CommonUtils.getAppId();
    }

    public static String getCompanyName(Context context) {
        return context.getString(R.string.company_name);
    }

    public static String getLawUrl(String key) {
        return LawUrlConfigure.getLawConfigText(key);
    }

    public static String getCustomerService(Context context) {
        return context.getString(R.string.customer_service);
    }

    public static String getInsuranceCompany(Context context) {
        return context.getString(R.string.insurance_company);
    }

    public static String getPrivacyLawUrl(Context context) {
        return context.getString(R.string.privacy_law_url);
    }
}
