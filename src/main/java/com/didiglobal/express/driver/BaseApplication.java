/*
 * Sets up the application process when it starts and listens for push messages for the rest of its
 * life. onAttachBaseContext opens the preference store. onCreate then sets up login, push, audio,
 * analytics, hybrid and mini-program containers, feedback and routing, mostly by direct
 * synchronous calls. It also queues one task graph, built by buildInitTask, to run on the main
 * thread shortly afterwards. The push listeners read shared driver, order and quality-check state
 * from the manager singletons. Most of them show a dialog on the current activity or open a DRN
 * page through RouteUtils. The static audio manager is created lazily and released in onTerminate.
 */
package com.didiglobal.express.driver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Project;
import com.alibaba.android.alpha.Task;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.didi.dimina.container.secondparty.Dimina4Di;
import com.didi.dimina.starbox.StarBox;
import com.didi.freight.feedback.ApolloCallback;
import com.didi.freight.feedback.EnvCallback;
import com.didi.freight.feedback.FeedbackApp;
import com.didi.freight.feedback.FeedbackCallback;
import com.didi.freight.feedback.HttpCallback;
import com.didi.freight.feedback.HttpResultCallback;
import com.didi.freight.feedback.ScreenCaptureCallback;
import com.didi.freight.feedback.TicketProvider;
import com.didi.freight.feedback.TrackCallback;
import com.didi.freight.feedback.bean.FeedbackResponse;
import com.didi.freight.feedback.util.LogUtilFeedback;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.HMXOmega;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.ttssound.media.TTSManager;
import com.didi.hummerx.comp.lib.ttssound.model.TTS;
import com.didi.onehybrid.BusinessAgent;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.FusionInitConfig;
import com.didi.onekeylogin.OneKeyAliLoginHelper;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.security.wireless.adapter.WSGHybridModule;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.api.LoginConfigApi;
import com.didi.unifylogin.api.LoginCountryEnum;
import com.didi.unifylogin.api.LoginInitParam;
import com.didi.unifylogin.api.LoginTextAdapter;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.kit.webdoor.WebDoorManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.audiomanager.CommonAudioManager;
import com.didiglobal.express.driver.audiorecord.FreightRecordManager;
import com.didiglobal.express.driver.baidumap.util.BackToNaviMonitor;
import com.didiglobal.express.driver.bean.CheckBean;
import com.didiglobal.express.driver.bean.WxSceneParamInstance;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.common.UrlConfig;
import com.didiglobal.express.driver.config.AppMetaLoader;
import com.didiglobal.express.driver.didipay.DiDiUniPayManager;
import com.didiglobal.express.driver.dimina.DiminaLogUtil;
import com.didiglobal.express.driver.dokit.DoraemonSelfKit;
import com.didiglobal.express.driver.doorgod.AccessSecurityWrapper;
import com.didiglobal.express.driver.drn.HummerDRNMappingUtil;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.event.CancelFeeChangeEvent;
import com.didiglobal.express.driver.event.EventBusIndex;
import com.didiglobal.express.driver.event.PassportLoginSuccessEvent;
import com.didiglobal.express.driver.event.RequestFailedEvent;
import com.didiglobal.express.driver.event.SyncStateEvent;
import com.didiglobal.express.driver.framework.AbstractApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.ApplicationContext;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.request.FeedbackRequest;
import com.didiglobal.express.driver.http.request.SyncStatRequest;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.http.response.SyncStatResponse;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.interceptjumpapp.ThirdPartyJumpInterceptor;
import com.didiglobal.express.driver.keywordspotter.KeywordEntrance;
import com.didiglobal.express.driver.keywordspotter.callback.KeywordObserver;
import com.didiglobal.express.driver.keywordspotter.model.ActionType;
import com.didiglobal.express.driver.launch.GetLocationTimeInterval;
import com.didiglobal.express.driver.launch.InitCarFace;
import com.didiglobal.express.driver.launch.InitDRN;
import com.didiglobal.express.driver.launch.InitDeviceStateMonitor;
import com.didiglobal.express.driver.launch.InitDiFace;
import com.didiglobal.express.driver.launch.InitExternalPush;
import com.didiglobal.express.driver.launch.InitFoundation;
import com.didiglobal.express.driver.launch.InitHummer;
import com.didiglobal.express.driver.launch.InitHummerNetwork;
import com.didiglobal.express.driver.launch.InitIM;
import com.didiglobal.express.driver.launch.InitLoggerFactory;
import com.didiglobal.express.driver.launch.InitNetwork;
import com.didiglobal.express.driver.launch.InitOmega;
import com.didiglobal.express.driver.launch.InitOnePerformanceDetect;
import com.didiglobal.express.driver.launch.InitPrivacyTask;
import com.didiglobal.express.driver.launch.InitRabbit;
import com.didiglobal.express.driver.launch.InitSecuritySDK;
import com.didiglobal.express.driver.launch.InitSystemUtil;
import com.didiglobal.express.driver.launch.InitUpgradeSDK;
import com.didiglobal.express.driver.launch.RegisterSound;
import com.didiglobal.express.driver.launch.StartMainService;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.BackLocationManager;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.manager.QualityCheckManager;
import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.msg.recv.BookOrderBegin;
import com.didiglobal.express.driver.msg.recv.BookOrderCancle;
import com.didiglobal.express.driver.msg.recv.CancelFeeChange;
import com.didiglobal.express.driver.msg.recv.ChangeCarMsg;
import com.didiglobal.express.driver.msg.recv.LoginErrMsg;
import com.didiglobal.express.driver.quark.blame.CommonBlameTracker;
import com.didiglobal.express.driver.screencapture.ScreenCaptureManager;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.skin.ChangeSkinManager;
import com.didiglobal.express.driver.ui.webview.EDFusionBridge;
import com.didiglobal.express.driver.util.AppOAID;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.express.driver.util.LaunchRecorder;
import com.didiglobal.express.driver.utils.AliveManager;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.didiglobal.express.driver.utils.ExitAppUtil;
import com.didiglobal.express.driver.utils.FastMsgRecvUtils;
import com.didiglobal.express.driver.utils.GsonConverter;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.PageUtils;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.v2.drn.EDDRNRouterDelegate;
import com.didiglobal.express.driver.v2.webview.WebViewFragmentV2;
import com.draberio.common.router.DRNRouterProvider;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.tencent.mmkv.MMKV;

import didinet.NetEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registered through the ServiceProvider annotation as an ApplicationLifecycleListener. Its
 * overrides of onAttachBaseContext, onCreate and onTerminate are the entry points, and appContext
 * is inherited from AbstractApplicationLifecycleListener.
 */
@ServiceProvider(value = ApplicationLifecycleListener.class, priority = -1)
public class BaseApplication extends AbstractApplicationLifecycleListener {

    /**
     * Lazily created, process-wide audio manager. It is volatile so that the double-checked
     * locking in getAudioManager publishes a fully built instance to other threads.
     */
    public static volatile CommonAudioManager audioManager;

    public double lastValue = 0.0;

    public static final String TAG = "ExpressDriver_BaseApplication";

