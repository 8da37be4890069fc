/*
 * Singleton owning a SoundPool preloaded with the ten effects, keyed by EDSystemSoundId. init must
 * run first: it creates the id map synchronously and loads the pool on the io scheduler, so until
 * loadSounds finishes soundPool is null or the map is partly filled. play starts an effect
 * immediately. playDelayed posts a message that a main-looper Handler plays later without a
 * callback. stopSound stops the latest stream and drops pending delayed plays.
 */
package com.didi.hummerx.comp.lib.ttssound.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.ttssound.R;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SoundPoolManager {

    private static final String TAG = "ExpressDriver_SoundPoolManager";

    /**
     * For MSG_PLAY, arg1 carries the SoundPool sound id, not the enum.
     */
    private static final int MSG_PLAY = 1;

    private static final int MSG_STOP = 2;

    private static SoundPoolManager instance;
    private Context mContext;
    private SoundPool soundPool;
    private HashMap<EDSystemSoundId, Integer> soundIdMap;

    /**
     * Only the newest stream is tracked. With two concurrent streams allowed, an earlier one still
     * sounding is not stopped by stopSound.
     */
    private int lastStreamId;

    /**
     * Bound to the main looper, so delayed plays and stops run on the main thread whatever thread
     * posted them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    playSound(msg.arg1, null);
                    break;
                case MSG_STOP:
                    stopSound();
                    break;
                default:
            }
        }
    };

    public static synchronized SoundPoolManager getInstance(){
        if (null == instance){
            instance = new SoundPoolManager();
        }
        return instance;
    }

    /**
     * Replaces the map on every call, so a repeated init leaves effects unplayable until the new
     * background load fills it again.
     */
    public void init(Context context){
        mContext = context;
        soundIdMap = new HashMap<>();
        LogService.getInstance().i(TAG,"init " + "edSystemSoundIdIntegerHashMap");

        // 异步加载
        Schedulers.io().scheduleDirect(()-> {
            loadSounds();
        });
    }

    private void loadSounds(){
        // At most two effects overlap (maxStreams 2) on the music stream. load returns an id
        // immediately while decoding continues asynchronously, and playing an id before it
        // finishes returns stream 0.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        soundIdMap.put(EDSystemSoundId.ACCEPT_ORDER_VOICE, soundPool.load(mContext,R.raw.newacceptordervoice,1));
        soundIdMap.put(EDSystemSoundId.NETWORK_BROKEN, soundPool.load(mContext,R.raw.networkbreak,1));
        soundIdMap.put(EDSystemSoundId.NEW_APPOINT_ORDER_VOICE, soundPool.load(mContext,R.raw.newappointordervoice,1));
        soundIdMap.put(EDSystemSoundId.NEW_EXCLUSIVE_ORDER_VOICE, soundPool.load(mContext,R.raw.newexclusiveordervoice,1));
        soundIdMap.put(EDSystemSoundId.NEW_ORDER_EFFECT, soundPool.load(mContext,R.raw.newordereffect,1));
        soundIdMap.put(EDSystemSoundId.NEW_SHAREORDER_VOICE, soundPool.load(mContext,R.raw.newshareordervoice,1));
        soundIdMap.put(EDSystemSoundId.ORDER_CANCELLED, soundPool.load(mContext,R.raw.ordercancelled,1));
        soundIdMap.put(EDSystemSoundId.ORDER_FREETIME_WILLEND, soundPool.load(mContext,R.raw.orderfreetimewillend,1));
        soundIdMap.put(EDSystemSoundId.ORDER_LISTEN_BEGIN, soundPool.load(mContext,R.raw.orderlistenbegin,1));
        soundIdMap.put(EDSystemSoundId.ORDER_LISTEN_END, soundPool.load(mContext,R.raw.orderlistenend,1));
        LogService.getInstance().i(TAG,"init " + "soundPool load ");
    }

    /**
     * A null map means init never ran. The method then starts init with the application context
     * and drops this request, so nothing plays and the callback is not called. An effect not yet
     * in the map is skipped the same way.
     */
    public void play(EDSystemSoundId systemSoundId, JSCallback callback){
        LogService.getInstance().i(TAG, "play ringtone: " + systemSoundId.name());
        if (soundIdMap == null){
            LogService.getInstance().e(TAG, "play error: edSystemSoundIdIntegerHashMap is null");
            init(DriverApplication.getAppContext());
            return;
        }
        if (soundIdMap.containsKey(systemSoundId)){
            playSound(soundIdMap.get(systemSoundId),callback);
        }
    }

    /**
     * Uses the same null-map fallback as play. The delay is measured from this call by the
     * main-thread Handler.
     */
    public void playDelayed(EDSystemSoundId systemSoundId, long millis){
        LogService.getInstance().i(TAG, "playDelay ringtone: " + systemSoundId.name() + ", after : " + millis + "ms.");
        if (soundIdMap == null){
            LogService.getInstance().e(TAG, "playDelay error: edSystemSoundIdIntegerHashMap is null");
            init(DriverApplication.getAppContext());
            return;
        }
        if (soundIdMap.containsKey(systemSoundId)){
            Message message = new Message();
            message.what = MSG_PLAY;
            message.arg1 = soundIdMap.get(systemSoundId);
            mHandler.sendMessageDelayed(message,millis);
        }
    }

    private void playSound(Integer soundId, JSCallback callback){
        LogService.getInstance().i(TAG, "invoke play sound, soundID=" + soundId);
        if (soundPool != null){
            // Full left and right volume, priority 1, loop 0 (play once), rate 1.0; a result of 0
            // means the pool could not start the sound.
            int streamId = soundPool.play(soundId,1,1,1,0,1f);
            if (streamId == 0) {
                LogService.getInstance().e(TAG, "invoke play sound error, soundID=" + soundId);
            } else {
                lastStreamId = streamId;
                // The callback signals that playback started, not that it finished.
                if (callback!=null){
                    callback.E();
                }
                LogService.getInstance().i(TAG, "invoke play sound success, streamID=" + streamId);
            }
        }else{
            LogService.getInstance().e(TAG, "SoundPool init not completed.");
        }
    }

    public void stopSound(){
        if (soundPool!=null){
            soundPool.stop(lastStreamId);
        }
        // Also removes every pending message, cancelling any outstanding playDelayed requests.
        mHandler.removeCallbacksAndMessages(null);
    }



}
