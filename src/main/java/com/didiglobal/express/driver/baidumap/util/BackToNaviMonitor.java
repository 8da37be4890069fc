/*
 * Shows, hides and wires a floating back-to-navigation bubble on whichever activity is resumed, as
 * a process-wide singleton. Registered as activity lifecycle callbacks, each resume runs
 * refreshBubbleState, which hides the bubble on navigation pages or when quick navigation is not
 * active, and otherwise inflates it once into the content view, fills in the POI name and sets its
 * click handlers. While the bubble is shown the monitor is also the keyword observer for the
 * back-navigation action, so a spoken keyword reaches onResult and does what a tap does.
 * currentActivity is the shared state: hideBubble looks the bubble up on it and
 * onActivityDestroyed clears it.
 */
package com.didiglobal.express.driver.baidumap.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hummerx.comp.lib.ttssound.model.TTS;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.baidumap.activity.BaiduProNaviActivity;
import com.didiglobal.express.driver.baidumap.activity.RouteResultToNaviActivity;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.keywordspotter.KeywordEntrance;
import com.didiglobal.express.driver.keywordspotter.callback.KeywordObserver;
import com.didiglobal.express.driver.keywordspotter.model.ActionType;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.DensityUtil;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.didiglobal.express.driver.v2.router.EDV2Switch;

import java.util.HashMap;
import java.util.Map;

/**
 * @see EDV2Switch#isDrnEnabled()
 */
public class BackToNaviMonitor implements Application.ActivityLifecycleCallbacks, KeywordObserver {

    public static final String TAG = "EDV2Route_Navi";
    /**
     * Eagerly created single instance; its fields are shared by every activity in the process.
     */
    public static final BackToNaviMonitor INSTANCE = new BackToNaviMonitor();
    public static BackToNaviMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Last activity that passed the host check in refreshBubbleState; hideBubble only hides the
     * bubble on this activity.
     */
    public Activity currentActivity;
    public boolean suppressBubble = false;

