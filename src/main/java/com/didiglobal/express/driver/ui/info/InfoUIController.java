/*
 * Keeps one info item from a local DB queue on screen at a time and handles the alert messages
 * that never join that queue. checkInfo reads the queue on an IO thread and deletes expired
 * entries. It then takes the first valid entry to the main thread, where it either drops the entry
 * or hands it to showInfo. showInfo takes a timestamp lock (lockTime), builds the view that
 * matches the entry's viewType, attaches it to the activity's decor view and removes the entry
 * from the DB. The lock is freed by unlock, by a failed attach, or when isLocked sees a 30-minute
 * timeout. showNotToListInfo reads an entry's JSON msg as an OrderControlBean and shows a dialog
 * chosen by its sub-scene.
 */
package com.didiglobal.express.driver.ui.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didichuxing.kop.ErrorBean;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.bean.OrderControlBean;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.InfoIdeaEvent;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.manager.InfoManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class InfoUIController {
    public final static String TAG = "InfoUIController";
    //1800s
    public final static long lockTimeoutMs = 1800000;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that first calls
     * getInstance; that thread must have a Looper or construction throws.
     */
    public final Handler handler = new Handler();
    public static InfoUIController instance;
    public InfoUI currentInfoUI;
    /**
     * Holds the subscription from the latest checkInfo call; each call replaces it.
     */
    public Disposable checkDisposable;

    /**
     * Synchronized so that concurrent first calls create only one controller.
     */
    public synchronized static InfoUIController getInstance() {
        if (instance == null) {
            instance = new InfoUIController();
        }
        return instance;
    }

    /**
     * Expired entries are deleted from the DB only. The list passed in is not changed, and its
     * first unexpired element is returned, or null when there is none.
     */
    public final InfoEntity pickFirstValid(Activity act, List<InfoEntity> allInfos) {
        //delete expired infos from DB
        InfoEntity firstValid = null;
        // The current time is read again for each entry, and the loop keeps going after the first
        // valid entry, so expired entries later in the list are deleted as well. Example: [expired
        // A, valid B, expired C] deletes A and C and returns B.
        for (InfoEntity infoEntity : allInfos) {
            if (infoEntity.deadline < System.currentTimeMillis()) {
                LogService.getInstance().infoWithTag(TAG, "Info:" + infoEntity.id + " out of date.");
                InfoManager.getInstance().deleteInfo(infoEntity.id);
            } else if (firstValid == null) {
                firstValid = infoEntity;
            }
        }
        return firstValid;
    }

    /**
     * Removing the entry from the DB is what marks it as read: later checkInfo passes can no
     * longer pick it.
     */
    public void markInfoRead(int id) {
        InfoManager.getInstance().deleteInfo(id);
    }

    /**
     * isLocked may find a timed-out lock, dismiss that view and return false, so a stale view
     * never blocks the queue for more than 30 minutes.
     */
    public void checkInfo(final Activity act) {
        if (isLocked()) {
            return;
        }
        // The DB is read on the IO thread. At most one entity is emitted before completion, so the
        // main-thread consumer runs once or not at all.
        checkDisposable = Observable.create((ObservableEmitter<InfoEntity> emitter) -> {
            LogService.getInstance().infoWithTag(TAG, "check info...");
            List<InfoEntity> allInfos = InfoManager.getInstance().getAllInfos();
            InfoEntity firstValid = null;
            if (allInfos != null && (!allInfos.isEmpty())) {
                LogService.getInstance().infoWithTag(TAG, allInfos.size() + " info(s) in DB queue.");
                firstValid = pickFirstValid(act, allInfos);
            }
            if (firstValid != null) {
                emitter.onNext(firstValid);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(infoEntity -> {
                            if (null != infoEntity) {
                                LogService.getInstance().infoWithTag(TAG, "Info:" + infoEntity.id + " is compatible.");
                                // A drop-down entry (viewType 2) gets past this check even without
                                // a live activity. showInfo's case 2 still checks the activity, so
                                // in that case the entry stays in the DB and the lock is released
                                // again.
                                if ((act != null && !act.isFinishing()) || infoEntity.viewType == 2) {
                                    // A modal entry of category 1 that arrives while the driver is
                                    // busy is deleted instead of deferred, so it will not show
                                    // later.
                                    if (infoEntity.viewType == 3 && infoEntity.categories == 1 && DriverManager.getInstance().isBusy()) {
                                        LogService.getInstance().debugWithTag(TAG, "[checkInfo] modal msg not show in process");
                                        markInfoRead(infoEntity.id);
                                    } else if (infoEntity.strategy != null && infoEntity.strategy == 1 && DriverStateManager.INSTANCE.isWorking()) {
                                        LogService.getInstance().debugWithTag(TAG, "[checkInfo] modal msg not show in process and strategy == 1");
                                        markInfoRead(infoEntity.id);
                                    } else {
                                        showInfo(act, infoEntity);
                                    }
                                } else {
                                    LogService.getInstance().warnWithTag(TAG, "Activity isFinishing, ignore show info.");
                                }
                            } else {
                                LogService.getInstance().infoWithTag(TAG, "No info compatible with page: " + act);
                            }
                        }, throwable -> LogService.getInstance().errorWithTagAndThrowable(TAG, "process in error", throwable)
                );
    }

    /**
     * Waits 2 s and then uses whatever activity is on top at that moment, not the caller's. The
     * subscription is not kept, so this delay cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    public final void showAlertDialog(OrderControlBean info) {
        Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((aLong -> {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            DialogUtils.showSimpleDialog(activity, info.getAlert().getTitle(), info.getAlert().getSubTitle(),
                    activity.getResources().getString(R.string.toast_acccount_i_know),
                    null, false, false, new DialogUtils.AlertDialogBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming posts a "workoff" notification with no payload;
                            // cancelling does nothing.
                            NotifyCenter.n("workoff", null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }));

    }

    /**
     * Only plays the entry's TTS through InfoManager; no view is touched here.
     */
    public final void updateInfo(final InfoEntity info) {
        InfoManager.getInstance().playInfoTts(info);
    }

    /**
     * Does not reset lockTime itself. It returns true only when a view was showing and was
     * dismissed.
     */
    public boolean dismissCurrent() {
        if (currentInfoUI != null && currentInfoUI.isShowing()) {
            LogService.getInstance().infoWithTag(TAG, "clear infoUI immediate.");
            currentInfoUI.dismiss();
            return true;
        }
        return false;
    }

    public final boolean attachInfoUI(final Activity act, final InfoUI infoUI) {
        if (act == null || act.isFinishing()) {
            return false;
        }
        // Whether the info counts as shown depends entirely on the view's own show result against
        // the decor view.
        return infoUI.show((ViewGroup) act.getWindow().getDecorView());
    }

    public final void showInfo(final Activity act, final InfoEntity entity) {
        // Nothing happens while another info holds the lock. When a view attaches the lock stays
        // held until the shown view detaches or the 30-minute timeout passes.
        if (tryLock()) {
            // Set only when a view was attached; it decides below whether the lock is kept.
            boolean attached = false;
            LogService.getInstance().infoWithTag(TAG, "Show info:" + entity.id + ", ViewType:" + entity.viewType + " activity:" + act);
            // Only toList values 1 and 2 get a view. Any other value just plays TTS and leaves the
            // entry in the DB.
            if (entity.toList == 1 || entity.toList == 2) {
                switch (entity.viewType) {
                    case 1:
                        if (act != null && !act.isFinishing()) {
                            FullInfoView view = new FullInfoView(act, entity);
                            if (attachInfoUI(act, view)) {
                                currentInfoUI = view;
                                attached = true;
                                // The entry is deleted only after a successful attach, so a failed
                                // attach leaves it queued for the next check.
                                markInfoRead(entity.id);//remove from db after attached
                                updateInfo(entity);
                                TraceHelper.trackInfoShow(entity.viewType, entity.id);
                            }
                        }
                        break;
                    case 2:
                        if (act != null && !act.isFinishing()) {
                            DropDownInfoView view = new DropDownInfoView(act, entity);
                            if (attachInfoUI(act, view)) {
                                currentInfoUI = view;
                                attached = true;
                            }
                            // Unlike cases 1 and 3, the drop-down entry is deleted, voiced and
                            // tracked even when attaching fails.
                            markInfoRead(entity.id);
                            updateInfo(entity);
                            TraceHelper.trackInfoShow(entity.viewType, entity.id);
                        }
                        break;
                    case 3:
                        if (act != null && !act.isFinishing()) {
                            ModalInfoView view = new ModalInfoView(act, entity);
                            if (attachInfoUI(act, view)) {
                                currentInfoUI = view;
                                attached = true;
                                markInfoRead(entity.id);
                                updateInfo(entity);
                                TraceHelper.trackInfoShow(entity.viewType, entity.id);
                            }
                        }
                        break;
                    // Unknown view types are deleted without being shown, so they cannot sit at
                    // the head of the queue on every check.
                    default:
                        LogService.getInstance().warnWithTag(TAG, "Unsupported viewType:" + entity.viewType + ", mark as shown directly.");
                        markInfoRead(entity.id);
                        break;
                }
            } else {
                if (act != null && !act.isFinishing()) {
                    updateInfo(entity);
                }
            }
            // Writing 0 frees the lock at once so the next check can proceed. Unlike unlock, it
            // leaves currentInfoUI as it is and posts no idle event.
            if (!attached) {
                lockTime = 0;
            }
        }
    }

    /**
     * Only viewType 4 entries do anything; all other entries return without logging.
     */
    public void showNotToListInfo(final Activity act, final InfoEntity entity) {
        if (act == null || act.isFinishing() || entity == null) {
            LogService.getInstance().warnWithTag(TAG, "Activity isFinishing, ignore showNotToListInfo.");
            return;
        }
        if (entity.viewType != null && entity.viewType == 4) {
            OrderControlBean info = null;
            // A parse failure is only logged; info stays null and the null check below ends the
            // call.
            try {
                Gson g = new Gson();
                info = g.fromJson(entity.msg, OrderControlBean.class);
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(TAG, "showNotToListInfo parse json failed." + e.toString());
            }
            if (info == null) {
                LogService.getInstance().warnWithTag(TAG, "showNotToListInfo failed, info is null");
                return;
            }
            //removeRisk on confirm
            if (info.getAlert() != null && (info.getAlert().getSubScene() == 20001)) {
                DialogUtils.showSimpleDialog(act, info.getAlert().getTitle(), info.getAlert().getSubTitle(),
                        "准备好了,请为我恢复派单",
                        null, false, false, new DialogUtils.AlertDialogBtnClickListener() {
                            @Override
                            public void onConfirm() {
                                API.removeRisk(new EDHttpListener<Object>() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        LogService.getInstance().infoWithTag("removeRisk", result.toString());
                                    }

                                    @Override
                                    public void onFailure(ErrorBean errorInfo) {
                                        ToastUtils.show(act, "恢复派单失败，请重试");
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else if (info.getAlert() != null && (info.getAlert().getSubScene() == 20002)) {
                LogService.getInstance().infoWithTag(TAG, "face faild offwork");
                showAlertDialog(info);
            } else if (info.getAlert() != null && (info.getAlert().getSubScene() == 20009)) {
                DialogUtils.showSimpleDialog(act, info.getAlert().getTitle(), info.getAlert().getSubTitle(),
                        "我知道了",
                        null, false, false, new DialogUtils.AlertDialogBtnClickListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {

                            }
                        });
            } else if (info.getAlert() != null && (info.getAlert().getSubScene() == 30001)) {
                LogService.getInstance().infoWithTag(TAG, "force off work");
                showAlertDialog(info);
            }
        }
    }

    public boolean hasVisibleInfo() {
        return (currentInfoUI != null) && (currentInfoUI.isShowing());
    }

    /**
     * Calls showInfo directly, skipping checkInfo's expiry, busy and strategy filters; the lock
     * still applies.
     */
    public void showInfoNow(final Activity act, final InfoEntity info) {
        showInfo(act, info);
    }

    /**
     * A lockTime of 0 means unlocked. Example: lockTime 1,000,000 and now 2,900,000 give a
     * difference of 1,900,000, which is over the timeout, so the view is dismissed and false is
     * returned. lockTime is not cleared here; the next tryLock overwrites it.
     */
    public synchronized boolean isLocked() {
        boolean isLocked = lockTime > 0;
        if (isLocked && SystemClock.elapsedRealtime() - lockTime > lockTimeoutMs) {
            LogService.getInstance().infoWithTag(TAG, "lock time out, close last info.");
            dismissCurrent();
            return false;
        }
        return isLocked;
    }

    /**
     * 0 when free, otherwise the elapsedRealtime value at which tryLock succeeded.
     */
    public volatile long lockTime = 0;

    /**
     * Shares the instance monitor with isLocked and unlock, so the check and the set happen as one
     * step for these synchronized callers.
     */
    public synchronized boolean tryLock() {
        if (isLocked()) {
            LogService.getInstance().infoWithTag(TAG, "LOCK FAILED");
            return false;
        }
        LogService.getInstance().infoWithTag(TAG, "LOCK SUCCESS");
        lockTime = SystemClock.elapsedRealtime();
        return true;
    }

    public final Runnable idleNotifier = () -> {
        LogService.getInstance().infoWithTag(TAG, "notifyInfoUIIdle");
        // Posts an InfoIdeaEvent to tell listeners that no info view holds the screen.
        EventService.postEvent(new InfoIdeaEvent());
    };

    public final void scheduleIdleNotify() {
        LogService.getInstance().infoWithTag(TAG, "Run notifyInfoUIIdle task after 0.5s.");
        // Removing the pending task first makes repeated calls within 500 ms produce a single
        // event.
        handler.removeCallbacks(idleNotifier);
        handler.postDelayed(idleNotifier, 500);
    }

    /**
     * Clears both the lock and the current view reference before scheduling the idle event.
     */
    public synchronized void unlock() {
        LogService.getInstance().infoWithTag(TAG, "UNLOCK");
        lockTime = 0;
        currentInfoUI = null;
        scheduleIdleNotify();
    }
}
