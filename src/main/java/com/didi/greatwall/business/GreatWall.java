/*
 * Starts identity checks through one shared instance. requestParams sends the greatId and step to
 * the server, then passes the returned business code and oneId to collectFace, which runs face
 * detection and maps its result code onto a GreatWallCallback outcome. runComponents instead calls
 * init if needed and hands the whole flow to ComponentManage, forwarding its result to the
 * callback. init and destroy are synchronized and share the initialized flag, the stored
 * application context and the weakly held lifecycle hooks found through ServiceLoader. Exceptions
 * caught on either request path reach the callback as REQUEST_ERROR rather than propagating.
 */
package com.didi.greatwall.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.greatwall.frame.GreatWallLifecycle;
import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.http.HttpRequester;
import com.didi.greatwall.frame.http.TraceEventHandler;
import com.didi.greatwall.frame.http.data.ParamResult;
import com.didi.greatwall.frame.manager.ComponentManage;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.greatwall.frame.report.LogReport;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.greatwall.util.log.GLogger;
import com.didi.onehybrid.FusionEngine;
import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.sdk.util.SystemUtil;
import com.didi.security.onesdk.AccessSecurity;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared entry point. Request state is kept on this instance and in static Constants
 * fields, so Constants.PARAMS always holds the params of the most recent requestParams or
 * runComponents call.
 */
public class GreatWall {
    /**
     * Set by init and cleared by destroy; while it is true, further init calls return at once, so
     * a different context passed later is ignored.
     */
    public boolean initialized;
    /**
     * Hooks found by init, held weakly, so destroy may find some already collected.
     */
    public List<WeakReference<GreatWallLifecycle>> lifecycles = new ArrayList<>();
    /**
     * Application context stored by init; requestParams prefers it over the params' own context
     * once it is set.
     */
    public Context context;
    public GLogger logger = GLogger.getInstance();
    public String host;

    public interface DegradeCallback {

        void onDegrade();
    }

    /**
     * Created eagerly when the class loads; every caller shares this one object and its state.
     */
    public static GreatWall instance = new GreatWall();

    public static GreatWall getInstance() {
        return instance;
    }

    @Deprecated
    public void startFromBundle(Activity activity, Bundle bundle, GreatWallCallback cb) {
        // A null bundle returns without calling cb at all.
        if (bundle == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            Set<String> set = bundle.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    // Each value is put as it is; a value JSONObject rejects is logged and
                    // skipped, so one bad key does not drop the others.
                    jsonObject.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            GreatWallParams params = new GreatWallParams.Builder(activity)
                    .setParams(jsonObject)
                    .build();
            requestParams(params, cb);
        }catch (Exception e) {
            logger.error("GreatWall brick 1 => " + e.getMessage());
            if (cb != null) {
                cb.onResult(GreatWallCallback.REQUEST_ERROR, null);
            }
        }
    }

    public void requestParams(@NonNull GreatWallParams params, @NonNull GreatWallCallback cb) {
        // Despite @NonNull, null params are reported as REQUEST_ERROR; if the callback is also
        // null, nothing happens.
        if (params == null) {
            if (cb == null) return;
            try {
                cb.onResult(GreatWallCallback.REQUEST_ERROR, null);
            } catch (Exception e) {
                logger.error("GreatWall brick 2 => " + e.getMessage());
                if (cb != null) {
                    cb.onResult(GreatWallCallback.REQUEST_ERROR, null);
                }
            }
            return;
        }
        try{
            // Stored before the request is sent, because collectFace later reads greatId back from
            // Constants.PARAMS.
            Constants.PARAMS = params;
            LogReport.getInstance().init(params.getContext(), params);
            // Uses the context saved by init when there is one, else the params' application
            // context, so this path works without init having run.
            HttpRequester
                    .getInstance(context == null ? params.getContext().getApplicationContext() : context)
                    .getApi()
                    .getParams(params.getGreatId(), new LinkedList<String>(), 1, params.getStep(), new AbsRpcCallback<NewBaseResult<ParamResult>, ParamResult>() {
                        @Override
                        public void onSuccess(ParamResult result, int errno, String error) {
                            // errno is reported on both outcomes before anything else. carBizCode
                            // arrives as a string and is parsed to int here, and an empty host in
                            // params falls back to the built-in default domain.
                            reportCodeEvent(errno);
                            collectFace(Integer.parseInt(result.carBizCode), params.getToken(),
                                    TextUtils.isEmpty(params.getHost()) ? "https://security.service.example" : params.getHost(),
                                    result.oneId, cb);
                        }

                        @Override
                        public void onFailure(int errno, String error) {
                            reportCodeEvent(errno);
                            if (cb != null) {
                                cb.onResult(GreatWallCallback.REQUEST_ERROR, null);
                            }
                        }
                    });
        } catch (Exception e) {
            logger.error("GreatWall brick 2 => " + e.getMessage());
            if (cb != null) {
                cb.onResult(GreatWallCallback.REQUEST_ERROR, null);
            }
        }
    }

