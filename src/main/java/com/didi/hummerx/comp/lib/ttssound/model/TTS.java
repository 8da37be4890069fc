/*
 * Turns script speech requests into AudioTask objects and hands them to a TTSManager held in a
 * static field. registerTTS must run first: until a manager is registered, speaking requests are
 * dropped and stop, pause and resume do nothing beyond logging. Both speaking entry points build
 * the same TTS task and dispatch it the same way.
 */
package com.didi.hummerx.comp.lib.ttssound.model;

import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummerx.comp.lib.ttssound.media.TTSManager;
import com.didiglobal.express.driver.service.log.LogService;

/**
 * TTS 语音播报服务
 */
@Component("TTS")
public class TTS {

    private static final String TAG = "AudioPlay";

    /**
     * Shared by every caller of this class; replaced whenever registerTTS is called again.
     */
    private static TTSManager ttsManager;

    /**
     * 注册 TTS 管理器
     */
    public static void registerTTS(TTSManager manager) {
        TTS.ttsManager = manager;
    }

    /**
     * 获取 TTS 管理器
     */
    public static TTSManager getTtsManager() {
        return ttsManager;
    }

    /**
     * 播放指定优先级的文本
     */
    @JsMethod("speaking")
    public static void playTtsByPriority(String text, int playPriorityType) {
        // Empty or null text is ignored before any logging.
        if (TextUtils.isEmpty(text) || ttsManager == null) return;

        // 日志只记录前30个字符
        String logText = text.length() > 30 ? text.substring(0, 30) + "..." : text;
        LogService.getInstance().infoWithTag(TAG, "【TTS入口】playTtsByPriority 内容: " + logText + ", 优先级=" + playPriorityType);

        // 封装 Listen 对象
        Listen listen = new Listen();
        listen.setPlayPriorityType(playPriorityType);
        listen.setType(1); // TTS 类型
        listen.setContent(text);

        // The requested priority travels only in the Listen object; the task's own priority,
        // interrupt priority and discard strategy keep their defaults of 0, and there is no order
        // info.
        AudioTask task = new AudioTask(AudioType.TTS, listen, null);
        ttsManager.dispatchAudioTask(task);
    }

    /**
     * 语音播报的优先播放操作
     */
    @JsMethod("prioritySpeaking")
    public static void playTtsPrioritySpeaking(String text, int playPriorityType) {
        if (TextUtils.isEmpty(text) || ttsManager == null) return;

        // 日志只记录前30个字符
        String logText = text.length() > 30 ? text.substring(0, 30) + "..." : text;
        LogService.getInstance().infoWithTag(TAG, "【TTS入口】playTtsPrioritySpeaking 内容: " + logText + ", 优先级=" + playPriorityType);

        // 封装 Listen 对象
        Listen listen = new Listen();
        listen.setPlayPriorityType(playPriorityType);
        listen.setType(1); // TTS 类型
        listen.setContent(text);

        // Built exactly as in playTtsByPriority; only the log label differs between the two
        // methods.
        AudioTask task = new AudioTask(AudioType.TTS, listen, null);

        ttsManager.dispatchAudioTask(task);
    }

    /**
     * 语音播报的停止操作
     */
    @JsMethod("stop")
    public static void stop() {
        // Logged even when no manager is registered.
        LogService.getInstance().infoWithTag(TAG, "【TTS】停止播放");
        if (ttsManager != null) {
            ttsManager.stop();
        }
    }

    /**
     * 语音播报的暂停操作
     * @deprecated 此方法已废弃，请使用 CommonAudioManager.pause() 进行暂停操作
     */
    @Deprecated
    public static void pause() {
        if (ttsManager != null) {
            LogService.getInstance().infoWithTag(TAG, "【TTS】pause() (已废弃,请使用CommonAudioManager.pause())");
            ttsManager.pause();
        }
    }

    /**
     * 语音播报的恢复操作
     * @deprecated 此方法已废弃，请使用 CommonAudioManager.resume() 进行恢复操作
     */
    @Deprecated
    public static void resume() {
        if (ttsManager != null) {
            LogService.getInstance().infoWithTag(TAG, "【TTS】resume() (已废弃,请使用CommonAudioManager.resume())");
            ttsManager.resume();
        }
    }
}
