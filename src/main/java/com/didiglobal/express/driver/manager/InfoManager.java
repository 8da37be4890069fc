/*
 * Receives pushed info messages, turns each into an InfoEntity, and decides whether to store it,
 * play it as audio, pop it up or delete a stored copy. The constructor registers the push listener
 * for type 292, so delivery starts when the singleton is first created through getInstance.
 * postReceivedMessage runs each message on an io thread, then calls NotifyCenter.n with "msgList"
 * on the main thread. Stored entries go through the shared InfoDBManager; marking entries read or
 * shown runs on io threads, while the list getters query on the caller's thread.
 */
package com.didiglobal.express.driver.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.ttssound.model.AudioTask;
import com.didi.hummerx.comp.lib.ttssound.model.AudioType;
import com.didi.hummerx.comp.lib.ttssound.model.Listen;
import com.didiglobal.express.driver.BaseApplication;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.bean.NotToListEvent;
import com.didiglobal.express.driver.db.InfoDBManager;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.InfoNotifyEvent;
import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.ui.info.InfoUIController;
import com.didiglobal.express.driver.ui.info.InfoWrapper;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class InfoManager {
    public static final String TAG = "ExpressDriver_InfoManager";
    public static final Gson gson = new Gson();
    public final InfoDBManager infoDbManager;

    public static InfoManager instance = null;

    public InfoManager() {
        infoDbManager = InfoDBManager.getInstance();

        // 监听push消息
        PushService.getInstance().register(292, (PushListener<MRecv.RecvMessage>) (type, message) -> {

            // The listener only hands off to postReceivedMessage, so parsing and database work run
            // on an io scheduler rather than in the push callback.
            InfoManager.this.postReceivedMessage(message);
        });
    }

    /**
     * Synchronized so concurrent first calls through this method create one InfoManager and
     * register the push listener once.
     */
    public static synchronized InfoManager getInstance() {
        if (instance == null) {
            instance = new InfoManager();
        }
        return instance;
    }

    /**
     * Returns null, after logging, for an empty string or JSON that fails to parse. Otherwise it
     * stamps the entity with the current uid, unread and not-shown flags, the current time as
     * receiveTime, and the raw JSON in msg.
     */
    public final InfoEntity parseInfoEntity(String messageString) {
        if (TextUtils.isEmpty(messageString)) {
            LogService.getInstance().warnWithTag(TAG, "getNewInfo json string is null");
            return null;
        }

        InfoEntity infoEntity = null;
        try {
            infoEntity = gson.fromJson(messageString, InfoEntity.class);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "parse json failed." + e);
        }

        if (infoEntity == null) {
            LogService.getInstance().warnWithTag(TAG, "createNewInfoEntity failed, info is null");
            return null;
        }

        long uid = PrivacyService.getInstance().getLongUid();
        infoEntity.uid = uid;
        infoEntity.isRead = 0;
        infoEntity.isShow = 0;
        infoEntity.receiveTime = System.currentTimeMillis();
        infoEntity.msg = messageString;

        // 强制修正infoEntity
        if (infoEntity.viewType != null && infoEntity.viewType == 0) {
            infoEntity.toList = 1;
        }

        return infoEntity;
    }

    public List<InfoEntity> getInfoList() {
        return infoDbManager.getInfosByUid(PrivacyService.getInstance().getLongUid());
    }

    /**
     * Runs markShown for this id on an io thread and returns at once without waiting for the
     * write.
     */
    public void deleteInfo(int sId) {
        Observable.create(e -> {
            infoDbManager.markShown(sId);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Steps run in a fixed order. Tracking fires first for every parsed message, then the news
     * notification for toList 1 or 2. Next, categories 2 deletes and stops, toList null or 0 plays
     * audio, toList 2 pops up after three seconds, and anything else is stored. For example,
     * toList 2 with categories 1 posts the notification and shows the page three seconds later,
     * but never inserts the entity.
     */
    public final void handleReceivedMessage(MRecv.RecvMessage recvMessage) {

        if (recvMessage == null) return;

        InfoEntity infoEntity = parseInfoEntity(recvMessage.body);

        if (infoEntity == null) return;

        // 埋点上报
        TraceHelper.trackMessagePlay(new InfoWrapper(infoEntity).getBidLog());

        if (infoEntity.toList != null && (infoEntity.toList == 2 || infoEntity.toList == 1)) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> NotifyCenter.n("kReceiveNewsPushNotification", null));
        }

        // Category 2 removes the matching stored entry and stops, so no audio, popup or insert
        // follows, though the notification above may already have fired.
        if (infoEntity.categories == 2) {
            infoDbManager.deleteInfo(infoEntity);
            return;
        }

        // Messages not meant for the list are played and posted as a NotToListEvent without being
        // stored.
        if (infoEntity.toList == null || infoEntity.toList == 0) {


            LogService.getInstance().infoWithTag("Audio", "go to play tts");

            // 语音
            playInfoTts(infoEntity);
            EventService.postEvent(new NotToListEvent(infoEntity));
            LogService.getInstance().infoWithTag("Audio", "after play tts");

            return;
        }

        // The delay is scheduled on the main thread, and the entity is not inserted on this path.
        if (infoEntity.toList == 2) {
            // 3秒后弹出弹窗
            AndroidSchedulers.mainThread().scheduleDirect(() -> showInfoPage(infoEntity), 3L, TimeUnit.SECONDS);
        } else {
            // The insert comes before the notify, so listeners of the type 1 event can already
            // find the entry in the database.
            infoDbManager.insertInfo(infoEntity);
            notifyInfoChanged(infoEntity);
        }

    }

    public final void notifyInfoChanged(InfoEntity infoEntity) {
        InfoNotifyEvent event = new InfoNotifyEvent();
        event.info = infoEntity;
        event.type = 1;
        EventService.postEvent(event);
    }

    public final void postReceivedMessage(MRecv.RecvMessage message) {
        // The emitted 0L is only a signal. observeOn moves the "msgList" NotifyCenter.n call to
        // the main thread after every message, whichever branch it took, including when parsing
        // returned null.
        Observable.create((ObservableEmitter<Long> emitter) -> {
            InfoManager.getInstance().handleReceivedMessage(message);
            emitter.onNext(0L);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> NotifyCenter.n("msgList", null));
    }

    /**
     * A null or empty sid does nothing. Otherwise the entry is marked read only if isRead is not
     * already 1, and NOTIFY_INFO_CHANGED is posted even when no entry was found.
     */
    public void markInfoRead(final String sid) {
        Observable.create(e -> {
            if (!TextUtils.isEmpty(sid)) {
                InfoEntity info = infoDbManager.getInfoBySid(sid);
                if (info != null && info.isRead.intValue() != 1) {
                    infoDbManager.markAsRead(sid);
                }

                EventService.postEvent(InfoNotifyEvent.NOTIFY_INFO_CHANGED);
            }

            e.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public List<InfoEntity> getAllInfos() {
        return infoDbManager.getVisibleInfos(PrivacyService.getInstance().getLongUid());
    }

    public void playInfoTts(InfoEntity infoEntity) {
        LogService.getInstance().infoWithTag("Audio", "start play tts");
        // Both the entity and the application audio manager are required; if either is missing,
        // the method only logs and returns.
        if (infoEntity == null || BaseApplication.getAudioManager() == null) {
            LogService.getInstance().infoWithTag("Audio", "info is null");
            return;
        }
        // 播放
        InfoWrapper infoWrapper = new InfoWrapper(infoEntity);
        Listen listen = infoWrapper.getListen();
        if (listen == null) {
            LogService.getInstance().infoWithTag("Audio", "listen is null");
            return;
        }

        LogService.getInstance().infoWithTag("Audio", "type:" + listen.getType());
        // Type 1 plays as TTS and types 2 and 3 through MEDIA_PLAYER; any other type plays
        // nothing.
        switch (listen.getType()) {
            case 1:
                // 语音
                AudioTask textTask = new AudioTask(AudioType.TTS, listen, null);
                textTask.setBidLog(infoWrapper.getBidLog());
                LogService.getInstance().infoWithTag("Audio", "1 getBidLog failed catch go on");
                BaseApplication.getAudioManager().play(textTask);
                break;
            case 2:
            case 3:
                // 音频
                AudioTask audioTask = new AudioTask(AudioType.MEDIA_PLAYER, listen, null);
                audioTask.setBidLog(infoWrapper.getBidLog());
                LogService.getInstance().infoWithTag("Audio", "3 getBidLog failed catch go on");
                BaseApplication.getAudioManager().play(audioTask);
                break;
        }

    }

    /**
     * Returns without showing anything when the content is missing. A title containing "返程单"
     * records an extra trace. The page opens on the current top activity and is dropped if there
     * is none.
     */
    public final void showInfoPage(InfoEntity infoEntity) {
        InfoWrapper infoWrapper = new InfoWrapper(infoEntity);
        InfoWrapper.Content content = infoWrapper.getContent();
        if (content == null) {
            return;
        }

        if (content.title != null && content.title.contains("返程单")) {
            TraceHelper.trackFanchengPopSw();
        }

        Activity act = ActivityUtils.getTopActivity();
        if (act != null) {
            InfoUIController.getInstance().showInfoNow(act, infoEntity);
        }
    }
}
