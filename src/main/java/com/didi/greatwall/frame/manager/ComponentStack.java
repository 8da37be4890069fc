/*
 * Runs the components a scene response lists, one after another. start resolves each listed id to
 * a Component through ServiceLoader and begins with the first. initComponent asks the server to
 * initialise a component and, on success, builds its creation Bundle and calls onCreate. Each
 * component gets a CreateCallback that waits for both init success and the component's own result
 * before reportResult handles it; proceedToNext then initialises the next component or sends the
 * finish request and delivers collected results. All callbacks of one stack share params, compId,
 * components, componentDataMap and results, and clear empties the last three when the run ends.
 */
package com.didi.greatwall.frame.manager;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.frame.component.params.ComponentParamsAdapter;
import com.didi.greatwall.frame.http.BaseData;
import com.didi.greatwall.frame.http.ComponentData;
import com.didi.greatwall.frame.http.ComponentInitResponse;
import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.http.StartSceneResponseData;
import com.didi.greatwall.frame.http.TraceEventHandler;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.greatwall.protocol.ThemeComponent;
import com.didi.greatwall.util.log.GLogger;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class ComponentStack {
    public GLogger logger = GLogger.getDefaultLogger();
    public String compId;
    /**
     * Copy of the caller's Bundle entries; it seeds the init, trace, sync and finish data, and
     * most of those build their own HashMap from it before adding keys.
     */
    public Map<String, Object> params = new HashMap<>();

    /**
     * Components in server order; indexOf on this list tells proceedToNext which one follows.
     */
    public List<Component> components = new LinkedList<>();
    /**
     * Keyed by component class, so two listed ids resolving to the same class both get the later
     * entry's data.
     */
    public Map<Class<? extends Component>, ComponentData> componentDataMap = new HashMap<>();
    /**
     * Per-component results keyed by component id; insertion order is the order they are merged
     * into the final JSON.
     */
    public Map<String, JSONObject> results = new LinkedHashMap<>();
    public Context context;
    public Bundle bundle;

    public final void clear() {
        logger.info("clear data......");
        components.clear();
        componentDataMap.clear();
        results.clear();
    }

    /**
     * bundle must be non-null, since compId is read from it directly. Ids ServiceLoader cannot
     * resolve are logged and skipped; if the list is empty or none resolve, the listener gets 4
     * with ResultJson.resultOf and nothing is initialised.
     */
    public void start(Context context, Bundle bundle, final ComponentListener listener, StartSceneResponseData headData) {
        this.context = context;
        this.compId = bundle.getString("compId");
        this.bundle = bundle;

        ComponentManagerService.copyBundle(bundle, params);

        Collections.unmodifiableMap(params);
        List<ComponentData> data = headData.getComponents();
        if (data.isEmpty()) {
            listener.onResult(4, ResultJson.resultOf(context));
            return;
        } else {
            for (ComponentData aData : data) {
                String id = aData.getId();
                Component component = ServiceLoader.load(Component.class, id).get();
                if (component != null) {
                    components.add(component);
                    componentDataMap.put(component.getClass(), aData);
                    logger.info("add component " + component);
                } else {
                    logger.warn("not found component,id = " + aData.getId());
                }
            }
        }

        if (components.isEmpty()) {
            listener.onResult(4, ResultJson.resultOf(context));
        } else {
            // create the first component and init it
            final Component component = components.get(0);
            // One CreateCallback serves as both the init listener and the component's result
            // listener, so it can pair the two events.
            CreateCallback callback = new CreateCallback(component, listener);
            initComponent(component, callback, callback);
        }

    }



    public final void initComponent(final Component component, final InitListener initListener, final ComponentListener componentListener) {
        // initData goes to the init request and initParams only to the trace, both starting from
        // params. A component with no ComponentData gets an empty subCompId, which is also the key
        // for its params adapter lookup.
        final Map<String, Object> initData = new HashMap<>(params);
        ComponentData componentData = componentDataMap.get(component.getClass());
        final String subCompId = componentData == null ? "" : componentData.getId();
        final Map<String, Object> initParams = new HashMap<>();
        initParams.putAll(params);
        initParams.put("compId", compId);
        initParams.put("subCompId", subCompId);
        initParams.put("cmd", "COMPINIT");

        //将业务参数转换成Component需要的格式
        final ComponentParamsAdapter paramsAdapter = ServiceLoader.load(ComponentParamsAdapter.class, subCompId).get();
        // Adapter output overrides same-named keys from params, but subCompId and compId are
        // written afterwards, so they always win.
        if (paramsAdapter != null) {
            Map<String, Object> adaptParams = paramsAdapter.buildParams(bundle);
            if (adaptParams != null) {
                initData.putAll(adaptParams);
            }
        }

        initData.put("subCompId", subCompId);
        initData.put("compId", compId);

        logger.info("init component data,data = " + initData);
        new GreatWallHttp().requestInit(context, initData, new InitListener() {

            // Collects server data for this one component before it is nested into the creation
            // Bundle.
            private Bundle componentBundle = new Bundle();

            @Override
            public void onSuccess(ComponentInitResponse response) {
                logger.info(subCompId + " onCreate,onSuccess response = " + response);
                // busiMsg and compParams are dereferenced without null checks, so the response
                // must carry both maps.
                Map<String, Object> busiMsg = response.busiMsg;
                /* 服务端透传的业务参数 */
                if (!busiMsg.isEmpty()) {
                    // Only logo, title, cont and button are copied, and only when the value is an
                    // ArrayList; other types are ignored.
                    Object logoObj = busiMsg.get("logo");
                    if (logoObj != null && logoObj instanceof ArrayList) {
                        //noinspection unchecked
                        ArrayList<String> logoList = (ArrayList) logoObj;
                        componentBundle.putStringArrayList("logo", logoList);
                    }
                    Object titleObj = busiMsg.get("title");
                    if (titleObj != null && titleObj instanceof ArrayList) {
                        //noinspection unchecked
                        ArrayList<String> titleList = (ArrayList) titleObj;
                        componentBundle.putStringArrayList("title", titleList);
                    }

                    Object contentObj = busiMsg.get("cont");
                    if (contentObj != null && contentObj instanceof ArrayList) {
                        //noinspection unchecked
                        ArrayList<String> contentList = (ArrayList) contentObj;
                        componentBundle.putStringArrayList("cont", contentList);
                    }

                    Object buttonObj = busiMsg.get("button");
                    if (buttonObj != null && buttonObj instanceof ArrayList) {
                        //noinspection unchecked
                        ArrayList<String> buttonList = (ArrayList) buttonObj;
                        componentBundle.putStringArrayList("button", buttonList);
                    }
                }

                /* 透传参数 */
                Map<String, Object> compParams = response.compParams;
                if (!compParams.isEmpty()) {
                    // Each passthrough entry is added through Util.putCompParam after the busiMsg
                    // lists.
                    Set<Map.Entry<String, Object>> entrySet = compParams.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        Util.putCompParam(componentBundle, key, value);
                    }
                }
                // The component gets a copy of the caller's Bundle with its own data nested under
                // "key" plus subCompId, e.g. subCompId "abc" gives "keyabc"; an adapter, when
                // present, may replace the whole Bundle.
                Bundle createParams = new Bundle(bundle);
                createParams.putBundle("key" + subCompId, componentBundle);
                if (paramsAdapter != null) {
                    createParams = paramsAdapter.adapt(createParams);
                }
                // The trace records 100000 for any init success. onCreate runs before
                // initListener.onSuccess, so a result the component reports during onCreate
                // reaches CreateCallback before success is set.
                initParams.put("code", 100000);
                TraceEventHandler.report(initParams);
                logger.info("onCreate params = " + createParams);
                component.onCreate(context, createParams, componentListener);
                initListener.onSuccess(response);
            }

            @Override
            public void onFail(int code, JSONObject jsonObject) {
                logger.info(subCompId + " onCreate,onFail code = " + code + ",data = " + jsonObject);
                // jsonObject must be non-null; its code field, null when absent, is what the trace
                // records.
                initParams.put("code", jsonObject.opt("code"));
                TraceEventHandler.report(initParams);
                initListener.onFail(code, jsonObject);
            }
        });
    }

    /**
     * Pairs one component's two events: init success sets success, and the component's result sets
     * finished. Whichever comes second triggers reportResult, so a result is never reported before
     * init has succeeded.
     */
    public class CreateCallback implements InitListener, ComponentListener {

        public final Component component;
        public final ComponentListener listener;
        public boolean success, finished;
        /**
         * Hold a result that arrived before init succeeded; a second early result replaces the
         * first.
         */
        public int finishCode;
        public JSONObject finishResult;
        /**
         * reportResult calls getId and getType on this, so the component must have an entry in
         * componentDataMap.
         */
        public final ComponentData data;

        public CreateCallback(Component component, ComponentListener listener) {
            this.component = component;
            this.listener = listener;
            this.data = componentDataMap.get(component.getClass());
        }

        @Override
        public synchronized void onSuccess(ComponentInitResponse response) {
            // A result that arrived before init succeeded is held here; one the component reports
            // while it starts below has already been reported by onResult.
            boolean held = finished;
            success = true;
            logger.info(component + " onSuccess,success = " + success + ",finish = " + finished);

            if (component instanceof ThemeComponent) {
                ThemeComponent theme = (ThemeComponent) component;
                logger.info(theme + " component start and resume");
                theme.onStart();
                theme.onResume();
            }

            if (held) {
                reportResult(finishCode, finishResult);
            }
        }

        @Override
        public synchronized void onFail(int failCode, JSONObject response) {
            logger.info(component + " onCreate,onFail code = " + failCode + ",data = " + response);
            listener.onResult(failCode, response);
        }

        @Override
        public synchronized void onResult(int code, JSONObject result) {
            // Example: if the component reports 0 before init succeeds, success is false, so 0 and
            // its JSON are stored and onSuccess later passes them to reportResult.
            finished = true;
            logger.info(component + " onFinish,success = " + success + ",finish = " + finished);
            if (success && finished) {
                reportResult(code, result);
            } else {
                finishCode = code;
                finishResult = result;
            }
        }

        /**
         * A ThemeComponent is paused, then stopped, before onDestroy; shared state is cleared
         * before the outer listener hears the result, ending the run.
         */
        public final void destroyAndNotify(int code, JSONObject result) {
            if (component instanceof ThemeComponent) {
                ThemeComponent theme = (ThemeComponent) component;
                theme.onPause();
                theme.onStop();
            }
            component.onDestroy();
            clear();
            listener.onResult(code, result);
        }

        public final void proceedToNext() {
            // For a component at index 0 of three, next is index 1; when index equals size, the
            // finish branch runs.
            int index = components.indexOf(component) + 1;
            if (components.size() > index) {
                // The current component is paused, the next init request is sent, and only then is
                // the current stopped and destroyed, so the next may still be initialising when
                // this one is gone.
                if (component instanceof ThemeComponent) {
                    ThemeComponent theme = (ThemeComponent) component;
                    theme.onPause();
                }
                final Component next = components.get(index);
                CreateCallback currentCreateCallback = new CreateCallback(next, listener);
                initComponent(next, currentCreateCallback, currentCreateCallback);
                if (component instanceof ThemeComponent) {
                    ThemeComponent themeInner = (ThemeComponent) component;
                    themeInner.onStop();
                }
                component.onDestroy();
            } else {
                if (component instanceof ThemeComponent) {
                    ThemeComponent theme = (ThemeComponent) component;
                    theme.onPause();
                    theme.onStop();
                }
                component.onDestroy();
                GreatWallHttp greatWallHttp = new GreatWallHttp();
                // The finish reply is traced as CITGRP. Code 0 merges results into one JSON object
                // keyed by component id; any other code is passed on with the server data, and
                // clear runs after either outcome.
                greatWallHttp.requestFinish(context, new ComponentListener() {
                    @Override
                    public void onResult(int result, JSONObject data) {
                        Map<String, Object> requestData = new HashMap<>(params);
                        requestData.put("cmd", "CITGRP");
                        requestData.put("code", data.opt("code"));
                        requestData.put("compId", compId);
                        TraceEventHandler.report(requestData);
                        if (result == 0) {
                            try {
                                JSONObject obj = new JSONObject();
                                Set<String> keySet = results.keySet();
                                for (String s : keySet) {
                                    obj.put(s, results.get(s));
                                }
                                listener.onResult(0, obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onResult(4, ResultJson.errorOf(context));
                            }
                        } else {
                            listener.onResult(result, data);
                        }

                        clear();

                    }
                }, params);
            }
        }

        /**
         * Every result is first traced as COMPRET. Code 2 ends the run with 2 and a message naming
         * the component, a type-1 component moves on without a server sync, and any other result
         * goes through syncState first.
         */
        public final void reportResult(final int code, final JSONObject result) {
            Map<String, Object> requestData = new HashMap<>();
            requestData.putAll(params);
            requestData.put("code", code);
            requestData.put("cmd", "COMPRET");
            requestData.put("subCompId", data.getId());
            requestData.put("compId", compId);
            TraceEventHandler.report(requestData);

            final Map<String, Object> stateData = new HashMap<>(params);
            if (code == 2 || data.getType() == 1) {
                if (code == 2) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("msg", "component " + this.data.getId() + " stop");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    destroyAndNotify(2, data);
                } else {
                    proceedToNext();
                }
                return;
            }

            stateData.put("result", code);
            stateData.put("subCompId", data.getId());
            logger.info("sync state to server,data = " + stateData);
            // Trace payload for the sync, reported after the reply with the server code, or with
            // -1 on failure.
            final Map<String, Object> serverDataMap = new HashMap<>(params);
            serverDataMap.put("cmd", "CITCOMP");
            serverDataMap.put("compId", compId);
            serverDataMap.put("subCompId", data.getId());
            GreatWallHttp greatWallHttp = new GreatWallHttp();
            greatWallHttp.syncState(context, stateData, component, new RpcService.Callback<BaseData>() {
                @Override
                public void onSuccess(BaseData baseData) {
                    logger.info("sync to server success,value = " + baseData);
                    serverDataMap.put("code", baseData.code);
                    // Only 100000 continues, and the result is kept only when it has at least one
                    // key, so null or empty results leave nothing in results. Server code 100003
                    // ends the run with 1 and any other with 4, both carrying the server code and
                    // msg.
                    if (baseData.code == 100000) {
                        if (result != null) {
                            Iterator<String> keys = result.keys();
                            if (keys.hasNext()) {
                                results.put(data.getId(), result);
                            }
                        }
                        proceedToNext();
                    } else {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("code", baseData.code);
                            data.put("msg", baseData.msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (baseData.code == 100003) {
                            destroyAndNotify(1, data);
                        } else {
                            destroyAndNotify(4, data);
                        }
                    }

                    TraceEventHandler.report(serverDataMap);
                }

                @Override
                public void onFailure(IOException e) {
                    serverDataMap.put("code", -1);
                    logger.info("sync to server fail,exception = " + e);
                    JSONObject data = new JSONObject();
                    try {
                        // The message names the component id, and its text comes from the outer
                        // IOException; a null exception adds nothing.
                        data.put("msg", "[init component: " + CreateCallback.this.data.getId() + "]  " + (e == null ? "" : e.getMessage()));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    destroyAndNotify(4, data);
                    TraceEventHandler.report(serverDataMap);
                }
            });
        }

    }
}
