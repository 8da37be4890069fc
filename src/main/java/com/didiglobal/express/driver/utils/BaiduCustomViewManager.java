/*
 * Builds and caches the custom Android views drawn over the Baidu navigation screen: the bottom
 * action bar with its back-to-lobby, voice-tip and phone buttons, the map bubble, marker and price
 * views, and the contact popup. getInstance hands out one lazily created instance that holds the
 * cached bar, its two text views, the popup and a few flags. getBottomView fills these fields,
 * updateButtonStyle restyles them, and reset clears them so the next getBottomView inflates a
 * fresh bar. The lobby return runs through navigateToMainPage, with click type 1 from the button
 * or type 2 from a keyword result in onResult. The phone button opens either a Hummer contact page
 * or a popup built from ContactManager's binding data.
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.blankj.utilcode.util.ActivityUtils;
import com.didi.hummerx.comp.lib.baidu.model.BaiduAnnotation;
import com.didi.hummerx.comp.lib.baidu.model.BindingData;
import com.didi.hummerx.comp.lib.baidu.model.DDTexrDescription;
import com.didi.hummerx.comp.lib.baidu.model.PointIndexData;
import com.didi.hummerx.comp.lib.baidu.widget.BaiduRoundTextView;
import com.didi.hummerx.comp.lib.ttssound.model.TTS;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.baidumap.ContactManager;
import com.didiglobal.express.driver.baidumap.util.BackToHome;
import com.didiglobal.express.driver.baidumap.util.QuickToNaviManager;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.MainTab;
import com.didiglobal.express.driver.event.OrderTabKey;
import com.didiglobal.express.driver.event.SwitchTabEvent;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.keywordspotter.KeywordEntrance;
import com.didiglobal.express.driver.keywordspotter.callback.KeywordObserver;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度地图自定义样式管理类
 */
public class BaiduCustomViewManager implements KeywordObserver {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile BaiduCustomViewManager instance;
    /**
     * Cached bottom bar; while it is non-null, getBottomView returns it unchanged, even for a
     * different Context.
     */
    public View bottomView;

    public View phoneButton;
    public TextView topTextView;
    public TextView bottomTextView;
    /**
     * Only popup currently held; createContactPopup dismisses any previous one before replacing
     * it.
     */
    public PopupWindow popupWindow;

    public boolean voiceTipsEnabled = true;  // 控制语音提示的开关状态

    /**
     * Raw order payload passed unchanged to the lobby-return tracking call in navigateToMainPage.
     */
    public String orderInfoJson = "";

    /**
     * Set by updateButtonStyle to whether the style type is 2, then reported as goodbackhome_order
     * when returning to the lobby.
     */
    public boolean goodBackHome = false;

    /**
     * Order sub-tab to open on the main page; it is used only on the RestDRNManager-available path
     * of navigateToMainPage.
     */
    @OrderTabKey
    public int jumpTab = OrderTabKey.NEW;

    public static final String TAG = "CustomViewManager";

