/*
 * Builds and runs a full-screen modal that shows one info entry as either an image or a web page,
 * with a close button and an optional clickable area that opens a landing page. The constructor
 * inflates the layout, fills it from the entry's content, registers for events and reports the
 * impression, so a show is traced even if show is never called. show attaches the view and fades
 * it in; the close button, the click area and NewDriverLevelEvent all go through
 * dismissWithAnimation, which calls dismiss once the animation ends. Detaching the root view from
 * its window unlocks InfoUIController.
 */
package com.didiglobal.express.driver.ui.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.NewDriverLevelEvent;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.InfoManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.ui.support.AnimationAdapter;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;
import com.didiglobal.express.driver.ui.webview.EDWebViewBuilder;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil;
import com.didiglobal.express.driver.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModalInfoView implements InfoUI {

    public Context context;
    public View rootView;
    public ViewGroup containerView;
    public LinearLayout clickLayout;
    public View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Fires on any removal from the window, including the one done in dismiss, so the
            // controller is unlocked however the modal leaves the screen.
            InfoUIController.getInstance().unlock();
        }
    };
    public InfoEntity info;

    public ModalInfoView(final Context context, final InfoEntity info) {
        this.context = context;
        this.info = info;
        // initViews must run first, because initContent writes into clickLayout and containerView.
        initViews();
        initContent();
        EventService.registerIfAbsent(this);
        reportShow(info);
    }

    private void initContent() {
        InfoWrapper infoWrapper = new InfoWrapper(info);
        final InfoWrapper.Content content = infoWrapper.getContent();
        // With no content, the click area keeps its layout-defined visibility and the container
        // stays empty.
        if (content == null) {
            return;
        }

        //按钮点击逻辑
        if (content.click == 1) {
            clickLayout.setVisibility(View.VISIBLE);

            clickLayout.setOnClickListener(new OnValidClickListener() {
                @Override
                public void onValidClick(View v) {

                    NotifyCenterManagerUtil.notifyReachMsgClick(info);
                    reportClick(info, content.landingPage);

                    // The extra trace needs toList equal to 2 and a non-null title containing the
                    // given text; the null check keeps contains from being called on null.
                    if (info.toList == 2 && content.title != null && content.title.contains("返程单")) {
                        TraceHelper.trackFanchengPopCk();
                    }

                    // The click is reported before the page opens, and the entry is marked read
                    // before the modal starts closing.
                    WebViewActivity.startWebPage(context, content.landingPage);
                    InfoManager.getInstance().markInfoRead(info.sid);
                    dismissWithAnimation();
                }
            });
        } else {
            clickLayout.setVisibility(View.GONE);
        }

        //内容处理
        String link = content.link;
        if (TextUtils.isEmpty(link)) return;
        // Links without an image suffix, including an empty path or one with a query string, are
        // loaded in a web view instead of Glide.
        if (isImageLink(link)) {
            ImageView image = new ImageView(context);
            Glide.with(context).load(link).fitCenter().into(image);
            containerView.addView(image);
        } else {
            EDWebViewBuilder builder = new EDWebViewBuilder(context);
            builder.setUrl(link);
            containerView.addView(builder.load());
        }
    }

    private void initViews() {
        // Inflated with no parent, so the root's own layout params are not applied here; show
        // supplies MATCH_PARENT params when it attaches the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_modal_info, null);
        containerView = rootView.findViewById(R.id.webview_container);

        clickLayout = rootView.findViewById(R.id.ly_click);

        rootView.findViewById(R.id.btn_close).setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                dismissWithAnimation();
            }
        });
        rootView.addOnAttachStateChangeListener(attachStateListener);
        // The container and the click area get the same computed size, so the click area lines up
        // with the content.
        containerView.setLayoutParams(adjustLayoutParams(containerView.getLayoutParams()));
        clickLayout.setLayoutParams(adjustLayoutParams(clickLayout.getLayoutParams()));
    }

    /**
     * 宽度取屏幕宽度的 88%，高度按 5.34:7.12 的比例计算
     */
    public final ViewGroup.LayoutParams adjustLayoutParams(ViewGroup.LayoutParams params) {

        // For a 1080 px wide screen, width is (int) 950.4 = 950 and height is (int) (950 / 5.34 *
        // 7.12) = (int) 1266.67 = 1266.
        int width = (int) (UIUtils.getScreenWidth(context) * 0.88);
        int height = (int) (width / 5.34 * 7.12);
        // A view with no layout params gets new ones here; the width and height below override
        // both defaults.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        params.height = height;
        return params;
    }

    private void startFadeInAnimation() {
        // The view is held at zero alpha until the animation starts, then set back to 1 so only
        // the animation's alpha controls the fade.
        containerView.setAlpha(0.0f);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        containerView.clearAnimation();
        containerView.setAnimation(animation);
        animation.setDuration(800);
        animation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                containerView.setAlpha(1.0f);
            }
        });
        animation.start();
    }

    @Override
    public boolean isShowing() {
        // isShown is true only while the view and all its ancestors are visible and it is attached
        // to a window.
        return rootView.isShown();
    }

    @Override
    public void dismiss() {
        // A second call finds no parent and skips the removal; the removal itself triggers the
        // detach listener.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        EventService.unregisterIfRegistered(this);
    }

    public final void reportShow(InfoEntity info) {
        // Falls back to city -1 when no basic info is loaded and to an empty sid when info is
        // null.
        int cityId = DriverManager.getInstance().getBasicInfo() != null ? DriverManager.getInstance().getBasicInfo().cityId : -1;
        String sid = info != null ? info.sid : "";
        TraceHelper.trackCoverMsgSw(PrivacyService.getInstance().getLongUid(), cityId, sid);
    }

    public final void reportClick(InfoEntity info, String landLink) {
        int cityId = DriverManager.getInstance().getBasicInfo() != null ? DriverManager.getInstance().getBasicInfo().cityId : -1;
        String sid = info != null ? info.sid : "";
        TraceHelper.trackCoverMsgCk(PrivacyService.getInstance().getLongUid(), cityId, sid, landLink);
    }

    public final boolean isImageLink(String link) {
        if (TextUtils.isEmpty(link)) return false;
        // The match is case-sensitive, so "photo.PNG" returns false.
        return link.endsWith(".png") || link.endsWith(".jpg") || link.endsWith(".jpeg") || link.endsWith(".bmp") || link.endsWith(".webp");
    }

    /**
     * Delivered on the main thread because dismissWithAnimation touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewDriverLevelEvent newDriverLevelEvent) {
        dismissWithAnimation();
    }

    @Override
    public boolean show(ViewGroup rootView) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Always returns true; the exposure notice is sent here, while the show trace was sent in
        // the constructor.
        rootView.addView(this.rootView, params);
        startFadeInAnimation();
        NotifyCenterManagerUtil.notifyReachMsgExpose(info);
        return true;
    }

    /**
     * 关闭动画
     */
    public void dismissWithAnimation() {
        // X stays at full size while Y shrinks from 1 to 0 around the default top-left pivot, so
        // the content collapses upward.
        Animation animation = new ScaleAnimation(1f, 1f, 1f, 0f);
        containerView.clearAnimation();
        containerView.setAnimation(animation);
        animation.setDuration(300);
        // Keeps the collapsed state after the 300 ms run, so the content does not spring back
        // before dismiss removes the view.
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        animation.start();
    }
}
