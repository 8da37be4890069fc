/* Stand-in for the verification SDK's com.didi.greatwall.frame.component.protocol.Protocol: the
 * router of a verification run. An empty name starts the server-driven scene (ComponentManagerService,
 * which needs an Activity: from another context the middle screen is opened to run it); another
 * name creates that component (ServiceLoader alias). A procedure result is handed to its component. */
package com.didi.greatwall.frame.component.protocol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.greatwall.frame.component.act.GreatWallMiddleActivity;
import com.didi.greatwall.frame.component.convert.DefaultParamsConvert;
import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didi.greatwall.frame.manager.ComponentManagerService;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.json.JSONObject;

import java.util.Iterator;

public class Protocol {

    public static void navigation(Context context, String name, Bundle bundle, ComponentListener listener) {
        if (TextUtils.isEmpty(name)) {
            if (context instanceof Activity) {
                new ComponentManagerService((Activity) context).requestScene(
                        bundle != null ? bundle : paramsBundle(Constants.PARAMS), listener);
            } else {
                Constants.greatWallParams = Constants.PARAMS;
                Constants.componentListener = listener;
                GreatWallMiddleActivity.start(context);
            }
            return;
        }
        Component component = ServiceLoader.load(Component.class, name).get();
        if (component == null) {
            if (listener != null) {
                listener.onResult(101, null);
            }
            return;
        }
        component.onCreate(context, bundle == null ? new Bundle() : bundle, listener);
    }

    /**
     * Creates the procedure's component with the result in its bundle ("result_params", token,
     * debug, host ...).
     */
    public static void handleProcedureResult(Context context, ProcedureComponent component, ProcedureResult result,
                                             ComponentListener listener) {
        if (component == null || result == null) {
            if (listener != null) {
                listener.onResult(101, null);
            }
            return;
        }
        GreatWallParams params = Constants.PARAMS;
        Bundle bundle = new DefaultParamsConvert().convert(result,
                params == null ? "" : params.getToken(),
                params == null ? "" : params.getData(),
                params == null ? null : params.getParams());
        component.onCreate(context, bundle, listener);
    }

    /** The run's params as the bundle that the scene request sends. */
    public static Bundle paramsBundle(GreatWallParams params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        bundle.putString("token", params.getToken());
        bundle.putString("greatId", params.getGreatId());
        bundle.putString("step", params.getStep());
        JSONObject json = params.getParams();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                if (value != null && !bundle.containsKey(key)) {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        }
        return bundle;
    }
}
