/*
 * Holds one shared OkHttp setup: init stores the config, builds the active client from an empty
 * base client and loads a host rewrite map, and the wrap methods give other clients the same
 * pipeline through buildClient. buildClient rebuilds the application chain as FirstInterceptor,
 * loader interceptors, the client's own interceptors, a source header, the resume and host rewrite
 * interceptors, then AssignedCronetInterceptor, DivideInterceptor, an optional fallback and
 * LastInterceptor, plus a matching network chain. Two listeners handed to Apollo reload the static
 * transTimeout and the host rewrite map. Most methods need init first, and init may run only once.
 */
package com.didiglobal.rabbit;

import androidx.annotation.NonNull;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didiglobal.rabbit.bridge.LoaderInterceptor;
import com.didiglobal.rabbit.bridge.RabbitConfig;
import com.didiglobal.rabbit.cronet.interceptor.AssignedCronetInterceptor;
import com.didiglobal.rabbit.huc.DidiUrlFactory;
import com.didiglobal.rabbit.interceptor.AttemptPolicyInterceptor;
import com.didiglobal.rabbit.interceptor.DivideInterceptor;
import com.didiglobal.rabbit.interceptor.FirstInterceptor;
import com.didiglobal.rabbit.interceptor.FirstNetInterceptorShort;
import com.didiglobal.rabbit.interceptor.HeaderInterceptor;
import com.didiglobal.rabbit.interceptor.HostRewriteOkInterceptor;
import com.didiglobal.rabbit.interceptor.HttpLoggingInterceptor;
import com.didiglobal.rabbit.interceptor.LastInterceptor;
import com.didiglobal.rabbit.interceptor.LastNetInterceptorShort;
import com.didiglobal.rabbit.interceptor.OuterRetryPolicyInterceptor;
import com.didiglobal.rabbit.interceptor.ResumeDirectiveInterceptor;
import com.didiglobal.rabbit.interceptor.ResumeHeaderInterceptor;
import com.didiglobal.rabbit.interceptor.WrapInterceptor;
import com.didiglobal.rabbit.stat.RabbitEventListener;
import com.didiglobal.rabbit.stat.RequestContext;
import com.didiglobal.rabbit.util.ClassUtil;
import com.didiglobal.rabbit.util.GsonTypeAdapterFactory;
import com.didiglobal.rabbit.util.Logger;
import com.didiglobal.rabbit.util.ObjectUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Rabbit {
    public static final String NET_LIB_SOURCE = "net-lib-source";
    public static final String CONST_RESPONSE_BODY_CODE = "rabbit_response_body_code";
    public static final String X_DFE_REQ_TS = "X-DFE-REQ-TS";
    /**
     * Created when the class is initialized, so the constructor hands both listeners to Apollo
     * before init runs.
     */
    public static final Rabbit instance = new Rabbit();
    public static final long AppLaunchTime = System.currentTimeMillis();
    /**
     * Static, so shared by every instance; starts at 5000 and changes only through
     * loadTransTimeout.
     */
    public static int transTimeout = 5000;
    /**
     * Source client for the active and cached clients, and owner of the dispatcher and connection
     * pool that wrapped clients share unless they keep their own.
     */
    public final OkHttpClient baseClient = new OkHttpClient();
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public RabbitConfig config;
    /**
     * Stays null until init's buildClient returns; buildClient relies on that null to tune the
     * dispatcher only during the first build.
     */
    public OkHttpClient activeClient;
    public OkHttpClient cachedClient;
    /**
     * Refilled in place by loadHostRewriteMap, so anyone holding getHostRewriteMap sees each
     * reload, including the brief empty state after clear.
     */
    public Map<String, String> hostRewriteMap;
    public OnCacheLoadedListener cacheLoadedListener = new OnCacheLoadedListener() {
        @Override
        public void onCacheAlreadyLoaded() {
            Rabbit.refreshTransTimeout(Rabbit.this);
            Rabbit.refreshHostRewriteMap(Rabbit.this);
        }
    };
    public OnToggleStateChangeListener toggleListener = new OnToggleStateChangeListener() {
        @Override
        public void onStateChanged() {
            Rabbit.refreshTransTimeout(Rabbit.this);
            Rabbit.refreshHostRewriteMap(Rabbit.this);
        }
    };

    public Rabbit() {
        this.hostRewriteMap = new ConcurrentHashMap<>();
        Apollo.a(this.cacheLoadedListener);
        Apollo.b(this.toggleListener);
    }

    public static void refreshTransTimeout(Rabbit rabbit) {
        rabbit.loadTransTimeout();
    }

    public static void refreshHostRewriteMap(Rabbit rabbit) {
        rabbit.loadHostRewriteMap();
    }

    /**
     * customDispatchPool keeps src's dispatcher and connection pool instead of baseClient's;
     * skipLoaderInterceptors drops the loader interceptors and HeaderInterceptor;
     * markAsFirstInterceptor is passed to the new FirstInterceptor. Throws before init, and throws
     * if src already holds a WrapInterceptor, so a client returned from here cannot be passed
     * through again.
     */
    public final synchronized OkHttpClient buildClient(OkHttpClient src, @NonNull RabbitConfig config, boolean customDispatchPool, boolean skipLoaderInterceptors, boolean markAsFirstInterceptor) {
        Objects.requireNonNull(src);
        ObjectUtil.checkNotNull(this.config, "Rabbit还未初始化！");
        Iterator<Interceptor> it = src.interceptors().iterator();
        while (it.hasNext()) {
            if (it.next() instanceof WrapInterceptor) {
                throw new IllegalArgumentException("不能二次转换client！");
            }
        }
        LoaderInterceptor loaderInterceptor = config.getLoaderInterceptor();
        List<Interceptor> ins = new ArrayList<>();
        List<Interceptor> dins = new ArrayList<>();
        // The loader's application and pre interceptors go into the application chain. Its network
        // and post interceptors go into dins, which reaches the network chain and both cronet and
        // divide interceptors.
        if (!skipLoaderInterceptors) {
            ins.addAll(loaderInterceptor.getApplicationInterceptors());
            ins.addAll(loaderInterceptor.getPreInterceptors());
        }
        if (!skipLoaderInterceptors) {
            dins.addAll(loaderInterceptor.getNetworkInterceptors());
            dins.addAll(loaderInterceptor.getPostInterceptors());
        }
        List<Interceptor> interceptors = new ArrayList<>();
        // src's own FirstInterceptor entries are skipped below, so the one created here with this
        // call's flag heads the chain.
        interceptors.add(new FirstInterceptor(markAsFirstInterceptor));
        interceptors.addAll(ins);
        for (Interceptor in : src.interceptors()) {
            if (!(in instanceof FirstInterceptor)) {
                interceptors.add(in);
            }
        }
        // Adds the net-lib-source header and stores the tagged request in the chain's
        // RequestContext so later interceptors see it.
        interceptors.add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                RequestContext requestContext = RequestContext.fromChainOrCreate(chain);
                requestContext.curRequest = chain.request().newBuilder().addHeader(Rabbit.NET_LIB_SOURCE, "Rabbit").build();
                return chain.proceed(requestContext.curRequest);
            }
        });
        // Order matters: the resume block goes in first, then the host rewrite interceptor goes
        // before the first sign interceptor, which puts it after the block.
        // AssignedCronetInterceptor is not added yet, so without a sign interceptor both are
        // appended and land just before it.
        ensureResumeInterceptors(interceptors, src);
        ensureHostRewriteInterceptor(interceptors);
        int configCallTimeout = config.getSampleRate();
        // Example: src callTimeout 0 and getSampleRate 15000 give maxTimeout 15000 and, below, a
        // builder call timeout of 15000; src callTimeout 8000 keeps 8000 and the config value is
        // ignored.
        int maxTimeout = src.callTimeoutMillis() > 0 ? src.callTimeoutMillis() : configCallTimeout;
        interceptors.add(new AssignedCronetInterceptor(maxTimeout, src, dins, skipLoaderInterceptors));
        interceptors.add(new DivideInterceptor(src, dins, skipLoaderInterceptors));
        Interceptor fallbackInterceptor = config.getLoaderInterceptor().getFallbackInterceptor();
        if (fallbackInterceptor != null) {
            interceptors.add(fallbackInterceptor);
        }
        interceptors.add(new LastInterceptor());
        List<Interceptor> nins = new ArrayList<>();
        nins.add(new FirstNetInterceptorShort());
        nins.addAll(src.networkInterceptors());
        nins.addAll(dins);
        if (!skipLoaderInterceptors) {
            nins.add(new HeaderInterceptor());
        }
        nins.add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                RequestContext requestContext = RequestContext.fromChainOrCreate(chain);
                JSONObject localTime = new JSONObject();
                try {
                    // hdUpdateDur subtracts requestContext.dnsLoadTime as stored from the current
                    // time in seconds; a JSONException is rethrown unchecked, failing the call.
                    localTime.put("localTime", System.currentTimeMillis() / 1000);
                    localTime.put("hdUpdateDur", System.currentTimeMillis() / 1000 - requestContext.dnsLoadTime);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                Logger.logMessage("EventWrapper", "url = " + chain.request().url().host() + " localTime = " + localTime.toString());
                return chain.proceed(chain.request().newBuilder().addHeader("X-DFE-Traffic-Feature", localTime.toString()).build());
            }
        });
        nins.add(new HttpLoggingInterceptor());
        nins.add(new LastNetInterceptorShort());
        RabbitEventListener.Factory innerFactory = new RabbitEventListener.Factory(src.eventListenerFactory());
        // A src still on Dns.SYSTEM gets the config's Dns while a custom Dns is kept; the event
        // listener factory wraps src's own factory.
        OkHttpClient.Builder builder = src.newBuilder().dns(src.dns() == Dns.SYSTEM ? config.getDns() : src.dns()).dispatcher(customDispatchPool ? src.dispatcher() : this.baseClient.dispatcher()).connectionPool(customDispatchPool ? src.connectionPool() : this.baseClient.connectionPool()).eventListenerFactory(innerFactory);
        if (src.callTimeoutMillis() == 0 && configCallTimeout > 0) {
            builder.callTimeout(configCallTimeout, TimeUnit.MILLISECONDS);
            Logger.logMessage("adjustClient", "set configCallTimeout=" + configCallTimeout);
        }
        int configConnectTimeout = config.getTimeoutMs();
        // 10000 ms is OkHttp's default connect timeout, so a src left at the default takes the
        // config value, and so does one set to 10000 explicitly.
        if (src.connectTimeoutMillis() == 10000 && configConnectTimeout > 0) {
            builder.connectTimeout(configConnectTimeout, TimeUnit.MILLISECONDS);
            Logger.logMessage("adjustClient", "set configConnectTimeout=" + configConnectTimeout);
        }
        OkHttpClient dst = builder.build();
        // Only AssignedCronetInterceptor entries are deduplicated; src may contribute one besides
        // the one added above.
        dedupeFirstInterceptors(interceptors);
        // The built client's lists are replaced through ClassUtil.setField rather than the
        // builder, with every entry wrapped in a WrapInterceptor; that wrapping is what the check
        // at the start of this method detects.
        ClassUtil.setField("interceptors", dst, Collections.unmodifiableList(WrapInterceptor.wrapInterceptors(interceptors)));
        ClassUtil.setField("networkInterceptors", dst, Collections.unmodifiableList(WrapInterceptor.wrapInterceptors(nins)));
        // activeClient is null only while init builds it, and that build uses baseClient's
        // dispatcher, so the limits of 256 requests and 32 per host land on the dispatcher shared
        // by every client wrapped without its own.
        if (this.activeClient == null) {
            dst.dispatcher().setMaxRequests(256);
            dst.dispatcher().setMaxRequestsPerHost(32);
        }
        return dst;
    }

    public final boolean hasCronetInterceptor(Interceptor interceptor) {
        return hasInterceptorOfType(interceptor, AssignedCronetInterceptor.class);
    }

    public final boolean containsInterceptor(List<Interceptor> interceptors, Class<? extends Interceptor> cls) {
        for (Interceptor interceptor : interceptors) {
            if (hasInterceptorOfType(interceptor, cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unwraps WrapInterceptor delegates one level at a time until a match or a non-wrapper is
     * reached; null gives false.
     */
    public final boolean hasInterceptorOfType(Interceptor interceptor, Class<? extends Interceptor> cls) {
        Interceptor current = interceptor;
        while (current != null) {
            if (cls.isInstance(current)) {
                return true;
            }
            if (!(current instanceof WrapInterceptor)) {
                return false;
            }
            current = ((WrapInterceptor) current).getDelegateInterceptor();
        }
        return false;
    }

    /**
     * Matched by toString equal to "SignInterceptorRabbit" rather than by class, with the same
     * unwrapping as hasInterceptorOfType.
     */
    public final boolean hasSignInterceptor(Interceptor interceptor) {
        Interceptor current = interceptor;
        while (current != null) {
            if ("SignInterceptorRabbit".equals(current.toString())) {
                return true;
            }
            if (!(current instanceof WrapInterceptor)) {
                return false;
            }
            current = ((WrapInterceptor) current).getDelegateInterceptor();
        }
        return false;
    }

    /**
     * Returns unchanged if any entry is or wraps a HostRewriteOkInterceptor; otherwise inserts one
     * before the first sign or cronet interceptor, or at the end. Example: [First, A, Sign, B]
     * gives insertAt 2 and [First, A, HostRewrite, Sign, B].
     */
    public final void ensureHostRewriteInterceptor(List<Interceptor> interceptors) {
        int insertAt = interceptors.size();
        int totalSize = interceptors.size();
        for (int i = 0; i < totalSize; i++) {
            Interceptor current = interceptors.get(i);
            if (hasInterceptorOfType(current, HostRewriteOkInterceptor.class)) {
                return;
            }
            if (i < insertAt && (hasSignInterceptor(current) || hasCronetInterceptor(current))) {
                insertAt = i;
            }
        }
        interceptors.add(insertAt, new HostRewriteOkInterceptor());
    }

    /**
     * Skips when any one of the four resume types is present, so a partial set is left as it is.
     * Otherwise all four go in as a fixed-order block before the first sign, cronet or host
     * rewrite interceptor; with a sign at index 2 the sign ends at index 6.
     * AttemptPolicyInterceptor takes the wrapped client's retryOnConnectionFailure setting.
     */
    public final void ensureResumeInterceptors(List<Interceptor> interceptors, OkHttpClient originalClient) {
        if (containsInterceptor(interceptors, ResumeDirectiveInterceptor.class) || containsInterceptor(interceptors, OuterRetryPolicyInterceptor.class) || containsInterceptor(interceptors, AttemptPolicyInterceptor.class) || containsInterceptor(interceptors, ResumeHeaderInterceptor.class)) {
            return;
        }
        int insertAt = interceptors.size();
        int totalSize = interceptors.size();
        for (int i = 0; i < totalSize; i++) {
            Interceptor current = interceptors.get(i);
            if (i < insertAt && (hasSignInterceptor(current) || hasCronetInterceptor(current) || hasInterceptorOfType(current, HostRewriteOkInterceptor.class))) {
                insertAt = i;
            }
        }
        interceptors.add(insertAt, new ResumeDirectiveInterceptor());
        interceptors.add(insertAt + 1, new OuterRetryPolicyInterceptor());
        interceptors.add(insertAt + 2, new AttemptPolicyInterceptor(originalClient.retryOnConnectionFailure()));
        interceptors.add(insertAt + 3, new ResumeHeaderInterceptor());
    }

    public synchronized OkHttpClient getClient() {
        ObjectUtil.checkNotNull(this.config, "Rabbit还未初始化！");
        return this.activeClient;
    }

    @NonNull
    public synchronized RabbitConfig getConfig() {
        // Never null: before init it gives RabbitConfig.NONE, which is what the listeners read if
        // they fire before init.
        return this.config == null ? RabbitConfig.NONE : this.config;
    }

    public Map<String, String> getHostRewriteMap() {
        return this.hostRewriteMap;
    }

    /**
     * Built once on first call with markAsFirstInterceptor true and baseClient's dispatcher, then
     * reused; synchronized, so concurrent first calls build a single client.
     */
    public synchronized OkHttpClient getCachedClient() {
        ObjectUtil.checkNotNull(this.config, "Rabbit还未初始化！");
        if (this.cachedClient == null) {
            this.cachedClient = buildClient(this.baseClient, this.config, true, false, true);
        }
        return this.cachedClient;
    }

    public final void loadTransTimeout() {
        // transTimeout changes only when toggle.a() is true; otherwise it keeps its previous
        // value, 5000 at start.
        IToggle toggle = Apollo.n("psg_net_indicator_adjusting");
        if (toggle.a()) {
            transTimeout = toggle.c().j("transTimeout", 4000);
        }
    }

    public final void loadHostRewriteMap() {
        // Clearing first means a missing, blank or unparsable config leaves the map empty instead
        // of keeping old entries.
        if (!this.hostRewriteMap.isEmpty()) {
            this.hostRewriteMap.clear();
        }
        String configStr = Apollo.n(getConfig().getAppTag()).c().g("host_rewrite_map", "");
        if (configStr != null && !configStr.isEmpty()) {
            // Parse errors are swallowed; Gson parses the whole string before the loop runs, so a
            // bad string leaves the map empty.
            try {
                Gson cgJson = new GsonBuilder().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).create();
                Map<String, String> configMap = cgJson.fromJson(configStr, new TypeToken<Map<String, String>>() {
                }.getType());
                if (configMap == null) {
                    return;
                }
                for (Map.Entry<String, String> entry : configMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with a null or blank key or value are skipped. Example: {" Foo ":"
                    // BAR "} stores foo mapped to bar.
                    if (key != null && !key.trim().isEmpty() && value != null && !value.trim().isEmpty()) {
                        this.hostRewriteMap.put(key.trim().toLowerCase(), value.trim().toLowerCase());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * config is set before building because buildClient checks it, and initialized is set last, so
     * isInitialized turns true only once the client and host map are ready.
     * URL.setURLStreamHandlerFactory can be set only once per JVM, so the hook path throws if a
     * factory is already installed.
     */
    public synchronized Rabbit init(RabbitConfig cfgParam) {
        Objects.requireNonNull(cfgParam);
        if (this.config != null) {
            throw new RuntimeException("Rabbit 不能重复初始化！");
        }
        this.config = cfgParam;
        this.activeClient = buildClient(this.baseClient, this.config, true, false, false);
        if (this.config.getHookConfig().isHookEnabled()) {
            URL.setURLStreamHandlerFactory(new DidiUrlFactory());
        }
        loadHostRewriteMap();
        this.initialized.set(true);
        return this;
    }

    public boolean isInitialized() {
        return this.initialized.get();
    }

    public OkHttpClient.Builder newClientBuilder() {
        return this.baseClient.newBuilder();
    }

    /**
     * Uses baseClient's dispatcher and pool and leaves out the loader interceptors and
     * HeaderInterceptor.
     */
    public OkHttpClient wrapClientNoLoader(OkHttpClient client) {
        return buildClient(client, this.config, false, true, false);
    }

    public OkHttpClient wrapClient(OkHttpClient client) {
        return wrapClientWithDispatcher(client, false);
    }

    /**
     * sameDispatcher true keeps the client's own dispatcher and connection pool; false, as
     * wrapClient passes, moves it onto baseClient's.
     */
    public OkHttpClient wrapClientWithDispatcher(OkHttpClient client, boolean sameDispatcher) {
        return buildClient(client, this.config, sameDispatcher, false, false);
    }

    /**
     * Same as wrapClient except that the FirstInterceptor is created with its flag set.
     */
    public OkHttpClient wrapClientWithFirstFlag(OkHttpClient client) {
        return buildClient(client, this.config, false, false, true);
    }

    // Keeps only the last AssignedCronetInterceptor in the list and removes the earlier ones.
    public final void dedupeFirstInterceptors(List<Interceptor> mutableList) {
        // Walks backward, so the first cronet interceptor met is the last in the list; e.g. [C1,
        // X, C2] becomes [X, C2].
        boolean keepOneFirst = false;
        ListIterator<Interceptor> listIterator = mutableList.listIterator(mutableList.size());
        while (listIterator.hasPrevious()) {
            Interceptor current = listIterator.previous();
            if (hasCronetInterceptor(current)) {
                if (!keepOneFirst) {
                    keepOneFirst = true;
                } else {
                    listIterator.remove();
                }
            }
        }
    }
}
