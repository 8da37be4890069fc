/*
 * Bootstraps a tracing and flow-monitoring layer for an Android app. initSdk stores the
 * Application and module name as static state, reads remote experiment parameters for that module,
 * and passes the trace blacklist JSON and flow config JSON to loaders that run on a shared
 * background executor. For each flow key, loadFlowConfig compares the remote version with the one
 * recorded in a private SharedPreferences file, downloads newer or missing flow files into
 * app-private storage, and registers stored flows with FlowMonitor. Finished flows come back
 * through the listener set in registerFlowMonitor, which flattens each Result into attributes,
 * hashes a case id and sends an Omega event. The static application must be set by initSdk before
 * loadFlowConfig, downloadFlow, registerFlow, registerFlowMonitor or isDebuggable, which all read
 * it.
 */
package com.didiglobal.lambo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.lambo.flow.FlowMonitor;
import com.didiglobal.lambo.flow.OnFlowMonitorListener;
import com.didiglobal.lambo.flow.OnFlowRegisterListener;
import com.didiglobal.lambo.flow.model.NodeRecord;
import com.didiglobal.lambo.flow.model.Result;
import com.didiglobal.lambo.looper.Executor;
import com.didiglobal.lambo.track.TraceConfig;
import com.didiglobal.lambo.utils.FileUtils;
import com.didiglobal.lambo.utils.GsonUtils;
import com.didiglobal.lambo.utils.IdGenerator;
import com.didiglobal.lambo.utils.LogUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LamboSDK {

    public static final String PREFS_NAME = "lambo";

    /**
     * Used both as the SharedPreferences file name that maps flow key to downloaded version and as
     * the prefix of each flow file name, so key "pay" is stored in file "flow_monitor_pay".
     */
    public static final String FLOW_MONITOR_PREFIX = "flow_monitor_";

    /**
     * Static flag written only through setEnabled; it stays at the Java default false until
     * initSdk sets it.
     */
    public static boolean enabled;

    public static String toggleName;

    public static String getToggleName() {
        return toggleName;
    }

    /**
     * Parses a JSON array of trace_name/span_name entries off the main thread and swaps in a new
     * traceName to spanName map. Unparseable, empty or null input returns early and keeps the
     * previous TraceConfig.traceBlackConfig. A duplicate traceName keeps the last entry's spans.
     * The whole map is replaced by one reference assignment, so readers see either the old map or
     * the new one, never a partly filled one.
     */
    public static void loadTraceBlackConfig(final String json) {
        Executor.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<TraceBlackConfig> traceBlackConfigs = null;
                try {
                    traceBlackConfigs = GsonUtils.fromJson(json, new TypeToken<ArrayList<TraceBlackConfig>>() {
                    }.getType());
                } catch (Exception ignore) {
                }
                if (traceBlackConfigs == null || traceBlackConfigs.size() == 0) {
                    return;
                }
                Map<String, String[]> traceBlackConfig = new HashMap<>(traceBlackConfigs.size());
                for (TraceBlackConfig blackConfig : traceBlackConfigs) {
                    traceBlackConfig.put(blackConfig.traceName, blackConfig.spanName);
                }
                TraceConfig.traceBlackConfig = traceBlackConfig;
            }
        });
    }

    /**
     * The flow monitor listener is installed synchronously before the background work, so flows
     * registered by this pass already report through it.
     */
    public static void loadFlowConfig(final String json) {
        registerFlowMonitor();
        Executor.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = getApplication().getSharedPreferences(FLOW_MONITOR_PREFIX, Context.MODE_PRIVATE);
                // Snapshot of key to registered version taken before any download. Keys removed
                // from it below are handed to downloadFlow, which registers them itself once the
                // file arrives; the rest are registered from disk in the final loop.
                Map<String, ?> regFiles = prefs.getAll();
                List<FlowConfig> flowConfigs = null;
                try {
                    flowConfigs = GsonUtils.fromJson(json, new TypeToken<ArrayList<FlowConfig>>() {
                    }.getType());
                } catch (Exception ignore) {
                }
                if (flowConfigs == null) {
                    return;
                }
                for (FlowConfig flow : flowConfigs) {
                    // Entries missing any field, or with a blank version or url after trimming,
                    // are skipped and leave their stored file and version untouched.
                    if (flow.key == null || flow.version == null || flow.url == null) {
                        continue;
                    }
                    String key = flow.key.trim(),
                           version = flow.version.trim(),
                           url = flow.url.trim();
                    if (version.isEmpty() || url.isEmpty()) {
                        continue;
                    }
                    String regVer = prefs.getString(key, null);
                    if (regVer == null) {
                        downloadFlow(key, version, url);
                    } else {
                        int cmp = compareVersion(regVer, version);
                        // The remote version is newer, e.g. stored "1.2" against remote "1.10"
                        // gives -1, so the old file is deleted before downloading. When the stored
                        // version is newer (cmp > 0) nothing happens and the stored file is kept.
                        if (cmp < 0) {
                            regFiles.remove(key);
                            getApplication().deleteFile(FLOW_MONITOR_PREFIX + key);
                            downloadFlow(key, version, url);
                        } else if (cmp == 0) {
                            File file = getApplication().getFileStreamPath(FLOW_MONITOR_PREFIX + key);
                            if (file == null || !file.exists()) {
                                regFiles.remove(key);
                                downloadFlow(key, version, url);
                            }
                        }
                    }
                }
                // Registers every remaining stored flow, including keys no longer present in the
                // current config, and drops the version entry of any key whose file is missing so
                // that the next pass downloads it again.
                for (String key : regFiles.keySet()) {
                    String filename = FLOW_MONITOR_PREFIX + key;
                    File file = getApplication().getFileStreamPath(filename);
                    if (file != null && file.exists()) {
                        registerFlow(filename);
                    } else {
                        prefs.edit().remove(key).apply();
                    }
                }
            }
        });
    }

    /**
     * Fetches the flow file asynchronously over the http RPC client. The old file is deleted and
     * the new body written first; the version goes into preferences only after the write succeeds,
     * and registration comes last. A write that throws therefore leaves no new version recorded,
     * and a failed request leaves everything unchanged, so the next loadFlowConfig call tries
     * again.
     */
    public static void downloadFlow(final String key, final String version, String url) {
        LogUtils.checkLogEnabled("download flow config file: " + key + " - " + version);
        HttpRpcRequest request = new HttpRpcRequest.Builder().setUrl(url).build();
        new RpcServiceFactory(application).getRpcClient("http").newBuilder().build().newRpc(request)
                .enqueue(new Rpc.Callback<HttpRpcRequest, HttpRpcResponse>() {
            @Override
            public void onSuccess(HttpRpcResponse response) {
                if (response == null) {
                    return;
                }
                try {
                    HttpEntity entity = response.getEntity();
                    if (entity == null) {
                        return;
                    }
                    String filename = FLOW_MONITOR_PREFIX + key;
                    getApplication().deleteFile(filename);
                    try (FileOutputStream out = getApplication().openFileOutput(filename, Context.MODE_PRIVATE)) {
                        entity.writeTo(out);
                    }
                    getApplication().getSharedPreferences(FLOW_MONITOR_PREFIX, Context.MODE_PRIVATE).edit().putString(key, version).apply();
                    registerFlow(filename);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpRpcRequest request, IOException throwable) {

            }
        });
    }

    // Compares dot-separated numeric versions: negative, zero or positive.
    public static int compareVersion(String version1, String version2) {
        // Segments are parsed as ints, so a non-numeric segment throws NumberFormatException. When
        // all shared segments are equal, the longer version wins: "1.2" against "1.2.0" gives -1.
        String[] versions1 = version1.split("\\.");
        String[] versions2 = version2.split("\\.");
        for (int i = 0, len = Math.min(versions1.length, versions2.length); i < len; i++) {
            int num1 = Integer.parseInt(versions1[i]);
            int num2 = Integer.parseInt(versions2[i]);
            if (num1 < num2) {
                return -1;
            } else if (num1 > num2) {
                return 1;
            }
        }
        return versions1.length == versions2.length ? 0 : (versions1.length > versions2.length ? 1 : -1);
    }

    /**
     * Reads the whole stored file as a string and passes it to FlowMonitor. Read errors and
     * registration failures are only logged, so one bad file does not stop the others.
     */
    public static void registerFlow(String filename) {
        try {
            LogUtils.checkLogEnabled("register flow: " + filename);
            InputStream inputStream = getApplication().openFileInput(filename);
            String flowConfig = FileUtils.readStream(inputStream);
            FlowMonitor.getInstance().registerFlow(flowConfig, new OnFlowRegisterListener() {
                @Override
                public void onSuccess(String key) {
                    LogUtils.checkLogEnabled("register flow success: " + key);
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtils.checkLogEnabled("register flow failure: " + e.getMessage());
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event name for flow results, e.g. prefix "app" gives "app_lambo_flow_bt". It is read at
     * report time, so it reflects the prefix that initSdk sets at its end.
     */
    public static String getFlowBtName() {
        if (!TextUtils.isEmpty(TraceConfig.sOmegaPrefix)) {
            return TraceConfig.sOmegaPrefix + "_lambo_flow_bt";
        } else {
            return "lambo_flow_bt";
        }
    }

    /**
     * Each call re-inits FlowMonitor and replaces its listener, so repeated loadFlowConfig calls
     * keep a single listener.
     */
    public static void registerFlowMonitor() {
        FlowMonitor.getInstance().init(application);
        FlowMonitor.getInstance().setListener(new OnFlowMonitorListener() {
            @Override
            public void onResult(Result result) {
                // result code 3000 is not reported
                if (result == null || result.resultCode == 3000) {
                    return;
                }
                // Attributes are collected in a map and serialized once into the single "lm_flow"
                // event parameter.
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("flow_id", result.flowId);
                attrs.put("flow_version", result.flowVersion);
                attrs.put("flow_display_name", result.flowDisplayName);
                attrs.put("flow_result_code", result.resultCode);
                attrs.put("first_node_id", result.firstNodeId);
                attrs.put("first_node_key", result.firstNodeKey);
                attrs.put("last_node_id", result.lastNodeId);
                attrs.put("last_node_key", result.lastNodeKey);
                if (result.functionId != null) {
                    attrs.put("function_id", result.functionId);
                    attrs.put("function_type", result.functionType);
                    attrs.put("function_name", result.functionName);
                }
                Map<String, Object> traceAttr = new HashMap<>(2);
                // Every string "stid" value found in record data is collected into traceAttr, used
                // as a set, and removed from that record. Because attrs holds the same list
                // objects, the later JSON shows records without stid, and data emptied this way
                // becomes null.
                if (result.activeRecord != null && !result.activeRecord.isEmpty()) {
                    attrs.put("active_record", result.activeRecord);
                    List<String> nodeRecord = new ArrayList<>();
                    for (NodeRecord record : result.activeRecord) {
                        nodeRecord.add(record.key);
                        if (record.data != null && record.data.containsKey("stid")) {
                            Object activeStid = record.data.get("stid");
                            if (activeStid instanceof String) {
                                traceAttr.put((String) activeStid, null);
                                record.data.remove("stid");
                                if (record.data.size() == 0) {
                                    record.data = null;
                                }
                            }
                        }
                    }
                }
                if (result.abnormalRecord != null && !result.abnormalRecord.isEmpty()) {
                    attrs.put("abnormal_record", result.abnormalRecord);
                    // first_abnormal is the key of the first abnormal record, prefixed by the
                    // latest active record with a nodeId that happened earlier. For example,
                    // active A (when 1) and B (when 5) with abnormal X (when 3) gives "A->X".
                    NodeRecord aRecord = result.abnormalRecord.get(0);
                    String firstAbnormal = aRecord.key;
                    if (result.activeRecord != null) {
                        for (int i = result.activeRecord.size() - 1; i >= 0; i--) {
                            NodeRecord nRecord = result.activeRecord.get(i);
                            if (nRecord.nodeId != null && nRecord.when < aRecord.when) {
                                firstAbnormal = nRecord.key + "->" + firstAbnormal;
                                break;
                            }
                        }
                    }
                    attrs.put("first_abnormal", firstAbnormal);
                    for (NodeRecord record : result.abnormalRecord) {
                        if (record.data != null && record.data.containsKey("stid")) {
                            Object activeStid = record.data.get("stid");
                            if (activeStid instanceof String) {
                                traceAttr.put((String) activeStid, null);
                                record.data.remove("stid");
                                if (record.data.size() == 0) {
                                    record.data = null;
                                }
                            }
                        }
                    }
                }
                // Comma-joined stids in HashMap key order, which is not guaranteed to follow
                // record order; the value is an empty string when no stid was found.
                attrs.put("trace", String.join(", ", traceAttr.keySet()));
                // The case id hashes the fields that identify the kind of outcome: flowId,
                // resultCode and first and last node keys, plus function_type and first_abnormal
                // when present. Runs that end the same way therefore share a case_id.
                String caseStr = result.flowId + result.resultCode + result.firstNodeKey + result.lastNodeKey;
                if (attrs.containsKey("function_type")) {
                    caseStr += attrs.get("function_type");
                }
                if (attrs.containsKey("first_abnormal")) {
                    caseStr += attrs.get("first_abnormal");
                }
                attrs.put("case_id", IdGenerator.md5(caseStr));
                Map<String, Object> params = new HashMap<>();
                params.put("lm_flow", GsonUtils.toJson(attrs));
                String btName = getFlowBtName();
                Omega.trackEvent(btName, params);
                LogUtils.logPrettyTrack(btName, attrs);
            }
        });
    }

    public static boolean setEnabled(boolean enable) {
        enabled = enable;
        return enabled;
    }

    /**
     * Set by initSdk and read through getApplication by every method that touches files,
     * preferences or RPC.
     */
    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void init(Application application, String moduleName) {
        initSdk(application, moduleName, null);
    }

    public static void applyTraceBlack(final String json) {
        loadTraceBlackConfig(json);
    }

    public static void applyFlowConfig(final String json) {
        loadFlowConfig(json);
    }

    /**
     * When Apollo.n(module) returns a toggle and toggle.a() is true, the trace_black and
     * flow_config values are applied at once, and flow_config only when flow_toggle is 1.
     * Otherwise, on the first launch only, a state listener is registered to apply them later and
     * the SDK is enabled provisionally; that listener sets enabled back to false if the check
     * still fails. On later launches where the check fails, enabled is left as it is.
     */
    public static void initSdk(Application app, final String module, String prefix) {
        application = app;
        toggleName = module;
        final IToggle toggle = Apollo.n(module);
        if (toggle != null && toggle.a()) {
            IExperiment ie = toggle.c();
            String traceBlack = ie.g("trace_black", "");
            if (!traceBlack.isEmpty()) {
                applyTraceBlack(traceBlack);
            }
            int toggleOn = ie.j("flow_toggle", 0);
            String flowConfig = ie.g("flow_config", "");
            if (toggleOn == 1 && !flowConfig.isEmpty()) {
                applyFlowConfig(flowConfig);
            }
            setEnabled(true);
        } else {
            // The first_time_launch flag is written before the listener is registered, so the
            // deferred path runs at most once per install.
            SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            boolean firstTime = prefs.getBoolean("first_time_launch", true);
            if (firstTime) {
                prefs.edit().putBoolean("first_time_launch", false).apply();
                Apollo.b(new OnToggleStateChangeListener() {
                    @Override
                    public void onStateChanged() {
                        // The listener passes itself to Apollo.s before doing anything else, and
                        // it uses getToggleName rather than the module parameter.
                        Apollo.s(this);
                        final IToggle toggle = Apollo.n(getToggleName());
                        if (toggle != null && toggle.a()) {
                            IExperiment ie = toggle.c();
                            String traceBlack = ie.g("trace_black", "");
                            if (!traceBlack.isEmpty()) {
                                applyTraceBlack(traceBlack);
                            }
                            int toggleOn = ie.j("flow_toggle", 0);
                            String flowConfig = ie.g("flow_config", "");
                            if (toggleOn == 1 && !flowConfig.isEmpty()) {
                                applyFlowConfig(flowConfig);
                            }
                        } else {
                            setEnabled(false);
                        }
                    }
                });
                setEnabled(true);
            }
        }
        // Set after the configs are handed to the executor, so getFlowBtName sees this prefix when
        // results are reported.
        TraceConfig.sOmegaPrefix = prefix;
        TraceConfig.registerForegroundListener(app);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the application's debuggable flag; it needs initSdk to have set application first.
     */
    public static boolean isDebuggable() {
        return (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Adds a global attribute through TraceConfig.putGlobalAttr.
     */
    public static void putTraceAttr(String key, Object value) {
        TraceConfig.putGlobalAttr(key, value);
    }

    public static void setAttrsFilterCallback(OnAttrsFilterCallback onAttrsFilterCallback) {
        TraceConfig.sOnAttrsFilterCallback = onAttrsFilterCallback;
    }

    public static void setGlobalAttrsCallback(OnGlobalAttrsCallback onGlobalAttrsCallback) {
        TraceConfig.sOnGlobalAttrsCallback = onGlobalAttrsCallback;
    }

    public static void setOmegaUploadCallback(OnOmegaUploadCallback onOmegaUploadCallback) {
        TraceConfig.sOnOmegaUploadCallback = onOmegaUploadCallback;
    }

    /**
     * JSON shape of one blacklist entry, with trace_name mapped to traceName and span_name mapped
     * to spanName.
     */
    public class TraceBlackConfig {
        @SerializedName("trace_name")
        public String traceName;
        @SerializedName("span_name")
        public String[] spanName;
    }

    /**
     * JSON shape of one remote flow entry; loadFlowConfig trims all three fields and needs key,
     * version and url to be present.
     */
    public class FlowConfig {
        @SerializedName("key")
        public String key;
        @SerializedName("version")
        public String version;
        @SerializedName("url")
        public String url;
    }
}
