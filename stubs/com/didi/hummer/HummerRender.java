// Stand-in for the Hummer SDK (com.didi.hummer): renders one script page into a container. It loads
// the script (from a url, a file or the assets) and hands it to the page's context; the script engine
// is native and absent here (see JSContext), so no page object comes back and the render reports a
// failure through the callback.
package com.didi.hummer;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.exception.JSException;
import com.didi.hummer.devtools.DevToolsConfig;
import com.didi.hummer.devtools.HummerDevTools;
import com.didi.hummer.render.style.HummerLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HummerRender {
    public interface HummerRenderCallback {
        /** The page rendered. */
        void b(HummerContext hmContext, JSValue jsPage);

        /** The page failed to render. */
        void a(Exception e);
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final HummerContext hummerContext;
    private final HummerDevTools devTools;
    private HummerRenderCallback renderCallback;
    private NavPage pageData;

    public HummerRender(HummerLayout container, String namespace) {
        this(container, namespace, null);
    }

    public HummerRender(HummerLayout container, String namespace, DevToolsConfig devToolsConfig) {
        hummerContext = new HummerContext(container, namespace);
        devTools = devToolsConfig == null ? null : new HummerDevTools(hummerContext, devToolsConfig);
    }

    public HummerContext j() {
        return hummerContext;
    }

    public HummerDevTools getDevTools() {
        return devTools;
    }

    /** Sets the page that is rendered. */
    public void N(NavPage page) {
        pageData = page;
        if (page != null) {
            hummerContext.setPageUrl(page.url);
        }
    }

    public NavPage getPageData() {
        return pageData;
    }

    /** Sets the render callback. */
    public void P(HummerRenderCallback callback) {
        renderCallback = callback;
    }

    /** Renders a script; sourceUrl names it. */
    public void G(String js, String sourceUrl) {
        if (js == null || js.isEmpty()) {
            fail(new JSException("Error", "empty script: " + sourceUrl, ""));
            return;
        }
        if (hummerContext.s() == null) {
            hummerContext.setPageUrl(sourceUrl);
        }
        try {
            hummerContext.g(js, sourceUrl);
        } catch (Exception e) {
            fail(e);
            return;
        }
        JSValue page = hummerContext.o();
        if (page != null) {
            hummerContext.onCreate();
            if (renderCallback != null) {
                renderCallback.b(hummerContext, page);
            }
        } else {
            fail(new JSException("Error", "no page was rendered (no script engine): " + sourceUrl, ""));
        }
    }

    /** Renders the script at a url. */
    public void L(String url) {
        hummerContext.setPageUrl(url);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(e);
            return;
        }
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> fail(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        IOException e = new IOException("HTTP " + r.code() + " " + url);
                        post(() -> fail(e));
                        return;
                    }
                    String js = r.body().string();
                    post(() -> G(js, url));
                }
            }
        });
    }

    /** Renders a script of the assets, or of a file when the path is absolute. */
    public void I(String path) {
        hummerContext.setPageUrl(path);
        try (InputStream in = path.startsWith("/")
                ? new FileInputStream(new File(path))
                : hummerContext.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            G(new String(out.toByteArray(), StandardCharsets.UTF_8), path);
        } catch (IOException e) {
            fail(e);
        }
    }

    private void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }

    private void fail(Exception e) {
        HummerConfig config = HummerSDK.getConfig(hummerContext.getNamespace());
        if (config != null && config.getExceptionCallback() != null) {
            config.getExceptionCallback().onException(e);
        }
        com.didi.hummer.adapter.HummerAdapter.l(hummerContext.getNamespace()).i(hummerContext.s(), e);
        if (renderCallback != null) {
            renderCallback.a(e);
        }
    }

    public void onStart() {
        hummerContext.onStart();
    }

    /** The page resumed. */
    public void A() {
        hummerContext.onResume();
    }

    /** The page paused. */
    public void y() {
        hummerContext.onPause();
    }

    /** The page stopped. */
    public void C() {
        hummerContext.onStop();
    }

    /** The page is destroyed. */
    public void x() {
        hummerContext.onDestroy();
    }
}