    public static int type_login = -1;
    public static long time_interval = 86400;

    public static boolean toggleLocationTime;
    /**
     * Extra feedback data that the feedback HttpCallback serializes into the next request's
     * extraData, but only when the map is non-null and non-empty. After that request either fails
     * or succeeds, the callback clears the map and sets the field back to null, so each set of
     * data goes out with one submission at most.
     */
    public static Map<String, Object> feedBackExtraData;

    /**
     * Holds the text from the latest command-291 push, which the account-state dialog then shows.
     * It is overwritten on every such push, even when no dialog is shown because the driver is
     * busy.
     */
    public String accountStateMessage;

    /**
     * Token refresh is on only when the "ex_driver_token_refresh_switch" toggle exists and allows
     * it. A missing toggle (null) counts as off.
     */
    public static boolean isTokenRefreshEnabled() {
        IToggle toggle = Apollo.getToggle("ex_driver_token_refresh_switch");
        return toggle != null && toggle.allow();
    }

    /**
     * Refreshes the login token once, five seconds after this call, and only if the toggle is on
     * both now and when the timer ends. If the toggle is off at call time, no timer is created.
     */
    public final void startTokenRefreshTimer(final Context context) {
        if (!isTokenRefreshEnabled()) {
            return;
        }
        // Runs for 5000 ms in total and ticks every 1000 ms. The ticks do nothing, so only
        // onFinish matters; the timer is in effect a single delayed call.
        new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Checks the toggle again when the timer finishes, so switching it off within
                // those five seconds stops the refresh.
                if (!isTokenRefreshEnabled()) {
                    return;
                }
                LogService.getInstance().debugWithTag("Timer", "开始刷新token");
                OneLoginFacade.getFunction().refreshToken(context);
            }
        }.start();
    }

    /**
     * Opens the "expressdriver" preference store here, while the base context is attached, so that
     * it is ready before onCreate and its many PrefGlobal readers run.
     */
    @Override
    public void onAttachBaseContext(ApplicationContext applicationContext, Context base) {
        super.onAttachBaseContext(applicationContext, base);
        initPrefs();
    }

    /**
     * Most steps here run synchronously on the calling thread, in the order written. Only the task
     * graph from buildInitTask is deferred, and some SDK calls may start their own work.
     */
    @Override
    public void onCreate(final ApplicationContext applicationContext) {
        super.onCreate(applicationContext);
        initPlaceholder();
        // 获取Application实例

        Application application = applicationContext.getApplication();
        Context context = application.getApplicationContext();
        // 设置activity生命周期回调
        application.registerActivityLifecycleCallbacks(new DriverActivityLifeCycleCallBacks());
        BackToNaviMonitor.getInstance().register(application);
        initPassport(application);
        WsgSecInfo.init(application);
        DPushManager.getInstance();
        LoginStore.setContext(context);

        // Wraps TTS registration in a categorized interval named "registerTTS", so the launch
        // recorder logs how long this one step takes.
        LaunchRecorder.getInstance().startCategorizedInterval("registerTTS", false);
        TTS.registerTTS(new TTSManager((Context) applicationContext));
        LaunchRecorder.getInstance().stopCategorizedInterval("registerTTS", false);
        FreightRecordManager.init(context, "express_driver");
        // Sends every RxJava error that has no subscriber to receive it into the log with the
        // "RxJava" tag. Without a global handler, RxJava passes such undelivered errors to the
        // thread's uncaught-exception handler, which normally crashes the app.
        RxJavaPlugins.setErrorHandler(e -> LogService.getInstance().errorWithTagAndThrowable("RxJava", "UnCatchError", e));
        // 注册各种Push
        registerPushListeners();
        // The alive manager is told the app is in the background at startup.
        // registerAppStatusListener later switches it to foreground and back as activities come
        // and go.
        AliveManager.INSTANCE.onEnterBackground();
        TraceHelper.trackAppOpen();
        DiDiUniPayManager.getInstance().initPay(context);

        ThirdPartyJumpInterceptor.getInstance().init(context);

        // 注册各种生命周期回调
        registerAppStatusListener();
        // 注册rabbit
        new InitSecuritySDK().run();
        // InitSecuritySDK, InitRabbit, InitDRN, InitHummer, InitExternalPush and InitOmega each
        // call run() directly. They finish one after another before the next line, unlike the
        // tasks passed to the task graph below.
        new InitRabbit().run();
        // 初始化DRN
        new InitDRN().run();
        // 初始化Hummer
        new InitHummer().run();

        new InitExternalPush().run();

        new InitOmega().run();

        // Loads the Hummer-to-DRN mappings once InitDRN and InitHummer above have already run.
        HummerDRNMappingUtil.INSTANCE.loadMappings(context);

        // do pre init
        getAudioManager();
        Task task = buildInitTask();
        // The task graph is queued on the main-thread scheduler with a 2 ms delay. When onCreate
        // itself runs on the main thread, the graph therefore starts only after onCreate returns
        // and does not block the steps below.
        AndroidSchedulers.mainThread().scheduleDirect(() -> runAlphaTask(context, task), 2, TimeUnit.MILLISECONDS);
        AccessSecurityWrapper.init(application.getApplicationContext());
        // Privacy-gated initialization runs here only when the user has already confirmed privacy.
        // Otherwise InitPrivacyTask is left for whatever code records the confirmation.
        if (AccountManager.INSTANCE.isPrivacyConfirmed()) {
            InitPrivacyTask.INSTANCE.runFrom("BaseApplication");
        }
        initFeedback(applicationContext);

        initMiniProgram(application);
        // The default EventBus must be installed before anything calls EventBus.getDefault(). Once
        // the default instance exists, installDefaultEventBus throws an exception.
        initEventBus();

        initFusionEngine(application);

        // 初始化 DRN router delegate
        EDDRNRouterDelegate delegate = new EDDRNRouterDelegate();
        // The delegate is stored as the static instance first and then handed to the DRN router
        // provider, so both refer to the same object.
        EDDRNRouterDelegate.setInstance(delegate);
        DRNRouterProvider.INSTANCE.initialize(application, delegate);
        // Marks this launch as a cold start. onBackground sets the flag back to false the first
        // time the app leaves the foreground.
        WxSceneParamInstance.getInstance().setColdStart(true);

        // Whenever the keyword spotter reports the WAKE_UP action, the app speaks a short reply
        // with priority 3. The result string passed in is ignored.
        KeywordEntrance.INSTANCE.addObserver(ActionType.WAKE_UP.getValue(), new KeywordObserver() {
            @Override
            public void onResult(@NonNull String result) {
                TTS.playTtsPrioritySpeaking("在呢", 3);
            }
        });
    }

    /**
     * Left empty. It is the first step of onCreate, and nothing runs in it.
     */
    public final void initPlaceholder() {
    }

    /**
     * The generated EventBusIndex is used only when the "ex_driver_event_bus_index" toggle allows
     * it. A missing toggle means no index is installed.
     */
    public final void initEventBus() {
        IToggle toggle = Apollo.getToggle("ex_driver_event_bus_index");
        if (toggle != null && toggle.allow()) {
            EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        }
    }

    /**
     * Releases the audio manager only if getAudioManager ever created it. Otherwise there is
     * nothing to release.
     */
    @Override
    public void onTerminate(ApplicationContext applicationContext) {
        super.onTerminate(applicationContext);
        if (audioManager == null) {
            return;
        }
        audioManager.release();
    }

    /**
     * Double-checked locking. The unlocked check makes reads cheap after the first creation, and
     * the second check inside the lock stops two threads from each building an instance.
     */
    public static CommonAudioManager getAudioManager() {
        if (audioManager == null) {
            synchronized (BaseApplication.class) {
                if (audioManager == null) {
                    audioManager = new CommonAudioManager();
                }
            }
        }
        return audioManager;
    }

    /**
     * One listener covers both directions. Each transition resets or records the background time,
     * broadcasts an app-wide notification on both notify channels, and tracks the same
     * "tech_freight_driver_app_move_foreground" event with "foreground" set to true or false. Each
     * one also uploads the OAID.
     */
    public final void registerAppStatusListener() {
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                //设置返回前台时间
                BackLocationManager.getInstance().setBackTime(0);
                // Each return to the foreground also refreshes the remote toggles, so toggle
                // checks made later in the session see current values.
                AliveManager.INSTANCE.onEnterForeground();
                Apollo.refresh();
                CommonBlameTracker.getInstance().reportEnterForeground();
                //通知其他模块
                NotifyCenter.n("app_enter_foreground", null);
                NotifyCenterManager.notify("app_enter_foreground", null);
                HashMap<String, Object> map = new HashMap<>();
                map.put("foreground", true);
                NetEngine.getInstance().getTracker().trackEvent("tech_freight_driver_app_move_foreground", "", map);
                LogService.getInstance().debugWithTag(TAG, activity.getClass().getSimpleName() + " tech_freight_driver_app_move_foreground true");
                // Location is started again on every return to the foreground unless the driver is
                // offline. See startLocationIfNeeded.
                startLocationIfNeeded();

                // Refreshes the skin with false as the argument.
                ChangeSkinManager.refreshSkinSafely(false);

                // The driver state is synced with the server only when BackLocationManager reports
                // a background timeout and the driver's state flag is set. Otherwise no network
                // request is made here.
                if (BackLocationManager.getInstance().isBackTimeout() && DriverManager.getInstance().isStateFlagSet()) {
                    DriverManager.getInstance().requestSyncStat(new DriverManager.SyncStateListener() {
                        @Override
                        public void onFailure(ErrorBean errorBean) {
                            EventService.postEvent(new RequestFailedEvent(errorBean, SyncStatRequest.class));
                        }

                        @Override
                        public void onSuccess(SyncStatResponse syncStatResponse) {
                            EventService.postEvent(new SyncStateEvent());
                            // A sync that succeeds and reports the driver as not online broadcasts
                            // "workoff" on both notification channels. A failed sync only posts a
                            // RequestFailedEvent tagged with SyncStatRequest.
                            if (DriverStateManager.INSTANCE.isNotOnlineValue(syncStatResponse.isOnline)) {
                                NotifyCenter.n("workoff", null);
                                NotifyCenterManager.notify("workoff", null);
                            }
                        }
                    });
                }
                API.uploadOaid();
            }

            @Override
            public void onBackground(Activity activity) {
                //当切换至后台时，记录进入后台的时间，单位秒
                BackLocationManager.getInstance().setBackTime(System.currentTimeMillis() / 1000);
                //进入后台,打点
                CommonBlameTracker.getInstance().reportEnterBackground();
                NotifyCenter.n("app_enter_background", null);
                NotifyCenterManager.notify("app_enter_background", null);
                // Starts the alive timer each time the app goes to the background. onForeground
                // calls AliveManager.onEnterForeground.
                AliveManager.INSTANCE.startAliveTimer();
                HashMap<String, Object> map = new HashMap<>();
                map.put("foreground", false);
                NetEngine.getInstance().getTracker().trackEvent("tech_freight_driver_app_move_foreground", "", map);
                LogService.getInstance().infoWithTag(TAG, activity.getClass().getSimpleName() + " tech_freight_driver_app_move_foreground false");
                API.uploadOaid();
                // The first time the app goes to the background, the cold-start flag set in
                // onCreate is cleared.
                WxSceneParamInstance.getInstance().setColdStart(false);
            }
        });
    }

    /**
     * Does nothing when the driver is offline. Otherwise it starts LocationService only if it is
     * not already locating, so repeated foreground events do not start it twice.
     */
    public final void startLocationIfNeeded() {
        if (DriverStateManager.INSTANCE.isOffline()) {
            LogService.getInstance().infoWithTag(TAG, "isWorkOff return initLocation");
            return;
        }
        if (!LocationService.getInstance().isLocating()) {
            LogService.getInstance().infoWithTag(TAG, "startLocate");
            LocationService.getInstance().startLocation();
        } else {
            LogService.getInstance().infoWithTag(TAG, "location started");
        }
    }

    /**
     * Uses the DriverApplication singleton rather than the context passed in, so that singleton
     * must already exist when onAttachBaseContext runs.
     */
    public final void initPrefs() {
        PrefGlobal.init(DriverApplication.getInstance(), "expressdriver");
    }


    /**
     * Builds the login parameters, sets up the login config, calls OneLoginFacade.init, and then
     * adds listeners and optional one-key login. It ends by starting the delayed token refresh.
     * Most config calls on OneLoginFacade.getConfigApi() come before init; the release passport
     * URL, login listener and theme are set after it.
     */
    public final void initPassport(Context context) {
        LogService.getInstance().infoWithTag(TAG, "init Passport...");
        // The login role comes from CommonUtils. The net mode listener asks Env for the login
        // environment on every call, so it is never cached here.
        final LoginInitParam param = new LoginInitParam(CommonUtils.getLoginRole());
        param.netModeListener = () -> {
            //返回当前登录环境
            return Env.getLoginEnvironment();
        };

        //使用ex的WebViewFragment打开登录H5页面
        param.webViewListener = (webViewModel) -> {
            WebViewFragmentV2.show(webViewModel.getActivity(), webViewModel.getUrl());
        };

        //地理位置经纬度回调
        param.locationListener = new LoginListeners.LocationListener() {
            // Latitude and longitude are read live from LocationService on each call. The UTC
            // offset and city id are fixed at 0, and the map type is always "amap".
            @Override
            public double getLat() {
                return LocationService.getInstance().getLatitude();
            }

            @Override
            public double getLng() {
                return LocationService.getInstance().getLongitude();
            }

            @Override
            public int getUtcOffset() {
                return 0;
            }

            @Override
            public String getMapType() {
                return "amap";
            }

            @Override
            public int getCityId() {
                return 0;
            }
        };

        // Sets up a non-global login whose default country id comes from LoginCountryEnum.CHAIN.
        param.isGlobal = false;
        LoginStore.getInstance().setDefCountryId(LoginCountryEnum.CHAIN.getCountryId());
        // The law-clause config is not taken from the cache. It uses the login_deal string, the
        // legal-agreement H5 URL and the "app" tag.
        OneLoginFacade.getConfigApi().setIsLawCbUseCache(false);
        OneLoginFacade.getConfigApi().setLawClauseConfig(
                DriverApplication.getInstance().getResources().getString(R.string.login_deal),
                UrlConfig.H5.LOGIN_LEGAL_AGREEMENT,
                "app");
        //设置在调用中台时对密码进行加密传输
        OneLoginFacade.getConfigApi().setIsPasswordEncrypt(true);
        //设置关闭实名认证入口
        OneLoginFacade.getConfigApi().setShowRealNameEntrance(false);
        // 登录H5补充url参数from
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("from", "driver_app");
        // Adds from=driver_app to the query of the "h5_four_element" login H5 page.
        OneLoginFacade.getConfigApi().addLoginH5Params("h5_four_element", queryParams);
        OneLoginFacade.getConfigApi().setDebugPassportUrl("http://login-test.example");
        //初始化OneLogin
        OneLoginFacade.init(DriverApplication.getInstance(), param);

        // 登录默认走一键登录
        if (CommonUtils.isOneKeyLoginEnabled() && !AccountManager.INSTANCE.isVisitorShowPrivacy()) {
            // Built only when one-key login is enabled and isVisitorShowPrivacy is false. Its
            // third argument, !isVisitorShowPrivacy(), is therefore always true at this point. The
            // key comes from the "ali_one_login_key" app metadata, and the helper is registered
            // both as a login and as the one-key login.
            OneKeyAliLoginHelper helper =
                    new OneKeyAliLoginHelper(
                            context,
                            (new AppMetaLoader()).getStringValue("ali_one_login_key"),
                            !AccountManager.INSTANCE.isVisitorShowPrivacy());
            ThirdPartyLoginManager.registerLogin(helper);
            ThirdPartyLoginManager.setOneKeyLogin(helper);
        }

        // The release passport host is read from the host_passport string resource.
        OneLoginFacade.getConfigApi().setReleasePassportUrl(DriverApplication.getInstance().getString(R.string.host_passport));
        // Each OAID that Omega reports is logged. An empty or null value is ignored; any other
        // value is stored in AppOAID and uploaded at once.
        Omega.addOaidObserver(s -> {
            LogService.getInstance().errorWithTag("OAID", "oaid" + s);
            if (TextUtils.isEmpty(s)) {
                return;
            }
            AppOAID.INSTANCE.setOaid(s);
            API.uploadOaid();
        });

        // On success, it posts PassportLoginSuccessEvent, hands the ticket to LoginService in a
        // Bundle under "ticket", and marks the feedback module as logged in. Cancelling does
        // nothing.
        LoginListeners.LoginListener loginListener = new LoginListeners.LoginListener() {
            @Override
            public void onSuccess(Activity activity, String ticket) {
                EventService.postEvent(new PassportLoginSuccessEvent());
                Bundle data = new Bundle();
                data.putString("ticket", ticket);
                // LoginServiceImpl checks the signed-in driver with the gateway in onLoginFailure;
                // its onLoginSuccess ends the session (the sign-out callers pass null to it).
                LoginService.getInstance().onLoginFailure(data);
                FeedbackApp.INSTANCE.setLoginState(true);
            }

            @Override
            public void onCancel() {

            }
        };
        OneLoginFacade.getFunction().addLoginListener(loginListener);
        // 准出保留旧版登录
        if (!CommonUtils.isOneKeyLoginEnabled()) {
            // The older login screen text and theme are set up only when one-key login is
            // disabled. The new-layout subtitle is a single space rather than an empty string.
            LoginConfigApi.setTextAdapter(new LoginTextAdapter() {
                @Override
                public int getHomeLogoResId(Context context) {
                    return R.mipmap.icon_logo;
                }

                @Override
                public String getHomeOldTitle(Context context) {
                    return DriverApplication.getInstance().getString(R.string.app_name_label);
                }

                @Override
                public String getHomeNewSubTitle(Context context) {
                    return " ";
                }

                @Override
                public String getHomeOldSubTitle(Context context) {
                    return DriverApplication.getInstance().getString(R.string.passport_sub_title);
                }
            });
            OneLoginFacade.getConfigApi().setTheme(R.style.OpenPassportStyle);
            LoginConfigApi.setShowLoginWithProblem(false);
        }

        // Starts last, after the login listener is attached, and only if the token refresh toggle
        // is on.
        startTokenRefreshTimer(context);
    }

    /**
     * Registers one listener for each push command id. Most listeners do nothing, or only queue
     * state, while DriverManager reports the driver as busy. They show dialogs on
     * appContext.getActivity() and open DRN pages from the application context with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public final void registerPushListeners() {

        // Command 296 shows a one-button information dialog. A missing title or content falls back
        // to toast_account_title or txt_car_sticker, and confirming does nothing.
        PushService.getInstance().register(296, new PushListener<ChangeCarMsg>() {
            @Override
            public void onPush(int cmd, final ChangeCarMsg msg) {
                // Shown only when the driver is not busy and FastMsgRecvUtils does not report a
                // long-interval throttle. Otherwise the message is dropped.
                if (!DriverManager.getInstance().isBusy() && !FastMsgRecvUtils.isLongIntervalThrottled()) {
                    DialogUtils.showSimpleDialog(appContext.getActivity(),
                            msg.title == null ? appContext.getApplication().getString(R.string.toast_account_title) : msg.title,
                            msg.content == null ? appContext.getApplication().getString(R.string.txt_car_sticker) : msg.content,
                            appContext.getApplication().getString(R.string.toast_acccount_i_know),
                            null,
                            false, false, new DialogUtils.AlertDialogBtnClickListener() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }

                            });

                }
            }
        });

        // Command 291 records the account state even when no dialog is shown. The dialog's action
        // depends on the state value that the listener captured.
        PushService.getInstance().register(291, new PushListener<LoginErrMsg>() {
            @Override
            public void onPush(int cmd, final LoginErrMsg loginErrMsg) {
                accountStateMessage = loginErrMsg.accountStateMsg;
                DriverManager.getInstance().setAccountState(loginErrMsg.accountState);
                // Maps the account state into the tracking argument: state 0 is tracked as 1, and
                // any other state, such as 101, is tracked as 2.
                TraceHelper.trackReceiveAccountControl(loginErrMsg.accountState == 0 ? 1 : 2);
                // Unlike 296 and 295, this dialog is not throttled. It is only held back while the
                // driver is busy.
                if (!DriverManager.getInstance().isBusy()) {
                    DialogUtils.showSimpleDialog(appContext.getActivity(),
                            appContext.getApplication().getString(R.string.toast_account_title),
                            accountStateMessage,
                            appContext.getApplication().getString(R.string.toast_acccount_i_know),
                            null, false, false,
                            new DialogUtils.AlertDialogBtnClickListener() {
                                @Override
                                public void onConfirm() {
                                    // On confirm, state 0 stops message-center push and opens
                                    // AccountFrozenPage.js. State 101 broadcasts "workoff", but
                                    // only when the work state is 1. Any other state only closes
                                    // the dialog.
                                    if (loginErrMsg.accountState == 0) {
                                        MessageCenter.stopPush();
                                        OPRouteJsBridge.INSTANCE.navigateToHummer(appContext.getActivity(), "index", "AccountFrozenPage.js", new HashMap<>());
                                    } else if (loginErrMsg.accountState == 101
                                            && DriverManager.getInstance().getWorkState() == 1) {
                                        NotifyCenter.n("workoff", null);
                                        NotifyCenterManager.notify("workoff", null);
                                    }
                                }


                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });

        //质检消息推送
        PushService.getInstance().register(293, (PushListener<MRecv.RecvMessage>) (cmd, message) -> {
            // Command 293 carries a quality-check message. Its body is parsed twice: once as the
            // wrapper, and once as the landingPage substring that holds the real CheckBean.
            LogService.getInstance().debugWithTag(TAG, "MRecv.Cmd.CHECK" + message.body);

            try {
                // Only JsonParseException, including its subclass JsonSyntaxException, is caught
                // below. Other exceptions, such as a null body, a null landingPage or a
                // landingPage shorter than 12 characters, are not handled in this lambda.
                CheckBean checkBean = GsonConverter.getGson().fromJson(message.body, CheckBean.class);
                // landingPage 去掉前 12 个字符后的内容按 JSON 解析
                CheckBean decode = GsonConverter.getGson().fromJson(checkBean.landingPage.substring(12), CheckBean.class);
                // The dialog is shown at once only when the driver is not busy, no throttle is
                // active and the check state is 0. In every other case the check is stored in
                // QualityCheckManager instead, with no dialog.
                if (!DriverManager.getInstance().isBusy() && !FastMsgRecvUtils.isLongIntervalThrottled() && (QualityCheckManager.getInstance().getCheckState() == 0)) {
                    //收到消息先立即弹出来
                    DialogUtils.dismissDialog();
                    // Any dialog already showing is dismissed before this one opens. The exposure
                    // is tracked with the activity id, the user id and the audit detail id.
                    TraceHelper.trackQmPopupSw(decode.getExtendInfo().getActivityId(), PrivacyService.getInstance().getLongUid(), decode.getExtendInfo().getAuditDetailId());
                    // The title always comes from the message. The content and button text fall
                    // back to text_check_content and text_start_check when the message leaves them
                    // null.
                    DialogUtils.showSimpleDialog(appContext.getActivity(),
                            decode.getExtendInfo().getActivityTitleTemplate(),
                            decode.getExtendInfo().getMessageTemplate() != null ? decode.getExtendInfo().getMessageTemplate() : appContext.getApplication().getString(R.string.text_check_content),
                            decode.getExtendInfo().getButtonName() != null ? decode.getExtendInfo().getButtonName() : appContext.getApplication().getString(R.string.text_start_check),
                            null, false, false,
                            new DialogUtils.AlertDialogBtnClickListener() {
                                @Override
                                public void onConfirm() {
                                    TraceHelper.trackQmPopup(decode.getExtendInfo().getActivityId(), PrivacyService.getInstance().getLongUid(), decode.getExtendInfo().getAuditDetailId());
                                    NavPage page = new NavPage();
                                    page.id = "PhotoCheck.js";
                                    page.url = Env.getDrnRoot() + "PhotoCheck.js";
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("activityId", decode.getExtendInfo().getActivityId());
                                    params.put("auditDetailId", decode.getExtendInfo().getAuditDetailId());
                                    params.put("bizId", decode.getExtendInfo().getBizId());
                                    params.put("moduleID", "support");
                                    params.put("isNeedCheckCallback", 1);
                                    params.put("isShowBack", 1);
                                    page.params = params;
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the page is opened
                                    // from the Application context rather than from an activity.
                                    int[] flags = new int[]{Intent.FLAG_ACTIVITY_NEW_TASK};
                                    RouteUtils.INSTANCE.openPageWithFlags(appContext.getApplication(), page, flags);
                                    LogService.getInstance().debugWithTag(TAG, "MRecv.Cmd.CHECK CLICK");
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else if (ListUtil.isNotEmpty(QualityCheckManager.getInstance().getCheckBeans())) {

                    // Skips storing the check if a stored check already has the same activity id;
                    // return ends the lambda there. Otherwise addOrUpdateCheck stores it.
                    for (CheckBean cb : QualityCheckManager.getInstance().getCheckBeans()) {
                        if (cb.getExtendInfo().getActivityId() == decode.getExtendInfo().getActivityId())
                            return;
                    }
                    QualityCheckManager.getInstance().addOrUpdateCheck(decode);

                } else {
                    // With no stored checks yet, the decoded check is always added.
                    QualityCheckManager.getInstance().addOrUpdateCheck(decode);
                }


            } catch (JsonParseException e) {
                // Malformed JSON is only logged. No dialog is shown and nothing is stored.
                LogService.getInstance().errorWithTagAndThrowable(TAG, "Fail to parse the json", e);
            }
        });

        // Command 295 uses the same busy and throttle gate as 296, but its dialog has two buttons.
        // Confirm opens SettingPage.js with moduleID "setting"; the second button only closes the
        // dialog.
        PushService.getInstance().register(295, new PushListener<ChangeCarMsg>() {
            @Override
            public void onPush(int cmd, final ChangeCarMsg msg) {
                if (!DriverManager.getInstance().isBusy() && !FastMsgRecvUtils.isLongIntervalThrottled()) {
                    // A missing title or content falls back to toast_account_title or
                    // txt_change_car.
                    DialogUtils.showSimpleDialog(appContext.getActivity(), msg.title == null ?
                                    appContext.getApplication().getString(R.string.toast_account_title) : msg.title,
                            msg.content == null ? appContext.getApplication().getString(R.string.txt_change_car)
                                    : msg.content,
                            appContext.getApplication().getString(R.string.string_goto_set),
                            appContext.getApplication().getString(R.string.toast_acccount_i_know),
                            false, false, new DialogUtils.AlertDialogBtnClickListener() {
                                @Override
                                public void onConfirm() {
                                    NavPage page = new NavPage();
                                    page.id = "SettingPage.js";
                                    page.url = Env.getDrnRoot() + "SettingPage.js";
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("moduleID", "setting");
                                    page.params = params;
                                    int[] flags = new int[]{Intent.FLAG_ACTIVITY_NEW_TASK};
                                    RouteUtils.INSTANCE.openPageWithFlags(appContext.getApplication(), page, flags);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });
        // DRN 接单通知上层
        PushService.getInstance().register(1020, new PushListener<BookOrderBegin>() {
            // Command 1020 ignores a null message. Otherwise it always shows a dialog, whether or
            // not the driver is busy.
            @Override
            public void onPush(int cmd, final BookOrderBegin msg) {
                if (msg != null) {
                    LogService.getInstance().infoWithTag(TAG, "get push cmd " + cmd + msg);

                    // Busy state is captured once, when the push arrives. It decides the button
                    // labels and whether confirm navigates, even if the state changes while the
                    // dialog is open.
                    final boolean inOrder = DriverManager.getInstance().isBusy();
                    // While busy, there is one button, "i know", and no second button. When not
                    // busy, the primary button is action_begin_book_order and the second is "i
                    // know".
                    DialogUtils.showSimpleDialog(appContext.getActivity(), appContext.getApplication().getString(R.string.title_begin_book_order),
                            appContext.getApplication().getString(R.string.msg_begin_book_order),
                            appContext.getApplication().getString(inOrder ? R.string.toast_acccount_i_know : R.string.action_begin_book_order),
                            inOrder ? null : appContext.getApplication().getString(R.string.toast_acccount_i_know), false, false,
                            new DialogUtils.AlertDialogBtnClickListener() {
                                @Override
                                public void onConfirm() {
                                    // Navigation needs a non-empty orderId and the driver not busy
                                    // at push time. The page opens from the current top activity,
                                    // and the dialog is dismissed in both cases.
                                    if (!TextUtils.isEmpty(msg.orderId) && !inOrder) {
                                        Activity activity = ActivityUtils.getTopActivity();
                                        NavPage page = new NavPage();
                                        page.id = "OrderWaitingToGoPage.js";
                                        page.url = Env.getDrnRoot() + "OrderWaitingToGoPage.js";
                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("moduleID", "order");
                                        params.put("orderId", msg.orderId);
                                        page.params = params;
                                        RouteUtils.INSTANCE.openPage(activity, page);
                                    }
                                    DialogUtils.dismissDialog();
                                }

                                @Override
                                public void onCancel() {
                                    DialogUtils.dismissDialog();
                                }

                            });
                }
            }
        });
        // 1013:预约取消
        registerOrderCancelPush();
        // 1034:取消费用变更
        registerCancelFeeChangePush();
        // 订单费用审核
        registerFeeNoticePush();
        // 停留点停止服务区域
        registerServiceAreaPush();
    }

    /**
     * Command 1013 acts only on cancellations whose modeType is 2. A missing message, unparsable
     * JSON or any other modeType is ignored after logging.
     */
    public final void registerOrderCancelPush() {
        PushService.getInstance().register(1013, (PushListener<MRecv.RecvMessage>) (cmd, message) -> {
            if (message != null) {
                LogService.getInstance().infoWithTag(TAG, "get push cmd " + cmd + message);

                boolean inOrder = DriverManager.getInstance().isBusy();
                // With no running order, orderId is the empty string rather than null, so the
                // equals call below cannot throw.
                String orderId = OrderManager.getInstance().getRunningOrder() != null ? OrderManager.getInstance().getRunningOrder().orderId : "";
                BookOrderCancle bookOrderCancel = null;
                try {
                    bookOrderCancel = GsonConverter.getGson().fromJson(message.body, BookOrderCancle.class);
                } catch (JsonSyntaxException e) {
                    LogService.getInstance().errorWithTag(TAG, e.getMessage());
                }
                if (bookOrderCancel == null) {
                    return;
                }
                if (bookOrderCancel.modeType == 2) {

                    //处于接单中，但订单被取消，弹窗提示
                    if (inOrder && !orderId.equals(bookOrderCancel.orderId)) {
                        DialogUtils.showSimpleDialog(appContext.getActivity(),
                                appContext.getApplication().getString(R.string.string_book_order_be_cancel),
                                appContext.getApplication().getString(R.string.string_book_order_be_cancel_msg),
                                appContext.getApplication().getString(R.string.toast_acccount_i_know),
                                null, false, false,
                                new DialogUtils.AlertDialogBtnClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        DialogUtils.dismissDialog();
                                    }

                                    @Override
                                    public void onCancel() {
                                        DialogUtils.dismissDialog();
                                    }

                                });
                    } else {
                        // The reason page opens only when the cancelled order id is non-empty.
                        if (bookOrderCancel.orderId != null && !TextUtils.isEmpty(bookOrderCancel.orderId)) {
                            Activity curActivity = ActivityUtils.getTopActivity();
                            int[] flags = null;
                            ContextWrapper contextWrapper = null;
                            // Prefers the top activity, which needs no flags. With no activity, it
                            // falls back to the Application and adds NEW_TASK and CLEAR_TASK,
                            // which starting from a non-activity context needs.
                            if (curActivity != null) {
                                contextWrapper = curActivity;
                            } else {
                                contextWrapper = appContext.getApplication();
                                flags = new int[]{Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK};
                            }
                            NavPage page = new NavPage();
                            page.id = "OrderCancellationReasonPage.js";
                            page.url = Env.getDrnRoot() + "OrderCancellationReasonPage.js";
                            // Passes the cancellation fields through to the page along with
                            // moduleID "order". Both endPosName and endPosAddress are filled from
                            // endPosAddress.
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("orderId", bookOrderCancel.orderId);
                            params.put("startPosName", bookOrderCancel.startPosName);
                            params.put("startPosAddress", bookOrderCancel.startPosAddress);
                            params.put("endPosName", bookOrderCancel.endPosAddress);
                            params.put("endPosAddress", bookOrderCancel.endPosAddress);
                            params.put("useTime", bookOrderCancel.useTime);
                            params.put("modeType", bookOrderCancel.modeType);
                            params.put("orderRealSource", bookOrderCancel.orderRealSource);
                            params.put("orderSourceType", bookOrderCancel.orderSourceType);
                            params.put("cancelReason", bookOrderCancel.cancelReason);
                            params.put("moduleID", "order");
                            page.params = params;
                            RouteUtils.INSTANCE.openPageWithFlags(contextWrapper, page, flags);
                        }
                    }
                }
            }
        });
    }

    /**
     * Command 1034 goes further only if the body parses as CancelFeeChange. It then broadcasts the
     * raw body, broadcasts a JSONObject and posts a CancelFeeChangeEvent with the title and
     * message.
     */
    public final void registerCancelFeeChangePush() {
        PushService.getInstance().register(1034, new PushListener<MRecv.RecvMessage>() {
            @Override
            public void onPush(int cmd, MRecv.RecvMessage message) {
                if (message != null) {
                    LogService.getInstance().infoWithTag(TAG, "get push cmd " + cmd + message);

                    CancelFeeChange cancelFeeChange = null;
                    try {
                        cancelFeeChange = GsonConverter.getGson().fromJson(message.body, CancelFeeChange.class);
                    } catch (JsonSyntaxException e) {
                        LogService.getInstance().errorWithTag(TAG, e.getMessage());
                    }
                    if (cancelFeeChange == null) {
                        return;
                    }

                    // Broadcasts the raw body string on NotifyCenter and the parsed object on
                    // NotifyCenterManager, both under "notification_order_fee_change".
                    NotifyCenter.n("notification_order_fee_change", message.body);

                    JSONObject jsonObject = null;
                    try {
                        // Any parsing failure, including a null body, is swallowed. An empty
                        // JSONObject is then sent instead, so listeners never receive null here.
                        jsonObject = new JSONObject(message.body);
                    } catch (Exception e) {
                    }
                    NotifyCenterManager.notify("notification_order_fee_change", jsonObject == null ? new JSONObject() : jsonObject);
                    EventService.postEvent(new CancelFeeChangeEvent(cancelFeeChange.title, cancelFeeChange.msg));
                }
            }
        });
    }

    /**
     * Command 1036 sends the same "notification_order_fee_change" broadcasts as 1034, but skips
     * typed parsing and posts no event. A body that is not JSON reaches NotifyCenterManager as an
     * empty object.
     */
    public final void registerFeeNoticePush() {
        PushService.getInstance().register(1036, (PushListener<MRecv.RecvMessage>) (cmd, message) -> {
            if (message != null) {
                LogService.getInstance().infoWithTag(TAG, "get push cmd " + cmd + message);

                NotifyCenter.n("notification_order_fee_change", message.body);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(message.body);
                } catch (Exception e) {
                }
                NotifyCenterManager.notify("notification_order_fee_change", jsonObject == null ? new JSONObject() : jsonObject);
            }
        });
    }

    /**
     * Command 4010 broadcasts "notify_now_in_stop_service_area" as a raw string and as a
     * JSONObject.
     */
    public final void registerServiceAreaPush() {
        PushService.getInstance().register(4010, (PushListener<MRecv.RecvMessage>) (cmd, message) -> {
            if (message != null) {
                LogService.getInstance().infoWithTag(TAG, "get push cmd " + cmd + message);
                // Starts as an empty object, so a body that fails to parse leaves it empty rather
                // than null.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(message.body);
                } catch (Exception e) {
                }
                NotifyCenter.n("notify_now_in_stop_service_area", message.body);
                NotifyCenterManager.notify("notify_now_in_stop_service_area", jsonObject);
            }
        });
    }

    /**
     * Creates fourteen startup task objects and hands them to a Project.Builder in a set order,
     * and the builder's result is returned as one Task. onCreate passes that Task to runAlphaTask.
     * InitNetwork, InitSystemUtil and InitFoundation appear several times in the chain because
     * they are passed in again after other tasks.
     */
    public final Task buildInitTask() {
        InitUpgradeSDK initUpgradeSDK = new InitUpgradeSDK();
        InitNetwork initNetwork = new InitNetwork();
        InitSystemUtil initSystemUtil = new InitSystemUtil();
        InitDiFace initDiFace = new InitDiFace();
        RegisterSound registerSound = new RegisterSound();
        InitCarFace initCarFace = new InitCarFace();
        InitFoundation initFoundation = new InitFoundation();
        InitOnePerformanceDetect initDetect = new InitOnePerformanceDetect();
        GetLocationTimeInterval getLocationTimeInterval = new GetLocationTimeInterval();
        InitDeviceStateMonitor initDeviceStateMonitor = new InitDeviceStateMonitor();
        InitLoggerFactory initLoggerFactory = new InitLoggerFactory();
        InitIM initIM = new InitIM();
        StartMainService startMainService = new StartMainService();
        InitHummerNetwork initHummerNetwork = new InitHummerNetwork();

        Project.Builder builder = new Project.Builder();
        builder.a(initUpgradeSDK).a(initNetwork).a(initSystemUtil).a(initDiFace).d(initNetwork)
                .a(registerSound).a(initCarFace).f(initNetwork, initSystemUtil)
                .a(initFoundation).a(initDetect).d(initFoundation)
                .a(getLocationTimeInterval).d(initFoundation)
                .a(initDeviceStateMonitor)
                .a(initLoggerFactory)
                .a(initIM)
                .a(startMainService)
                .a(initHummerNetwork).d(initNetwork)
        ;

        // The Task returned here has not started yet; runAlphaTask adds it to AlphaManager and
        // starts it.
        return builder.h();
    }

    /**
     * Returns the name of the running process whose pid matches this process. It returns null for
     * a null context or when no entry matches.
     */
    public String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == android.os.Process.myPid()) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * MMKV is initialized before the mini-program container, and the container gets the app, the
     * debuggable flag and a DiminaLogUtil logger. The StarBox helper is added only in debuggable
     * builds.
     */
    public final void initMiniProgram(Application application) {
        MMKV.initialize(application);
        // 应用所依赖的小程序框架包,初始化配置
        Dimina4Di.Config config = new Dimina4Di.Config();
        config.setApp(application);
        config.setDebug(DriverApplication.getInstance().isDebuggable());
        config.getAdapterConfig().setLogger(new DiminaLogUtil());
        Dimina4Di.init(config);
        // 如果是测试版本，初始化小程序助手
        if (DriverApplication.getInstance().isDebuggable()) {
            LogService.getInstance().infoWithTag(TAG, "App debug状态, 初始化小程序助手");
            StarBox.init(application);
        }
    }

    /**
     * Kills every other process that getRunningAppProcesses lists, then ends this process about
     * 100 ms later.
     */
    public final void killOtherProcesses(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread. Otherwise the constructor throws.
        new Handler().postDelayed(() -> {
            android.os.Process.killProcess(android.os.Process.myPid());
            ExitAppUtil.INSTANCE.exitProcess();
        }, 100);
    }

    /**
     * 初始化 dokit公共基础组件
     */
    public final void initDoraemonKit() {
        // Installs the tool kit with the app's own kits and an empty string as the third argument.
        // Web-door URLs open in WebViewFragmentV2.
        DoraemonKit.install(appContext.getApplication(), DoraemonSelfKit.getSelfKits(), "");
        DoraemonKit.setWebDoorCallback(new WebDoorManager.WebDoorCallback() {
            @Override
            public void overrideUrlLoading(Context context, String url) {
                LogService.getInstance().debugWithTag(TAG, "dokit init setWebDoorCallback");
                WebViewFragmentV2.show(context, url);
            }
        });
    }

    /**
     * Sets up the feedback module in one try block. If any step throws, the exception is logged
     * under LogType.App and the setters after it are never applied.
     */
    public final void initFeedback(ApplicationContext applicationContext) {
        try {
            FeedbackApp.INSTANCE.initDefault(applicationContext.getApplication());
            // Login state is read once here. The passport login listener later sets it to true on
            // success.
            FeedbackApp.INSTANCE.setLoginState(OneLoginFacade.getStore().isLoginNow());
            ScreenCaptureManager.getInstance().startListening(applicationContext.getApplication());
            // Every toggle name and value asked about by the feedback module is answered as
            // allowed.
            FeedbackApp.INSTANCE.setApolloCallback(new ApolloCallback() {
                @Override
                public boolean checkToggle(String s) {
                    return true;
                }

                @Override
                public boolean checkToggleValue(String s, String s1) {
                    return true;
                }
            });
            // Copies the incoming map into a new one, so a null map is tracked as an empty
            // parameter set.
            FeedbackApp.INSTANCE.setTrackCallback(new TrackCallback() {
                @Override
                public void trackEvent(String eventName, HashMap<String, Object> map) {
                    LogService.getInstance().infoWithTag(TAG + "埋点", eventName + "\t " + map);
                    Map<String, Object> params = new HashMap<>();
                    if (map != null) {
                        params.putAll(map);
                    }
                    HMXOmega.trackEvent(eventName, params);
                }
            });
            FeedbackApp.INSTANCE.setTicketProvider(new TicketProvider() {
                @Nullable
                @Override
                public String getTicket() {
                    return PrivacyService.getInstance().getTicket();
                }
            });
            // Builds one FeedbackRequest for each submission. The driver id comes from
            // PrivacyService, and the city id is added only when basic info has loaded.
            FeedbackApp.INSTANCE.setHttpCallback(new HttpCallback() {
                @Override
                public void request(@NonNull Map<String, ?> map, @NonNull HttpResultCallback httpResultCallback) {
                    LogService.getInstance().infoWithTag(TAG, "接受到的参数是 = " + map);
                    FeedbackRequest request = new FeedbackRequest();
                    request.driverId = PrivacyService.getInstance().getLongUid();
                    DriverBasicInfoResponse cityInfo = DriverManager.getInstance().getBasicInfo();
                    if (cityInfo != null) {
                        request.cityId = cityInfo.cityId;
                    }
                    // String.valueOf turns a missing key into the literal text "null" rather than
                    // a null field.
                    request.picUrl = String.valueOf(map.get("picUrl"));
                    request.question = String.valueOf(map.get("question"));
                    //反馈类型建议类型,videoInfo视频信息
                    if (feedBackExtraData != null && !feedBackExtraData.isEmpty()) {
                        // Serialized with the shared Gson converter, but only when the static map
                        // holds at least one entry.
                        request.extraData = GsonConverter.getGson().toJson(feedBackExtraData);
                    }
                    // The result codes sent back to the feedback module are -2 for a request
                    // failure, -1 for a response whose result is false or that is null, and 0 for
                    // success.
                    API.sendFeedback(request, new EDHttpListener<FeedbackResponse>() {
                        @Override
                        public void onFailure(ErrorBean errorBean) {
                            LogUtilFeedback.logTrace(TAG, "返回失败: " + errorBean);
                            // Cleared on both failure and success, so extra data set for one
                            // submission never carries over to the next.
                            if (feedBackExtraData != null) {
                                //清理feedBackExtraData
                                feedBackExtraData.clear();
                                feedBackExtraData = null;
                            }
                            httpResultCallback.onResult(-2, false, "fail");
                            String showErrMsg = errorBean.msg;
                            // An empty server message falls back to a fixed network-error text
                            // before the toast.
                            if (TextUtils.isEmpty(showErrMsg)) {
                                showErrMsg = "网络错误";
                            }
                            ToastUtils.show(applicationContext.getApplication(), showErrMsg);

                        }

                        @Override
                        public void onSuccess(FeedbackResponse feedbackResponse) {
                            LogUtilFeedback.logTrace(TAG, "接口成功:" + feedbackResponse);
                            if (feedBackExtraData != null) {
                                //清理feedBackExtraData
                                feedBackExtraData.clear();
                                feedBackExtraData = null;
                            }
                            if (feedbackResponse != null && feedbackResponse.getResult()) {
                                httpResultCallback.onResult(0, true, "succ");
                            } else {
                                httpResultCallback.onResult(-1, false, "fail");
                                ToastUtils.show(applicationContext.getApplication(), "提交失败,请重试");
                            }

                        }
                    });
                }
            });

            FeedbackCallback feedbackCallback = new FeedbackCallback() {
                @Override
                public void onFeedbackResult(String picString) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        String currentPage = PageUtils.INSTANCE.getCurrentPageId();
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("from", currentPage);
                        WritableMap screenShotInfo = Arguments.createMap();
                        screenShotInfo.putString("photoPath", picString);
                        screenShotInfo.putBoolean("isVideo", false);
                        writableMap.putMap("screenshotInfo", screenShotInfo);
                        RouteUtils.INSTANCE.openUrlWithParams((Context) applicationContext, "drn://FeedbackPage", writableMap.toHashMap(), null);
                    });
                }
            };

            IToggle toggle = Apollo.getToggle("freight_feedback_downgrade");
            if (toggle == null || toggle.allow()) {
                // 降级开关打开或未配置时不设置反馈回调
                feedbackCallback = null;
            }
            FeedbackApp.INSTANCE.setFeedbackCallback(feedbackCallback);

            // Each screen capture only tracks "freight_dri_screenshot_sw" with the current page
            // id, on the main thread. The captured path is not used.
            FeedbackApp.INSTANCE.setScreenCaptureCallback(new ScreenCaptureCallback() {
                @Override
                public void onCaptured(@Nullable final String s) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        String currentPageId = PageUtils.INSTANCE.getCurrentPageId();
                        HashMap<String, Object> omegaParams = new HashMap<>();
                        omegaParams.put("page_name", currentPageId);
                        HMXOmega.trackEvent("freight_dri_screenshot_sw", omegaParams);
                    });
                }
            });
            // The environment info is the node host from Env, and the environment code is
            // Env.getEnvConfig().
            FeedbackApp.INSTANCE.setEnvCallback(new EnvCallback() {
                @NonNull
                @Override
                public String getEnvInfo() {
                    return Env.getNodeHost();
                }

                @Override
                public int getEnvCode() {
                    return Env.getEnvConfig();
                }
            });
        } catch (Exception e) {
            LogService.getInstance().errorTyped(LogType.App, "反馈组件报错:" + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Starts the hybrid engine with an agent that accepts every URL, returns an empty whitelist,
     * takes the phone from the login store and returns an empty token. It then registers three
     * bridge names, two of them mapped to EDFusionBridge.
     */
    public final void initFusionEngine(Application application) {
        FusionInitConfig config = new FusionInitConfig.Builder()
                .withBusinessAgent(new BusinessAgent(application) {
                    @Override
                    public boolean isUrlAllowed(Context context, String currentUrl) {
                        return true;
                    }

                    @Override
                    public List<String> getWhiteList() {
                        return new ArrayList<>();
                    }

                    @Override
                    public String getPhone() {
                        return OneLoginFacade.getStore().getPhone();
                    }

                    @Override
                    public String getToken() {
                        return "";
                    }

                })
                .build();
        FusionEngine.init(application, config);
        // The same bridge class is registered under two names, so pages using either name reach
        // EDFusionBridge.
        FusionEngine.registerBridge("EDFusionRecallPrivacyBridge", EDFusionBridge.class);
        FusionEngine.registerBridge("DidiBridgeAdapter", EDFusionBridge.class);
        FusionEngine.registerBridge("WSGHybridModule", WSGHybridModule.class);
        FusionEngine.setDebugEnabled(false);
    }

    /**
     * Adds the task to the shared AlphaManager for this context and starts it. onCreate schedules
     * this on the main thread rather than calling it inline.
     */
    public final void runAlphaTask(Context context, Task task) {
        AlphaManager alphaManager = AlphaManager.getInstance(context);
        alphaManager.addProject(task);
        alphaManager.start();
    }

    /**
     * Always returns 0.
     */
    public final int getDefaultCode() {
        return 0;
    }
}
