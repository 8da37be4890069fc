/*
 * Routes model names between two wake engines. A name counts as new-engine only when it begins
 * with "wp.new.", and stripping that prefix gives the bare model name. The creation method here
 * only ever builds the old-engine EventManagerWake.
 */
package com.weltetor.didispeech.wake;

import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.SpeechLogger;

/**
 * 唤醒引擎事件管理器工厂类
 * 
 * 模型名前缀: 以 "wp.new." 开头表示使用新引擎
 */
public class EventManagerFactory {
    
    public static final String TAG = "EventManagerFactory";
    
    /** 新引擎模型名前缀 */
    public static final String PREFIX_NEW_ENGINE = "wp.new.";
    
    public static final String KEY_USE_NEW_ENGINE = "use_new_engine";

    /**
     * 创建旧引擎Wake事件管理器
     * 
     * @return EventManagerWake 实例
     */
    public static EventManager createWakeEventManager() {
        SpeechLogger.debug(TAG + "Creating EventManagerWake (old engine)");
        return new EventManagerWake();
    }
    
    /**
     * 检查模型名是否使用新引擎
     * 
     * @param modelName 模型名
     * @return true 如果使用新引擎
     */
    public static boolean isNewEngine(String modelName) {
        // A null name is treated as old-engine instead of throwing, and the match is
        // case-sensitive and anchored at the start.
        return modelName != null && modelName.startsWith(PREFIX_NEW_ENGINE);
    }
    
    /**
     * 从模型名中提取实际模型名（去除前缀）
     * 
     * @param modelName 可能带前缀的模型名
     * @return 去除前缀后的模型名
     */
    public static String stripNewEnginePrefix(String modelName) {
        if (isNewEngine(modelName)) {
            // For example "wp.new.hello" becomes "hello"; names without the prefix, including
            // null, come back unchanged.
            return modelName.substring(PREFIX_NEW_ENGINE.length());
        }
        return modelName;
    }
}
