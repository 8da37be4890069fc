/*
 * Exposes the face capture flow as a component registered as a service provider under NAME.
 * onCreate configures the SDK from the Bundle and builds the session parameters and a result
 * callback; onResume starts capture with them. onResume passes both fields on unchecked, so
 * onCreate must have succeeded first. onDestroy does nothing.
 */
package com.didichuxing.carface.greatwall;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didichuxing.carface.DiCarFace;
import com.didichuxing.carface.DiCarFaceConfig;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

@ServiceProvider(alias = CarFaceComponentImpl.NAME, value = Component.class)
public class CarFaceComponentImpl extends AbsComponent {

    public static final String NAME = "CARFACE_SDK_PROCEDURE";

    public DiCarFaceParameters parameters;
    public DiCarFace.ICarFaceCallback callback;


    @Override
    public void onCreate(Context context, Bundle args, final ComponentListener componentListener) {
        // Any Throwable raised while building the config, the parameters or the callback is
        // reported to the listener as result 4 with a null payload. The fields may then remain
        // null.
        try {
            DiCarFace.init(new DiCarFaceConfig.Builder().setContext(context)
                    .setDebug(args.getBoolean("debug")).setDebugEnv(args.getString("debugEnv"))
                    .setHostEnv(args.getString("host")).build());

            parameters = new DiCarFaceParameters.Builder().setSessionId(args.getString("sessionId"))
                    .setData(args.getString("data"))
                    .setCameraPermissionInstructions(args.getString("cameraPermissionInstructions"))
                    .setToken(args.getString("token")).build();

            callback = new DiCarFace.ICarFaceCallback() {
                @Override
                public void onResult(DiCarFaceResult result) {
                    final int code = result.getCode();
                    // Maps SDK codes to component results: below 100 gives 0, exactly 102 gives 2,
                    // and any other code of 100 or more gives 1. For example, 50 gives 0, 102
                    // gives 2 and 101 gives 1.
                    final int resultCode = code < 100 ? 0 : code == 102 ? 2 : 1;
                    final JSONObject json = new JSONObject();
                    try {
                        json.put("code", code);
                        json.put("msg", result.getMsg());
                    } catch (Exception e) {
                        // A failed put is only logged; the listener still receives the JSON,
                        // possibly without some fields.
                        LogUtils.logException(e);
                    }
                    if (componentListener != null) {
                        componentListener.onResult(resultCode, json);
                    }
                }
            };

        } catch (Throwable e) {
            e.printStackTrace();
            if (componentListener != null) {
                componentListener.onResult(4, null);
            }
        }

    }


    @Override
    public void onResume() {
        // Runs on every resume, so capture is started again each time the component resumes.
        DiCarFace.startFace(parameters, callback);
    }

    @Override
    public void onDestroy() {

    }

}
