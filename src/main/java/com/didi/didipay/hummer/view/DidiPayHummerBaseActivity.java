package com.didi.didipay.hummer.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.mfe.function.container.MFEBaseActivity;
import com.mfe.hummer.container.fragment.MFEHummerBaseFragment;

/**
 * Base of the wallet's Hummer pages: hosts the page fragment that the subclass creates and hears
 * its registration and render result; the subclass names the page's app, monitoring id, version
 * and namespace.
 */
public abstract class DidiPayHummerBaseActivity extends MFEBaseActivity implements MFEHummerBaseFragment.Host {

    public abstract MFEHummerBaseFragment createHummerFragment();

    public abstract String getAppId();

    public abstract String getVersion();

    @Override
    public abstract String getNamespace();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(root.getId(), createHummerFragment())
                    .commitNow();
        }
    }

    /** Light status bar over the page. */
    public void setStatusBar() {
        StatusBarLightingCompat.setLightStatusBar(this, true);
    }

    @Override
    public void initHummerRegister(HummerContext hummerContext) {
    }

    /** The page's script has run. */
    public void onEvaluateAfter(HummerContext context, JSValue jsPage) {
    }

    @Override
    public void onPageRenderSucceed(HummerContext context, JSValue jsPage) {
    }

    @Override
    public void onPageRenderFailed(Exception ex) {
    }

    /** Keeps the page the native side talks to. */
    public void registerFunction(HummerContext context, JSValue jsPage) {
    }
}
