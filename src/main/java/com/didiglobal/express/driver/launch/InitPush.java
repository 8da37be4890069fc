/*
 * Keeps push alive after launch. run() subscribes this object to events, registers a network
 * listener, initialises the network-state manager and starts a 60 s poll on the main looper. Each
 * poll refreshes the connectivity flag, starts push for a logged-in user when it is disconnected,
 * and reschedules itself. A token check stops PushService and sets up phone state; a kick-off logs
 * the driver out and stops recording.
 */
package com.didiglobal.express.driver.launch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.alpha.Task;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didiglobal.express.comp.msggate.msg.PushKickOffEvent;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.audiorecord.FreightRecordManager;
import com.didiglobal.express.driver.audiorecord.RecordStateEnum;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.CheckTokenSuccessEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.networkstate.NetworkStateListener;
import com.didiglobal.express.driver.networkstate.NetworkStateManager;
import com.didiglobal.express.driver.phone.CallPhoneStateImpl;
import com.didiglobal.express.driver.phone.PhoneManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InitPush extends Task {

    public static final String TAG = "ExpressDriver_PushApplication";

    public static final int TCP_POLL_WHAT = 1002;

    public static final int TCP_POLL_DELAY = 10 * 1000;

    public NetworkStateListener networkListener;

    @SuppressLint("HandlerLeak")
    public final Handler mTcpPollHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            if (msg.what == TCP_POLL_WHAT) {
                boolean netAvailable = NetworkStateManager.getInstance()
                        .isNetworkConnected(DriverApplication.getInstance().getApplicationContext());
                NetworkStateManager.getInstance().setNetworkConnected(netAvailable);
                if (!DPushManager.getInstance().isConnected()) {
                    startPushIfLoggedIn();
                }
                scheduleTcpPoll();
            }
        }
    };

    public InitPush() {
        super("InitPushTask");
    }

    public final void registerNetworkListener() {
        // Replaces the stored listener. unregisterNetworkListener removes only the one stored
        // last, so calling this twice leaves the earlier listener registered.
        networkListener = isConnected -> {
            //网络切换，紧急TCP探活
            if (isConnected) {
                startPushIfLoggedIn();
            }
        };

        NetworkStateManager.getInstance().addListener(networkListener);
    }

    public final void startPushIfLoggedIn() {
        // Push starts only for a logged-in user; otherwise this just logs the state.
        boolean isLogin = LoginService.getInstance().isLogin();
        LogService.getInstance().infoWithTag(TAG, "MainService startTcp isLogin = " + isLogin);
        if (isLogin) {
            //如果未登录就不需要启动推送服务
            MessageCenter.startPush();
        }
    }

    public final void scheduleTcpPoll() {
        // 定时TCP探活
        // 每分钟探活一次
        int delay = 60 * 1000;
        LogService.getInstance().infoWithTag(TAG, "startTcpPoll " + delay);
        mTcpPollHandler.sendEmptyMessageDelayed(TCP_POLL_WHAT, delay);
    }

    public final void unregisterNetworkListener() {
        NetworkStateManager.getInstance().removeListener(networkListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckTokenSuccessEvent event) {
        LogService.getInstance().infoWithTag(TAG, "receive CheckTokenSuccessEvent");

        PushService.getInstance().stop();
        initPhoneState();
    }

    @Override public void run() {
        // The order is event subscription, then the listener, then init of the manager that
        // listener was added to, then the first poll, which reads that manager.
        EventService.register(this);

        registerNetworkListener();

        NetworkStateManager.getInstance().init(DriverApplication.getInstance());
        scheduleTcpPoll();
    }

    public final void initPhoneState() {
        // scheduleDirect posts even from the main thread, so this runs after the current event
        // handler returns. InitPhoneManager runs before the call-state implementation is attached.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            new InitPhoneManager().run();
            PhoneManager.getInstance().setCallPhoneState(CallPhoneStateImpl.getInstance());
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushKickOffEvent event) {
        LogService.getInstance().infoWithTag(TAG, "receive PushKickOffEvent, send LogoutEvent and goto LoginActivity");
        DriverApplication context = DriverApplication.getInstance();
        ToastUtils.show(context, "您的账号被踢下线");
        DriverManager.getInstance().logout();
        // The order id is read before stopRecord is called.
        TraceHelper.trackRecordStateChange(FreightRecordManager.getInstance().getOrderId(),
                RecordStateEnum.LOGOUT, "");
        FreightRecordManager.getInstance().stopRecord();
    }
}