    // 双重检查的单例
    public static BaiduCustomViewManager getInstance() {
        // The unsynchronized first check skips the lock once the instance exists; the second
        // check, inside the lock, stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (BaiduCustomViewManager.class) {
                if (instance == null) {
                    instance = new BaiduCustomViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 关闭弹窗
     */
    public void dismissPopup() {
        // Posted to the main looper, so callers on any thread can use it and the view changes run
        // on the UI thread; dismissing also fires the popup's dismiss listener, which restores
        // window alpha.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            if (phoneButton != null) {
                // Re-evaluated here because the contact binding data may have changed while the
                // popup was open.
                phoneButton.setVisibility(hasContactPoints() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Strips every brace pair but styles only the first one. For "Take {3} orders", start is 5 and
     * end is 7, so the display text is "Take 3 orders". The value span is [5, 6), which covers
     * "3", and the tail [6, 13) is set to 10dp. Text before the brace keeps the TextView's own
     * size, and type 2 paints the value white to match the orange button style.
     */
    public final SpannableString buildStyledText(String rawText, int type) {
        // 特殊处理空文本，返回空的SpannableString
        if (rawText == null) {
            return new SpannableString("");
        }

        // 先将{}替换为空，获取显示文本
        String displayText = rawText.replaceAll("\\{([^}]*)\\}", "$1");
        SpannableString spannable = new SpannableString(displayText);

        // 查找花括号中的内容，设置样式
        int start = rawText.indexOf("{");
        if (start >= 0) {
            int end = rawText.indexOf("}", start);
            if (end > start) {
                // 计算在显示文本中的应用范围
                int displayStart = start;
                // Simplifies to end - 1: removing the opening brace shifts the inner text left by
                // one, so the closing brace's position minus one marks its exclusive end.
                int displayEnd = start + (end - start - 1);

                // 确保范围有效
                if (displayEnd <= displayText.length()) {
                    // 花括号中的文字大小改为20
                    spannable.setSpan(new AbsoluteSizeSpan(20, true),
                            displayStart, displayEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 设置花括号中文字的颜色，根据type使用不同颜色
                    int textColor = Color.parseColor("#333333"); // 默认颜色
                    if (type == 2) {
                        textColor = Color.WHITE; // type为2时使用白色
                    }

                    spannable.setSpan(new ForegroundColorSpan(textColor),
                            displayStart, displayEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // 如果结束括号后面还有文字，设置为小字号
                if (end + 1 < rawText.length()) {
                    // displayLength rather than a raw index, because later brace pairs have also
                    // been stripped and the tail must end at the shortened text's length.
                    int displayLength = displayText.length();
                    // 从花括号内容之后开始
                    if (displayLength > displayEnd) {
                        spannable.setSpan(
                                new AbsoluteSizeSpan(10, true),
                                displayEnd,
                                displayLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                }
            }
        }
        return spannable;
    }

    /**
     * 获取底部操作视图，包括"回到大厅"按钮、语音提示组件和拨打电话按钮
     *
     * @param context 上下文
     * @return 任务面板底部视图对象
     */
    public View getBottomView(Context context) {
        // 如果已有缓存视图，直接返回
        if (bottomView != null) {
            return bottomView;
        }

        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.baidu_bottom_action_view, null);
        // All four controls come from the one inflated layout, and the two text views are later
        // looked up inside the back-home button.
        View backHomeButton = view.findViewById(R.id.btn_to_main_page);
        phoneButton = view.findViewById(R.id.btn_phone);
        View voiceTipsButton = view.findViewById(R.id.btn_voice_tips);
        View voiceButton = view.findViewById(R.id.btn_voice);

        // 设置根视图的布局参数
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // In quick-switch mode only the phone button can appear, and setupVoiceTips is skipped, so
        // the voice buttons get no listeners.
        if (QuickToNaviManager.INSTANCE.isQuickSwitchOn()) {
            backHomeButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            voiceTipsButton.setVisibility(View.GONE);
        } else {
            backHomeButton.setVisibility(View.VISIBLE);
            setupVoiceTips(voiceTipsButton, voiceButton);
        }

        // 设置拨打电话按钮可见性
        if (hasContactPoints()) {
            phoneButton.setVisibility(View.VISIBLE);
        } else {
            phoneButton.setVisibility(View.GONE);
        }

        // Cached before the text views are assigned; updateButtonStyle refuses to run until all
        // three are non-null.
        bottomView = view;

        // 底部按钮文案
        topTextView = backHomeButton.findViewById(R.id.tv_top_text);
        bottomTextView = backHomeButton.findViewById(R.id.tv_bottom_text);

        // 设置点击事件
        backHomeButton.setOnClickListener(v -> navigateToMainPage(1, ""));
        // The lambda captures this first call's Context, and the cached view keeps it for later
        // clicks.
        phoneButton.setOnClickListener(v -> openContactList(context, view));

        return view;
    }

    /**
     * Returns null only if inflation itself fails; a failure after that, such as a null annotation
     * color, is logged and the view is returned partly configured. Colors other than the two
     * checked leave the layout's own background.
     */
    public View createBubbleView(Context context, BaiduAnnotation annotation) {
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(R.layout.layout_orderdetail_bubble, null);
            BaiduRoundTextView textView = view.findViewById(R.id.tv_poi);
            RelativeLayout layoutContainer = view.findViewById(R.id.layout_container);

            if (annotation.color.equals("#2593B8")) {
                layoutContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_orderdetail_mapview_start));
            } else if (annotation.color.equals("#E56216")) {
                layoutContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_orderdetail_mapview_end));
            }

            textView.setText(annotation.text);
            textView.setBackgroungColor(Color.parseColor("#00000000"));
        } catch (Exception e) {
            // 打印完整的调用栈
            LogService.getInstance().errorWithTag(TAG,Log.getStackTraceString(e));
        }

        return view;
    }

    // 自定义视图方法
    public View createMakerView(Context context, DDTexrDescription description, float price) {
        // The price badge shows only for a positive price. Float concatenation gives text like
        // "+5.0元" for 5. Color.parseColor throws on any unparseable description color.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_baidu_maker, null);
        BaiduRoundTextView textView = view.findViewById(R.id.tv_content);
        BaiduRoundTextView priceTextView = view.findViewById(R.id.tv_price);

        if (price > 0) {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText("+" + price + "元");
            priceTextView.setTextSize(description.size);
            priceTextView.setTextColor(Color.parseColor(description.color));
            priceTextView.setBackgroungColor(Color.parseColor(description.subContentColor));
        } else {
            priceTextView.setVisibility(View.GONE);
        }

        textView.setText(description.content);
        textView.setTextSize(description.size);
        textView.setTextColor(Color.parseColor(description.color));
        textView.setBackgroungColor(Color.parseColor(description.backColor));
        return view;
    }

    /**
     * 重置视图
     */
    public void reset() {
        // Clears every cached view so the next getBottomView inflates again; voiceTipsEnabled,
        // jumpTab, goodBackHome and orderInfoJson persist on the singleton.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        bottomView = null;
        phoneButton = null;
        topTextView = null;
        bottomTextView = null;
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha 透明度 0.0-1.0
     */
    public final void setWindowAlpha(float bgAlpha) {
        // Dims or restores the top activity window; 0.3 while the contact popup shows, 1.0 from
        // its dismiss listener.
        WindowManager.LayoutParams layoutParams = ActivityUtils.getTopActivity().getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        ActivityUtils.getTopActivity().getWindow().setAttributes(layoutParams);
    }

    public final void navigateToMainPage(int clickType, String oralInfo) {
        // Navigation guidance is torn down and navigation re-enabled before leaving, whichever
        // branch below runs.
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(true);
        QuickToNaviManager.INSTANCE.setNaviEnabled(true);
        // 回到主页
        if (RestDRNManager.getInstance().isAvailable()) {
            EventService.postEvent(new BackToHome());
            NotifyCenterManagerUtil.notifyPopToMainPageWithTab(MainTab.TAB_ORDER, jumpTab);
        } else {
            // 切换到主页的第一个Tab
            EventService.postEvent(new SwitchTabEvent(MainTab.TAB_ORDER));
            // 回到主页
            EventService.postEvent(new BackToHome());
        }
        // 埋点上报
        String amount = "0";
        // The button's top text is reported as the order count, defaulting to "0" when the view
        // was never built or its text is empty.
        if (topTextView != null && !TextUtils.isEmpty(topTextView.getText())) {
            amount = String.valueOf(topTextView.getText());
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_cnt", amount);
        params.put("goodbackhome_order", goodBackHome);
        // 1 comes from the back-home button and 2 from a voice keyword result; oralInfo is empty
        // for a tap.
        params.put("click_type", clickType);
        params.put("content", oralInfo);
        TraceHelper.trackMapBackLobby(params, orderInfoJson);
    }

    public final void openContactList(Context context, View anchorView) {
        OrderDetail orderDetail = OrderManager.getInstance().getRunningOrder();
        // Without a running order, the binding-data popup is the only route; showContactPopup does
        // nothing when there are no contact points.
        if (orderDetail == null) {
            showContactPopup(anchorView);
            return;
        }

        String orderId = orderDetail.getSafeOrderId();
        // The Hummer contact page needs a non-empty order id; any other order falls back to the
        // popup.
        if (orderDetail.isSuperCamelOrder() && !TextUtils.isEmpty(orderId)) {
            Map<String, Object> params = new HashMap<>();
            params.put("oid", orderId);
            OPRouteJsBridge.INSTANCE.navigateToHummer(context, "order", "ContactListPage.js", params);
        } else {
            showContactPopup(anchorView);
        }
    }

    public final void updateVoiceViews(View voiceTipsButton, View voiceButton) {
        // Exactly one of the two voice controls is visible at a time: the tips panel when enabled,
        // the small voice button otherwise.
        if (voiceTipsEnabled) {
            voiceTipsButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
        } else {
            voiceTipsButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(@NonNull String data) {
        // Returns to the lobby as click type 2 with the recognized text, then speaks the
        // confirmation 500 ms later on the main thread.
        navigateToMainPage(2, data);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            TTS.playTtsPrioritySpeaking("已为您返回大厅", 4);
        }, 500);
    }

    public void setOrderInfoJson(String orderInfoJson) {
        this.orderInfoJson = orderInfoJson;
    }

    /**
     * 更新回到大厅按钮样式
     *
     * @param topText    上面文字
     * @param bottomText 下面文字
     * @param type       按钮类型 1-亮色，2-火爆，其他-默认亮色
     */
    public void updateButtonStyle(String topText, String bottomText, int type, @OrderTabKey int jumpTab) {
        // The flag and the tab are stored before the null check, so they take effect in
        // navigateToMainPage even if the bar has not been built yet.
        goodBackHome = (type == 2);
        this.jumpTab = jumpTab;
        if (bottomView == null || topTextView == null || bottomTextView == null) {
            LogService.getInstance().warnWithTag(TAG, "当前视图为空，无法更新样式");
            return;
        }

        LogService.getInstance().infoWithTag(TAG, "更新按钮样式: topText=" + topText + ", bottomText=" + bottomText + ", style=" + type);

        // 获取按钮视图
        View backHomeButton = bottomView.findViewById(R.id.btn_to_main_page);
        // Types 1 and 2 use 10dp text, while the default uses 16dp. buildStyledText's 20dp and
        // 10dp spans then override these sizes within the styled top text.
        if (backHomeButton != null) {
            // 根据类型设置不同的背景和文字颜色
            if (type == 1) {
                // 亮色样式
                backHomeButton.setBackgroundResource(R.drawable.bg_btn_white);
                topTextView.setTextColor(Color.parseColor("#333333"));
                bottomTextView.setTextColor(Color.parseColor("#333333"));
                bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else if (type == 2) {
                // 火爆样式
                backHomeButton.setBackgroundResource(R.drawable.bg_btn_orange);
                topTextView.setTextColor(Color.WHITE);
                bottomTextView.setTextColor(Color.WHITE);
                topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            } else {
                // 默认样式（亮色）
                backHomeButton.setBackgroundResource(R.drawable.bg_btn_white);
                topTextView.setTextColor(Color.parseColor("#333333"));
                bottomTextView.setTextColor(Color.parseColor("#333333"));
                topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }

        // 更新上方文字
        if (topText != null && !topText.isEmpty()) {
            // 检查是否包含花括号
            if (topText.contains("{") && topText.contains("}")) {
                // 使用buildStyledText处理特殊格式
                SpannableString spannableTopText = buildStyledText(topText, type);
                // A single unmatched brace fails the contains check on the other brace and takes
                // the plain-text branch.
                topTextView.setText(spannableTopText);
            } else {
                // 普通文本直接设置
                topTextView.setText(topText);
            }
        } else {
            // Null or empty texts fall back to fixed labels, so the button never shows blank
            // lines.
            topTextView.setText("接单");
        }

        // 更新下方文字
        if (bottomText != null && !bottomText.isEmpty()) {
            bottomTextView.setText(bottomText);
        } else {
            bottomTextView.setText("大厅");
        }
    }

    // 自定义视图方法
    public View createPriceView(Context context, DDTexrDescription description, float price) {
        // The background tier is chosen by an exact, case-sensitive match on subContentColor; any
        // other value keeps the layout's default.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_baidu_price, null);
        BaiduRoundTextView textView = view.findViewById(R.id.tv_price);
        RelativeLayout layoutContainer = view.findViewById(R.id.layout_container);

        if (description.subContentColor.equals("#E29500")) {
            layoutContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_price_first));
        } else if (description.subContentColor.equals("#F88133")) {
            layoutContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_price_second));
        } else if (description.subContentColor.equals("#DD5D0A")) {
            layoutContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_price_third));
        }
        textView.setText("+" + price + "元");
        textView.setBackgroungColor(Color.parseColor("#00000000"));
        return view;
    }

    /**
     * 设置水平渐变色
     */
    public static void applyGradient(TextView tv, int[] colors, int orientation) {
        // Posted so the gradient is built after layout, when getWidth returns the measured width
        // rather than 0. The gradient runs left to right across that width, and CLAMP extends the
        // end colors past it.
        tv.post(() -> {
            Paint paint = tv.getPaint();

            // 获取实际可绘制区域
            float width = tv.getWidth();
            float height = tv.getHeight();

            // 创建渐变（注意起止点）
            paint.setShader(new LinearGradient(
                    0, 0,      // 起点（左上角）
                    width, 0,   // 终点（右上角）
                    colors,
                    null,
                    Shader.TileMode.CLAMP
            ));

            tv.invalidate(); // 重绘以应用渐变
        });
    }

    /**
     * 设置语音提示视图
     */
    public final void setupVoiceTips(View voiceTipsButton, View voiceButton) {
        // When keyword spotting is downgraded both voice controls are hidden and no listeners are
        // attached.
        if (KeywordEntrance.INSTANCE.isDowngraded()) {
            voiceTipsButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            return;
        }

        View tvTitle = voiceTipsButton.findViewById(R.id.tv_voice_tips_text);
        View btnClose = voiceTipsButton.findViewById(R.id.btn_voice_tips_close);

        // 设置标题渐变色
        applyGradient((TextView) tvTitle,
                new int[]{0xFFDC74FC, 0xFF3952FE},
                0);

        // 更新视图状态
        updateVoiceViews(voiceTipsButton, voiceButton);

        // 设置事件监听
        btnClose.setOnClickListener(v -> {
            voiceTipsEnabled = false;
            updateVoiceViews(voiceTipsButton, voiceButton);
        });

        voiceButton.setOnClickListener(v -> {
            voiceTipsEnabled = true;
            updateVoiceViews(voiceTipsButton, voiceButton);
        });
    }

    /**
     * 显示联系人弹出窗口
     *
     * @param anchorView 锚点视图
     */
    public final void showContactPopup(View anchorView) {
        if (!hasContactPoints()) {
            return;
        }

        // createContactPopup rechecks the binding data and may leave popupWindow null, hence the
        // check before showing.
        createContactPopup();
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            setWindowAlpha(0.3f);
        }
    }

