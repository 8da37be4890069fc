/*
 * Fills a caller-supplied string map with the parameters of an upgrade request, in three groups:
 * values from the callbacks and fields set on UpgradeConfig, device details from SystemUtil, and
 * app details plus the Omega id. All three methods write into the same map, so a key written later
 * replaces an earlier one. The caller owns the map and picks the order of the calls.
 */
package com.didichuxing.upgrade.common;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.upgrade.report.OmegaHelper;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.NetworkUtil;
import com.didichuxing.upgrade.util.SystemUtil;

import java.util.Map;

/**
 * 组装升级请求的参数
 */
public class ParamCombiner {

    /**
     * 业务方配置的参数
     */
    public void fillRequestParams(Map<String, String> map) {
        // Each callback is optional, and a null one leaves its key out of the map rather than
        // writing a null value.
        UpgradeConfig.IGetCityId iGetCityId = UpgradeConfig.iGetCityId;
        if (iGetCityId != null) {
            map.put("city_id", iGetCityId.getCityId());
        }

        UpgradeConfig.IGetUid iGetUid = UpgradeConfig.iGetUid;
        if (iGetUid != null) {
            map.put("uid", iGetUid.getDidiPassengerUid());
        }

        UpgradeConfig.IGetLanguage iGetLanguage = UpgradeConfig.iGetLanguage;
        if (iGetLanguage != null) {
            map.put("lang", iGetLanguage.getLanguage());
        }

        // customParam goes in after city_id, uid and lang, so a custom entry with one of those
        // keys replaces it. The biz_name, biz_id and channel entries below then overwrite any
        // custom entry of the same name.
        Map<String, String> customParam = UpgradeConfig.customParam;
        if (customParam != null && customParam.size() > 0) {
            map.putAll(UpgradeConfig.customParam);
        }

        UpgradeConfig.IGetBusinessName iGetBusinessName = UpgradeConfig.iGetBusinessName;
        if (iGetBusinessName != null) {
            map.put("biz_name", iGetBusinessName.getBusinessName());
        }

        UpgradeConfig.IGetBusinessId iGetBusinessId = UpgradeConfig.iGetBusinessId;
        if (iGetBusinessId != null) {
            // The empty-string concatenation turns the returned id into text, e.g. 42 becomes
            // "42".
            map.put("biz_id", "" + iGetBusinessId.getBusinessId());
        }

        // A null or empty channel is left out.
        if (!TextUtils.isEmpty(UpgradeConfig.channel)) {
            map.put("channel", UpgradeConfig.channel);
        }
    }

    /**
     * 设备参数
     */
    public void addDeviceParams(final Context context, Map<String, String> map) {
        map.put("model", SystemUtil.getModel());
        map.put("os_version", SystemUtil.getOsVersion());
        map.put("pixels", SystemUtil.getPixels());

        map.put("cpu", SystemUtil.getCpu());
        map.put("cpu_abi", SystemUtil.getCpuAbi());
        map.put("brand", SystemUtil.getBrand());
        map.put("sdk_version", "2.2.41-androidx");
    }

    /**
     * 应用参数
     */
    public void addAppParams(final Context context, Map<String, String> map) {
        map.put("os_type", "android");
        map.put("version_code", String.valueOf(SystemUtil.getVersionCode()));
        map.put("version", SystemUtil.getVersionName());
        map.put("network_type", NetworkUtil.getNetworkType());
        map.put("app_name", SystemUtil.getPackageName());

        map.put("oid", OmegaHelper.getInstance().getOmegaId());
        // Written again here, so a map built only from the device and app groups still carries
        // uid.
        UpgradeConfig.IGetUid iGetUid = UpgradeConfig.iGetUid;
        if (iGetUid != null) {
            map.put("uid", iGetUid.getDidiPassengerUid());
        }
    }
}
