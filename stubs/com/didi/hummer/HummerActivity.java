// Stand-in for the Hummer SDK (com.didi.hummer): the activity that hosts one script page. It reads the
// page model from the intent, builds the container, registers the page's exported classes, loads the
// page and forwards the lifecycle to the page.
package com.didi.hummer;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.devtools.DevToolsConfig;
import com.didi.hummer.render.style.HummerLayout;

public class HummerActivity extends AppCompatActivity {
    public static final String PAGE_MODEL = "PAGE_MODEL";

    /** The page model. */
    protected NavPage U;
    /** The container of the page's views. */
    protected HummerLayout V;
    /** The render of the page. */
    protected HummerRender W;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U = D0();
        initView();
        F0();
        initHummer();
        loadPage();
    }

    /** The page model that the intent carries. */
    public NavPage D0() {
        return getIntent() == null ? null : (NavPage) getIntent().getSerializableExtra(PAGE_MODEL);
    }

    /** Hook run once the view is built, before the page is set up. */
    public void F0() {
    }

    public String getNamespace() {
        return HummerSDK.NAMESPACE_DEFAULT;
    }

    public DevToolsConfig getDevToolsConfig() {
        return null;
    }

    public void initView() {
        FrameLayout root = new FrameLayout(this);
        V = new HummerLayout(this);
        root.addView(V, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    protected void initHummer() {
        W = new HummerRender(V, getNamespace(), getDevToolsConfig());
        initHummerRegister(W.j());
        W.N(U);
        W.P(new HummerRender.HummerRenderCallback() {
            @Override
            public void b(HummerContext hmContext, JSValue jsPage) {
                onPageRenderSucceed(hmContext, jsPage);
            }

            @Override
            public void a(Exception e) {
                onPageRenderFailed(e);
            }
        });
    }

    /** Registers the page's exported classes. */
    public void initHummerRegister(HummerContext context) {
    }

    public void loadPage() {
        if (U == null || U.url == null) {
            return;
        }
        if (U.isHttpUrl()) {
            W.L(U.url);
        } else {
            W.I(U.url);
        }
    }

    public void onPageRenderSucceed(HummerContext hmContext, JSValue jsPage) {
    }

    public void onPageRenderFailed(@NonNull Exception e) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (W != null) {
            W.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (W != null) {
            W.A();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (W != null) {
            W.y();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (W != null) {
            W.C();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (W != null) {
            W.x();
        }
    }
}
