/*
 * Static entry points for native code to write logs, report analytics events through Omega, read
 * Apollo feature switches and hand fused location results back to Java. Apollo lookups produce an
 * ApolloToggleNative object whose public fields carry the switch state and its parameters as
 * strings. Fused locations pass through one static listener slot: setFuseLocNativeListener fills
 * it and notifyFuseLocFromNative delivers to whatever listener it holds at that moment.
 */
package com.didi.flp.v3.jni;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.flp.utils.StringUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.EmptyExperiment;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 此类主要提供给 C++ 层调用
 */

@Keep
public class NativeUtils {

    /**
     * The only listener slot, written by setFuseLocNativeListener and read by
     * notifyFuseLocFromNative; results arriving while it is null are dropped.
     */
    @Keep
    private static FuseLocListener4Native mFuseLocListener4Native;

    /**
     * 输出日志
     */
    @Keep
    public static void logNative(String txt) {
        LogHelper.INSTANCE.checkEmpty(txt);
    }

    /**
     * 输出日志(强制)
     */
    @Keep
    public static void forceLogNative(String txt) {
        LogHelper.INSTANCE.log(txt);
    }


    /**
     * 埋点
     */
    @Keep
    public static void omegaNative(String eventId, Map<String, String> params) {
        // A null or empty event id returns without tracking anything.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Event event = new Event(eventId);
        // Null or empty params give an event with no extra attributes.
        if (params != null && params.size() > 0) {
            event.putAllAttrs((Map) params);
        }
        Omega.trackEvent(event);
    }


    /**
     * apollo 开关
     *
     * @param featureId apollo 下开关 id
     */
    @Keep
    public static ApolloToggleNative apolloNative(String featureId) {
        // Each call builds a new object that reads the Apollo state at that moment.
        return new ApolloToggleNative(featureId);
    }

    /**
     * 把 native 层的融合定位结果通知给 Java 层监听器
     * 
     * @param locData native 层定位结果
     */
    @Keep
    public static void notifyFuseLocFromNative(DLocation locData) {
        // Reads the field once, so the null check and the callback use the same listener even if
        // the slot changes in between.
        FuseLocListener4Native listener = mFuseLocListener4Native;
        if (listener != null) {
            // Both timestamps are taken just before delivery: elapsedRealtime is monotonic,
            // currentTimeMillis is wall-clock time.
            locData.setElapsedRealtimeMs(SystemClock.elapsedRealtime());
            locData.setLocalTime(System.currentTimeMillis());
            listener.onFuseLocChanged(locData);
        }
    }



    /**
     * 设置接收 native 融合定位结果的监听器
     */
    @Keep
    public static void setFuseLocNativeListener(FuseLocListener4Native listener) {
        // Replaces any earlier listener; passing null stops delivery.
        NativeUtils.mFuseLocListener4Native = listener;
    }

    /**
     * 给 Native 中用的 Apollo 开关信息
     */
    @Keep
    public static class ApolloToggleNative {
        /**
         * Comes from toggle.allow() alone, whichever parameter lookup below succeeds or fails.
         */
        @Keep
        public boolean allow;
        @Keep
        public Map<String, String> params = new HashMap<>();

        public ApolloToggleNative(String featureId) {
            new StringBuilder().append("feature:").append(featureId);
            IToggle toggle = Apollo.getToggle(featureId);
            IExperiment experiment = toggle.getExperiment();
            allow = toggle.allow();
            // An empty experiment leaves params as an empty map, with no error event.
            if (experiment instanceof EmptyExperiment) {
                new StringBuilder().append("EmptyExperiment:").append(featureId);
                return;
            }

            boolean tryAnotherExp = false;
            StringBuilder errorMsg = new StringBuilder();
            // 先反射读取 mParamMap 字段, 失败后再尝试调用 getAllParam()
            try {
                // getField finds only public fields, so a non-public mParamMap throws
                // NoSuchFieldException, and the catch below switches to the getAllParam fallback.
                Field mParamMapFiled = experiment.getClass().getField("mParamMap");
                mParamMapFiled.setAccessible(true);
                Object mParamMap = mParamMapFiled.get(experiment);
                if (mParamMap instanceof Map) {
                    Map map = (Map) mParamMap;
                    if (map != null) {
                        Set<Map.Entry<Object, Object>> entrySet = map.entrySet();
                        // Values are stored via String.valueOf, so a null value becomes the text
                        // "null" and a number such as 5 becomes "5".
                        for (Map.Entry<Object, Object> entry : entrySet) {
                            ((Map) params).put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                } else {
                    errorMsg.append("Experiment.mParamMap not instanceof Map; ");
                    tryAnotherExp = true;
                }
            } catch (Exception e) {
                errorMsg.append(e.getMessage() + ";");
                tryAnotherExp = true;
            }

            // Runs only if the field read failed or did not yield a Map; entries already copied
            // are kept, and matching keys are overwritten.
            if (tryAnotherExp) {
                try {
                    Method mParamMapMethod = experiment.getClass().getMethod("getAllParam");
                    mParamMapMethod.setAccessible(true);
                    Object mParamMap = mParamMapMethod.invoke(experiment);
                    if (mParamMap instanceof Map) {
                        Map map = (Map) mParamMap;
                        if (map != null) {
                            Set<Map.Entry<Object, Object>> entrySet = map.entrySet();
                            for (Map.Entry<Object, Object> entry : entrySet) {
                                ((Map) params).put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                        // Clearing the flag here suppresses the error event below.
                        tryAnotherExp = false;
                    } else {
                        errorMsg.append("Experiment.getAllParam() return object not instanceof Map; ");
                        tryAnotherExp = true;
                    }
                } catch (Exception e) {
                    tryAnotherExp = true;
                    errorMsg.append(e.getMessage() + ";");
                }
            }

            // Reached only when both lookups failed; errorMsg then holds the messages from both
            // attempts.
            if (tryAnotherExp) {
                Map<String, Object> lMap = new HashMap<>();
                lMap.put("reason", errorMsg.toString());
                Omega.trackEvent("tech_locsdk_get_apollo_exception", lMap);
                StringUtils.info("[ERROR] : get apollo exception : " + errorMsg.toString() );
            }
        }
    }

    /**
     * 接收 native 融合定位结果的回调
     */
    @Keep
    public interface FuseLocListener4Native {
        /**
         * Called on the thread that calls notifyFuseLocFromNative, after both timestamps on the
         * result have been set.
         */
        @Keep
        void onFuseLocChanged(DLocation result);
    }
}
