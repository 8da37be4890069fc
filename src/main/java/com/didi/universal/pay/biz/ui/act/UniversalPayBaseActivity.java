/*
 * Base screen for a payment panel: onCreate takes UniversalPayParams from the intent extra
 * "universal_pay_params", given either as a JSON string or as the object itself, and finishes when
 * they are missing. With params set, it asks the subclass for the background view (used as the
 * content view), the panel and the pay view, puts the pay view's view into the panel, and attaches
 * enter animations to both. Closing goes through dismissWithAnimation, which plays exit animations
 * and finishes when the panel's animation ends; the two finishWithCode methods first set an OK
 * result carrying their code.
 */
package com.didi.universal.pay.biz.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.util.SystemUtil;
import com.didi.universal.pay.biz.R;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.util.JsonUtil;

import java.io.Serializable;

/**
 * 一个基本的Activity样板，实现基本布局、动画效果和关闭，并留出方法由派生类实现背景布局、内容布局、PayView的创建。
 * 构建方式如下：
 * UniversalPayBaseActivity = { 布局、动画、finish }
 * BackgroundView 为内容视图，PanelView 中放入 PayView 的视图。
 */
public abstract class UniversalPayBaseActivity extends FragmentActivity {
    public ViewGroup backgroundView;
    public ViewGroup panelView;
    public IUniversalPayView payView;

    public abstract ViewGroup createBackgroundView();

    public abstract ViewGroup createPanelView();

    public abstract IUniversalPayView createPayView();

    public UniversalPayParams params;

    public static ViewGroup getBackgroundView(UniversalPayBaseActivity act) {
        return act.backgroundView;
    }

    /**
     * Only calls finish(), which does not stop the caller, so a caller that must not go on checks
     * again itself, as onCreate does for params.
     */
    public final void finishIfNull(Object obj) {
        if (obj == null) {
            finish();
        }
    }

    public void dismissWithAnimation() {
        // panelView is null when onCreate stopped before building views; there is then nothing to
        // animate and the activity finishes at once.
        if (panelView != null) {

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out_2);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the panel's animation ends the activity; the background listener below
                    // just hides its view.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            panelView.clearAnimation();
            panelView.setAnimation(animation);


            // backgroundView is assigned before panelView in onCreate, so it is non-null whenever
            // panelView is.
            backgroundView.clearAnimation();

            Animation animationDim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.background_out_2);
            backgroundView.setAnimation(animationDim);

            animationDim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getBackgroundView(UniversalPayBaseActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            finish();
        }
    }

    public void finishWithCode2() {
        Intent intent = new Intent();
        // The caller reads the int extra "code" from the result: 2 here, 1 from finishWithCode1,
        // both under RESULT_OK.
        intent.putExtra("code", 2);
        setResult(RESULT_OK, intent);
        dismissWithAnimation();
    }

    public void finishWithCode1() {
        Intent intent = new Intent();
        intent.putExtra("code", 1);
        setResult(RESULT_OK, intent);
        dismissWithAnimation();
    }

    public UniversalPayParams getPayParams() {
        return params;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtil.init(this);
        StatusBarLightingCompat.i(this, true, 0);


        // 关键数据的判空
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        finishIfNull(bundle);

        Serializable serializable = null;
        try {
            // If getExtras returned null, this call throws and is caught, leaving serializable
            // null so the next check finishes the activity.
            serializable = bundle.getSerializable("universal_pay_params");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishIfNull(serializable);


        // An empty JSON string finishes and returns at once, before any parsing.
        if (serializable instanceof String) {
            String paramsJson = (String) serializable;
            if (TextUtils.isEmpty(paramsJson)) {
                finish();
                return;
            }
            params = JsonUtil.objectFromJson(paramsJson, UniversalPayParams.class);

            // Swaps the JSON text in the bundle for the parsed object under the same key.
            bundle.remove("universal_pay_params");
            bundle.putSerializable("universal_pay_params", params);
        } else if (serializable instanceof UniversalPayParams) {
            params = (UniversalPayParams) serializable;
        }
        // Covers a parse that yielded null and an extra of any other type, both of which leave
        // params null; the return keeps views from being built for a finishing activity.
        finishIfNull(params);
        if (params == null) {
            return;
        }

        // The subclass hooks run in this order and after params is set, so createPanelView and
        // createPayView can read params and backgroundView.
        backgroundView = createBackgroundView();
        setContentView(backgroundView);

        panelView = createPanelView();
        payView = createPayView();

        // 把 PayView 的视图放入 PanelView
        panelView.removeAllViews();
        // removeAllViews above empties the panel first, so the pay view ends up as its only child.
        panelView.addView(payView.getView());



        // The enter animations are attached, not started here; they run when the views are next
        // drawn.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.background_in_2);
        backgroundView.setAnimation(animation);


        Animation animationTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in_2);
        panelView.setAnimation(animationTop);
    }



}
