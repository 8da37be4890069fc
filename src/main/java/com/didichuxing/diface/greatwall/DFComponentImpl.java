/*
 * Plugs face recognition into the component protocol; the ServiceProvider annotation registers it
 * as a Component under the alias FACE. onCreate turns the Bundle into a DiFaceConfig and a
 * DiFaceParam, prepares a callback and initializes DiFace. onResume then starts recognition with
 * the saved fields, so onCreate must run first. The callback reduces the face result to a state
 * and a JSON object for the listener.
 */
package com.didichuxing.diface.greatwall;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

@ServiceProvider(value = Component.class, alias = "FACE")
public class DFComponentImpl extends AbsComponent {
    public static final String ALIAS_FACE = "FACE";

    /**
     * Filled in onCreate and reused on every onResume, so each resume starts a new recognition
     * with the same parameters.
     */
    public DiFaceParam param;
    public DiFace.IDiFaceCallback callback;

    @Override
    public void onCreate(Context context, Bundle args, final ComponentListener listener) {
        new StringBuilder().append("onCreate called, listener======").append(listener);
        DiFaceConfig diFaceConfig = new DiFaceConfig.Builder()
                .appContext(context.getApplicationContext())
                .debug(args.getBoolean("debug"))
                .debugEnv(args.getString("debugEnv"))
                .build();

        String token = args.getString("token");
        // Bundle.getInt yields 0 for a missing key. getString yields null for a missing key,
        // except host, which defaults to an empty string.
        int bizCode = args.getInt("bizCode");
        String sessionId = args.getString("sessionId");
        String userInfo = args.getString("userInfo");
        String data = args.getString("data");
        int colorStyle = args.getInt("colorStyle");
        String note1 = args.getString("note1");
        String note2 = args.getString("note2");
        String host = args.getString("host", "");

        param = new DiFaceParam();
        param.setToken(token);
        param.setBizCode(bizCode);
        param.setSessionId(sessionId);
        param.setUserInfo(userInfo);
        param.setData(data);
        param.setStyle(colorStyle);
        param.setGuideNotes(note1, note2);
        param.setHost(host);
        param.setCameraPermissionInstructions(args.getString("cameraPermissionInstructions"));

        callback = new DiFace.IDiFaceCallback() {
            @Override
            public void onResult(DiFaceResult result) {
                final int faceResultCode = result.toUniCode();
                int state;
                // State is 0 for codes below 100, 2 for exactly 102 and 1 for every other code.
                // For example, 101 gives 1 and 50 gives 0.
                if (faceResultCode < 100) {
                    state = 0;
                } else {
                    state = faceResultCode == 102 ? 2 : 1;
                }

                JSONObject json = new JSONObject();
                // A JSON failure is only logged, and the listener still gets the fields that were
                // put before it.
                try {
                    // code
                    json.put("code", faceResultCode);
                    // msg
                    json.put("msg", result.resultCode.getMessage());
                    // sessionId
                    json.put("sessionId", result.getSessionId());
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                new StringBuilder().append("final callback called, json====").append(json);
                if (listener != null) {
                    listener.onResult(state, json);
                }
            }
        };

        // Only initialization happens here; recognition waits for onResume.
        DiFace.initialize(diFaceConfig);
    }

    @Override
    public void onResume() {
        DiFace.startFaceRecognition(param, callback);
    }

    @Override
    public void onDestroy() {
    }
}
