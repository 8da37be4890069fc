/*
 * Exposes sound, vibration and stop actions to script as the "Sound" component. Sound ids and
 * priority requests go to the shared MediaPlayerManager, URL playback is handed to
 * AudioUtil.playUrl through reflection, and vibration uses the platform Vibrator service from the
 * application context. The int constants name the sound ids a caller can pass.
 */
package com.didi.hummerx.comp.lib.ttssound.model;

import android.content.Context;
import android.os.Vibrator;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.ttssound.media.MediaPlayerManager;
import com.didiglobal.express.driver.audiomanager.AudioUtil;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

import java.lang.reflect.Method;

import kotlin.ExceptionsKt;

/**
 * 系统提示音服务
 */
@Component("Sound")
public class Sound {

    private static final String TAG = "Sound";

    public static final int NEW_ORDER_EFFECT = 0; // 新单提示音

    public static final int NEW_SHAREORDER_VOICE = 4;
    public static final int NEW_EXCLUSIVE_ORDER_VOICE = 5; // 专属新订单语音
    public static final int NEW_APPOINT_ORDER_VOICE = 6; // 新预约单语音
    public static final int ORDER_LISTEN_BEGIN = 7; // 听单开启提示音
    public static final int ORDER_LISTEN_END = 8; // 听单关闭提示音
    public static final int ORDER_FREETIME_WILLEND = 9; // 空闲时间即将结束
    public static final int ORDER_CANCELLED = 12; // 订单取消语音

    public static final int NETWORK_BROKEN = 16; // 网络断开

    public static final int ACCEPT_ORDER_VOICE = 21; // 接单语音
    public static final int NEW_ORDER_EFFECT_HALL = 22; // 新单提示音

    public static final int NEW_ORDER_RECEIVE = 23; // 新订单到达
    public static final int NEW_RECOMMEND_ORDER_RECEIVE = 24; // 新推荐订单到达

    public static final int ORDER_ON_TIME = 25;

    public static final int ORDER_RED_PACKET = 26; // 订单红包
    public static final int ORDER_PLUS_MONEY = 27; // 订单加价
    public static final int ORDER_PEAK_PLUS_MONEY = 28; // 高峰加价

    public static final int ORDER_CAR_POOL_LITTLE = 29;
    public static final int ORDER_CAR_POOL_HALF = 30;
    public static final int ORDER_CAR_POOL_MORE_HALF = 31;

    public static final int ORDER_CAR_POOL = 32;

    public static final int ED_SYSTEM_SOUNDID_BIRTHDAY_CARE = 33; // 生日关怀音

    public static final int NEW_EXPRESS_ORDER = 34;

    public static final int EXPRESS_RED_PACKET = 35;
    public static final int EXPRESS_PLUS_MONEY = 36;

    public static final int EXPRESS_CARPOOL_NEW_ORDER = 37;
    public static final int EXPRESS_CARPOOL_ALONG_THE_WAY = 38;

    public static final int ORDER_GOODS_CHANGE = 39;

    public static final int ORDER_HOT_MAP_DYNAMIC = 40;

    public static final int EXPRESS_GO_HOME = 41;

    public static final int NEW_FAST_FIXED_PRICE_ORDER = 42; // 一口价新单提示

    // 路线匹配度
    public static final int NEW_ORDER_ROUTE_MATCH_90 = 44;
    public static final int NEW_ORDER_ROUTE_MATCH_85 = 45;
    public static final int NEW_ORDER_ROUTE_MATCH_80 = 46;
    public static final int NEW_ORDER_ROUTE_MATCH_75 = 47;
    /**
     * Numbered 43, one below the 90 entry's 44, though it is declared last in this group.
     */
    public static final int NEW_ORDER_ROUTE_MATCH_95 = 43;

    public static final int RING_CALL = 48;

    @JsMethod("playSystemSoundId")
    public static void play(int soundID, JSCallback callback) {
        // With no manager instance the request is dropped and the callback is never called.
        MediaPlayerManager manager = MediaPlayerManager.getInstance();
        if (manager == null) return;
        // Goes through the same manager method as priorityPlay, with the sound id in the first
        // slot and 0 as the second value.
        manager.priorityPlay(soundID, 0, callback);
    }

    @JsMethod("playUrl")
    public static void playUrl(String url, String ttsContent, int voicePlayType) {
        try {
            // The lookup needs the exact signature, primitive int included; passing null as the
            // receiver to invoke targets a static method.
            Class[] paramsTypes = {String.class, String.class, int.class};
            Method method = AudioUtil.class.getDeclaredMethod("playUrl", paramsTypes);
            method.setAccessible(true);
            method.invoke(null, url, ttsContent, voicePlayType);
        } catch (Throwable e) {
            LogService.getInstance().warnWithTag(TAG, "playUrl failed, " + ExceptionsKt.stackTraceToString(e));
        }
    }

    @JsMethod("playVibrate")
    public static void playVibrate(JSCallback callback) {
        Vibrator vibrator = (Vibrator) DriverApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator skip the one-second vibration without any notice.
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(1000L);
        }

        // The callback fires right after the request, whether or not the device vibrated, and does
        // not wait for the vibration to end.
        if (callback != null) {
            callback.call();
        }
    }

    @JsMethod("priorityPlaySystemSoundId")
    public static void priorityPlay(int relevanceUserType, int voiceType, JSCallback callback) {
        MediaPlayerManager manager = MediaPlayerManager.getInstance();
        if (manager == null) return;
        // Both values pass through unchanged; what they select is decided by the manager.
        manager.priorityPlay(relevanceUserType, voiceType, callback);
    }

    @JsMethod("stop")
    public static void stop() {
        MediaPlayerManager.getInstance().stop();
    }
}