    /**
     * 检查是否有联系点数据
     *
     * @return 是否有联系点
     */
    public final boolean hasContactPoints() {
        BindingData bindingData = ContactManager.getInstance().getBindingData();
        // True only when binding data exists and its point index list is non-empty; this gates
        // both the phone button and the popup.
        return bindingData != null && !ListUtil.isEmpty(bindingData.getPointIndexList());
    }

    /**
     * 创建联系人弹出窗口
     */
    public final void createContactPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        BindingData bindingData = ContactManager.getInstance().getBindingData();
        if (bindingData == null || ListUtil.isEmpty(bindingData.getPointIndexList())) {
            return;
        }

        // 加载弹窗布局
        View popupView = LayoutInflater.from(ActivityUtils.getTopActivity())
                .inflate(R.layout.pop_phone, null, false);

        ListView listView = popupView.findViewById(R.id.listview);
        TextView cancelButton = popupView.findViewById(R.id.btn_cancel);

        // 创建并配置弹窗
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 准备列表数据
        List<String> contactNames = new ArrayList<>();
        List<String> pointIndexList = bindingData.getPointIndexList();
        Gson gson = new Gson();

        // Each entry is a JSON string parsed into PointIndexData. The names keep list order, so a
        // clicked row's position indexes straight back into pointIndexList.
        for (String item : pointIndexList) {
            PointIndexData pointData = gson.fromJson(item, PointIndexData.class);
            contactNames.add(pointData.getDesc());
        }

        // 设置列表适配器和点击事件
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                ActivityUtils.getTopActivity(), R.layout.item_layout_text, R.id.text, contactNames);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // 检查DRN可用性和JSCallback
            if (!RestDRNManager.getInstance().canShowRoute() &&
                    ContactManager.getInstance().getPhoneCallback() == null) {
                popupWindow.dismiss();
                return;
            }

            PointIndexData selectedPoint = gson.fromJson(pointIndexList.get(position), PointIndexData.class);

            // 检查绑定类型
            if (selectedPoint.getBindType() == 0) {
                ToastUtils.show(ActivityUtils.getTopActivity(), "发单人未填写该电话，请联系发单人");
                popupWindow.dismiss();
                return;
            }

            // 设置订单ID并执行操作
            selectedPoint.setOrderId(bindingData.getOrderId());
            NotifyCenterManagerUtil.notifyPhoneCallFromProNavi(selectedPoint);
            popupWindow.dismiss();
        });

        // 设置窗口事件
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1.0f));
        cancelButton.setOnClickListener(v -> popupWindow.dismiss());
    }


}
