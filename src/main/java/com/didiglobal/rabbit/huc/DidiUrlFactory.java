/*
 * Acts as a URLStreamHandlerFactory that sends http and https URLs either to the app's own
 * connection classes or back to the platform handlers. When the class loads, it captures the
 * system handlers by reading them reflectively from two sample URLs. createURLStreamHandler wraps
 * both protocols in an anonymous handler whose openConnection calls all end in
 * openConnectionWithProxy. There, a URL whose host plus path contains a whitelist entry gets a
 * hooked connection carrying urlFilter; any other URL gets a connection from the captured handler
 * or from SystemConnectGetter. loadHookConfig sets the hook flag and the shared whitelist from
 * Rabbit's HookConfig, and openConnectionWithProxy calls it again while hooking is off.
 */
package com.didiglobal.rabbit.huc;

import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.bridge.HookConfig;
import com.didiglobal.rabbit.util.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class DidiUrlFactory implements URLStreamHandlerFactory, Cloneable {

    public static final String TAG = "DidiUrlFactory";

    // 总重试次数
    public static final int MAX_HOOK_RETRIES = 30;
    /**
     * Counts the config reloads that openConnectionWithProxy triggers while hooking is off; once
     * it reaches MAX_HOOK_RETRIES, this instance stops reloading.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Static, so every factory instance shares it; entries are substrings matched against host
     * plus path, and the copy-on-write list lets isInWhiteList iterate while loadHookConfig
     * replaces the contents.
     */
    public static final List<String> urlWhiteList = new CopyOnWriteArrayList<>();
    public boolean hookEnabled;
    /**
     * Read in the static block, before any instance of this factory can exist; stays null if the
     * reflection fails, which openConnectionWithProxy handles with a fallback.
     */
    public static URLStreamHandler sHttpStreamHandler;
    public static URLStreamHandler sHttpsStreamHandler;

    static {
        // A failure here leaves both handlers null, so later unhooked requests go through
        // SystemConnectGetter.
        try {
            final URL httpUrl = new URL("http://localhost");
            final URL httpsUrl = new URL("https://localhost");

            sHttpStreamHandler = getStreamHandler(httpUrl);
            sHttpsStreamHandler = getStreamHandler(httpsUrl);
        } catch (Throwable e) {
            Logger.logInfo(TAG, "static initializer: " + Log.getStackTraceString(e));
        }
    }

    public DidiUrlFactory() {
        // 初始化默认加载hook配置数据
        loadHookConfig();
    }

    /**
     * Takes the first transient field of URL whose declared type is URLStreamHandler and returns
     * its value for the given URL; returns null if no such field exists or reading it throws.
     */
    public static URLStreamHandler getStreamHandler(final URL url) {
        Field targetField = null;
        Field[] fields = URL.class.getDeclaredFields();

        for (Field field : fields) {
            // look for the transient field of protocol handler type
            int mods = field.getModifiers();
            if (Modifier.isTransient(mods) && field.getType()
                    .equals(URLStreamHandler.class)) {
                targetField = field;
                break;
            }
        }

        URLStreamHandler handler = null;

        if (targetField != null) {
            // Lifts access checks so that get can read the non-public field.
            targetField.setAccessible(true);

            try {
                handler = (URLStreamHandler) targetField.get(url);
            } catch (Throwable e) {
                Logger.logFormattedInfo(TAG, "", e);
            }
        }

        return handler;
    }

    @Override
    public DidiUrlFactory clone() {
        // Builds a fresh factory rather than copying fields, so the clone reloads the hook config
        // in its constructor and starts with a zero retry count and no urlFilter.
        return new DidiUrlFactory();
    }

    /**
     * 获取host+path
     *
     * @param url URL
     * @return host+path
     */
    public final String getHostAndPath(URL url) {
        return url.getHost() + url.getPath();
    }

    /**
     * 只hook http和https协议URLStreamHandler
     *
     * @param protocol 协议
     * @return URLStreamHandler
     */
    @Override
    public URLStreamHandler createURLStreamHandler(final String protocol) {
        // Returning null for any other protocol leaves that protocol to the runtime's default
        // handler.
        if (!protocol.equals("http") && !protocol.equals("https")) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            public int getDefaultPort() {
                // For example, a URL with protocol "http" and no explicit port resolves to 80, and
                // "https" resolves to 443.
                return protocol.equals("http") ? 80 : 443;
            }

            @Override
            public URLConnection openConnection(URL u) throws IOException {
                // Both overloads end in openConnectionWithProxy, so each connection is decided as
                // hooked or unhooked when it is opened, not when the handler is created.
                return openConnection2(u);
            }

            @Override
            public URLConnection openConnection(URL u, Proxy proxy)
                    throws IOException {
                return openConnectionWithProxy(u, proxy);
            }
        };
    }

    /**
     * 判断当前URL是否在域名白名单中
     *
     * @param url URL
     * @return true or false
     */
    public final boolean isInWhiteList(String url) {
        // Matching is a plain substring test, so the entry "a.com/pay" also matches
        // "a.com/payment"; the first matching entry returns true, and an empty list matches
        // nothing.
        if (TextUtils.isEmpty(url)) {
            Logger.logInfo(TAG, "url is empty.");
            return false;
        } else {
            for (String whiteUrl : urlWhiteList) {
                if (url.contains(whiteUrl)) {
                    Logger.logInfo(TAG, String.format("[%s] in whiteList", url));
                    return true;
                }
            }
            Logger.logInfo(TAG, String.format("[%s] not in whiteList", url));
            return false;
        }
    }

    public HttpURLConnection openConnection2(URL url) throws IOException {
        return openConnectionWithProxy(url, null);
    }

    public HttpURLConnection openConnectionWithProxy(URL url, Proxy proxy)
            throws IOException {
        String protocol = url.getProtocol();
        URLStreamHandler handler;
        // Any protocol other than https selects the http handler; createURLStreamHandler only
        // routes http and https here.
        if ("https".equals(protocol)) {
            handler = sHttpsStreamHandler;
        } else {
            handler = sHttpStreamHandler;
        }

        // 只对白名单内的URL设置hook
        if (hookEnabled && isInWhiteList(getHostAndPath(url))) {
            if (protocol.equals("http")) {
                return new DidiHttpURLConnection(url, urlFilter, proxy);
            } else if (protocol.equals("https")) {
                return new DidiHttpsURLConnection(url, urlFilter, proxy);
            } else {
                throw new IllegalArgumentException("Unexpected protocol: " + protocol);
            }
        }

        // While hooking is off, each of the first MAX_HOOK_RETRIES unhooked connections reloads
        // the config, so a config that is enabled later can take effect for later requests; this
        // request still goes unhooked.
        if (!hookEnabled && retryCount.get() < MAX_HOOK_RETRIES) {
            retryCount.incrementAndGet();
            // 走兜底重新触发配置下发
            loadHookConfig();
        }

        Logger.logInfo(TAG, "use default StreamHandler");

        // With a proxy set, the reflected platform handlers stand in for a missing captured
        // handler, because openSystemConnection takes no proxy.
        if (handler == null && proxy != null) {
            handler = "https".equals(protocol) ? SystemConnectGetter.httpsHandler : SystemConnectGetter.httpHandler;
        }
        // If there is still no handler, the connection opens through the reflected platform method
        // without the proxy, and any failure is rethrown as an IOException.
        if (handler == null) {
            try {
                return SystemConnectGetter.openSystemConnection(protocol, url.toString());
            } catch (Error | Exception e) {
                // 反射调用也失败，直接抛出异常
                e.printStackTrace();
                throw new IOException("DidiUrlFactory handler is null and SystemConnectGetter failed", e);
            }
        }
        // Passing the handler explicitly binds the new URL to the system handler instead of the
        // installed factory, so opening it does not come back into this method.
        URL target = new URL(null, url.toString(), handler);
        return (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy));
    }

    public final void loadHookConfig() {
        // The whitelist is replaced only when hooking is enabled; when hooking is disabled, old
        // entries stay but go unused because hookEnabled is checked first.
        HookConfig hookConfig = Rabbit.instance.getConfig().getHookConfig();
        hookEnabled = hookConfig.isHookEnabled();
        Logger.logInfo(TAG, "hookEnabled is " + hookEnabled);

        if (hookEnabled) {
            urlWhiteList.clear();
            List<String> hookPaths = hookConfig.getHookPaths();
            if (hookPaths != null) {
                urlWhiteList.addAll(hookPaths);
            }
        }
    }

    /**
     * Handed to each hooked connection created after it is set; it is null until setUrlFilter is
     * called.
     */
    public URLFilter urlFilter;

    public void setUrlFilter(URLFilter urlFilter) {
        this.urlFilter = urlFilter;
    }

    /**
     * HttpUrlConnection获取系统URLConnection实现类
     */
    public static class SystemConnectGetter {
        public static URLStreamHandler httpHandler;
        public static URLStreamHandler httpsHandler;
        public static Method openConnectionMethod;

        static {
            // Loads the platform handler classes by name and instantiates them; if any step
            // throws, that field and every field after it stay null and the error is logged.
            try {
                Class<?> httpHandlerClazz = Class.forName("com.android.okhttp.HttpHandler");
                Class<?> httpsHandlerClazz = Class.forName("com.android.okhttp.HttpsHandler");
                httpHandler = (URLStreamHandler) httpHandlerClazz.newInstance();
                httpsHandler = (URLStreamHandler) httpsHandlerClazz.newInstance();

                openConnectionMethod = httpHandlerClazz.getDeclaredMethod("openConnection", URL.class);
                openConnectionMethod.setAccessible(true);
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "SystemConnectGetter static init failed", e);
            }
        }

        public static HttpURLConnection openSystemConnection(String protocol, String urlStr) throws Exception {
            // Invokes the reflected openConnection(URL) on the handler chosen by protocol; if
            // static init left a field null, this throws, and the caller wraps the error in an
            // IOException.
            URLStreamHandler handler = protocol.equals("https") ? httpsHandler : httpHandler;
            return (HttpURLConnection) openConnectionMethod.invoke(handler, new URL(urlStr));
        }
    }
}
