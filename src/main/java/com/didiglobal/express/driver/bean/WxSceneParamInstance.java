/*
 * Keeps one process-wide pending scene parameter that callers store with saveParams and later
 * publish. notifyDRN copies the instance's cold-start flag into the parameter and writes its Gson
 * JSON into Hummer Memory under a fixed key. It then dispatches the same JSON as a JSONObject.
 * notifyHummer instead takes the flag as an argument and passes the object on directly. After
 * clear, both notify methods only log a warning.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.module.Memory;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didiglobal.express.driver.constants.Constants;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.GsonConverter;

import java.util.Map;

import org.json.JSONObject;

public class WxSceneParamInstance {

    private WxSceneParam param;
    /**
     * Stored apart from the parameter and copied into it only by notifyDRN, so setColdStart must
     * run before notifyDRN for the flag to be sent.
     */
    private boolean isColdStart;

    private WxSceneParamInstance() {

    }

    /**
     * The instance is built when this holder class is first initialised, which is on the first
     * getInstance call. JVM class initialisation runs this only once.
     */
    public static class SingleInstance {
        static final WxSceneParamInstance INSTANCE = new WxSceneParamInstance();

        private SingleInstance() {
        }
    }

    @Keep
    public static class WxSceneParam {
        public int scene;
        public Map<String, Object> params;
        public boolean isColdStart;
    }

    public static WxSceneParamInstance getInstance() {
        return WxSceneParamInstance.SingleInstance.INSTANCE;
    }
    public void clear() {
        param = null;
    }

    public WxSceneParam getParam() {
        return param;
    }
    public void saveParams(WxSceneParam param) {
        this.param = param;
    }

    // 保存至存储
    public void saveToMemory() {
        // Writes nothing when no parameter has been saved.
        if (param != null) {
            String hummerJson = GsonConverter.getGson().toJson(param);
            Memory.set(Constants.HUMMER_NAMESPACE, "memory__wx_share_info", hummerJson);
        }
    }

    /**
     * 通知给DRN中心
     */
    public void notifyDRN() {
        if (param == null) {
            LogService.getInstance().warn("WxSceneParam is null ");
            return;
        }
        // Set before serialising so that both the stored JSON and the dispatched object carry the
        // current flag.
        param.isColdStart = isColdStart;
        String hummerJson = GsonConverter.getGson().toJson(param);
        Memory.set(Constants.HUMMER_NAMESPACE, "memory__wx_share_info", hummerJson);
        try {
            // Re-parses the JSON for dispatch. A parse failure is logged, but the Memory write
            // above is kept.
            JSONObject jsonObject = new JSONObject(hummerJson);
            NotifyCenterManager.dispatch("key_notify_hummer_wx_share", jsonObject);
        } catch (Exception e) {
            LogService.getInstance().error(e.toString());
        }
    }

    public void notifyHummer(boolean isColdStart) {
        if (param == null) {
            LogService.getInstance().warn("WxSceneParam is null ");
            return;
        }
        // Uses the argument rather than the stored flag, and the value stays on the saved
        // parameter object.
        param.isColdStart = isColdStart;
        NotifyCenter.n("key_notify_hummer_wx_share", param);
    }

    public void setColdStart(boolean coldStart) {
        isColdStart = coldStart;
    }

    /**
     * Static, and it leaves the saved parameter untouched. Pass the result to saveParams to keep
     * it.
     */
    public static WxSceneParam fromJson(String json) {
        return (WxSceneParam) HMGsonUtil.a(json, WxSceneParam.class);
    }
}