    /**
     * Splits on commas, trims each piece and drops empty ones, so " a, ,b " gives [a, b]; null
     * input gives an empty list. Each call returns a new LinkedList.
     */
    public final List<String> parseCommaList(String rawList) {
        if (rawList == null) {
            return new LinkedList<>();
        }
        String[] pks = rawList.split(",");
        if (pks == null || pks.length <= 0) {
            return new LinkedList<>();
        }
        List<String> list = new LinkedList<>();
        for (String pk : pks) {
            pk = pk.trim();
            if (!TextUtils.isEmpty(pk)) {
                list.add(pk);
            }
        }
        if (pks.length == 0) {
            list.add(rawList);
        }
        return list;
    }

    public void runComponents(@NonNull GreatWallParams params, @NonNull GreatWallCallback cb) {
        //参数检查
        if (params == null) {
            if (cb == null) return;
            try {
                cb.onResult(GreatWallCallback.REQUEST_ERROR, null);
            } catch (Exception e) {
                logger.error("GreatWall brick 2 => " + e.getMessage());
                if (cb != null) {
                    cb.onResult(GreatWallCallback.REQUEST_ERROR, null);
                }
            }
            return;
        }
        try {
            logger.info("GreatWall brick " + params.toString());

            //兜底初始化，已初始化时直接返回
            init(params.getContext());
            // The result arrives later on this listener; the init call above has already done the
            // SDK setup if no one else had.
            ComponentManage.launch(params, new ComponentListener() {
                @Override
                public void onResult(int code, JSONObject result) {

                    // When the callback is an Activity that is finishing, the result is only
                    // logged and not delivered, so a screen the caller is closing gets no
                    // onResult.
                    if (cb == null || (cb instanceof Activity && ((Activity) cb).isFinishing())) {
                        logger.warn("callback = " + cb + ",if is activity,may be finish by caller,not execute onFinish");
                        return ;
                    }

                    logger.info("brick finish," +
                            ",callback = " + cb +
                            ",code = " + code + ",result = " + result);
                    cb.onResult(code, result);
                }
            });
        } catch (Exception e) {
            logger.error("GreatWall brick 2 => " + e.getMessage());
            if (cb != null) {
                cb.onResult(GreatWallCallback.REQUEST_ERROR, null);
            }
        }
    }

    /**
     * Clears initialized first so the next init repeats the full setup, then calls onDestroy on
     * each live hook with the stored context; a hook that throws is logged and the loop goes on.
     */
    public synchronized void destroy() {

        initialized = false;
        for (WeakReference<GreatWallLifecycle> lifecycleRef : lifecycles) {
            GreatWallLifecycle lifecycle = lifecycleRef.get();

            //弱引用持有，对象可能已被回收
            if (lifecycle != null) {
                try {
                    lifecycle.onDestroy(context);
                } catch (Exception e) {
                    logger.exception("destroy " + lifecycle + "  exception,", e);
                }
            } else {
                logger.warn(lifecycle + "  is null,maybe gc by jvm...");
            }

            // The reference is cleared but the entry stays in lifecycles, so a later init appends
            // fresh references next to the cleared ones.
            lifecycleRef.clear();
        }
    }

