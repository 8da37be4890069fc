/*
 * Static facade that JavaScript reaches through the "Sound" component. registerSound must run
 * first: it stores the Context that playVibrate dereferences and starts SoundPoolManager's
 * asynchronous loading. play translates integer codes into EDSystemSoundId values for
 * SoundPoolManager. stop halts both SoundPoolManager and MediaPlayerManager.
 */
package com.didi.hummerx.comp.lib.ttssound;

import android.content.Context;
import android.os.Vibrator;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.ttssound.sound.EDSystemSoundId;
import com.didi.hummerx.comp.lib.ttssound.sound.MediaPlayerManager;
import com.didi.hummerx.comp.lib.ttssound.sound.SoundPoolManager;

@Component("Sound")
public class Sound {

    private static final String TAG = "Sound";

    /**
     * Integer codes accepted from JavaScript. They are not contiguous (1–3, 10, 11 and others have
     * no case), and unmatched codes hit the default branch and do nothing.
     */
    public static final int NEW_ORDER_EFFECT = 0;
    public static final int NEW_SHAREORDER_VOICE = 4;
    public static final int NEW_EXCLUSIVE_ORDER_VOICE = 5;
    public static final int NEW_APPOINT_ORDER_VOICE = 6;
    public static final int ORDER_LISTEN_BEGIN = 7;
    public static final int ORDER_LISTEN_END = 8;
    public static final int ORDER_FREETIME_WILLEND = 9;
    public static final int ORDER_CANCELLED = 12;
    public static final int NETWORK_BROKEN = 16;
    // 消息新提示
    public static final int MSG_ARRIVE = 17;
    // 已接单
    public static final int ACCEPT_ORDER_VOICE = 21;

    /**
     * Set only by registerSound; playVibrate reads it without a null check.
     */
    private static Context mContext;

    /**
     * Loading happens on a background thread, so a play issued right after this call can find the
     * pool still empty and log an error instead of sounding.
     */
    public static void registerSound(Context context){
        mContext = context;
        SoundPoolManager.getInstance().init(context);
    }


    /**
     * 播放系统铃声
     */
    @JsMethod("playSystemSoundId")
    public static void play(int systemSoundId, JSCallback callback) {
        // Each known code maps to the enum constant of the same name. For an unknown code the
        // callback is never called. For a known code it fires only if SoundPoolManager actually
        // starts a stream.
        switch (systemSoundId){
            case NEW_APPOINT_ORDER_VOICE:
                SoundPoolManager.getInstance().play(EDSystemSoundId.NEW_APPOINT_ORDER_VOICE,callback);
                break;
            case ORDER_LISTEN_BEGIN:
                SoundPoolManager.getInstance().play(EDSystemSoundId.ORDER_LISTEN_BEGIN,callback);
                break;
            case ORDER_LISTEN_END:
                SoundPoolManager.getInstance().play(EDSystemSoundId.ORDER_LISTEN_END,callback);
                break;
            case ACCEPT_ORDER_VOICE:
                SoundPoolManager.getInstance().play(EDSystemSoundId.ACCEPT_ORDER_VOICE,callback);
                break;
            case ORDER_FREETIME_WILLEND:
                SoundPoolManager.getInstance().play(EDSystemSoundId.ORDER_FREETIME_WILLEND,callback);
                break;
            case ORDER_CANCELLED:
                SoundPoolManager.getInstance().play(EDSystemSoundId.ORDER_CANCELLED,callback);
                break;
            case NEW_SHAREORDER_VOICE:
                SoundPoolManager.getInstance().play(EDSystemSoundId.NEW_SHAREORDER_VOICE,callback);
                break;
            case NEW_EXCLUSIVE_ORDER_VOICE:
                SoundPoolManager.getInstance().play(EDSystemSoundId.NEW_EXCLUSIVE_ORDER_VOICE,callback);
                break;
            case NETWORK_BROKEN:
                SoundPoolManager.getInstance().play(EDSystemSoundId.NETWORK_BROKEN,callback);
                break;
            case NEW_ORDER_EFFECT:
                SoundPoolManager.getInstance().play(EDSystemSoundId.NEW_ORDER_EFFECT,callback);
                break;
            default:
                break;
        }
    }

    @JsMethod("playVibrate")
    public static void playVibrate(JSCallback callback) {
        // 获取系统震动服务
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Requests a 1000 ms vibration only when the device has a vibrator.
        if(vibrator.hasVibrator()){
            vibrator.vibrate(1000);
        }
        // The callback fires immediately after the request, and also on devices without a
        // vibrator, not when the vibration ends.
        if (callback != null) {
            callback.E();
        }
    }

    @JsMethod("stop")
    public static void stop(){
        // Stops only the most recent SoundPool stream. MediaPlayerManager.stop schedules its
        // release on another thread and returns before it happens.
        SoundPoolManager.getInstance().stopSound();
        MediaPlayerManager.getInstance().stop();
    }

}
