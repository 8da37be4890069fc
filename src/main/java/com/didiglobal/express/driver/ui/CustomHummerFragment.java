/*
 * Hosts one Hummer page, described by a NavPage read from the fragment arguments under
 * "PAGE_MODEL", and passes fragment lifecycle events to its renderer. onCreate records the start
 * time and reads the page model. onCreateView builds the layout, creates the renderer with modules
 * registered, and posts the env report and bundle load so they run after the view is attached.
 * pageLoaded, pendingVisible and createTime carry state between callbacks: ReLoadEvent reloads
 * only after a first load, visibility is deferred until resume, and the load duration is traced
 * once.
 */
package com.didiglobal.express.driver.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.blank.monitor.BlankMonitor;
import com.didi.hummer.HummerRender;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.hummer.render.utility.DPUtil;
import com.didi.hummer.utils.AppUtils;
import com.didi.hummer.utils.BarUtils;
import com.didi.hummer.utils.ScreenUtils;
import com.didiglobal.express.driver.blankscreen.FreightBlankMonitorManager;
import com.didiglobal.express.driver.constants.Constants;
import com.didiglobal.express.driver.dokit.DevModeKit;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.event.ReLoadEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.HummerLoader;
import com.didiglobal.express.driver.hummer.export.HummerLifecycleExport;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.base.BaseFragment;
import com.didiglobal.express.driver.ui.support.HummerRegisterHelper;
import com.didiglobal.express.driver.utils.PageRecorder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 如需扩展，可实现createLayout、registerHummerModules、onRenderSuccess、onRenderFailed
 */
public class CustomHummerFragment extends BaseFragment {

    /**
     * Left null when the arguments lack it, in which case renderPage and loadHummerPage do
     * nothing.
     */
    public NavPage pageModel;

    /**
     * Null until renderPage runs with a page model, so every lifecycle method null-checks it; each
     * renderPage call replaces it.
     */
    public HummerRender hummerRender;

    /**
     * Must exist before renderPage, because the renderer is built on it; reportEnvInfo also reads
     * its height.
     */
    public HummerLayout layout;

    public DevInfoView devInfoView;

    /**
     * Set at the start of onCreate and reset to 0 once the duration is traced.
     */
    public long createTime;

    public boolean durationRecorded;

    /**
     * Set when the fragment becomes visible before it is resumed; onResume clears it and calls
     * onVisible once.
     */
    public boolean pendingVisible = false;

    /**
     * Becomes true only after a load call that did not throw, and gates reloads from ReLoadEvent.
     */
    public boolean pageLoaded = false;

    /**
     * Replaced by each bundle load; stopped in onPause, onStop and onDestroy.
     */
    public BlankMonitor blankMonitor;

    /**
     * 加载PageModel
     */
    public void loadPageModel() {
        // Fragments created without setArguments return null here, leaving pageModel null.
        if (getArguments() != null) {
            pageModel = (NavPage) getArguments().getSerializable("PAGE_MODEL");
        }
    }

    public final void reportEnvInfo() {
        if (hummerRender == null) {
            return;
        }
        // Sends the page a map of device measurements as the assignment string "Hummer.env =
        // <serialized map>"; LinkedHashMap keeps the keys in insertion order.
        HummerContext context = hummerRender.j();
        int sbh = BarUtils.c(context);
        int dw = ScreenUtils.b(context);
        int dh = ScreenUtils.a(context);
        // Available width is taken as the full device width; only the height comes from the
        // layout.
        int vw = dw;
        // A view reports height 0 before its first layout pass, which is why onCreateView runs
        // this from layout.post.
        int vh = layout.getHeight();

        // Each size is passed through DPUtil.c before it goes into the map.
        sbh = DPUtil.c(context, sbh);
        dw = DPUtil.c(context, dw);
        dh = DPUtil.c(context, dh);
        vw = DPUtil.c(context, vw);
        vh = DPUtil.c(context, vh);

        Map<String, Object> env = new LinkedHashMap<>();
        env.put("platform", "Android");
        env.put("osVersion", Build.VERSION.RELEASE);
        env.put("appName", AppUtils.a(context));
        env.put("appVersion", AppUtils.c(context));
        env.put("statusBarHeight", sbh);
        // The bottom safe area is always reported as 0, and containerHeight repeats
        // availableHeight.
        env.put("safeAreaBottom", 0);
        env.put("deviceWidth", dw);
        env.put("deviceHeight", dh);
        env.put("availableWidth", vw);
        env.put("availableHeight", vh);
        env.put("containerHeight", vh);
        env.put("scale", ScreenUtils.c(context));
        context.f(String.format("Hummer.env = %s", HMGsonUtil.g(env)));
    }

    /**
     * 渲染HummerRender
     */
    public void renderPage() {
        if (pageModel != null) {
            // The previous renderer, if any, has x() called on it before the field is overwritten.
            if (hummerRender != null) {
                hummerRender.x();
            }
            hummerRender = new HummerRender(layout, getNamespace());
            // Modules go onto the new renderer's context before the page model and callback are
            // set.
            registerHummerModules(hummerRender.j());
            hummerRender.N(pageModel);
            hummerRender.P(new HummerRender.HummerRenderCallback() {
                @Override
                public void a(Exception e) {
                    onRenderFailed(e);
                    LogService.getInstance().errorWithMessageAndThrowable("hummer 渲染失败", e);
                }

                @Override
                public void b(HummerContext hmContext, JSValue jsPage) {
                    onRenderSuccess(hmContext, jsPage);
                    LogService.getInstance().info("hummer 渲染成功: " + hmContext.s());
                }
            });
            // The tag is set even outside dev mode; the view is only added to the screen when
            // IS_DEV_MODE is set.
            devInfoView.setText(buildPageTag(pageModel.id));
        }
    }

