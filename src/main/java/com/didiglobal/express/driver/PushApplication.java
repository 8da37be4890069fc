/*
 * Keeps the push long connection alive for a logged-in driver and handles forced logout. onCreate
 * subscribes to the event bus, registers a network listener, initialises the network state manager
 * and starts a poll that reschedules itself every 60 seconds. Both the poll and a regained
 * connection go through startTcp, which starts push only when logged in. A kick-off event stops
 * push, broadcasts logout, clears the login data and the activity stack, and opens the login
 * screen.
 */
package com.didiglobal.express.driver;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.didi.hummerx.comp.lib.ttssound.sound.EDSystemSoundId;
import com.didi.hummerx.comp.lib.ttssound.sound.SoundPoolManager;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.comp.msggate.msg.PushKickOffEvent;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.event.CheckTokenSuccessEvent;
import com.didiglobal.express.driver.event.LogoutEvent;
import com.didiglobal.express.driver.framework.AbstractApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.ApplicationContext;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.networkstate.NetworkStateListener;
import com.didiglobal.express.driver.networkstate.NetworkStateManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.ui.LoginActivity;
import com.didiglobal.express.driver.ui.support.ActivityMaintenance;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 轮询并在网络恢复时拉起长链接，处理被踢下线事件
 */
@ServiceProvider(value = ApplicationLifecycleListener.class, priority = 1)
public class PushApplication extends AbstractApplicationLifecycleListener {

    private static final String TAG = "ExpressDriver_PushApplication";

    private static final int MSG_CHECK_TCP = 1002;

    private static final int MIN_CHECK_DURATION = 1000 * 10;

    private NetworkStateListener networkStateListener;

    /**
     * poll time
     */
    private int checkTcpStateDuration = 60 * 1000;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this listener, and
     * the poll ticks run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_TCP:
                    // The warning sound plays only when the network is down and the work state is
                    // positive. In every case the tick still goes on to try starting push.
                    if (!NetworkStateManager.getInstance().isNetworkAvailable(DriverApplication.getInstance().getApplicationContext()) && DriverManager.getInstance().getWorkState() > 0) {
                        SoundPoolManager.getInstance().play(EDSystemSoundId.NETWORK_BROKEN, null);
                    }
                    startTcp();
                    // Each tick posts the next one. No code here removes MSG_CHECK_TCP, so the
                    // loop keeps running every checkTcpStateDuration.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_TCP, checkTcpStateDuration);
                    break;
            }

        }
    };

    @Override
    public void onCreate(ApplicationContext context) {
        super.onCreate(context);

        //注册EventBus
        EventService.register(this);

        //注册网络状态监听
        registerNetworkListener();
        // The listener is added before init, so it is already in place for any state change that
        // init reports.
        NetworkStateManager.getInstance().init(appContext.getApplication());

        //轮询检测长链接
        startPolling();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckTokenSuccessEvent event) {
        LogService.getInstance().i(TAG, "receive ApiLoginSuccessEvent, notify PushService");
        PushService.getInstance().stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushKickOffEvent event) {
        LogService.getInstance().i(TAG, "receive PushKickOffEvent, send LogoutEvent and goto LoginActivity");
        ToastHelper.showShortInfo(DriverApplication.getInstance(), "您的账号被踢下线");
        //强制停止MessageCenter
        MessageCenter.stopPush();
        //发布登出成功的消息，供各模块做业务清理
        EventService.post(new LogoutEvent());
        //清除LoginService本地的登录信息
        LoginService.getInstance().onLoginSuccess(null);
        //清除Activity栈
        ActivityMaintenance.getInstance().finishAll();
        //跳转至登陆页
        Intent intent = new Intent(appContext.getApplication(), LoginActivity.class);
        // NEW_TASK is required because the activity is started from the application context, which
        // has no task of its own, and the stack was just cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.getApplication().startActivity(intent);

    }


    /**
     * Only a switch to connected is handled. A disconnect is ignored here and is noticed only by
     * the poll's sound check.
     */
    private void registerNetworkListener() {
        networkStateListener = new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(boolean isConnected) {
                if (isConnected) {
                    startTcp();
                }
            }
        };
        NetworkStateManager.getInstance().addListener(networkStateListener);
    }

    private void unregisterNetworkListener() {

        NetworkStateManager.getInstance().removeListener(networkStateListener);

    }


    private void startPolling() {
        LogService.getInstance().i(TAG, "MainService start poll mCheckTcpStateDuration = " + checkTcpStateDuration);
        //只有登录成功后，才定时器定时拉起TCP连接
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TCP, checkTcpStateDuration);
    }


    /**
     * Gated on login, so the poll and network recovery never open the push connection for a
     * logged-out user.
     */
    private void startTcp() {
        boolean isLogin = LoginService.getInstance().isLogin();
        LogService.getInstance().i(TAG, "MainService startTcp isLogin = " + isLogin);
        if (isLogin) {
            MessageCenter.startPush();
        }
    }

    private void stopTcp() {
        LogService.getInstance().i(TAG, "MainService stopTcp");
        MessageCenter.stopPush();
    }
}
