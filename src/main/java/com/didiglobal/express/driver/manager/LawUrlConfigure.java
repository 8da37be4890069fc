/*
 * Caches legal-document settings from the server in the SharedPreferences file SP_LAW_CONFIG and
 * serves them back by key. fetchLawConfig requests the list for the current app id and writes each
 * entry's configValue under its configKey. getLawConfigText reads one value and falls back to the
 * key string itself when nothing is stored. The KEY_ constants are the keys callers look up.
 */
package com.didiglobal.express.driver.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didiglobal.express.driver.bean.LawConfig;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.RequestClient;
import com.didiglobal.express.driver.http.request.LawConfigRequest;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LawUrlConfigure {
    public static final String LAW_CONFIG_PREF_NAME = "SP_LAW_CONFIG";
    //业务规则
    public static final String KEY_BUSINESS_RULE = "businessRules";
    public static final String KEY_SERVICE_INFO = "informationOfTheService";
    public static final String KEY_RECORDING_RULE = "recordingInformationProcessingRules";
    //资质协议
    public static final String KEY_QUALIFICATION_PROTOCOL = "qualificationProtocol";
    //第三方信息共享
    public static final String KEY_THIRD_PARTY_LIST = "listOfThirdpartyInformationSharing";
    public static final String KEY_PAYMENT_AGREEMENT = "paymentAgreement";
    //个人信息收集
    public static final String KEY_INFO_COLLECTION_LIST = "personalInformationCollectionList";

    /**
     * The key doubles as the default, so before any successful fetch
     * getLawConfigText("businessRules") returns "businessRules".
     */
    public static String getLawConfigText(String key) {
        return DriverApplication.getInstance().getSharedPreferences(LAW_CONFIG_PREF_NAME, Context.MODE_PRIVATE)
                .getString(key, key);
    }

    public static void fetchLawConfig() {
        final LawConfigRequest request = new LawConfigRequest();
        request.appIdVal = CommonUtils.getAppId();
        RequestClient.sendRequest(request, new EDHttpListener<List<LawConfig>>() {
            @Override
            public void onSuccess(List<LawConfig> result) {
                // A null list leaves the cache untouched. Nothing is cleared first, so keys
                // missing from a new list keep their earlier values, and for duplicate keys the
                // later entry wins. apply writes to disk in the background.
                if (result == null) {
                    return;
                }
                SharedPreferences.Editor editor = DriverApplication.getInstance().getSharedPreferences(LAW_CONFIG_PREF_NAME, Context.MODE_PRIVATE).edit();
                for (LawConfig config : result) {
                    editor.putString(config.configKey, config.configValue);
                }
                editor.apply();
            }

            @Override
            public void onFailure(ErrorBean error) {
                // A failure is only logged, and values cached by earlier fetches stay in use.
                LogService.getInstance().error(error.apiName + " " + error.msg);
            }
        }, new TypeToken<ResponseBean<List<LawConfig>>>() {
        }.getType());
    }
}
