/*
 * Runs the driver app's home screen: a four-tab bottom bar over a ViewPager2 whose paging is
 * driven from code, with tab visuals taken either from a cached skin list or from built-in
 * resources. onCreate does the setup in a fixed order: location, views and tabs, then the
 * permission, privacy and overlay checks, then registration for push type 2003. onResume re-syncs
 * driver state, runs the upgrade check, delivers any pending order and re-checks the account
 * state. EventBus subscribers turn incoming events into tab switches, the newbie guide, the
 * quality-check dialog and re-posted order events. homePageBottoms carries the last applied skin
 * slots from one applyTabSkin call to the next, so icon show events are tracked only when an
 * item's md5 changes.
 */
package com.didiglobal.express.driver.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.bumptech.glide.Glide;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.module.notifycenter.NotifyCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationListener;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.ttssound.media.MediaPlayerManager;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.baidumap.util.QuickToNaviManager;
import com.didiglobal.express.driver.bean.CheckBean;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.DriverGuidePageEvent;
import com.didiglobal.express.driver.event.InfoNotifyEvent;
import com.didiglobal.express.driver.event.MainTab;
import com.didiglobal.express.driver.event.NewDriverLevelEvent;
import com.didiglobal.express.driver.event.NotifyCheckEvent;
import com.didiglobal.express.driver.event.NotifyQueryEvent;
import com.didiglobal.express.driver.event.OpenOrderPageEvent;
import com.didiglobal.express.driver.event.SwitchTabEvent;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.response.LoginGetDriverStatusApiResponse;
import com.didiglobal.express.driver.hummer.export.ExpressContext;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.im.IMManager;
import com.didiglobal.express.driver.launch.InitBaiduAndNavi;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.manager.QualityCheckManager;
import com.didiglobal.express.driver.msg.recv.NewTaskMsg;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.service.ExternalMessageTool;
import com.didiglobal.express.driver.service.FloatingButtonService;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.skin.ChangeSkinManager;
import com.didiglobal.express.driver.skin.HomePageBottom;
import com.didiglobal.express.driver.skin.OmgInfo;
import com.didiglobal.express.driver.ui.base.BaseActivity;
import com.didiglobal.express.driver.ui.support.MyFragmentPagerAdapter;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;
import com.didiglobal.express.driver.util.UIThreadUtil;
import com.didiglobal.express.driver.utils.ApolloToggleManager;
import com.didiglobal.express.driver.utils.AppUitls;
import com.didiglobal.express.driver.utils.ChituJumpUtils;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.didiglobal.express.driver.utils.ExitAppUtil;
import com.didiglobal.express.driver.utils.FastMsgRecvUtils;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.NewCarpoolProvider;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.PrivacyDialogUtils;
import com.didiglobal.express.driver.utils.PrivacyHelper;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.StringUtil;
import com.didiglobal.express.driver.utils.UIUtils;
import com.didiglobal.express.driver.utils.UpgradeSDKUtil;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity {

    public static final String TAG = "ExpressDriver_MainActivity";
    /**
     * Key handed to NotifyCenter two seconds after the first successful status fetch that follows
     * a location fix (see fetchDriverStatus).
     */
    public static final String FIRST_LOCATION_KEY = "notify_first_get_location";
    /**
     * Per-user preference holding the wall-clock millis of the last location permission denial.
     * checkLocationPermission prompts only while this is still 0, so a single denial stops the
     * prompt for that user.
     */
    public static final String PERMISSION_DENY_MILLIS_KEY = "SP_KEY_PERMISSION_DENY_MILLIS";

    /**
     * Global preference flag, set to true when the newbie guide is removed without being skipped
     * and the driver is taken to the personal tab.
     */
    public final static String SAVE_DRIVER_LEVEL_KEY = "save_driver_level_key";

    /**
     * NEW_TASK | CLEAR_TASK discards the whole existing task, so this activity becomes its only
     * root. NEW_TASK also lets a non-activity context start it.
     */
    public static void startClearTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP | SINGLE_TOP finishes the activities above an existing instance and reuses that
     * instance instead of creating a new one.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Starts location updates unless the driver is offline. The isLocating check keeps repeated
     * calls, such as the one from onCreate, from restarting updates that are already running.
     */
    private void initLocation() {
        if (DriverStateManager.INSTANCE.isOffline()) {
            // 如果是收车状态，不进行地图定位
            LogService.getInstance().info(TAG, "[map] InitBaiduSDK isWorkOff return initLocation");
            return;
        } else {
            LogService.getInstance().info(TAG, "[map] InitBaiduSDK initLocation");
        }
        if (!LocationService.getInstance().isLocating()) {
            LogService.getInstance().info(TAG, "[map] InitBaiduSDK location not started");
            LocationService.getInstance().startLocation();
        }
    }

    /**
     * Called from onDestroy. Stops updates only when they are running, then drops the activity's
     * locationListener reference.
     */
    private void stopLocation() {
        LogService.getInstance().info(TAG, "[map] InitBaiduSDK stopLocation");
        if (LocationService.getInstance().isLocating()) {
            LogService.getInstance().info(TAG, "[map] InitBaiduSDK location starting");
            LocationService.getInstance().stopLocation();
        }
        LocationService.getInstance().addListener(locationListener);
        locationListener = null;
    }

    /**
     * Binds every bottom-bar view before initTabs runs, because initTabs copies these fields into
     * its parallel arrays and then calls selectTab(0). That call needs the arrays, the label views
     * and newTaskText. Tab clicks go through OnValidClickListener and then call selectTab with the
     * tab's index.
     */
    private void initView() {
        IMManager.getInstance().init(getApplicationContext());
        bottomLayout = findViewById(R.id.layout_bottom);
        bottomLayout.setVisibility(View.VISIBLE);
        viewPager = findViewById(R.id.viewPager_main);
        bottomLayout = findViewById(R.id.layout_bottom);
        orderText = findViewById(R.id.tv_order);
        taskText = findViewById(R.id.tv_task);
        newTaskText = findViewById(R.id.tv_new_task);
        countText = findViewById(R.id.tv_count);
        messageText = findViewById(R.id.tv_message);
        aboutMeText = findViewById(R.id.tv_aboutme);
        pointView = findViewById(R.id.view_point);
        aboutMeIcon = findViewById(R.id.iv_aboutme);
        messageIcon = findViewById(R.id.iv_message);
        taskIcon = findViewById(R.id.iv_task);
        taskTipsIcon = findViewById(R.id.iv_task_tips);
        orderIcon = findViewById(R.id.iv_order);
        orderSelectIcon = findViewById(R.id.iv_home_order_select);
        taskSelectIcon = findViewById(R.id.iv_task_select);

        orderLayout = findViewById(R.id.layout_order);
        orderLayout.setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                // Tapping the order tab while page 0 is already showing also passes
                // notify_refresh_order_list_event to NotifyCenter before the tab is reselected.
                if (viewPager.getCurrentItem() == 0) {
                    NotifyCenter.n("notify_refresh_order_list_event", null);
                }
                // Tab indices are 0 order, 1 task, 2 message and 3 about me. They match the array
                // order in initTabs and the pager positions.
                selectTab(0);

                TraceHelper.trackHomeCk();
            }
        });
        taskLayout = findViewById(R.id.layout_task);
        taskLayout.setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                selectTab(1);

                TraceHelper.trackRewardNavigation();
            }
        });
        messageLayout = findViewById(R.id.layout_message);
        messageLayout.setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                selectTab(2);

                TraceHelper.trackMessageNavigation();
            }
        });
        aboutMeLayout = findViewById(R.id.layout_aboutme);
        aboutMeLayout.setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                selectTab(3);

                TraceHelper.trackHomeNavigation();
            }
        });
        // initTabs calls selectTab(0) while the pager still has no adapter. The explicit
        // setCurrentItem(0) after setAdapter puts the pager on page 0.
        initTabs();
        pagerAdapter = new MyFragmentPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With user input disabled, swiping cannot change pages, so the page changes only through
        // selectTab or selectDefaultTab.
        viewPager.setUserInputEnabled(false);

        ((RecyclerView) viewPager.getChildAt(0)).setItemViewCacheSize(3);

        // Registered after the views are bound, because the unread callback writes to countText.
        registerUnreadCount();
        registerGrabSuccessListener();

        // Goes false only after the selectTab(0) inside initTabs has run, so that first call is
        // the only one in initView that passes true to ChangeSkinManager.setFirstLoad.
        initializing = false;
    }

    /**
     * Fills parallel arrays that share one index order, so index i in labelViews, iconViews,
     * tabLayouts, tabTitles and both icon arrays is the same tab. Adding a tab means extending
     * every array and tabCount together, because selectDefaultTab and clearTabBackground loop up
     * to tabCount.
     */
    public final void initTabs() {
        labelViews = new TextView[] {orderText, taskText, messageText, aboutMeText};
        iconViews = new ImageView[] {orderIcon, taskIcon, messageIcon, aboutMeIcon};
        tabLayouts = new ViewGroup[] {orderLayout, taskLayout, messageLayout, aboutMeLayout};
        tabTitles = new String[] {getResources().getString(R.string.text_tab_home),
                getResources().getString(R.string.text_tab_task),
                getResources().getString(R.string.text_tab_msg),
                getResources().getString(R.string.text_tab_aboutme)};
        unselectedIcons = new int[] {R.mipmap.ic_home_order_unselect, R.mipmap.ic_home_task_unselect,
                R.mipmap.ic_home_msg_unselect, R.mipmap.ic_home_me_unselect};
        selectedIcons = new int[] {R.mipmap.ic_home_order_select, R.mipmap.ic_home_task_select,
                R.mipmap.ic_home_msg_select, R.mipmap.ic_home_me_select};
        tabCount = 4;

        selectTab(0);
    }

    /**
     * 显示新手引导，高亮“我的”入口
     */
    public final void showGuide() {

        // Highlights aboutMeLayout with a rounded rectangle whose 8dp corner radius comes from
        // UIUtils.dpToPxByDensity. alwaysShow(true) is set together with the label guide1.
        NewbieGuide.with(this)
                .setLabel("guide1")
                .alwaysShow(true)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(aboutMeLayout, HighLight.Shape.ROUND_RECTANGLE, UIUtils.dpToPxByDensity(this, 8.0), 0, null)
                        .setLayoutRes(R.layout.layout_guide_view)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                // tv_pass acts as the skip button. It sets guideSkipped before
                                // controller.remove(), so the onRemoved callback sees the flag and
                                // returns without navigating.
                                TextView tv = view.findViewById(R.id.tv_pass);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        guideSkipped = true;
                                        controller.remove();

                                        TraceHelper.trackHierarchySkip();
                                    }
                                });
                            }
                        })
                )
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // Any removal that is not a skip counts as finishing the guide. The code
                        // then taps the about-me tab through performClick, which runs selectTab(3)
                        // plus its tracking, posts DriverGuidePageEvent and stores
                        // SAVE_DRIVER_LEVEL_KEY.
                        if (guideSkipped) {
                            return;
                        }
                        TraceHelper.trackHierarchyNext();

                        aboutMeLayout.performClick();
                        EventService.post(new DriverGuidePageEvent());

                        // 进入我的页面之后，保存
                        SpService.getInstance().global().putBoolean(SAVE_DRIVER_LEVEL_KEY, true);
                    }
                })
                .show();
    }

    /**
     * The callback accepts three payload types: Integer, a numeric String, or a JSONObject with a
     * totalCount field. Any other type leaves the badge unchanged. An exception, such as a String
     * that will not parse or a JSONObject with no totalCount, is logged and hides the badge.
     */
    public final void registerUnreadCount() {
        NotifyCenter.c("kNewsUnreadNotification", new NotifyCallback(this) {
            @Override
            public void b(Object notifySource) {
                LogService.getInstance().info(TAG, "refreshRedCount");
                try {
                    if (notifySource instanceof Integer) {
                        int totalCount = (int) notifySource;

                        // Counts below 99 are shown as they are, and 99 or more are shown as "99".
                        // For example, 5 shows "5" and 150 shows "99". The badge is visible only
                        // for a count above 0.
                        final String text = totalCount < 99 ? String.valueOf(totalCount) : "99";
                        countText.setText(text);
                        countText.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
                    } else if (notifySource instanceof String) {
                        String jsonObject = String.valueOf(notifySource);
                        int totalCount = Integer.parseInt(jsonObject);
                        final String text = totalCount < 99 ? String.valueOf(totalCount) : "99";
                        countText.setText(text);
                        // For String payloads, visibility is decided by comparing the raw text
                        // with "0" rather than by the parsed number.
                        countText.setVisibility(jsonObject.equals("0") ? View.GONE : View.VISIBLE);
                    } else if (notifySource instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) notifySource;
                        int totalCount = jsonObject.getInt("totalCount");
                        final String text = totalCount < 99 ? String.valueOf(totalCount) : "99";
                        countText.setText(text);
                        countText.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    LogService.getInstance().error("refreshRedCount exception:" + Log.getStackTraceString(e));
                    countText.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void registerGrabSuccessListener() {
        // The payload is ignored. Any callback for this key sets QuickToNaviManager's navi flag to
        // true.
        NotifyCenter.c("notify_pro_navi_open_accept_order_page_grab_success", new NotifyCallback(this) {
            @Override
            public void b(Object arg) {
                QuickToNaviManager.INSTANCE.setNaviEnabled(true);
            }
        });
    }

    /**
     * Opening the task tab hides the new-task label that newTaskListener shows. prev and current
     * are updated even when idx equals the current tab, so reselecting tab 2 sends
     * {"prevIndex":2,"currIndex":2}.
     */
    public void selectTab(@MainTab int idx) {
        if (idx == 1) {
            newTaskText.setVisibility(View.GONE);
        }
        prevTabIndex = currentTabIndex;
        currentTabIndex = idx;
        JsonObject tabIndexes = new JsonObject();
        tabIndexes.addProperty("prevIndex", prevTabIndex);
        tabIndexes.addProperty("currIndex", currentTabIndex);
        // The payload is a JSON string. Moving from the order tab to the message tab gives
        // {"prevIndex":0,"currIndex":2}.
        NotifyCenter.n("notify_select_tab_bar_item", tabIndexes.toString());
        try {
            // Pages switch without animation. Styling then comes from the cached skin when its
            // tab-bar list is non-empty, and from the default resources otherwise.
            viewPager.setCurrentItem(idx, false);
            List<HomePageBottom> data = ChangeSkinManager.loadCachedResponse().getHomeTabBarSkin();

            ChangeSkinManager.setFirstLoad(initializing);

            if (ListUtil.isEmpty(data)) {
                selectDefaultTab(idx);
            } else {
                applyTabSkin(idx, data);
            }
        } catch (Exception e) {
            selectDefaultTab(idx);
            LogService.getInstance().errorWithTagAndThrowable(TAG, "", e);
        }
    }

    /**
     * Called only from selectTab with a non-empty list. The first element alone decides the bar
     * background, checked in this order: an image file path, then a color string, then transparent
     * with the per-tab click selectors restored.
     */
    public final void applyTabSkin(@MainTab int selectIndex, List<HomePageBottom> data) {
        HomePageBottom homePageBottom = data.get(0);
        if (homePageBottom != null && homePageBottom.hasTabImg()) {
            // The per-tab selector backgrounds are removed so the bar's image or color shows
            // through behind all four tabs.
            clearTabBackground(true);
            bottomLayout.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(homePageBottom.tabImg)));
        } else if (homePageBottom != null && homePageBottom.hasTabColor()) {
            clearTabBackground(true);
            // Color.parseColor throws IllegalArgumentException on a malformed string, which
            // reaches selectTab's catch and its default styling.
            bottomLayout.setBackgroundColor(Color.parseColor(homePageBottom.tabColor));
        } else {
            // Reset background
            bottomLayout.setBackgroundColor(Color.TRANSPARENT);
            clearTabBackground(false);
        }

        // Four fixed slots in tab order. An entry fills a slot by its resourceType: order, task,
        // message or personal. Unknown or empty types are ignored. A later entry with the same
        // type replaces an earlier one. Slots that no entry fills keep a blank HomePageBottom.
        List<HomePageBottom> bottoms = new ArrayList<>();
        bottoms.add(new HomePageBottom());
        bottoms.add(new HomePageBottom());
        bottoms.add(new HomePageBottom());
        bottoms.add(new HomePageBottom());
        for (HomePageBottom bean : data) {
            if (bean == null) {
                continue;
            }
            if (StringUtil.isEmpty(bean.resourceType)) {
                continue;
            }
            switch (bean.resourceType) {
                case "order":
                    bottoms.set(0, bean);
                    break;
                case "task":
                    bottoms.set(1, bean);
                    break;
                case "message":
                    bottoms.set(2, bean);
                    break;
                case "personal":
                    bottoms.set(3, bean);
                    break;
            }
        }

        for (int index = 0; index < bottoms.size(); index++) {
            HomePageBottom item = bottoms.get(index);

            // 上报埋点
            if (StringUtil.isNotEmpty(item.md5)) {
                // A slot's show event is tracked only when its md5 is non-empty and either there
                // is no previous pass or the previous pass's md5 for that slot differs.
                // Reselecting tabs under an unchanged skin therefore tracks nothing. The task slot
                // also tracks its label show when it has button tips.
                if (homePageBottoms == null || !item.md5.equals(homePageBottoms.get(index).md5)) {
                    traceIconShow(item.omgInfo);
                    if (index == 1 && item.hasButtonTips()) {
                        TraceHelper.trackOmgEvent(1, "freight_dri_homebottomlabel_sw", item.omgInfo);
                    }
                }
            }
            // Each of the four slots is styled on every call, not only the selected one, so the
            // previously selected tab is reset to its unselected look.
            updateTab(selectIndex, index, item);
        }

        // 赋值上一次item数据
        homePageBottoms = bottoms;
    }

    public final void traceIconShow(OmgInfo omgInfo) {
        TraceHelper.trackOmgEvent(1, "freight_dri_homebottomiocn_sw", omgInfo);
    }

    /**
     * The pending order's fields are added only when it has at least one child order, and they are
     * taken from the first child. running_order_id is always present and is null when no order is
     * running.
     */
    public final void reportOrderState(@Nullable OrderInfos pendingOrder) {
        Map<String, Object> params = new HashMap<>();
        if (pendingOrder != null) {
            List<OrderMsg> orderMsgList = pendingOrder.childOrderDetailInfoList;
            if (orderMsgList != null && orderMsgList.size() > 0) {
                OrderDetail order = orderMsgList.get(0);
                params.put("pending_order_id", order.orderId);
                params.put("is_in_order_progress", DriverManager.getInstance().isBusy());
                LogService.getInstance().infoTyped(LogType.Order, "orderId=" + order.orderId + "||page=OrderAcceptPage.js");
            }
        }
        OrderDetail order = OrderManager.getInstance().getRunningOrder();
        params.put("running_order_id", order != null ? order.orderId : null);
        TraceHelper.trackMainOpen(params);
    }

    /**
     * Glide.with(this) ties the load to this activity's lifecycle.
     */
    public final void loadImage(String resPath, ImageView v) {
        Glide.with(this).load(resPath).into(v);
    }

    /**
     * Position 0 shows the large order-select image and hides the label and the plain icon. Any
     * other value restores the plain look, which is why updateTab passes 1 to force the unselected
     * state.
     */
    public final void updateOrderTab(int pos) {
        if (pos == 0) {
            orderSelectIcon.setVisibility(View.VISIBLE);
            orderText.setVisibility(View.GONE);
            orderIcon.setVisibility(View.GONE);
        } else {
            orderSelectIcon.setVisibility(View.GONE);
            orderText.setVisibility(View.VISIBLE);
            orderIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles one slot against the selected index. A selected tab with a skin gets the 40dp icon
     * and the skin image. The order tab still calls updateOrderTab(1) so that image shows in the
     * plain icon slot. The task tab shows it in taskSelectIcon. The skin click event is tracked on
     * each such call.
     */
    public final void updateTab(@MainTab int selectIndex, int index, HomePageBottom homePageBottom) {
        if (selectIndex == index) {
            // 放大图片
            if (homePageBottom.hasSkinStyle()) {
                resizeIcon(index, true);
                loadImage(homePageBottom.buttonImg, iconViews[index]);
                if (index == 0) {
                    updateOrderTab(1);
                    taskIcon.setVisibility(View.VISIBLE);
                    taskSelectIcon.setVisibility(View.GONE);
                    taskText.setVisibility(View.VISIBLE);
                } else if (index == 1) {
                    taskIcon.setVisibility(View.GONE);
                    taskSelectIcon.setVisibility(View.VISIBLE);
                    taskText.setVisibility(View.GONE);
                    loadImage(homePageBottom.buttonImg, taskSelectIcon);
                } else {
                    taskIcon.setVisibility(View.VISIBLE);
                    taskSelectIcon.setVisibility(View.GONE);
                    taskText.setVisibility(View.VISIBLE);
                }

                TraceHelper.trackOmgEvent(2, "freight_dri_homebottomiocn_ck", homePageBottom.omgInfo);
            } else {
                if (index == 0) {
                    updateOrderTab(selectIndex);
                    taskIcon.setVisibility(View.VISIBLE);
                    taskSelectIcon.setVisibility(View.GONE);
                    taskText.setVisibility(View.VISIBLE);
                } else if (index == 1) {
                    taskIcon.setVisibility(View.GONE);
                    taskSelectIcon.setVisibility(View.VISIBLE);
                    taskText.setVisibility(View.GONE);
                } else {
                    taskIcon.setVisibility(View.VISIBLE);
                    taskSelectIcon.setVisibility(View.GONE);
                    taskText.setVisibility(View.VISIBLE);
                    resizeIcon(index, false);
                    labelViews[index].setTextColor(getResources().getColor(R.color.main_color));
                    labelViews[index].setText(tabTitles[index]);
                    iconViews[index].setImageResource(selectedIcons[index]);
                }
            }
            // The task tips image is hidden whenever the task tab is selected, whatever its skin.
            if (index == 1) {
                taskTipsIcon.setVisibility(View.GONE);
            }
        } else {
            // Unselected tabs are shrunk to 26dp. Skinned ones take the skin icon, the skin title
            // (or the default title when empty) and the normal title color (or the default
            // unselected color). For the task tab, the skin icon is also preloaded into
            // taskSelectIcon, and the tips image is shown only when the skin supplies one.
            if (index == 0) {
                updateOrderTab(1);
            }
            resizeIcon(index, false);
            if (homePageBottom.hasSkinStyle()) {
                if (index == 1) {
                    loadImage(homePageBottom.buttonImg, taskSelectIcon);
                }
                loadImage(homePageBottom.buttonImg, iconViews[index]);
                if (StringUtil.isNotEmpty(homePageBottom.buttonTitle)) {
                    labelViews[index].setText(homePageBottom.buttonTitle);
                } else {
                    labelViews[index].setText(tabTitles[index]);
                }
                if (homePageBottom.hasNormalTitleColor()) {
                    labelViews[index].setTextColor(Color.parseColor(homePageBottom.normalTitleColor));
                } else {
                    labelViews[index].setTextColor(getResources().getColor(R.color.text_home_unselect));
                }

                if (index == 1) {
                    if (homePageBottom.hasButtonTips()) {
                        loadImage(homePageBottom.buttonTips, taskTipsIcon);
                        taskTipsIcon.setVisibility(View.VISIBLE);
                    } else {
                        taskTipsIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                iconViews[index].setImageResource(unselectedIcons[index]);
                labelViews[index].setTextColor(getResources().getColor(R.color.text_home_unselect));
                labelViews[index].setText(tabTitles[index]);

                if (index == 1) {
                    taskTipsIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * true removes every tab background so the bar's own skin background shows. false reinstalls
     * the click-feedback selector on each of the tabCount tabs.
     */
    public final void clearTabBackground(boolean clear) {
        for (int i = 0; i < tabCount; i++) {
            if (clear) {
                tabLayouts[i].setBackground(null);
            } else {
                tabLayouts[i].setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_bg_click_color, null));
            }
        }
    }

    /**
     * Also serves as the fallback from selectTab's catch, which is why it sets the page again. It
     * resets all tabs to 26dp, unselected color and icon, and the selector background, then
     * highlights idx. updateOrderTab(idx) gives the order tab its large image only when idx is 0.
     */
    public void selectDefaultTab(@MainTab int idx) {
        viewPager.setCurrentItem(idx, false);
        for (int i = 0; i < tabCount; i++) {
            resizeIcon(i, false);
            labelViews[i].setTextColor(getResources().getColor(R.color.text_home_unselect));
            iconViews[i].setImageResource(unselectedIcons[i]);
            tabLayouts[i].setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_bg_click_color, null));
        }
        labelViews[idx].setTextColor(getResources().getColor(R.color.main_color));
        iconViews[idx].setImageResource(selectedIcons[idx]);

        updateOrderTab(idx);
        taskTipsIcon.setVisibility(View.GONE);
    }

    /**
     * The icon is 40dp when zoomIn is true and 26dp otherwise, using the pixel sizes computed at
     * field initialization. Any exception, such as an index outside iconViews, is logged rather
     * than thrown.
     */
    public final void resizeIcon(int index, boolean zoomIn) {
        try {
            ViewGroup.LayoutParams iconParam = iconViews[index].getLayoutParams();
            if (zoomIn) {
                iconParam.height = iconParam.width = selectedIconSize;
            } else {
                iconParam.height = iconParam.width = normalIconSize;
            }
            iconViews[index].setLayoutParams(iconParam);
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Listener created by locateAndFetchStatus(true). Its onLocationChanged calls
     * fetchDriverStatus(true).
     */
    public LocationListener locationListener = null;

    /**
     * With false, the driver status is fetched at once as a non-first fetch, so no city IDs are
     * updated and no FIRST_LOCATION_KEY is scheduled. With true, a new listener is built whose
     * first location callback logs the coordinates and starts the first-fetch path.
     */
    public final void locateAndFetchStatus(boolean requirePermissionResult) {
        if (!requirePermissionResult) {
            // 无需定位，直接拉取司机状态
            fetchDriverStatus(false);
            return;
        }
        // 重新定位并发起登录请求
        if (locationListener != null) {
            LocationService.getInstance().addListener(locationListener);
        }

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LogService.getInstance().info(TAG, "onLocationChanged  lat:" + location.latitude + " lng:" + location.longtitude);
                LocationService.getInstance().addListener(this);

                fetchDriverStatus(true);
            }

            @Override
            public void onError(int tp, int errCode, String msg) {
            }

            @Override
            public void onStatusUpdate(String provider, int status, String msg) {
            }
        };
        LocationService.getInstance().removeListener(locationListener);
    }

    /**
     * isFirstFetch is passed to the API call as well. Failures are ignored, and this method makes
     * no retry. On success, a first fetch stores the group city and city IDs before
     * setBasicInfoFromLogin runs, and every success ends with setBasicInfoFromLogin.
     */
    public final void fetchDriverStatus(boolean isFirstFetch) {
        API.fetchLoginDriverStatus(new EDHttpListener<LoginGetDriverStatusApiResponse>() {

            @Override
            public void onFailure(ErrorBean errorBean) {
            }

            @Override
            public void onSuccess(LoginGetDriverStatusApiResponse loginGetDriverStatusApiResponse) {
                if (isFirstFetch) {
                    // 更新城市ID
                    DriverManager.getInstance().setGroupCityId(loginGetDriverStatusApiResponse.groupCityId);
                    DriverManager.getInstance().setCityId(loginGetDriverStatusApiResponse.cityId);

                    Apollo.c();

                    // 手动触发定位结束事件
                    AndroidSchedulers.mainThread().scheduleDirect(() -> NotifyCenter.n(FIRST_LOCATION_KEY, null), 2L, TimeUnit.SECONDS);
                }

                DriverManager.getInstance().setBasicInfoFromLogin(loginGetDriverStatusApiResponse);
            }
        }, isFirstFetch);
    }

    /**
     * Shows nothing unless there is a running check, the driver is not busy, FastMsgRecvUtils does
     * not report throttling, and the check state is 0. Confirming sets the state to 1, so later
     * NotifyCheckEvents fail the state check and do not show the dialog again.
     */
    public final void showQualityCheckDialog() {
        CheckBean checkModel = QualityCheckManager.getInstance().getRunningCheck();
        if (checkModel == null || DriverManager.getInstance().isBusy() || FastMsgRecvUtils.isLongIntervalThrottled()
                || QualityCheckManager.getInstance().getCheckState() != 0
        ) {
            return;
        }
        // Alias used inside the confirm callback. checkModel is effectively final too, so both
        // names refer to the same object.
        final CheckBean immutable = checkModel;
        TraceHelper.trackQmPopupSw(immutable.getExtendInfo().getActivityId(), PrivacyService.getInstance().getLongUid(), immutable.getExtendInfo().getAuditDetailId());
        // Falls back to the bundled check text when the server message template is null.
        String msg = immutable.getExtendInfo().getMessageTemplate() != null ? immutable.getExtendInfo().getMessageTemplate() : getResources().getString(R.string.text_check_content);
        DialogUtils.showSimpleDialog(this, immutable.getExtendInfo().getActivityTitleTemplate(),
                msg, getResources().getString(R.string.text_start_check), null, false, false, new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {


                        QualityCheckManager.getInstance().setCheckState(1);
                        TraceHelper.trackQmPopup(immutable.getExtendInfo().getActivityId(), PrivacyService.getInstance().getLongUid(), immutable.getExtendInfo().getAuditDetailId());
                        NavPage navPage = new NavPage();
                        navPage.id = "PhotoCheck.js";
                        navPage.url = Env.getHummerBaseUrl() + "PhotoCheck.js";
                        navPage.params = new HashMap<>();
                        navPage.params.put("activityId", checkModel.getExtendInfo().getActivityId());
                        navPage.params.put("auditDetailId", checkModel.getExtendInfo().getAuditDetailId());
                        navPage.params.put("bizId", checkModel.getExtendInfo().getBizId());
                        navPage.params.put("isNeedCheckCallback", 1);
                        navPage.params.put("isShowBack", 1);
                        navPage.params.put("moduleID", "support");

                        // Opens PhotoCheck.js from the Hummer base URL. The activity, audit-detail
                        // and biz IDs come from the check's extend info, along with fixed flags
                        // for the check callback and the back button.
                        RouteUtils.INSTANCE.openPageWithFlags(MainActivity.this, navPage, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});

                        LogService.getInstance().debug(TAG, "MRecv.Cmd.CHECK CLICK");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    //根据apollo下发的开关做对应的升级处理
    private boolean shouldCheckUpgrade() {
        // Reads a comma-separated list of work-state integers from the toggle. For example, "1, 3"
        // is trimmed and split, then each item is trimmed, giving 1 and 3, and the result is true
        // when the driver's work state is 1 or 3. A null toggle, a false a(), an empty value, no
        // matching state or a NumberFormatException all fall back to isCertified.
        try {
            IToggle toggle = Apollo.n("app_upgrade_control");
            if (toggle != null && toggle.a()) {
                String enableUpdateStatus = toggle.c().g("enableUpdateStatus", "0");
                if (TextUtils.isEmpty(enableUpdateStatus)) {
                    return DriverManager.getInstance().isCertified();
                }
                String[] enableStatus = enableUpdateStatus.trim().split(",");
                for (String statusText : enableStatus) {
                    int status = Integer.parseInt(statusText.trim());
                    if (DriverManager.getInstance().getWorkState() == status) {
                        return true;
                    }
                }
                return DriverManager.getInstance().isCertified();
            } else {
                return DriverManager.getInstance().isCertified();
            }
        } catch (Exception e) {
            return DriverManager.getInstance().isCertified();
        }
    }

    private void syncDriverState() {
        DriverManager.getInstance().syncStatus();
    }

    /**
     * Starts the floating button only when overlay permission is already granted. onActivityResult
     * with request code 1 starts it after a later grant.
     */
    public final void startFloatingButton() {
        if (PermissionUtils.canDrawOverlays(getApplicationContext())) {
            LogService.getInstance().info(TAG, "start FloatingButtonService");
            FloatingButtonService.startFloatingService(this);
        }
    }

    public final void checkPrivacy() {
        if (CommonUtils.needCheckPrivacy()) {
            PrivacyHelper.INSTANCE.tryShowPrivacyDialog(this);
        }
    }

    /**
     * Prompts only when no denial has been recorded, at least one of the three permissions is
     * missing and DriverManager allows a request. Dismissing the explanation dialog with cancel
     * records nothing, so the prompt can appear again on the next call.
     */
    public final void checkLocationPermission() {
        final String[] perms = new String[]{
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_MEDIA_IMAGES"
        };


        long lastTimeDenyPermissionMillis = SpService.getInstance().user().getLong(PERMISSION_DENY_MILLIS_KEY, 0L);
        if (lastTimeDenyPermissionMillis == 0 && !PermissionUtils.hasPermissions(MainActivity.this, perms)
                && DriverManager.getInstance().shouldRequestPermission()) {
            LogService.getInstance().info(TAG, "syncStatus  checkPermission");
            PrivacyDialogUtils.showPrivacyDialog(this,
                    "", AppUitls.getLocationTip(this),
                    getString(R.string.agree), getString(R.string.disagree),
                    false, false, new PrivacyDialogUtils.AlertDialogBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtils.requestPermissionsWithoutRationale(MainActivity.this,
                                    perms, new EasyPermissions.PermissionCallbacks() {
                                        @Override
                                        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                                        }

                                        @Override
                                        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                            locateAndFetchStatus(true);
                                            PrivacyDialogUtils.dismissDialog();
                                        }

                                        @Override
                                        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                                            LogService.getInstance().warn(TAG, "[checkLocationPermission] onPermissionsDenied");
                                            // 拒绝过定位，记录当前时间，之后不再请求定位
                                            SpService.getInstance().user().putLong(PERMISSION_DENY_MILLIS_KEY, System.currentTimeMillis());
                                            PrivacyDialogUtils.dismissDialog();
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (DriverManager.getInstance().getGroupCityId() != 0 || DriverManager.getInstance().isCertified()) {
            if (DriverManager.getInstance().getStatusData() == null && DriverManager.getInstance().isCertified()) {
                // 拉取司机状态
                locateAndFetchStatus(false);
            }
        } else {
            // No permission prompt is due, and there is no group city and no certification, so
            // location plus a first fetch is started.
            LogService.getInstance().info(TAG, "syncStatus  GroupCityId == 0");
            locateAndFetchStatus(true);
        }
    }

    public final void updateSettingsPoint() {
        pointView.setVisibility(ExpressContext.needShowPointForModelSettings() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on every onResume. State 0 with an idle driver shows a dialog whose confirm calls
     * MessageCenter.stopPush and opens AccountFrozenPage.js. State 102 opens that page directly,
     * with no dialog, on every resume.
     */
    public final void checkAccountStatus() {

        if (DriverManager.getInstance().getAccountState() == 0 && !DriverManager.getInstance().isBusy()) {
            DialogUtils.showSimpleDialog(this, getResources().getString(R.string.toast_account_title),
                    getResources().getString(R.string.toast_acccount_disable),
                    getResources().getString(R.string.toast_acccount_i_know),
                    null,
                    false,
                    false,
                    new DialogUtils.AlertDialogBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            MessageCenter.stopPush();
                            HashMap<String, Object> params = new HashMap<>();
                            OPRouteJsBridge.INSTANCE.navigateToHummer(MainActivity.this, "index", "AccountFrozenPage.js", params);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (DriverManager.getInstance().getAccountState() == 101 && DriverManager.getInstance().getWorkState() == 1) {
            // State 101 while the work state is 1 shows the limit dialog until it is confirmed
            // once in this activity instance. Confirming passes "workoff" to NotifyCenter and sets
            // accountLimitShown. Cancel leaves the flag false, so the dialog returns on the next
            // resume.
            if (!accountLimitShown) {
                DialogUtils.showSimpleDialog(this, getResources().getString(R.string.toast_account_title),
                        getResources().getString(R.string.toast_acccount_limit),
                        getResources().getString(R.string.toast_acccount_i_know),
                        null,
                        false,
                        false,
                        new DialogUtils.AlertDialogBtnClickListener() {
                            @Override
                            public void onConfirm() {
                                NotifyCenter.n("workoff", null);
                                accountLimitShown = true;
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        } else if (DriverManager.getInstance().getAccountState() == 102) {
            NavPage page = new NavPage();
            page.params = new HashMap<>();
            page.params.put("moduleID", "index");
            page.id = "AccountFrozenPage.js";
            page.url = Env.getHummerBaseUrl() + "AccountFrozenPage.js";
            RouteUtils.INSTANCE.openPage(this, page);
        }

    }

    /**
     * Reads pagerAdapter.fragments at the pager's current item.
     */
    public Fragment getCurrentFragment() {
        int idx = viewPager.getCurrentItem();
        return pagerAdapter.fragments.get(idx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set to transparent before the content view is inflated.
        StatusBarLightingCompat.i(this, false,
                getResources().getColor(R.color.transparent));
        setContentView(R.layout.activity_main);
        EventService.registerIfAbsent(this); // BaseActivity.onCreate registered it already

        // 初始化Apollo开关
        ApolloToggleManager.INSTANCE.initToggles();

        // Location starts before initView. checkLocationPermission runs after it, because its
        // dialogs and fetches come after the views and tabs exist.
        initLocation();
        InitBaiduAndNavi.INSTANCE.initWithRetry(false);

        initView();

        checkLocationPermission();

        checkPrivacy();

        startFloatingButton();

        TraceHelper.trackDeviceInfo(this);

        AccountManager.INSTANCE.setAccountStatus(2);

        // 初始化拼车
        NewCarpoolProvider.INSTANCE.registerApolloFromHummer(getApplicationContext());

        // newTaskListener is a field initializer, so it is already non-null when it is registered
        // here. onDestroy unregisters it with the same type 2003.
        PushService.getInstance().register(2003, newTaskListener);
    }

    /**
     * Restarted on every push that has hasNewTask set, and cancelled in onDestroy so a pending
     * onFinish does not touch the views afterwards.
     */
    public CountDownTimer newTaskTimer = null;

    /**
     * A push with hasNewTask shows the new-task label and hides it after newTaskDuration seconds.
     * For example, 30 gives a 30000 ms timer with unused one-second ticks. A new push cancels the
     * earlier timer, so the label stays until the latest duration ends. Pushes without hasNewTask
     * leave the label and the timer as they are.
     */
    public PushListener<NewTaskMsg> newTaskListener = new PushListener<NewTaskMsg>() {

        @Override
        public void onPush(int msgType, NewTaskMsg msg) {
            if (msg == null) {
                return;
            }

            if (msg.hasNewTask) {
                long newTaskDuration = msg.newTaskDuration;
                if (newTaskTimer != null) {
                    newTaskTimer.cancel();
                    newTaskTimer = null;
                }

                // Visibility changes go through UIThreadUtil.post because onPush and the timer
                // callbacks can run off the main thread.
                UIThreadUtil.post(() -> newTaskText.setVisibility(View.VISIBLE));

                newTaskTimer = new CountDownTimer(newTaskDuration * 1000L , 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        UIThreadUtil.post(() -> newTaskText.setVisibility(View.GONE));
                    }
                };

                newTaskTimer.start();
            }

        }
    };

    /**
     * Teardown mirrors onCreate: EventBus, media playback, location, upgrade state, push listener
     * and timer. The listener field is nulled after unregistering, so the null check makes a
     * repeated teardown skip the unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //取消注册事件接收
        EventService.unregister(this);
        MediaPlayerManager.getInstance().stop();
        stopLocation();

        UpgradeSDKUtil.INSTANCE.reset();

        TraceHelper.trackMainDestroy(false);

        if (newTaskListener != null) {
            PushService.getInstance().unregister(2003, newTaskListener);
            newTaskListener = null;
        }
        if (newTaskTimer != null) {
            newTaskTimer.cancel();
            newTaskTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the overlay-permission request. The floating button starts only if the
        // permission is now granted, and the result is logged either way.
        if (requestCode == 1) {
            if (PermissionUtils.canDrawOverlays(this)) {
                LogService.getInstance().debug("mainactivity", "悬浮窗权限申请成功...");
                FloatingButtonService.startFloatingService(this);
            } else {
                LogService.getInstance().debug("mainactivity", "悬浮窗权限申请失败...");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoNotifyEvent infoNotifyEvent) {
        NotifyCenter.n("msgList", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyCheckEvent checkEvent) {
        LogService.getInstance().debug(TAG, "NotifyCheckEvent event");

        showQualityCheckDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        ExitAppUtil.INSTANCE.exitApp(MainActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateSettingsPoint();

        syncDriverState();

        if (!isFinishing()) {
            // activity未结束时才显示升级对话框
            if (shouldCheckUpgrade()) {
                UpgradeSDKUtil.INSTANCE.asyncInit(this);
            }
        }

        dispatchPendingOrder();

        // 打印司机当前状态
        int workState = DriverManager.getInstance().getWorkState();
        LogService.getInstance().info(TAG, "DriverState：" + workState);

        checkAccountStatus();

        ExternalMessageTool.INSTANCE.dispatchPending();
        ChituJumpUtils.INSTANCE.dispatchPendingNavigate();
    }

    /**
     * The order state is reported on every resume, even with no pending order. A pending order is
     * posted and then cleared, so it is delivered at most once.
     */
    public final void dispatchPendingOrder() {
        OrderInfos pendingOrder = OrderManager.getInstance().getPendingOrderInfos();
        reportOrderState(pendingOrder);

        if (pendingOrder != null) {
            LogService.getInstance().info(TAG, "dispatchByDriverState pendingOrder is not null");
            EventService.post(pendingOrder);
            OrderManager.getInstance().clearPendingOrder();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchTab(SwitchTabEvent event) {
        selectTab(event.getTabIndex());
    }

    /**
     * The guide is shown only while the order page is current. View.post defers it to a later
     * main-thread pass, after the event handler returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewDriverLevelEvent event) {
        if (viewPager.getCurrentItem() != 0) {
            return;
        }
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyQueryEvent queryEvent) {
        LogService.getInstance().info(TAG, "NotifyQueryEvent event");

        // A zero group city means the initial status fetch has not filled it in yet, so location
        // and a first fetch are started again.
        if (DriverManager.getInstance().getGroupCityId() == 0) {
            // 重新定位并发起登录请求
            locateAndFetchStatus(true);
        }

    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered. Removing it
     * first makes it a one-time delivery. orderInfos takes priority over orderMsg, and each is
     * re-posted as its own event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OpenOrderPageEvent openOrderPageEvent) {
        LogService.getInstance().debug(TAG + " openOrderPageEvent");
        EventService.removeStickyEvent(OpenOrderPageEvent.class);
        if (openOrderPageEvent.getOrderInfos() != null) {
            EventService.post(openOrderPageEvent.getOrderInfos());
        } else if (openOrderPageEvent.getOrderMsg() != null) {
            EventService.post(openOrderPageEvent.getOrderMsg());
        }
    }

    public ViewPager2 viewPager;

    public ViewGroup bottomLayout;

    public ConstraintLayout aboutMeLayout;
    public TextView aboutMeText;
    public ImageView aboutMeIcon;

    public ViewGroup messageLayout;
    public TextView messageText;
    public ImageView messageIcon;

    public ViewGroup orderLayout;
    public ImageView orderSelectIcon;
    public TextView orderText;
    public ImageView orderIcon;

    public ViewGroup taskLayout;
    public ImageView taskSelectIcon;
    public ImageView taskIcon;
    public ImageView taskTipsIcon;
    public TextView taskText;

    /**
     * Label shown by newTaskListener. It is hidden by its timer or when the task tab is selected.
     */
    public TextView newTaskText = null;

    public TextView countText;
    public View pointView;

    public TextView[] labelViews;
    public ImageView[] iconViews;
    public ViewGroup[] tabLayouts;
    public String[] tabTitles;
    public int[] unselectedIcons;
    public int[] selectedIcons;

    /**
     * Number of tabs the background and default-style loops visit. It must match the length of
     * every tab array set in initTabs.
     */
    public int tabCount;

    /**
     * Pixel sizes are computed once per instance. resizeIcon applies 26dp to unselected icons and
     * 40dp to selected skinned icons.
     */
    public final int normalIconSize = UIUtils.dpToPx(26f);
    public final int selectedIconSize = UIUtils.dpToPx(40f);

    public MyFragmentPagerAdapter pagerAdapter;

    /**
     * Null until the first applyTabSkin call. Afterwards it always holds four slots in tab order.
     */
    public List<HomePageBottom> homePageBottoms;

    /**
     * Set only when the account-limit dialog is confirmed, and never cleared in this class. After
     * that, state 101 shows no dialog for the rest of this instance's life.
     */
    public boolean accountLimitShown;

    /**
     * Set by the guide's skip button. onRemoved then returns early and does not open the personal
     * tab.
     */
    public boolean guideSkipped = false;

    /**
     * true only until initView finishes, so selectTab reports a first load for the initial tab
     * selection.
     */
    public boolean initializing = true;

    /**
     * Updated by every selectTab call, and sent to NotifyCenter as prevIndex and currIndex.
     */
    public int prevTabIndex = 0;
    public int currentTabIndex = 0;
}