    /**
     * Empty hook, called from setUserVisibleHint when resumed, or later from onResume.
     */
    public void onVisible() {

    }


    public void loadHummerPage() {
        try {
            if (pageModel != null) {
                // pageLoaded and the blank check are reached only if this call does not throw;
                // exceptions are printed and swallowed.
                HummerLoader.loadModuleBundle(pageModel, hummerRender);
                pageLoaded = true;
                blankMonitor = FreightBlankMonitorManager.INSTANCE.startBlankCheck(pageModel.url, getView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken before super.onCreate, so the traced duration includes the base class setup.
        createTime = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);

        loadPageModel();
        devInfoView = DevInfoView.create(getActivity());

        FragmentActivity activity = getActivity();
        if (activity != null) {
            devInfoView.setY(com.didiglobal.express.driver.utils.ScreenUtils.getStatusBarHeight(activity));
        }

        // A missing page model only shows a toast; the fragment still creates an empty view.
        if (pageModel == null) {
            Toast.makeText(DriverApplication.getInstance(), "PAGE_MODEL == null", Toast.LENGTH_SHORT).show();
        }

    }

    @Nullable
    @Override
    public View onCreateView(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Order matters: the layout must exist before renderPage, and the posted task assigns
        // Hummer.env before the bundle is loaded.
        createLayout(inflater.getContext());
        renderPage();
        layout.post(() -> {
            reportEnvInfo();
            loadHummerPage();
        });
        // Wrapping in a FrameLayout lets the dev info view sit above the page.
        ViewGroup result = new FrameLayout(getActivity());
        result.addView(layout);
        if (DevModeKit.IS_DEV_MODE) {
            // devInfoView outlives a recreated view hierarchy, and a view with a parent makes
            // addView throw IllegalStateException, so it is detached first.
            ViewParent parent = devInfoView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(devInfoView);
            }
            devInfoView.setVisibility(View.VISIBLE);
            result.addView(devInfoView);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hummerRender != null) {
            hummerRender.x();
        }

        if (blankMonitor != null) {
            blankMonitor.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReLoadEvent event) {
        // Reuses the current renderer and pageModel, which HomeFragment may have switched to the
        // main page.
        if (pageLoaded) {
            loadHummerPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (hummerRender != null) {
            hummerRender.y();
        }

        if (blankMonitor != null) {
            blankMonitor.stop();
        }
    }

    @Override

    public void onResume() {
        super.onResume();

        if (hummerRender != null) {
            hummerRender.A();
        }

        // Delivers a visibility change deferred by setUserVisibleHint exactly once.
        if (pendingVisible) {
            pendingVisible = false;
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (hummerRender != null) {
            hummerRender.C();
        }

        if (blankMonitor != null) {
            blankMonitor.stop();
        }
    }

    @Override
    public void onPageRenderFinish() {
        super.onPageRenderFinish();
        // Traced once per instance. For example, created at 10,000 ms and finished at 10,850 ms
        // gives 850; zeroing createTime keeps later calls from tracing again.
        if (!durationRecorded) {
            long now = SystemClock.elapsedRealtime();
            if (createTime > 0) {
                PageRecorder.INSTANCE.tracePage(pageModel, now - createTime);
                durationRecorded = true;
                createTime = 0;
            }
        }
    }

    @androidx.annotation.NonNull
    public final String buildPageTag(String pid) {
        String[] tags = {"远程", "本地", "自定义"};
        StringBuilder sb = new StringBuilder();
        sb.append("HM");
        // Values 0 to 2 index the tag array and any other value falls back to tags[2]. For
        // example, type 1 with pid "main" gives "HM" + tags[1] + "main".
        int type = Env.getDefaultHummerConfig();
        if (type >= 0 && type <= 2) {
            sb.append(tags[type]);
        } else {
            sb.append(tags[2]);
        }
        sb.append(pid);
        return sb.toString();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden is ignored; becoming visible is deferred until onResume if the fragment
        // is not resumed.
        if (!isVisibleToUser) {
            return;
        }
        if (isResumed()) {
            onVisible();
        } else {
            pendingVisible = true;
        }
    }

    /**
     * Subclasses overriding this must still assign layout, because renderPage and onCreateView use
     * it.
     */
    public void createLayout(Context context) {
        layout = new HummerLayout(context);
    }

    /**
     * 注册Hummer模块
     */
    public void registerHummerModules(HummerContext hummerContext) {
        // Called with each new renderer's context before the page model is set; an override that
        // skips super skips these registrations.
        HummerRegisterHelper.registerAll(hummerContext);
        HummerLifecycleExport.hummerLifecycleLog(hummerContext, getPageModel());
    }

    public void onRenderSuccess(HummerContext ctx, JSValue page) {
        //do nothing here
    }

    public void onRenderFailed(Exception e) {
    }

    /**
     * Passed to the HummerRender constructor in renderPage.
     */
    public String getNamespace() {
        return Constants.HUMMER_NAMESPACE;
    }

    public NavPage getPageModel() {
        return pageModel;
    }
}
