package com.didi.greatwall.frame.component.face;

import android.os.Bundle;

import com.didi.greatwall.frame.component.params.ComponentParamsAdapter;
import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Map;

/**
 * Adapts the chain's bundle for the face step (the component registered as "FACE"): the server's
 * component params, nested under "key" + alias, are lifted to the top level where the face
 * component reads them, with the hint texts as note1/note2 and the run's debug settings, host and
 * camera permission text added where the server gave none.
 */
@ServiceProvider(value = ComponentParamsAdapter.class, alias = FaceParamsAdapter.NAME)
public class FaceParamsAdapter implements ComponentParamsAdapter {

    public static final String NAME = "FACE";

    /**
     * The run's params already go into the init request as they are; the face step needs no more.
     */
    @Override
    public Map<String, Object> buildParams(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle adapt(Bundle bundle) {
        Bundle args = new Bundle(bundle);
        Bundle server = bundle.getBundle("key" + NAME);
        if (server != null) {
            args.putAll(server);
            if (!args.containsKey("note1")) {
                args.putString("note1", server.getString("guideHintText"));
            }
            if (!args.containsKey("note2")) {
                args.putString("note2", server.getString("subGuideHintText"));
            }
        }
        GreatWallParams params = Constants.PARAMS;
        if (params != null) {
            if (!args.containsKey("debug")) {
                args.putBoolean("debug", params.isDebug());
            }
            if (!args.containsKey("debugEnv")) {
                args.putString("debugEnv", params.getDebugEnv());
            }
            if (!args.containsKey("host")) {
                args.putString("host", params.getHost());
            }
        }
        if (!args.containsKey("cameraPermissionInstructions")) {
            args.putString("cameraPermissionInstructions", Constants.cameraPermissionInstructions);
        }
        return args;
    }
}