    /**
     * Runs setup once until destroy resets the flag. The SDK helpers receive the context as
     * passed, while the stored field and the lifecycle hooks get its application context.
     */
    public synchronized void init(Context context) {

        if (initialized) {
            return;
        }

        SystemUtil.init(context);
        TraceEventHandler.init(context);
        TraceEventHandler.start(context);
        initialized = true;
        GreatWallHttp.init(context);
        FusionEngine.export("GreatWallModule", GreatWallModule.class);
        this.context = context.getApplicationContext();

        // Every GreatWallLifecycle implementation the ServiceLoader finds is wrapped in a
        // WeakReference and given onInit.
        ServiceLoader<GreatWallLifecycle> sl = ServiceLoader.load(GreatWallLifecycle.class);
        Iterator<GreatWallLifecycle> iterator = sl.iterator();
        while (iterator.hasNext()) {
            GreatWallLifecycle lifecycle = iterator.next();
            WeakReference<GreatWallLifecycle> lifecycleRef = new WeakReference<>(lifecycle);
            lifecycles.add(lifecycleRef);
            try {
                lifecycle.onInit(this.context);
            } catch (Exception e) {
                // A hook that throws in onInit is logged, and the hooks after it are still
                // initialized.
                logger.exception("init " + lifecycle + "  exception,", e);
            }
        }
    }

    /**
     * Builds a car-face detection request with debug off, the camera permission text set through
     * setCameraPermissionInstructions, and the given host and token, then reports the outcome to
     * sfc.
     */
    public final void collectFace(int bizCode, final String token, final String domain, String oneId, final GreatWallCallback sfc) {
        OneSdkParam param = new OneSdkParam.ParamBuilder().bizCode(bizCode)
                .oneId(oneId)
                .token(token).bizType(BIZ_TYPE.TYPE_CAR_FACE).debug(false).cameraPermissionInstructions(Constants.cameraPermissionInstructions).host(domain).build();
        OneSdkCallback oneSdkCallback = new OneSdkCallback() {
            @Override
            public void onResult(@NonNull CollectResult result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", result.code);
                    jsonObject.put("msg", result.message);
                    // greatId is read from the static Constants.PARAMS when detection finishes, so
                    // it reflects the latest request at that moment. If filling the JSON fails,
                    // the error is logged and sfc still gets whatever was put.
                    jsonObject.put("greatId", Constants.PARAMS.getGreatId());
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                // Codes map as follows: 100000 to SUCCESS, 700001 to STOP, 700004 and 700005 to
                // NEUTRAL, and any other code, for example 700002, to FAIL.
                if (result.code == 100000) {
                    sfc.onResult(GreatWallCallback.SUCCESS, jsonObject);
                } else if (result.code == 700001) {
                    sfc.onResult(GreatWallCallback.STOP, jsonObject);
                } else if (result.code == 700004 || result.code == 700005) {
                    sfc.onResult(GreatWallCallback.NEUTRAL, jsonObject);
                } else {
                    sfc.onResult(GreatWallCallback.FAIL, jsonObject);
                }
            }
        };
        AccessSecurity.startDetection(param, oneSdkCallback);
    }

    public final void reportCodeEvent(int code) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The code is sent as the only detail of a LogReport event, which relies on LogReport
        // having been initialized by requestParams.
        LogReport.getInstance().reportEventWithDetail("20", map);
    }

    public void setCameraPermissionInstructions(String instructions) {
        // Written to a static field, so it applies to every later collectFace call on any
        // instance.
        Constants.cameraPermissionInstructions = instructions;
    }

    public void setCustomHost(String host) {
        // Stored globally in Constants for the whole process.
        Constants.custom_host = host;
    }
}
