package com.elmevio.whitecrash;

import com.elmevio.whitecrash.info.CrashInfo;

import java.util.Map;

public class WhiteCrash {

    /**
     * Volatile, so the double-checked init in getInstance publishes a fully constructed instance.
     */
    public static volatile WhiteCrash instance;

    /**
     * The lock is taken only while instance is still null. The second check stops two threads from
     * each creating one.
     */
    public static WhiteCrash getInstance() {
        if(null == instance) {
            synchronized (WhiteCrash.class) {
                if (null == instance) {
                    instance = new WhiteCrash();
                }
            }
        }
        return  instance;
    }

    /** @return os version, such as: 10 */
    public static String getOsVersion() {
        return CrashInfoUtils.getOsVersion();
    }

    /** @return device name, such as: samsung/SM-G973F */
    public static String getDeviceName() {
        return CrashInfoUtils.getDeviceName();
    }

    /**
     * 设置拦截的异常规则
     * @return WhiteCrash
     */
    public WhiteCrash addCrashInfo(CrashInfo crashInfo) {
        // Rules go into a static list, so every WhiteCrash instance shares them.
        CrashWhiteList.addCrashInfo(crashInfo);
        return this;
    }

    /**
     * enable crash catcher
     * @return WhiteCrash
     */
    public WhiteCrash enableCatcher() {
        CrashCatcher.enabled = true;
        return this;
    }

    /**
     * 设置额外的扩展参数
     * @return WhiteCrash
     */
    public WhiteCrash setExtras(Map<String, String> extras) {
        CrashWhiteList.setExtras(extras);
        return this;
    }

    /**
     * start excption catch and update catch rules
     * @return WhiteCrash
     */
    public WhiteCrash startCatching() {
        CrashCatcher.startCatching();
        return this;
    }

    /**
     * stop excption catch
     * @return WhiteCrash
     */
    public WhiteCrash stopCatching() {
        CrashCatcher.stopCatching();
        return this;
    }
}
