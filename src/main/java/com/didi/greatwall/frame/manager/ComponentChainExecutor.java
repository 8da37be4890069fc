/*
 * Runs a server-driven chain of components one after another: the scene data lists component ids,
 * each is loaded through ServiceLoader, initialized with data fetched from the server, created,
 * started, and later reports a result. Pending components sit in a list whose head is the one
 * being initialized; proceed moves that head into HeadComponentListener, which receives the
 * running component's result, may sync it to the server and store its JSON in resultMap, then
 * initializes the next one before destroying the current one. When the list runs dry, fetchState
 * asks the server for the final state and reports the collected results to the caller's listener.
 * Any failure ends the chain through finish, and the retry counters are fields that are shared
 * across components and never reset.
 */
package com.didi.greatwall.frame.manager;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.frame.component.params.ComponentParamsAdapter;
import com.didi.greatwall.frame.http.BaseData;
import com.didi.greatwall.frame.http.ComponentData;
import com.didi.greatwall.frame.http.ComponentInitResponse;
import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.http.GreatWallHttp.HttpAction;
import com.didi.greatwall.frame.http.GreatWallResponse;
import com.didi.greatwall.frame.http.StartSceneResponseData;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.greatwall.protocol.ThemeComponent;
import com.didi.greatwall.util.log.GLogger;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class ComponentChainExecutor {

    /**
     * Context used to build the RPC services of the final state and sync requests.
     */
    public Context context;

    /**
     * Taken from the launch bundle's "compId" entry and added to every init request; it is null
     * when the bundle has no such entry.
     */
    public String compId;

    public GLogger logger = GLogger.getInstance();

    /**
     * Pending components in scene order. Index 0 is the one initialized next; proceed removes it
     * once it becomes the running component, so the running one is never in this list.
     */
    public List<Component> components = new LinkedList<>();

    /**
     * Scene data for each loaded component, keyed by implementation class, so two listed ids that
     * load the same class share whichever data was put last. Every lookup assumes the component
     * was added by initialize.
     */
    public Map<Class<? extends Component>, ComponentData> componentDataMap = new HashMap<>();

    /**
     * Entries copied from the launch bundle. Init and sync requests copy this map before adding
     * their own keys, while fetchState sends it as is.
     */
    public Map<String, Object> params = new HashMap<>();

    /**
     * Receives results from whichever component is running; it is created only once at least one
     * component was loaded.
     */
    public HeadComponentListener headListener;

    //results reported by the components, keyed by sub component id
    public Map<String, JSONObject> resultMap = new TreeMap<>();

    /**
     * Retry budgets for the sync and final state requests. As fields, every component's sync draws
     * on the same sendRetryCount, and neither counter is ever reset.
     */
    public int sendRetryCount, fetchRetryCount;

    /**
     * Entry point, needed before any other call. Reports 0 with no data when the scene lists no
     * components and 4 when none of the listed ids could be loaded; otherwise it initializes and
     * creates the first component, starts it and makes it the running one.
     */
    public void initialize(Context context, Bundle bundle, ComponentListener listener,
                           StartSceneResponseData data) {

        this.context = context;
        this.compId = bundle.getString("compId");
        ComponentManagerService.copyBundle(bundle, params);
        Collections.unmodifiableMap(params);
        List<ComponentData> componentDataList = data.getComponents();
        if (componentDataList.isEmpty()) {
            listener.onResult(0, null);
            return;
        }
        for (ComponentData componentData : componentDataList) {
            // ServiceLoader looks up an implementation registered under the component id; ids
            // without one are logged and skipped, so the chain can be shorter than the scene list.
            Component component = ServiceLoader.load(Component.class, componentData.getId()).get();
            if (component != null) {
                components.add(component);
                componentDataMap.put(component.getClass(), componentData);
                logger.info("add component " + component);
            } else {
                logger.error("not found component,id = " + componentData.getId());
            }
        }
        if (components.isEmpty()) {
            listener.onResult(4, null);
            return;
        }
        headListener = new HeadComponentListener(context, bundle, listener);
        headListener.initCurrent(new InitListener() {
            @Override
            public void onInitSuccess(ComponentInitResponse value) {
                // The first component was created by initCurrent and is still at index 0, so
                // startAndResume has to run before proceed removes it from the list.
                startAndResume();
                proceed(listener, null);
            }

            @Override
            public void onInitFailure(int resultCode, JSONObject object) {
                listener.onResult(resultCode, object);
            }
        });
    }

    /**
     * Ends the chain: dropping every pending component means nothing further is initialized, then
     * the code goes to the caller. The running component gets no lifecycle call here.
     */
    public final void finish(ComponentListener listener, int resultCode, JSONObject extra) {
        components.clear();
        listener.onResult(resultCode, extra);
    }

    /**
     * Called once no component remains. Sends the launch params to the result endpoint; if both
     * the API code and the body's code are success, it reports 0 with a JSON object holding every
     * stored component result under its sub component id. Every other outcome reports 4.
     */
    public final void fetchState(final ComponentListener listener, final JSONObject extra) {
        RpcServiceFactory fact = new RpcServiceFactory(context);
        GreatWallHttp.GreatWallRequest request = fact.newRpcService(GreatWallHttp.GreatWallRequest.class, GreatWallHttp.HOST);
        request.fetchResult(params, new RpcService.Callback<GreatWallResponse<BaseData>>() {
            @Override
            public void onSuccess(GreatWallResponse<BaseData> greatWallResponse) {
                HttpAction action = GreatWallHttp.parseApiCode(greatWallResponse.getApiCode());
                // The post-increment with <= 2 passes for counts 0, 1 and 2, so up to three
                // retries, four requests in all, and the I/O failure branch below draws on the
                // same budget. A retry code with the budget spent falls through to the last else
                // and reports 4.
                if (action == HttpAction.RETRY && fetchRetryCount++ <= 2) {
                    fetchState(listener, extra);
                } else if (action == HttpAction.SUCCESS) {
                    BaseData baseData = greatWallResponse.getData();
                    if (baseData == null) {
                        if (listener != null) {
                            listener.onResult(4, null);
                        }
                        return;
                    }
                    if (baseData != null && listener != null) {
                        // A success API code alone is not enough; the body carries its own code
                        // that must also map to success.
                        HttpAction dataAction = GreatWallHttp.parseDataCode(baseData.code);
                        if (dataAction == HttpAction.SUCCESS) {
                            try {
                                JSONObject result = new JSONObject();
                                // resultMap is a TreeMap, so results are copied in sorted sub
                                // component id order.
                                Set<String> keys = resultMap.keySet();
                                for (String key : keys) {
                                    result.put(key, resultMap.get(key));
                                }
                                listener.onResult(0, result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onResult(4, null);
                            }
                        } else {
                            listener.onResult(4, null);
                        }
                    }
                } else {
                    listener.onResult(4, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (fetchRetryCount++ <= 2) {
                    fetchState(listener, extra);
                } else {
                    listener.onResult(4, null);
                }
            }
        });
    }

    /**
     * Advances the chain. With components left it removes the head, which initCurrent has already
     * created, and makes it the one headListener attributes results to; with none left it fetches
     * the final state. extra is only passed on to fetchState.
     */
    public final void proceed(ComponentListener listener, JSONObject extra) {
        if (components.isEmpty()) {
            fetchState(listener, extra);
        } else {
            Component component = components.remove(0);
            headListener.setComponent(component);
        }
    }

    /**
     * Starts and resumes the head of the pending list, the component just created. Components that
     * are not a ThemeComponent get no lifecycle calls here, and an empty list is a no-op.
     */
    public final void startAndResume() {
        if (components.isEmpty()) {
            return;
        }
        Component current = components.get(0);
        if (current instanceof ThemeComponent) {
            ThemeComponent themeComponent = (ThemeComponent) current;
            logger.info("" + themeComponent + " component start and resume");
            themeComponent.onStart();
            themeComponent.onResume();
        }
    }

    /**
     * Syncs one component's result to the server and answers through callback. Components whose
     * scene type is 1 skip the request and succeed at once with a null body. The scene data is
     * looked up by class, so the component must have been loaded by initialize.
     */
    public final void sendRequest(final Context context, final Map<String, Object> params, final Component component,
                                  final RpcService.Callback<BaseData> callback) {
        ComponentData data = componentDataMap.get(component.getClass());
        //type 1 components are not synced to the server
        if (data.getType() == 1) {
            callback.onSuccess(null);
            return;
        }
        RpcServiceFactory fact = new RpcServiceFactory(context);
        GreatWallHttp.GreatWallRequest request = fact.newRpcService(GreatWallHttp.GreatWallRequest.class, GreatWallHttp.HOST);
        request.syncComponentState(params, new RpcService.Callback<GreatWallResponse<BaseData>>() {
            @Override
            public void onSuccess(GreatWallResponse<BaseData> wallResponseWallData) {
                HttpAction action = GreatWallHttp.parseApiCode(wallResponseWallData.getApiCode());
                // sendRetryCount++ < 2 passes for counts 0 and 1 only, so two retries at most,
                // counted across retry API codes, retry body codes and I/O failures together, and
                // across all components.
                if (action == HttpAction.RETRY && sendRetryCount++ < 2) {
                    sendRequest(context, params, component, callback);
                } else {
                    // Any API code other than an allowed retry, a failing one included, falls
                    // through to the body code check; a missing body throws on data.code and
                    // becomes onFailure(null), so the callback then gets a null exception.
                    try {
                        BaseData data = wallResponseWallData.getData();
                        HttpAction action1 = GreatWallHttp.parseDataCode(data.code);
                        if (action1 == HttpAction.SUCCESS) {
                            callback.onSuccess(data);
                        } else if (action1 == HttpAction.RETRY && sendRetryCount++ < 2) {
                            sendRequest(context, params, component, callback);
                        } else {
                            callback.onFailure(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (sendRetryCount++ < 2) {
                    sendRequest(context, params, component, callback);
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Callback for the init request of the component at the head of the pending list: success
     * comes after that component has been created, failure carries a result code and optional
     * JSON.
     */
    public interface InitListener {

        void onInitSuccess(ComponentInitResponse value);

        void onInitFailure(int resultCode, JSONObject object);
    }

    /**
     * Listener handed to every component's onCreate, so every component result arrives in onResult
     * and is attributed to the component last set by setComponent. It also drives the next
     * component's init and keeps its own retry budget for init requests.
     */
    public class HeadComponentListener implements ComponentListener {

        public Component component;

        public ComponentListener listener;

        public Context context;

        public Bundle bundle;

        /**
         * Retry budget for init requests, shared by every component's init and never reset; it
         * allows two retries in total.
         */
        public int initRetryCount;

        public HeadComponentListener(Context context, Bundle bundle, ComponentListener listener) {
            this.context = context;
            this.bundle = bundle;
            this.listener = listener;
        }

        /**
         * For a type 2 component and any code but 2, the result and sub component id are synced
         * first, and only after a successful sync is a non-empty JSON stored in resultMap; a
         * failed sync destroys the component and ends the chain with 4. Other cases go straight to
         * handleResult and store nothing, so their JSON is not in the final result.
         */
        @Override
        public void onResult(final int resultCode, final JSONObject object) {
            final ComponentData componentData = componentDataMap.get(component.getClass());
            // A fresh copy keeps the result and subCompId keys out of params, which later requests
            // reuse.
            Map<String, Object> data = new HashMap<>(params);
            if (resultCode != 2 && componentData.getType() == 2) {
                data.put("result", resultCode);
                data.put("subCompId", componentData.getId());
                logger.info("sync state to server,data = " + data);
                sendRequest(context, data, component, new RpcService.Callback<BaseData>() {
                    @Override
                    public void onSuccess(BaseData value) {
                        logger.info("sync to server success,value = " + value);
                        if (object != null && object.length() > 0) {
                            resultMap.put(componentData.getId(), object);
                        }
                        handleResult(resultCode, object);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        logger.info("sync to server fail,exception = " + e);
                        component.onDestroy();
                        //callback,exit,don't sync to server
                        finish(listener, 4, null);
                    }
                });
            } else {
                handleResult(resultCode, object);
            }
        }

        public void setComponent(Component component) {
            this.component = component;
        }

        /**
         * Pauses and stops a themed running component, then ends the chain for any code other than
         * 0 or 3. For 0 and 3 with nothing pending it destroys the running component and moves on
         * to the final state fetch; otherwise the next component is initialized and created first,
         * and only then is the current one destroyed.
         */
        public final void handleResult(int resultCode, JSONObject object) {
            if (component != null && component instanceof ThemeComponent) {
                logger.info("" + component + " component pause and stop");
                ThemeComponent component1 = (ThemeComponent) HeadComponentListener.this.component;
                component1.onPause();
                component1.onStop();
            }
            // Example: code 1 ends the chain with 1 and the given JSON; the running component gets
            // no onDestroy on this path.
            if (resultCode != 0 && resultCode != 3) {
                finish(listener, resultCode, object);
                return;
            }
            if (components.isEmpty()) {
                logger.info("" + component + " component destroy");
                component.onDestroy();
                proceed(listener, object);
                return;
            }
            // If the next component's init fails, the chain ends with the init's code, which is 4
            // for every failure requestInit reports.
            initCurrent(new InitListener() {
                @Override
                public void onInitSuccess(ComponentInitResponse value) {
                    startAndResume();
                    logger.info("" + component + " component destroy");
                    //cur component destroy
                    component.onDestroy();
                    proceed(listener, object);
                }

                @Override
                public void onInitFailure(int resultCode, JSONObject object1) {
                    logger.info("" + component + " component destroy");
                    //cur component destroy
                    component.onDestroy();
                    finish(listener, resultCode, object1);
                }
            });
        }

        /**
         * Posts data to the init endpoint. Success of both the API code and the body's code calls
         * onInitSuccess with the body; a retry code on either re-sends the same data and listener
         * while initRetryCount allows; every other outcome, an I/O error included, reports 4
         * without retrying.
         */
        public final void requestInit(final Context context, final Map<String, Object> data, final InitListener listener) {
            RpcServiceFactory fact = new RpcServiceFactory(context);
            GreatWallHttp.GreatWallRequest request = fact.newRpcService(GreatWallHttp.GreatWallRequest.class, GreatWallHttp.HOST);
            request.initComponentData(data, new RpcService.Callback<GreatWallResponse<ComponentInitResponse>>() {
                @Override
                public void onSuccess(GreatWallResponse<ComponentInitResponse> response) {
                    logger.info("init component data onSuccess,value = " + response);
                    // A null body makes the code lookup throw and the catch reports failure 4; an
                    // exception thrown from onInitSuccess itself, such as from the component's
                    // onCreate, also lands there.
                    try {
                        HttpAction action = GreatWallHttp.parseApiCode(response.getApiCode());
                        if (action == HttpAction.SUCCESS) {
                            ComponentInitResponse componentInitResponse = response.getData();
                            HttpAction dataAction = GreatWallHttp.parseDataCode(componentInitResponse.code);
                            if (dataAction == HttpAction.SUCCESS) {
                                listener.onInitSuccess(componentInitResponse);
                            } else if (dataAction == HttpAction.RETRY && initRetryCount++ < 2) {
                                requestInit(context, data, listener);
                            } else {
                                if (listener != null) {
                                    listener.onInitFailure(4, null);
                                }
                            }
                        } else if (action == HttpAction.RETRY && initRetryCount++ < 2) {
                            requestInit(context, data, listener);
                        } else {
                            if (listener != null) {
                                listener.onInitFailure(4, null);
                            }
                        }
                    } catch (Exception e) {
                        listener.onInitFailure(4, null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    logger.info("init component data onFailure,exception = " + e);
                    if (listener != null) {
                        listener.onInitFailure(4, null);
                    }
                }
            });
        }

        /**
         * Initializes the head of the pending list without removing it: sends params plus
         * subCompId and compId, builds the create bundle from the response and creates the
         * component with this listener. With an empty list it returns without calling listener at
         * all.
         */
        public void initCurrent(final InitListener listener) {
            if (components.isEmpty()) {
                return;
            }
            Map<String, Object> data = new HashMap<>(params);
            final Component component = components.get(0);
            ComponentData componentData = componentDataMap.get(component.getClass());
            // A component without scene data is sent with an empty sub component id.
            final String compSubId = componentData == null ? "" : componentData.getId();
            data.put("subCompId", compSubId);
            data.put("compId", compId);
            logger.info("init component data,subCompId = " + compSubId + ",compId = " + compId);
            requestInit(context, data, new InitListener() {

                // One bundle per initCurrent call; retries in requestInit reuse this same
                // listener, so only the call that succeeds fills it.
                private Bundle paramsBundle = new Bundle();

                @Override
                public void onInitSuccess(ComponentInitResponse value) {
                    logger.info(compSubId + " onHeadCreate,onSuccess response = " + value);
                    Map<String, Object> busiMsg = value.busiMsg;
                    // Only the logo, title, cont and button keys are copied, and only when the
                    // value is an ArrayList; the cast takes its elements to be strings.
                    if (!busiMsg.isEmpty()) {
                        Object logos = busiMsg.get("logo");
                        if (logos != null && logos instanceof ArrayList) {
                            ArrayList<String> logoList = (ArrayList<String>) logos;
                            paramsBundle.putStringArrayList("logo", logoList);
                        }
                        Object titles = busiMsg.get("title");
                        if (titles != null && titles instanceof ArrayList) {
                            ArrayList<String> titleList = (ArrayList<String>) titles;
                            paramsBundle.putStringArrayList("title", titleList);
                        }
                        Object conts = busiMsg.get("cont");
                        if (conts != null && conts instanceof ArrayList) {
                            ArrayList<String> contList = (ArrayList<String>) conts;
                            paramsBundle.putStringArrayList("cont", contList);
                        }
                        Object buttons = busiMsg.get("button");
                        if (buttons != null && buttons instanceof ArrayList) {
                            ArrayList<String> buttonList = (ArrayList<String>) buttons;
                            paramsBundle.putStringArrayList("button", buttonList);
                        }
                    }

                    Map<String, Object> compParams = value.compParams;
                    if (!compParams.isEmpty()) {
                        Set<Map.Entry<String, Object>> paramSet = compParams.entrySet();
                        for (Map.Entry<String, Object> entry : paramSet) {
                            String key = entry.getKey();
                            Object v = entry.getValue();
                            Util.putValue(paramsBundle, key, v);
                        }
                    }

                    // The launch bundle is copied rather than changed, and the server data is
                    // nested under "key" plus the sub component id, for example "keyabc" for sub
                    // id "abc".
                    Bundle finalBundle = new Bundle(bundle);
                    finalBundle.putBundle("key" + compSubId, paramsBundle);
                    // An adapter registered under the sub component id may replace the whole
                    // bundle; without one the bundle is used unchanged.
                    ComponentParamsAdapter paramsAdapter = ServiceLoader.load(ComponentParamsAdapter.class, compSubId).get();
                    if (paramsAdapter != null) {
                        finalBundle = paramsAdapter.adapt(finalBundle);
                    }
                    logger.info("onCreate params = " + finalBundle);
                    // The component is created before the caller's onInitSuccess runs, which lets
                    // callers start and resume it right away.
                    component.onCreate(context, finalBundle, HeadComponentListener.this);
                    listener.onInitSuccess(value);
                }

                @Override
                public void onInitFailure(int resultCode, JSONObject object) {
                    logger.info(compSubId + " onHeadCreate,onFail code = " + resultCode + ",data = " + object);
                    listener.onInitFailure(resultCode, object);
                }
            });
        }
    }
}
