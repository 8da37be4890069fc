/*
 * Static helpers that the React Native bridge calls to reach native services: event tracking and
 * posting, payment, encryption, environment and app info, the stored message list, clipboard,
 * keep-screen-on, volume and foreground state. The class keeps no fields of its own. Volume,
 * keep-on and foreground values live in the global SpService store under the key constants, so
 * setVolume and getVolume meet through VOLUME_KEY. Results come back either as plain return values
 * or through a Promise that is resolved later, as in startPay and getInfoCenterList.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.AppInfo;
import com.didi.security.crypt.CryptManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.db.entity.Message;
import com.didiglobal.express.driver.didipay.DiDiUniPayManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.event.NotifyCheckEvent;
import com.didiglobal.express.driver.event.NotifyWebEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.InfoManager;
import com.didiglobal.express.driver.manager.QualityCheckManager;
import com.didiglobal.express.driver.quark.blame.CommonBlameTracker;
import com.didiglobal.express.driver.quark.blame.NaviBlameTracker;
import com.didiglobal.express.driver.quark.blame.OrderBlameTracker;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.express.driver.utils.ExitAppUtil;
import com.didiglobal.express.driver.utils.UpgradeSDKUtil;
import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressContextOthers {
    public static final String TAG = "NativeExpressContext";
    /**
     * Keys into the global SpService store; VOLUME_KEY holds the 0–100 percentage that setVolume
     * writes and getVolume reads.
     */
    public static final String VOLUME_KEY = "key_volume";
    public static final String IS_APP_IN_FOREGROUND = "Is_App_In_Foreground";
    public static final String IS_KEEP_ON = "keep_on";

    public static void setDriverType(int type) {
        DriverManager.getInstance().setDriverType(type);
    }

    /**
     * Picks a tracker by bizType: 0 goes to common, 1 to order and 2 to navigation. Any other
     * value reports nothing.
     */
    public static void trackEvent(int bizType, String eventId, String status, Map params) {
        if (bizType == 0) {
            CommonBlameTracker.getInstance().reportEvent(eventId, status, params);
        } else if (bizType == 1) {
            OrderBlameTracker.getInstance().reportEvent(eventId, status, params);
        } else if (bizType == 2) {
            NaviBlameTracker.getInstance().reportEvent(eventId, status, params);
        }
    }

    /**
     * The fields are copied into a new NotifyWebEvent, which is then posted on EventService for
     * its subscribers to handle.
     */
    public static void sendWebEvent(Context context, String name, String url, Map<String, Object> param) {
        NotifyWebEvent event = new NotifyWebEvent();
        event.name = name;
        event.url = url;
        event.param = param;
        EventService.post(event);
    }

    public static void exitApp(Context context) {
        ExitAppUtil.INSTANCE.exitProcess();
    }

    public static void goToMainAndCheck() {
        // The false flag keeps MainActivity itself while every activity above it finishes.
        // NotifyCheckEvent is posted only after the stack has been trimmed.
        ActivityUtils.finishToActivity(MainActivity.class, false);
        EventService.post(new NotifyCheckEvent());
    }

    public static void startPay(Context context, String outTradeId, Promise callback) {
        try {
            UniversalPayParams params = new UniversalPayParams();
            params.outTradeId = outTradeId;
            // The outToken is the current login token; when it is empty, the check below stops the
            // payment.
            params.outToken = OneLoginFacade.getStore().getToken();
            // wx 生成订单需要 APP ID
            params.wxAppid = "WX_APP_ID_PLACEHOLDER";

            // If either the trade id or the token is empty, the promise resolves false and no
            // payment starts. A null callback is allowed on this path.
            if (TextUtils.isEmpty(params.outTradeId) || TextUtils.isEmpty(params.outToken)) {
                if (callback != null) {
                    callback.resolve(false);
                }
                return;
            }
            // From here DiDiUniPayManager takes the promise and settles it with the payment
            // outcome.
            DiDiUniPayManager.getInstance().payWithPromise(context, params, callback);
        } catch (Exception e) {
            LogService.getInstance().error(TAG, "Fail to startPay", e);
        }
    }

    public static void checkUpgrade(Context context, boolean isSilence, boolean needCheckAuth) {
        // Only the upgrade SDK's asynchronous init runs, with the given context.
        UpgradeSDKUtil.INSTANCE.asyncInit(context);
    }

    public static String encrypt(Context context, String data) {
        // Null or empty input returns null without creating a CryptManager.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        CryptManager cryptManager = new CryptManager(null, null);
        // The current user's numeric uid, as a decimal string, is the first argument. decrypt
        // passes the same string to CryptManager.a.
        return cryptManager.e(String.valueOf(PrivacyService.getInstance().getLongUid()), data);
    }

    public static Map<String, Object> getEnvConfig() {
        // A new map is built on every call from the Env getters, so it reflects the environment at
        // call time.
        Map<String, Object> result = new HashMap<>();
        result.put("envType", Env.getEnvType());
        result.put("h5Host", Env.getH5Host());
        result.put("nodeHost", Env.getNodeHost());
        result.put("activityHost", Env.getActivityHost());
        result.put("newActivityHost", Env.getNewActivityHost());
        return result;
    }

    public static Map<String, Object> getAppInfo(Context context) {
        Map<String, Object> result = new HashMap<>();
        result.put("version", DriverApplication.getInstance().getVersionName());
        // isDebug is always reported as false.
        result.put("isDebug", Boolean.FALSE);
        return result;
    }

    public static void getInfoCenterList(Promise callback) {
        LogService.getInstance().info(TAG, "HummerInterface [getInfoCenterList] invoked");
        // Reads the stored messages off the main thread and resolves them newest first
        Observable.create((ObservableEmitter<List<Message>> emmit) -> {
            final List<InfoEntity> info = InfoManager.getInstance().getInfoList();
            // Collections.reverse changes the list object that InfoManager returned, in place.
            Collections.reverse(info);
            List<Message> returnMessageList = new ArrayList<>();
            for (int i = 0; i < info.size(); i++) {
                try {
                    InfoEntity entity = info.get(i);
                    // Each row's msg JSON is parsed on its own. A row that fails to parse, or
                    // parses to null, throws inside the try and is logged and skipped, so one bad
                    // row does not fail the list.
                    Message item = new Gson().fromJson(entity.msg, Message.class);
                    // Messages without content are dropped. The others take uid, read, show and
                    // receive time from the stored row, replacing any values in the JSON.
                    if (item.content != null) {
                        Integer isRead = entity.isRead;
                        item.uid = entity.uid;
                        item.isRead = isRead;
                        item.isShow = entity.isShow;
                        item.receiveTime = entity.receiveTime;
                        returnMessageList.add(item);
                    }
                } catch (Exception e) {
                    LogService.getInstance().warn(TAG, "parse json failed." + e);
                }
            }
            // The whole list goes out as one emission. The main-thread subscriber resolves the
            // promise with it.
            emmit.onNext(returnMessageList);
            emmit.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> callback.resolve(list));
    }

    public static String decrypt(String data) {
        // Null or empty input returns null, the same as in encrypt.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        CryptManager cryptManager = new CryptManager(null, null);
        return cryptManager.a(String.valueOf(PrivacyService.getInstance().getLongUid()), data);
    }

    public static void copyToClipboard(String text) {
        // Uses the application's clipboard service; the text is stored as a plain-text clip under
        // the fixed label "Label".
        ClipboardManager clipboard = (ClipboardManager) DriverApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clipData);
    }

    public static void setKeepScreenOn(boolean keepOn) {
        try {
            // The preference is saved before the window is changed. It therefore persists even
            // when the activity lookup below throws and only the exception is logged.
            SpService.getInstance().global().putBoolean(IS_KEEP_ON, keepOn);
            if (keepOn) {
                // The flag affects only the window of the activity returned by getActivity at this
                // moment.
                DriverApplication.getInstance().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                DriverApplication.getInstance().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            LogService.getInstance().logException(e);
        }
    }

    public static void setVolume(int volume) {
        // The raw percentage is stored as given, before any scaling.
        SpService.getInstance().global().putInt(VOLUME_KEY, volume);
        AudioManager audioManager = (AudioManager) DriverApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales the percentage to the music stream's range and truncates. For example, with max
        // 15 and volume 85, 15 × 0.85 = 12.75 becomes 12. Volume 100 gives max, and 0 gives 0.
        int cur_volume = (int) (max * (volume / 100.0));
        // A flags value of 0 asks for no volume UI or sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume, 0);
    }

    public static int getVolume() {
        // Returns 85 when no volume has been stored yet.
        return SpService.getInstance().global().getInt(VOLUME_KEY, 85);
    }

    public static void setQualityCheckState(int state) {
        QualityCheckManager.getInstance().setCheckState(state);
    }

    public static boolean isAppInForeground(Context context) {
        // Returns false when the flag has never been written.
        return SpService.getInstance().global().getBoolean(IS_APP_IN_FOREGROUND, false);
    }

    public static String getMaitAppVersion() {
        AppInfo appInfo = Mait.g("MAIT_APP_ID_PLACEHOLDER");
        // Returns "-1" when Mait.g gives null; otherwise returns the AppInfo version.
        return appInfo != null ? appInfo.version : "-1";
    }

    public static String getMessageListName() {
        // The name is fixed and does not depend on any state.
        return "msgList";
    }
}