    public final void refreshBubbleState(@NonNull final Activity activity, final boolean isFromV2Host) {
        try {
            // When the quick switch is on, the whole method does nothing: no bubble change and no
            // observer change.
            if (QuickToNaviManager.INSTANCE.isQuickSwitchOn() == false) {
                // Calls from the V2 host proceed only when DRN is enabled and the activity is
                // EDMainActivity; resume callbacks pass false and skip this check.
                if (isFromV2Host && (EDV2Switch.isDrnEnabled() == false || activity instanceof EDMainActivity == false)) {
                    LogService.getInstance().info(TAG, "refreshBubbleState skip reason=notV2Host activity=" + activity.getClass().getSimpleName());
                } else {
                    // Set before the navigation-page check so the hideBubble calls below act on
                    // this activity.
                    currentActivity = activity;
                    // 首先判断是否在导航页面
                    if (activity instanceof BaiduProNaviActivity || activity instanceof RouteResultToNaviActivity || isOnV2NaviPage(activity)) {
                        LogService.getInstance().info(TAG, "refreshBubbleState hide reason=inNaviPage activity=" + activity.getClass().getSimpleName());
                        // 如果当前处于导航页面，隐藏气泡。
                        hideBubble();
                        return;
                    }

                    // 判断一键导航开关是否开启
                    final boolean isNaviOnEnable = QuickToNaviManager.INSTANCE.isNaviActive();
                    if (isNaviOnEnable == false) {
                        // 如果一键导航没开启，隐藏气泡。
                        LogService.getInstance().info(TAG, "refreshBubbleState hide reason=naviInfoDisabled");
                        hideBubble();
                        return;
                    }

                    final ViewGroup parent = activity.getWindow().findViewById(android.R.id.content);
                    View bubbleContainer = parent.findViewById(R.id.driver_navi_back_bubble_view);

                    // The bubble is inflated at most once per activity; later resumes find it by
                    // id and reuse it, since hiding only sets it GONE.
                    if (bubbleContainer == null) {
                        bubbleContainer = LayoutInflater.from(activity).inflate(R.layout.navi_bubble, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.START | Gravity.BOTTOM;
                        // Anchored bottom-start, lifted 90dp above the bottom of the content view.
                        params.setMargins(0, 0, 0, DensityUtil.INSTANCE.dpIntToPx(90));
                        parent.addView(bubbleContainer, (ViewGroup.LayoutParams) params);
                    }

                    bubbleContainer.setVisibility(View.VISIBLE);

                    LogService.getInstance().info(TAG, "refreshBubbleState action=show activity=" + activity.getClass().getSimpleName()
                            + " currentPageIsV2Navi=" + isOnV2NaviPage(activity)
                            + " naviInfoEnable=" + isNaviOnEnable);
                    final View btnClose = bubbleContainer.findViewById(R.id.btn_close);
                    final View btnToNavi = bubbleContainer.findViewById(R.id.btn_to_navi);
                    final TextView tvPoiName = bubbleContainer.findViewById(R.id.tv_poi_name);
                    NaviInfo info = QuickToNaviManager.INSTANCE.getNaviInfo();
                    // The name is only overwritten when non-empty, so a missing name leaves
                    // whatever text the view already shows.
                    if (info != null) {
                        String name = info.getPoiName();
                        if (!TextUtils.isEmpty(name)) {
                            tvPoiName.setText(name);
                        }
                    }

                    final View poi_view = bubbleContainer.findViewById(R.id.btn_poi);
                    final View voice_tips = bubbleContainer.findViewById(R.id.tv_voice_tips);
                    // Downgraded keyword spotting shows the POI button and a 100dp navigation
                    // button; otherwise the voice tip replaces it and the button widens to 177dp.
                    if (KeywordEntrance.INSTANCE.isDowngraded()) {
                        poi_view.setVisibility(View.VISIBLE);
                        voice_tips.setVisibility(View.GONE);
                        setViewWidth(btnToNavi, 100);
                    } else {
                        poi_view.setVisibility(View.GONE);
                        voice_tips.setVisibility(View.VISIBLE);
                        setViewWidth(btnToNavi, 177);
                    }

                    // Listeners are set again on every refresh, replacing the previous ones rather
                    // than stacking. Close turns navigation off through setNaviEnabled(false)
                    // before hiding.
                    btnClose.setOnClickListener(view -> {
                        LogService.getInstance().info(TAG, "bubble click=close");
                        QuickToNaviManager.INSTANCE.setNaviEnabled(false);
                        hideBubble();
                    });

                    // The exposure trace fires on every refresh that shows the bubble.
                    TraceHelper.trackBackMapButtonSw();
                    btnToNavi.setOnClickListener(view -> {
                        LogService.getInstance().info(TAG, "bubble click=backToNavi");
                        final Map<String, Object> params = new HashMap<>();
                        // click_type 1 marks a tap; onResult sends 2 for the spoken keyword.
                        params.put("click_type", 1);
                        TraceHelper.trackBackMapButton(params);
                        startNaviFromBubble();
                    });
                    // Registered on each show; hideBubble removes it by the same action value.
                    KeywordEntrance.INSTANCE.addObserver(ActionType.BACK_NAVIGATION.getValue(), this);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so it never escapes the lifecycle callback.
            LogService.getInstance().error(Log.getStackTraceString(e));
        }
    }

    /**
     * Must be called on the application before resumes can drive refreshBubbleState.
     */
    public void register(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    //dp 转 px
    public final void setViewWidth(View view, int dp) {
        // Converts dp to pixels with the view's display metrics and truncates, e.g. 100dp at
        // density 3.0 gives 300px. The view must already have layout params, as the inflated
        // bubble buttons do.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = px;
        view.setLayoutParams(params);
    }

    /**
     * True only when DRN is enabled, the activity is EDMainActivity and its current page is the V2
     * navigation route.
     */
    public final boolean isOnV2NaviPage(@NonNull Activity activity) {
        if (EDV2Switch.isDrnEnabled() == false || (activity instanceof EDMainActivity == false)) {
            return false;
        }
        return ((EDMainActivity) activity).isCurrentPage("ed://router/fragment/baidu_pro_navi_v2");
    }

    /**
     * 从 V2 宿主页刷新气泡状态
     */
    public void refreshFromV2Host(@NonNull Activity activity) {
        refreshBubbleState(activity, true);
    }

    /**
     * 从气泡回到导航界面
     * @see QuickToNaviManager#startQuickNavi()
     */
    public void startNaviFromBubble() {
        // Navigation starts before the bubble is hidden; hiding also drops the keyword observer,
        // so a repeated keyword does not restart it.
        suppressBubble = false;
        LogService.getInstance().info(TAG, "onStartNavi fromBubble=true");
        QuickToNaviManager.INSTANCE.startQuickNavi();
        hideBubble();
    }

    /**
     * Sets the bubble GONE instead of removing it, so the next refresh reuses it. The keyword
     * observer is removed even when no activity is tracked.
     */
    public final void hideBubble() {
        if (currentActivity != null) {
            View bubb = currentActivity.findViewById(R.id.driver_navi_back_bubble_view);
            if (bubb != null) {
                bubb.setVisibility(View.GONE);
            }
        }
        KeywordEntrance.INSTANCE.removeObserver(ActionType.BACK_NAVIGATION.getValue());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Every resumed activity triggers a refresh with isFromV2Host false.
        refreshBubbleState(activity, false);
    }

    @Override
    public void onResult(@NonNull String content) {
        // Spoken-keyword path: traced with click_type 2 and the recognised text, then handled like
        // a bubble tap.
        LogService.getInstance().info(TAG, "keywordBackToNavi result=" + content);
        final Map<String, Object> params = new HashMap<>();
        params.put("click_type", 2);
        params.put("content", content);
        TraceHelper.trackBackMapButton(params);

        startNaviFromBubble();

        // The spoken confirmation is posted on the main looper 500ms after navigation has been
        // started.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TTS.playTtsPrioritySpeaking("已为您返回导航", 4);
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // do nothing
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the tracked activity is the one destroyed, so hideBubble never looks
        // up views on a destroyed activity and the reference does not outlive it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
