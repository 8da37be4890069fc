/*
 * Gives EventBus a prebuilt table of subscriber classes and their handler methods, so registration
 * can read handler names, event types, thread mode, priority and stickiness from this map. The
 * static block fills SUBSCRIBER_INDEX once, through putIndex, when the class is first initialized.
 * getSubscriberInfo then answers lookups from that same shared map. Each entry names a handler by
 * method name and event class, and EventBus resolves that pair on the subscriber class. Renaming a
 * handler or changing its parameter type therefore has to be matched here.
 */
package com.didiglobal.express.driver.event;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Takes effect only in an EventBus instance that was built with this index added; other EventBus
 * instances ignore it.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class with one SubscriberInfo per class; since it is a HashMap, a second
     * putIndex for the same class replaces the first.
     */
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Created and filled inside the static initializer, which finishes before
        // getSubscriberInfo can be called on an instance, so lookups never see a half-built table.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus move on to the superclass after this class and look that up
        // here too; every entry below sets it. Every handler in this table uses ThreadMode.MAIN,
        // so it runs on the Android main thread whatever thread posted the event.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.UserCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.DriverGuidePageEvent.class, ThreadMode.MAIN),
        }));

        // The last entry passes priority 0 and sticky true, so when MainActivity registers it at
        // once receives the most recent OpenOrderPageEvent posted with postSticky. This class
        // mixes onEvent, onEventMainThread and switchTab handlers, and each name must exist with
        // exactly that single parameter type.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.InfoNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.NewDriverLevelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.NotifyCheckEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.NotifyQueryEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("switchTab", com.didiglobal.express.driver.event.SwitchTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.OpenOrderPageEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // VisitorActivity and LoginActivity carry identical nine-event lists, each kept under its
        // own key, so editing one list leaves the other unchanged.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.VisitorActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.RequestFailedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.RecruitLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginRegisterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginVerifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiOpenAccountSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiGoAccountDisableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginErrorEvent.class, ThreadMode.MAIN),
        }));

        // The order of entries inside an array does not matter here, because each entry handles a
        // different event type.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.RequestFailedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.RecruitLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginRegisterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginVerifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiOpenAccountSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiGoAccountDisableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginErrorEvent.class, ThreadMode.MAIN),
        }));

        // LogoutEvent is subscribed by four classes in this table: HeartApplication,
        // DriverManager, HeartbeatForegroundService and MainService. One post reaches each of them
        // that is registered at that moment.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.HeartApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.CheckTokenSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.SyncStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.manager.DriverManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Subscribes to OrderMsg and OrderInfos themselves, so only a post of one of those objects
        // reaches these handlers; a post of OpenOrderPageEvent, which wraps them, does not.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.OrderApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.msg.recv.OrderMsg.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.msg.recv.OrderInfos.class, ThreadMode.MAIN),
        }));

        // BackToHome is also handled by CustomHummerActivity and BaseActivity, so one post can
        // reach all three.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.baidumap.activity.RouteResultToNaviActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.baidumap.util.BackToHome.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.CancelFeeChangeEvent.class, ThreadMode.MAIN),
        }));

        // CheckTokenSuccessEvent reaches both InitPush and HeartApplication.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.launch.InitPush.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.CheckTokenSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.comp.msggate.msg.PushKickOffEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.CustomHummerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.baidumap.util.BackToHome.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.CustomHummerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.ReLoadEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.service.HeartbeatForegroundService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.EDDRNFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.ReLoadEvent.class, ThreadMode.MAIN),
        }));

        // Uses the handler names onNetworkConfig and onConnectTcpFail rather than onEvent, so
        // these strings and the methods must be renamed together.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.quark.blame.CommonBlameTracker.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetworkConfig", com.didiglobal.express.driver.event.NetworkConfigEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConnectTcpFail", com.didiglobal.express.comp.msggate.msg.ConnectTcpFailEvent.class, ThreadMode.MAIN),
        }));

        // Sticky, like the WebViewFragmentV2 entry: on registering, each receives the last
        // NotifyWebEvent posted with postSticky, if there was one.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.webview.WebViewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.NotifyWebEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // The handler is startLightNavi, called with the NotifyStartLightNaviEvent instance.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.baidumap.HMXBMapView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startLightNavi", com.didiglobal.express.driver.event.NotifyStartLightNaviEvent.class, ThreadMode.MAIN),
        }));

        // Handles eight of the nine events listed for LoginActivity; RecruitLogoutEvent is absent,
        // so a post of it reaches no handler in SplashActivity.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.SplashActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.RequestFailedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiGoAccountDisableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiOpenAccountSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginRegisterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginVerifyEvent.class, ThreadMode.MAIN),
        }));

        // EventBus itself posts NoSubscriberEvent when an event finds no subscriber, so this
        // handler sees each such unmatched post while a BaseActivity is registered. A registered
        // subclass whose lookup climbs up to BaseActivity also gains these two handlers.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.base.BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.baidumap.util.BackToHome.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", org.greenrobot.eventbus.NoSubscriberEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.v2.webview.WebViewFragmentV2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.NotifyWebEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Takes only ApiLoginProcessEvent, unlike the full login lists above.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.v2.main.EDMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.didiglobal.express.driver.event.ApiLoginProcessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.ui.info.ModalInfoView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.NewDriverLevelEvent.class, ThreadMode.MAIN),
        }));

        // onDriverStatusChange handles ChangeDriverStatusEvent, and onEvent handles LogoutEvent.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.MainService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDriverStatusChange", com.didiglobal.express.driver.event.ChangeDriverStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.LogoutEvent.class, ThreadMode.MAIN),
        }));

        // InfoNotifyEvent reaches both this class and MainActivity; NotToListEvent comes from the
        // bean package, not the event package.
        putIndex(new SimpleSubscriberInfo(com.didiglobal.express.driver.InfoApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.InfoNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.bean.NotToListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", com.didiglobal.express.driver.event.InfoIdeaEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the entry on the class the info reports, replacing any earlier entry for that class in
     * the shared map.
     */
    public static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the map's value, so this check only spells out the null case.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
